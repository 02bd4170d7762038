/*
 * Shows and edits one fan's state: fan speed, light switch and dimmer, off-timer and a timed
 * reverse run. All of it lives in the shared Variable.FanSQL record. Touch handlers change that
 * record and then call Protocol_SmartFan.Send_SetCommand. A 100 ms timer, running from onStart to
 * onStop, redraws the controls from the same record through UIupdate. Per-slider lock flags are
 * set on touch-down and cleared on touch-up, so the redraw never moves a thumb under the user's
 * finger, and isReverseLock keeps the controls disabled during the reverse run. The device type
 * chosen in InitParameter decides which panels stay visible.
 */
package com.dalrito.Emerson;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.emerson.smartfan.R;
import com.dalrito.Emerson.CustomView.CustomSeekBar;
import com.dalrito.Emerson.CustomView.CustomYesNoDialog;
import com.dalrito.Emerson.PathModel.DeviceType;
import com.dalrito.IM.IMClass;
import com.dalrito.IM.Protocol_SmartFan;
import com.dalrito.Library.MRAActivity;
import com.dalrito.Library.Variable;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class RemoteControlActivity extends MRAActivity implements View.OnClickListener,
        CustomSeekBar.OnSeekLocationListener, CustomYesNoDialog.OnDialogClickListener {
    private String TAG = RemoteControlActivity.class.getSimpleName();
    /**
     * Off-timer steps in minutes, indexed by the timer slider position; setMax(27) in
     * setTimerControlView gives exactly these 28 steps. Index 2 is 30 and shows as 00:30, index 5
     * is 120 and shows as 02:00, and from index 4 the steps rise an hour at a time up to 1440,
     * shown as 24:00.
     */
    private static final int[] TIME_RANGE = new int[]
            {0, 15, 30, 45, 60, 120, 180, 240, 300, 360,
                    420, 480, 540, 600, 660, 720, 780, 840,
                    900, 960, 1020, 1080, 1140, 1200, 1260, 1320, 1380, 1440};
    /**
     * Last positions seen while dragging; lastTimerLocation is also what seekMotionUp commits for
     * the timer, since it matches the labels.
     */
    int lastFanLocation, lastLightLocation, lastTimerLocation;
    /**
     * Each *SettingLock flag is true only while its slider is being touched and makes the periodic
     * refresh leave that slider alone. isReverseLock follows enableAllView, and isReverseRunning
     * lasts from a reverse tap until the reverse timer fires.
     */
    private boolean toEditConfigure, isTimerSettingLock, isFanSettingLock, isLightSettingLock,
            isReverseLock, isReverseRunning;
    /**
     * lastFanPower is the speed the fan switch restores when turning the fan back on; it starts at
     * 1, the lowest step, in case the fan is first switched on without a remembered speed.
     */
    private int timercnt = 0, deviceType, lastFanPower = 1;
    private LinearLayout reverse_control_linear, light_seek_control_linear;
    private ImageView back_image, info_image, fan_control_switch_image,
            light_control_switch_image, fan_reverse_image;
    private TextView title_name_text, timer_hour_text, timer_minute_text, hour_title_text,
            minute_title_text, back_text, edit_name_text;
    private CustomSeekBar fan_control_seek, light_control_seek, custom_timer_seek;
    private CustomYesNoDialog yesNoDialog;
    private Timer timerLoop, reverseTimer;
    /**
     * Length in milliseconds of the reverse run, during which every control stays disabled.
     */
    private static final int REVERSE_TIME = 15000;
    private View light_control_include;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //設定狀態列顏色
        SystemBarTintManager mTintManager = new SystemBarTintManager(this);
        mTintManager.setStatusBarTintEnabled(true);
        mTintManager.setNavigationBarTintEnabled(true);
        mTintManager.setStatusBarTintColor(getResources().getColor(R.color.title_blue));

        setContentView(R.layout.ems_activity_remote_control);

        // Order matters: InitParameter looks up the views and picks deviceType, InitInterface
        // fills them from Variable.FanSQL, and InitTouch wires the remaining click listeners.
        InitParameter();
        InitInterface();
        InitTouch();
    }

    public void InitParameter() {
        // The service bound here is unbound in onDestroy, except on the reset path where
        // toEditConfigure is true.
        IMClass.BindService(this);

        toEditConfigure = false;
        title_name_text = (TextView) findViewById(R.id.title_name_text);

        back_image = (ImageView) findViewById(R.id.back_image);
        back_text = (TextView) findViewById(R.id.back_text);
        edit_name_text = (TextView) findViewById(R.id.edit_name_text);
        info_image = (ImageView) findViewById(R.id.info_image);

        // These run before the deviceType switch below because that switch hides
        // reverse_control_linear, light_control_include and light_seek_control_linear, which they
        // look up. They also read Variable.FanSQL, so it must already be set when this activity is
        // created.
        setFanControlView();
        setLightControlView();
        setTimerControlView();

        // A deviceType passed in the intent is remembered in the DalritoDB preferences under the
        // key held in Variable.FanSQL.UUID. When the extra is missing (-1), the stored value is
        // used, falling back to 0. positiveClick writes -1 under that same key.
        deviceType = getIntent().getIntExtra("deviceType", -1);
        SharedPreferences setting = getSharedPreferences("DalritoDB", 0);
        SharedPreferences.Editor editor = setting.edit();
        if (deviceType != -1) {
            editor.putInt(Variable.FanSQL.UUID, deviceType);
            editor.apply();
        } else {
            deviceType = setting.getInt(Variable.FanSQL.UUID, 0);
        }
        Log.d("===========", "deviceType = " + deviceType);
        // Hides what the model lacks: GONE drops the reverse row from the layout, while INVISIBLE
        // on the light panel or its dimmer row keeps their space. Among the listed cases only
        // 9_1B, 11A1 and 11B1 keep the reverse row, and so does any type not listed.
        switch (deviceType) {
            case DeviceType.DEVICE_TYPE_4C:
                reverse_control_linear.setVisibility(View.GONE);
                break;
            case DeviceType.DEVICE_TYPE_4A:
            case DeviceType.DEVICE_TYPE_9_2B:
                // no light control
                reverse_control_linear.setVisibility(View.GONE);
                light_control_include.setVisibility(View.INVISIBLE);
                break;

            case DeviceType.DEVICE_TYPE_9_2A:
            case DeviceType.DEVICE_TYPE_11C2:
                reverse_control_linear.setVisibility(View.GONE);
                break;

            case DeviceType.DEVICE_TYPE_11A2:
                reverse_control_linear.setVisibility(View.GONE);
                light_control_include.setVisibility(View.INVISIBLE);
                break;


            case DeviceType.DEVICE_TYPE_4B:
            case DeviceType.DEVICE_TYPE_11B2:
                reverse_control_linear.setVisibility(View.GONE);

                // no dimmer
                light_seek_control_linear.setVisibility(View.INVISIBLE);
                break;

            case DeviceType.DEVICE_TYPE_9_1B:
            case DeviceType.DEVICE_TYPE_11A1:
                // no light control
                light_control_include.setVisibility(View.INVISIBLE);
                break;
            case DeviceType.DEVICE_TYPE_11B1:

                // no dimmer
                light_seek_control_linear.setVisibility(View.INVISIBLE);
                break;

        }

    }

    public void InitInterface() {
        title_name_text.setText(Variable.FanSQL.Name);
        renewFanUI();
        renewLightSwitch();
        ShowLightSeekBar();
        ShowTimeBtn();
        ShowTimeTv();
        // Since isReverseRunning starts false, this clears Fan_Reverse and enables all controls,
        // replacing the reverse image chosen in setFanControlView.
        ShowReverseBtn();
    }


    public void InitTouch() {
        back_image.setOnClickListener(this);
        back_text.setOnClickListener(this);
        info_image.setOnClickListener(this);
        edit_name_text.setOnClickListener(this);
        findViewById(R.id.reset_image).setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        back_text.performLongClick();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Cleared on every return to the screen, so the guard set by GoToSetName or the back paths
        // only holds while leaving.
        isLeavingThisPage = false;

        if (title_name_text != null && Variable.FanSQL != null)
            title_name_text.setText(Variable.FanSQL.Name);
        // Polling runs only between onStart and onStop; startTimerLoop cancels any older loop
        // first.
        startTimerLoop();
    }


    @Override
    protected void onStop() {
        super.onStop();
        closeTimerLoop();
    }

    @Override
    protected void onDestroy() {
        // On the reset path (toEditConfigure set by positiveClick) only the reverse timer is
        // cancelled: no offline message is sent and the IM service stays bound.
        if (!toEditConfigure) {
            if (!isLeavingThisPage)
                if (timercnt > 6) {
                    isLeavingThisPage = true;
                    Protocol_SmartFan.Send_OffLine();
                }

            closeReverseTimer();
            Log.e(TAG, "onDestroy");
            IMClass.UnBindService(this);
            unbindDrawablesBG(findViewById(R.id.RemoteControlFL));
            super.onDestroy();
        } else {
            super.onDestroy();
            closeReverseTimer();
        }
    }

    private void setFanControlView() {
        reverse_control_linear = (LinearLayout) findViewById(R.id.reverse_control_linear);
        fan_reverse_image = (ImageView) findViewById(R.id.fan_reverse_image);
        fan_reverse_image.setOnClickListener(this);
        fan_reverse_image.setImageResource(Variable.FanSQL.Fan_Reverse ?
                R.drawable.ems_fan_reverse_button_down : R.drawable.ems_fan_reverse_button_up);

        View fan_control_include = findViewById(R.id.fan_control_include);
        TextView control_title_text = (TextView) fan_control_include.findViewById(R.id.control_title_text);
        TextView limit_low_text = (TextView) fan_control_include.findViewById(R.id.limit_low_text);
        TextView limit_high_text = (TextView) fan_control_include.findViewById(R.id.limit_high_text);
        // The fan and light panels share the ids custom_seek and switch_image, so the tags 0 (fan)
        // and 1 (light) set below are what onClick and the seek callbacks switch on.
        fan_control_seek = (CustomSeekBar) fan_control_include.findViewById(R.id.custom_seek);
        fan_control_switch_image = (ImageView) fan_control_include.findViewById(R.id.switch_image);

        control_title_text.setText(R.string.ems_fan_power);
        limit_low_text.setText(R.string.ems_low);
        limit_high_text.setText(R.string.ems_high);
        fan_control_seek.setTag(0);
        // The fan slider runs 0 to 100. seekMotionUp maps it to three speeds, and renewFanUI snaps
        // the thumb to 5, 50 or 100.
        fan_control_seek.setMax(100);
        fan_control_seek.setThumbPaddingStart(5);
        fan_control_seek.setOnSeekLocationListener(this);
        fan_control_seek.setThumbResource(R.drawable.ems_fan_slider_disc);

        fan_control_switch_image.setTag(0);
        fan_control_switch_image.setOnClickListener(this);
        fan_control_switch_image.setImageResource(Variable.FanSQL.Fan_Power > 0 ?
                R.drawable.ems_on_switch : R.drawable.ems_off_switch);
    }

    private void setLightControlView() {
        light_control_include = findViewById(R.id.light_control_include);
        TextView control_title_text = (TextView) light_control_include.findViewById(R.id.control_title_text);
        TextView limit_low_text = (TextView) light_control_include.findViewById(R.id.limit_low_text);
        TextView limit_high_text = (TextView) light_control_include.findViewById(R.id.limit_high_text);
        light_control_seek = (CustomSeekBar) light_control_include.findViewById(R.id.custom_seek);
        light_control_switch_image = (ImageView) light_control_include.findViewById(R.id.switch_image);
        light_seek_control_linear = (LinearLayout) light_control_include.findViewById(R.id.seek_control_linear);

        control_title_text.setText(R.string.ems_light_power);
        limit_low_text.setText(R.string.ems_dim);
        limit_high_text.setText(R.string.ems_bright);
        light_control_seek.setTag(1);
        // The light slider covers 0 to 80 and stores Light_Dimmer as location + 20, so levels
        // range from 20 to 100; location 45 is level 65.
        light_control_seek.setMax(80);
        light_control_seek.setOnSeekLocationListener(this);
        light_control_seek.setThumbResource(R.drawable.ems_light_slider_disc);

        light_control_switch_image.setTag(1);
        light_control_switch_image.setOnClickListener(this);
        boolean isEnable;
        if (Variable.FanSQL.Light_Power_On) {
            light_control_switch_image.setImageResource(R.drawable.ems_on_switch);
            isEnable = true;
        } else {
            light_control_switch_image.setImageResource(R.drawable.ems_off_switch);
            isEnable = false;
            isLightSettingLock = false;
        }
        // During a reverse run enableAllView owns the enabled state, so the switch state only
        // applies when unlocked.
        if (!isReverseLock)
            light_control_seek.setEnabled(isEnable);
    }

    private void setTimerControlView() {
        timer_hour_text = (TextView) findViewById(R.id.timer_hour_text);
        timer_minute_text = (TextView) findViewById(R.id.timer_minute_text);
        hour_title_text = (TextView) findViewById(R.id.hour_title_text);
        minute_title_text = (TextView) findViewById(R.id.minute_title_text);
        custom_timer_seek = (CustomSeekBar) findViewById(R.id.custom_timer_seek);

        // Tag 2 marks the timer slider, whose positions index TIME_RANGE.
        custom_timer_seek.setTag(2);
        custom_timer_seek.setMax(27);
        custom_timer_seek.setOnSeekLocationListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.info_image:
                JumpPage(InformationActivity.class, false);
                break;
            case R.id.back_image:
            case R.id.back_text:
                // The offline message goes out only after timercnt passes 6 and sets
                // isLeavingThisPage with it, so it is not repeated until onStart clears the flag.
                if (!isLeavingThisPage) {
                    if (timercnt > 6) {
                        isLeavingThisPage = true;
                        Protocol_SmartFan.Send_OffLine();
                    }
                }
                IMClass.DoDisConnection(this);
                FirstOpen = 0;
                JumpPage(DeviceListActivity.class, true);
                break;
            case R.id.edit_name_text:
                GoToSetName();
                break;
            case R.id.fan_reverse_image:
                // Reverse starts only with the fan running and no run in progress. The command
                // carries Fan_Reverse true, ShowReverseBtn then disables the controls, and the
                // reverse timer re-enables them after REVERSE_TIME.
                if (!isReverseRunning && Variable.FanSQL.Fan_Power != 0) {
                    isReverseRunning = true;
                    Variable.FanSQL.Fan_Reverse = true;
                    Log.d(TAG, "janet com-3 ");
                    Protocol_SmartFan.Send_SetCommand();
                    ShowReverseBtn();
                    startReverseTimer();
                }
                break;
            case R.id.reset_image:
                // Asks before resetting; positiveClick and negativeClick handle the answer.
                yesNoDialog = new CustomYesNoDialog(this, R.style.MyDialog,
                        -1, R.string.reset_fan, R.string.ems_yes, R.string.ems_no);
                yesNoDialog.setOnDialogClickListener(this);
                yesNoDialog.show();
                break;
            case R.id.switch_image:
                // Switch taps are ignored during a reverse run, on top of enableAllView having
                // disabled the views.
                if (!isReverseRunning)
                    switch ((int) v.getTag()) {
                        case 0:
                            // Off remembers the current speed and on restores it: speed 3 switched
                            // off stores lastFanPower 3 and sends 0, and switching on again sends
                            // 3.
                            if (Variable.FanSQL.Fan_Power == 0) {
                                Variable.FanSQL.Fan_Power = lastFanPower;
                                fan_control_seek.setEnabled(true);
                            } else {
                                lastFanPower = Variable.FanSQL.Fan_Power;
                                Variable.FanSQL.Fan_Power = 0;
                                fan_control_seek.setEnabled(false);
                            }
                            Log.d(TAG, "janet com-4 ");
                            Protocol_SmartFan.Send_SetCommand();
                            renewFanUI();
                            break;
                        case 1:
                            // Off stashes the level in IMClass.Light_Dimmer and sends level 0. On
                            // restores it, raised to at least 20 so the thumb location (level −
                            // 20) is never negative: a stashed 65 comes back at location 45, a
                            // stashed 10 as 20 at location 0.
                            if (Variable.FanSQL.Light_Power_On) {
                                Variable.FanSQL.Light_Power_On = false;
                                IMClass.Light_Dimmer = Variable.FanSQL.Light_Dimmer;
                                Variable.FanSQL.Light_Dimmer = 0;
                            } else {
                                Variable.FanSQL.Light_Power_On = true;
                                Variable.FanSQL.Light_Dimmer = IMClass.Light_Dimmer;
                                if (Variable.FanSQL.Light_Dimmer <= 20)
                                    Variable.FanSQL.Light_Dimmer = 20;
                                light_control_seek.setSeekLocation(Variable.FanSQL.Light_Dimmer - 20);
                            }
                            renewLightSwitch();
                            Log.d(TAG, "janet com-5 ");
                            Protocol_SmartFan.Send_SetCommand();
                            ShowLightSeekBar();
                            break;
                    }
                break;
        }
    }

    @Override
    public void positiveClick() {
        // Reset stores -1 under the device's UUID key, empties the name and saves it. It then sets
        // toEditConfigure so onDestroy skips the offline and unbind steps, and moves to
        // SetNameActivity.
        SharedPreferences setting = getSharedPreferences("DalritoDB", 0);
        SharedPreferences.Editor editor = setting.edit();
        editor.putInt(Variable.FanSQL.UUID, -1);
        editor.apply();
        Variable.FanSQL.Name = "";
        Variable.FanSQL.SaveData();
        toEditConfigure = true;
        JumpPage(SetNameActivity.class, true);
    }

    @Override
    public void negativeClick() {
        if (yesNoDialog != null && yesNoDialog.isShowing())
            yesNoDialog.dismiss();
    }

    @Override
    public void seekMotionDown(View view, int location) {
        // Touch-down locks the touched slider so the 100 ms refresh cannot move its thumb
        // mid-drag; seekMotionUp releases the lock.
        switch ((int) view.getTag()) {
            case 0:
                isFanSettingLock = true;
                break;
            case 1:
                isLightSettingLock = true;
                break;
            case 2:
                isTimerSettingLock = true;
                break;
        }
    }

    @Override
    public void seekMotionMove(View view, int location) {
        switch ((int) view.getTag()) {
            case 0:
                if (lastFanLocation != location)
                    lastFanLocation = location;
                break;
            case 1:
                if (lastLightLocation != location)
                    lastLightLocation = location;
                break;
            case 2:
                // Timer labels follow the drag, redrawn only when the step changes, and the thumb
                // is snapped onto the step. Location 3 is 45 minutes, shown as 00:45 in the on
                // colour; location 0 shows 00:00 in the off colour.
                if (lastTimerLocation != location) {
                    lastTimerLocation = location;
                    int timeCell = TIME_RANGE[location];
                    String hour = String.format(Locale.getDefault(), "%02d", timeCell / 60);
                    String minute = String.format(Locale.getDefault(), "%02d", timeCell % 60);

                    int color;
                    if (timeCell != 0)
                        color = getResources().getColor(R.color.timer_on_text_color);
                    else
                        color = getResources().getColor(R.color.timer_off_text_color);
                    timer_hour_text.setTextColor(color);
                    timer_minute_text.setTextColor(color);
                    hour_title_text.setTextColor(color);
                    minute_title_text.setTextColor(color);

                    timer_hour_text.setText(hour);
                    timer_minute_text.setText(minute);
                    custom_timer_seek.setSeekLocation(location);
                }
                break;
        }
    }

    @Override
    public void seekMotionUp(View view, int location) {
        switch ((int) view.getTag()) {
            case 0:
                // The lock is released first so renewFanUI below can snap the thumb. Locations
                // 0–25 give speed 1, 26–74 speed 2 and 75 and up speed 3; a release at 60 sends
                // speed 2 and the thumb jumps to 50.
                isFanSettingLock = false;
                if (location <= 25) {
                    Variable.FanSQL.Fan_Power = 1;
                } else if (location > 25 && location < 75) {
                    Variable.FanSQL.Fan_Power = 2;
                } else {
                    Variable.FanSQL.Fan_Power = 3;
                }
                // Kept so the fan switch can bring this speed back after an off/on.
                lastFanPower = Variable.FanSQL.Fan_Power;
                Log.d(TAG, "janet com-1 ");
                Protocol_SmartFan.Send_SetCommand();
                renewFanUI();
                break;
            case 1:
                isLightSettingLock = false;
                // A release at 45 sends level 65.
                Variable.FanSQL.Light_Dimmer = location + 20;
                Log.d(TAG, "janet com-6 ");
                Protocol_SmartFan.Send_SetCommand();
                renewLightSwitch();
                break;
            case 2:
                isTimerSettingLock = false;
                // The step the labels show: the snapped thumb can report one step lower here.
                location = lastTimerLocation;
                // Step 0 turns the timer off, sends time 0 and refreshes the labels at once. Any
                // other step sends its TIME_RANGE minutes, e.g. step 6 sends 180.
                Variable.FanSQL.Timer_Off_Power = location > 0;
                if (!Variable.FanSQL.Timer_Off_Power) {
                    Variable.FanSQL.Timer_Off_Time = 0;
                    ShowTimeBtn();
                    ShowTimeTv();
                } else {
                    int timeCell = TIME_RANGE[location];
                    Variable.FanSQL.Timer_Off_Time = timeCell;
                }
                Log.d(TAG, "janet com-2 ");
                Protocol_SmartFan.Send_SetCommand();
                break;
        }
    }


    public void renewFanUI() {
        // Skipped while the fan slider is held or the page is being left. Speeds 1–3 put the thumb
        // at 5, 50 or 100, inside the bands used by seekMotionUp. Speed 0 also shows 5, and it or
        // any other value leaves the slider disabled.
        if (!isFanSettingLock && !isLeavingThisPage) {
            boolean isEnable = false;
            switch (Variable.FanSQL.Fan_Power) {
                case 0:
                    fan_control_switch_image.setImageResource(R.drawable.ems_off_switch);
                    fan_control_seek.setSeekLocation(5F);
                    isEnable = false;
                    break;
                case 1:
                    fan_control_switch_image.setImageResource(R.drawable.ems_on_switch);
                    fan_control_seek.setSeekLocation(5F);
                    isEnable = true;
                    break;
                case 2:
                    fan_control_switch_image.setImageResource(R.drawable.ems_on_switch);
                    fan_control_seek.setSeekLocation(50F);
                    isEnable = true;

                    break;
                case 3:
                    fan_control_switch_image.setImageResource(R.drawable.ems_on_switch);
                    fan_control_seek.setSeekLocation(100F);
                    isEnable = true;
                    break;
            }
            // During a reverse run enableAllView has already disabled the slider, so it is left as
            // is.
            if (!isReverseLock)
                fan_control_seek.setEnabled(isEnable);
        }
    }

    private void renewLightSwitch() {
        boolean isEnable;
        // Switching the light off also drops any light drag lock, so ShowLightSeekBar can place
        // the thumb again.
        if (!Variable.FanSQL.Light_Power_On) {
            light_control_switch_image.setImageResource(R.drawable.ems_off_switch);
            isEnable = false;
            isLightSettingLock = false;
        } else {
            light_control_switch_image.setImageResource(R.drawable.ems_on_switch);
            isEnable = true;
        }

        if (!isReverseLock)
            light_control_seek.setEnabled(isEnable);
    }

    public void ShowLightSeekBar() {

        if (!isLightSettingLock) {
            // The path 11 types (7 to 12) keep the dimmer visibility set in InitParameter. All
            // other types follow the device's Fan_Dimmer flag on every refresh.
            switch (deviceType) {
                case DeviceType.DEVICE_TYPE_11A1:
                case DeviceType.DEVICE_TYPE_11A2:
                case DeviceType.DEVICE_TYPE_11B1:
                case DeviceType.DEVICE_TYPE_11B2:
                case DeviceType.DEVICE_TYPE_11C1:
                case DeviceType.DEVICE_TYPE_11C2:
                    // dimmer visibility is fixed by InitParameter for these types
                    break;
                default:
                    if (!Variable.FanSQL.Fan_Dimmer)
                        light_seek_control_linear.setVisibility(View.INVISIBLE);
                    else
                        light_seek_control_linear.setVisibility(View.VISIBLE);
                    break;
            }

            // With the light off, the thumb shows the stashed level that switching on restores
            // (before its floor of 20), using the same −20 offset.
            if (Variable.FanSQL.Light_Power_On)
                light_control_seek.setSeekLocation(Variable.FanSQL.Light_Dimmer - 20);
            else
                light_control_seek.setSeekLocation(IMClass.Light_Dimmer - 20);
        }
    }

    public void ShowTimeBtn() {
        // Keeps Timer_Off_Power in line with Timer_Off_Time: any positive time means on, while
        // zero or a negative time means off and is stored as 0.
        if (Variable.FanSQL.Timer_Off_Time <= 0) {
            Variable.FanSQL.Timer_Off_Power = false;
        } else {
            Variable.FanSQL.Timer_Off_Power = true;
        }
        if (!Variable.FanSQL.Timer_Off_Power)
            Variable.FanSQL.Timer_Off_Time = 0;
    }

    public void ShowTimeTv() {
        if (!isTimerSettingLock) {

            timer_hour_text.setVisibility(View.VISIBLE);
            timer_minute_text.setVisibility(View.VISIBLE);
            String hour;
            // Two-digit hour and minute from Timer_Off_Time in minutes; 100 gives 01:40.
            if (Variable.FanSQL.Timer_Off_Time / 60 < 10)
                hour = "0" + Integer.toString(Variable.FanSQL.Timer_Off_Time / 60);
            else
                hour = Integer.toString(Variable.FanSQL.Timer_Off_Time / 60);
            String minute;
            if (Variable.FanSQL.Timer_Off_Time % 60 < 10)
                minute = "0" + Integer.toString(Variable.FanSQL.Timer_Off_Time % 60);
            else
                minute = Integer.toString(Variable.FanSQL.Timer_Off_Time % 60);

            int color;
            // The off colour is used only for exactly 00:00.
            if (hour.equals("00") && minute.equals("00"))
                color = getResources().getColor(R.color.timer_off_text_color);
            else
                color = getResources().getColor(R.color.timer_on_text_color);
            timer_hour_text.setTextColor(color);
            timer_minute_text.setTextColor(color);
            hour_title_text.setTextColor(color);
            minute_title_text.setTextColor(color);

            timer_hour_text.setText(hour);
            timer_minute_text.setText(minute);
            // The thumb goes to the first step not below the time, so in-between times round up:
            // 100 minutes shows 01:40 with the thumb on step 5 (120). A time above 1440 matches no
            // step and leaves the thumb at 0.
            int location = 0;
            for (int i = 0; i < TIME_RANGE.length; i++) {
                if (Variable.FanSQL.Timer_Off_Time <= TIME_RANGE[i]) {
                    location = i;
                    break;
                }
            }
            custom_timer_seek.setSeekLocation(location);
        }
    }

    public void ShowReverseBtn() {
        // Clearing isReverseRunning also clears Fan_Reverse locally; no command is sent from here.
        if (!isReverseRunning) {
            Variable.FanSQL.Fan_Reverse = false;
            fan_reverse_image.setImageResource(R.drawable.ems_fan_reverse_button_up);
            enableAllView(true);
        } else {
            fan_reverse_image.setImageResource(R.drawable.ems_fan_reverse_button_down);
            enableAllView(false);
        }
    }

    private void enableAllView(boolean isEnable) {
        // While isReverseLock is set, renewFanUI, renewLightSwitch and setLightControlView skip
        // their own setEnabled calls, so a refresh cannot re-enable controls mid-run.
        isReverseLock = !isEnable;
        if (isEnable) {
            // Both sliders are enabled regardless of power here; the next UIupdate pass disables
            // them again for a fan at speed 0 or a light that is off.
            fan_control_switch_image.setEnabled(true);
            fan_control_seek.setEnabled(true);
            light_control_switch_image.setEnabled(true);
            light_control_seek.setEnabled(true);

            fan_control_switch_image.setImageAlpha(255);
            light_control_switch_image.setImageAlpha(255);
        } else {
            fan_control_switch_image.setEnabled(false);
            fan_control_seek.setEnabled(false);
            light_control_switch_image.setEnabled(false);
            light_control_seek.setEnabled(false);

            // Both switch images are dimmed while disabled, and the light drag lock is dropped
            // because that slider can no longer be moved.
            fan_control_switch_image.setImageAlpha(130);
            light_control_switch_image.setImageAlpha(130);
            isLightSettingLock = false;
        }
    }

    public void UIupdate() {
        // Each step checks its own lock flag. The reverse button is not refreshed here, only by
        // clicks and the reverse timer.
        renewFanUI();
        renewLightSwitch();
        ShowLightSeekBar();
        ShowTimeBtn();
        ShowTimeTv();
    }

    private void startTimerLoop() {
        closeTimerLoop();
        timerLoop = new Timer();
        // Timer tasks run on a background thread, so each tick, every 100 ms from the start, is
        // posted to the UI thread. The redraw is skipped while IMClass.UpdateFlag is non-zero, but
        // CheckBTdisconnect runs on every tick.
        timerLoop.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (IMClass.UpdateFlag == 0)
                            UIupdate();

                        CheckBTdisconnect();
                    }
                });
            }
        }, 0, 100);
    }

    public void closeTimerLoop() {
        if (timerLoop != null) {
            timerLoop.cancel();
            timerLoop = null;
        }
    }

    private void startReverseTimer() {
        // A one-shot timer fires REVERSE_TIME after the reverse tap, clears isReverseRunning on
        // the UI thread and re-enables the controls; any pending run is cancelled first.
        closeReverseTimer();
        reverseTimer = new Timer();
        reverseTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        isReverseRunning = false;
                        ShowReverseBtn();
                    }
                });
            }
        }, REVERSE_TIME);
    }

    public void closeReverseTimer() {
        if (reverseTimer != null) {
            reverseTimer.cancel();
            reverseTimer = null;
        }
    }

    public void GoToSetName() {
        // The guard keeps repeated taps from opening SetNameActivity more than once; onStart
        // clears it on return.
        if (!isLeavingThisPage) {
            isLeavingThisPage = true;
            Intent setting = new Intent(this, SetNameActivity.class);
            setting.putExtra("isMainEnter", true);
            startActivity(setting);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key does the same as the back button in onClick and returns false without
        // calling super for that key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isLeavingThisPage) {
                if (timercnt > 6) {
                    isLeavingThisPage = true;
                    Protocol_SmartFan.Send_OffLine();
                }
            }
            IMClass.DoDisConnection(this);
            FirstOpen = 0;
            JumpPage(DeviceListActivity.class, true);
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
