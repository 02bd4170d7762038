/*
 * Lets the user name the fan at Variable.NowDeviceNum, then saves the name and moves on. It shares
 * state with the rest of the app: the name goes into IMClass.btname and the Variable.FanSQL
 * record, and a per-device flag in the "DalritoDB" preferences picks the next screen. The intent
 * extra "isMainEnter" picks the exit path: true finishes back to the caller, false goes on to the
 * device list or the remote control. Separately, a touch outside the focused EditText hides the
 * keyboard, using isKeyboardShown so the check runs only while the field has been touched.
 */
package com.dalrito.Emerson;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.emerson.smartfan.R;
import com.dalrito.IM.IMClass;
import com.dalrito.Library.Global;
import com.dalrito.Library.MRAActivity;
import com.dalrito.Library.Variable;

public class SetNameActivity extends MRAActivity implements View.OnTouchListener {

    private String TAG = SetNameActivity.class.getSimpleName();

    private EditText name_edit;
    private ImageView delete_image;

    private Button confirm_button;

    private boolean isKeyboardShown;
    private boolean isMainEnter;

    /**
     * Set once a page jump starts, so that more calls to JumpPage do nothing; it is reset only in
     * InitParameter during onCreate.
     */
    private boolean Exitflag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ems_activity_set_name);

        InitParameter();
        InitInterface();
        InitTouch();
    }

    @Override
    public void onBackPressed() {
        if (isMainEnter) {
            finishPage();
        } else {
            GoToDeviceList();
        }
    }

    public void InitParameter() {
        Exitflag = false;
        name_edit = (EditText) findViewById(R.id.name_edit);
        delete_image = (ImageView) findViewById(R.id.delete_image);
        confirm_button = (Button) findViewById(R.id.confirm_button);
    }

    public void InitInterface() {
        isMainEnter = getIntent().getBooleanExtra("isMainEnter", false);
        isKeyboardShown = true;
        // The device's Bluetooth address is the database key. A device with no record starts with
        // an empty field.
        if (!Variable.FanSQL.existInDatabase(IMClass.btaddress.get(Variable.NowDeviceNum)))
            name_edit.setText("");
        else {
            Variable.FanSQL.GetData(IMClass.btaddress.get(Variable.NowDeviceNum));
            // A stored name of "CeilingFan" is shown as an empty field with the confirm button
            // hidden, so the user must type a name.
            if (Variable.FanSQL.Name.trim().equals("CeilingFan")) {
                name_edit.setText("");
                confirm_button.setVisibility(View.INVISIBLE);
            } else
                name_edit.setText(Variable.FanSQL.Name);
        }
    }

    public void InitTouch() {
        name_edit.setOnTouchListener(this);
        name_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = s.toString();
                Log.d("SetNameAct","robin keyin text =" + text);
                // The length is not trimmed, so spaces alone still show the confirm button; only
                // an empty field hides it.
                if (s.toString().length() == 0) {
                    confirm_button.setVisibility(View.INVISIBLE);
                } else {
                    confirm_button.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });

        delete_image.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Clearing the field sets the text to "", so the watcher above hides the
                    // confirm button. Returning false lets the icon's normal touch handling
                    // continue.
                    name_edit.setText("");
                }
                return false;
            }
        });

        confirm_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newName = name_edit.getText().toString();

                IMClass.btname.set(Variable.NowDeviceNum, newName);
                // The check keys on FanSQL.UUID as it now stands in FanSQL: a known record is
                // updated in place, and an unknown one is inserted with MAC set to the same UUID.
                if (Variable.FanSQL.existInDatabase(Variable.FanSQL.UUID)) {
                    Variable.FanSQL.Name = newName;
                    Global.logd(TAG, "1IMClass.btname = " + IMClass.btname.toString());

                    Variable.FanSQL.SaveData();
                    Global.logd(TAG, "Variable.FanSQL.Name = " + Variable.FanSQL.Name);
                } else {
                    IMClass.btname.set(Variable.NowDeviceNum, newName);
                    Variable.FanSQL.Name = newName;
                    Variable.FanSQL.MAC = Variable.FanSQL.UUID;

                    Global.logd(TAG, "2IMClass.btname = " + IMClass.btname.toString());

                    Variable.FanSQL.InsertData(Variable.FanSQL.UUID);
                }
                if (isMainEnter) {
                    finishPage();
                } else {
                    // Records that a rename took place before leaving for another screen.
                    SharedPreferences globalVariable = getSharedPreferences("DalritoDB", Context.MODE_PRIVATE);
                    SharedPreferences.Editor globalVariable_Editor = globalVariable.edit();
                    globalVariable_Editor.putBoolean("isRename",true);
                    globalVariable_Editor.apply();

                    // An int stored under the fan's UUID marks that its initial setup is done; the
                    // default of -1 means no value is stored yet, and the setup dialog is shown.
                    int isInitialSetting = globalVariable.getInt(Variable.FanSQL.UUID,-1);

                    if (isInitialSetting==-1){
                        showInitialSettingDialog();
                    }else {
                        GoToRemoteControl();
                    }
                }
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Marks the keyboard as possibly open when the name field is touched. Returning false lets
        // the EditText still take focus and place the cursor.
        switch (v.getId()) {
            case R.id.name_edit:
                isKeyboardShown = true;
                break;
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the press of a gesture is checked. The touch is always passed on to super, so
        // hiding the keyboard does not swallow the tap.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (isKeyboardShown) {
                View view = getCurrentFocus();
                if (isShouldHideInput(view, ev)) {
                    isKeyboardShown = false;
                    hideSoftInput(this, view.getWindowToken());
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public boolean isShouldHideInput(View v, MotionEvent event) {
        // Gives true only when the focused view is an EditText and the touch falls outside its
        // on-screen rectangle; a null or non-EditText focus gives false. The bounds are strict, so
        // a touch exactly on an edge counts as outside.
        if ((v != null) && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    public void showSoftInput(Context context, EditText view, IBinder token) {
        // With a null token nothing happens. The token is only checked; the keyboard request
        // itself targets the given view.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            im.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void hideSoftInput(Context context, IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, 0);
        }
    }

    public void GoToDeviceList() {
        JumpPage(this,DeviceListActivity.class);
    }

    public void GoToRemoteControl() {
        JumpPage(this,RemoteControlActivity.class);
    }

    public void finishPage() {
        // Leaves with a fade and does not touch Exitflag.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finish();
    }

    @Override
    public void JumpPage(Context sourcePage, Class<?> targetPage)
    {
        // This guard makes a double tap on confirm start only one activity. The source page is
        // finished after startActivity, so the new screen replaces this one.
        if (!Exitflag)
        {
            Exitflag = true;
            Intent intent = new Intent();
            intent.setClass(sourcePage, targetPage);
            startActivity(intent);

            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

            ((MRAActivity)sourcePage).finish();
        }
    }
}
