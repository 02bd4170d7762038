/*
 * Shows a two-button confirm dialog with an optional title and an optional scroll wheel. Both
 * constructors bring the title down to a string and call init, which builds the layout and wires
 * each button to close the dialog and then call positiveClick or negativeClick. setWheelPickerView
 * shows and fills the wheel in the same inflated view, and getWheelSelectedItem reads the current
 * row from it on demand, so no selection callback is needed.
 */
package com.dalrito.Emerson.CustomView;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.emerson.smartfan.R;

import java.util.ArrayList;

public class CustomYesNoDialog extends AlertDialog implements WheelPicker.OnItemSelectedListener {

    protected View view;

    public CustomYesNoDialog(Context context, int theme, int titleId, int messageId, int positiveId, int negativeId) {
        super(context, theme);

        String title = "";

        // A titleId of 0 or less leaves the string empty, which init treats as no title.
        if (titleId > 0) {
            title = context.getString(titleId);
        }

        init(context, title, messageId, positiveId, negativeId);
    }

    public CustomYesNoDialog(Context context, int theme, String title, int messageId, int positiveId, int negativeId) {
        super(context, theme);

        init(context, title, messageId, positiveId, negativeId);
    }

    private void init(Context context, String title, int messageId, int positiveId, int negativeId) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.dialog_yes_no, null);

        setView(view);

        TextView title_text = (TextView) view.findViewById(R.id.title_text);
        TextView message_text = (TextView) view.findViewById(R.id.message_text);
        Button positive_button = (Button) view.findViewById(R.id.positive_button);
        Button negative_button = (Button) view.findViewById(R.id.negative_button);

        // The title shows only for a non-null, non-empty string; otherwise the title view keeps
        // its layout visibility.
        if (title != null && !title.equals("")) {
            title_text.setVisibility(View.VISIBLE);
            title_text.setText(title);
        }

        message_text.setText(messageId);
        positive_button.setText(positiveId);
        negative_button.setText(negativeId);

        positive_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the callback runs, and the listener is read at click
                // time, so it can be set after construction.
                dismiss();

                if (dialogClickListener != null) {
                    dialogClickListener.positiveClick();
                }
            }
        });

        negative_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

                if (dialogClickListener != null) {
                    dialogClickListener.negativeClick();
                }
            }
        });

        // Outside taps are blocked, but setCancelable is not called, so the back key can still
        // close the dialog without calling either listener method.
        setCanceledOnTouchOutside(false);

        Window window = getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.DialogAnim);
        }
    }

    private OnDialogClickListener dialogClickListener;

    public interface OnDialogClickListener {
        void positiveClick();

        void negativeClick();
    }

    /**
     * 設定 ClickListener
     */
    public void setOnDialogClickListener(OnDialogClickListener l) {
        dialogClickListener = l;
    }

    /**
     * Both arguments go to setBackgroundResource, so they are drawable or colour resource ids, not
     * colour values. They are applied to the current buttons and can be called at any time after
     * construction.
     */
    public void setButtonColor(int negativeButtonColor, int positiveButtonColor) {
        Button positive_button = (Button) view.findViewById(R.id.positive_button);
        Button negative_button = (Button) view.findViewById(R.id.negative_button);

        negative_button.setBackgroundResource(negativeButtonColor);
        positive_button.setBackgroundResource(positiveButtonColor);
    }


    /***************************************** WheelPicker Start *******************************************/
    private WheelPicker wheelPicker;

    public String getWheelSelectedItem(){
        // wheelPicker is set only in setWheelPickerView, so that must run first. The result is the
        // data entry at the wheel's current row, turned into a string.
        return String.valueOf(wheelPicker.getData().get(wheelPicker.getCurrentItemPosition()));
    }

    public void setWheelPickerView(ArrayList<String> data , int selectedItem){
        if (view != null) {
            wheelPicker = (WheelPicker) view.findViewById(R.id.wheel_picker);

            wheelPicker.setVisibility(View.VISIBLE);
            wheelPicker.setOnItemSelectedListener(this);
            // Non-cyclic, so the wheel stops at the first and last entries instead of wrapping.
            wheelPicker.setCyclic(false);

            wheelPicker.setData(data);
            // selectedItem is a position in data, counting from 0.
            wheelPicker.setSelectedItemPosition(selectedItem);
        }
    }

    @Override
    public void onItemSelected(WheelPicker picker, Object data, int position) {

    }
    /***************************************** WheelPicker End *******************************************/
}
