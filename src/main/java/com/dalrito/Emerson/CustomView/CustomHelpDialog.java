package com.dalrito.Emerson.CustomView;

import android.content.Context;

import com.emerson.smartfan.R;

/**
 * Help for the setup questions: an OK dialog whose Done button dismisses it and calls doneClick.
 */
public class CustomHelpDialog extends CustomOkDialog {

    public CustomHelpDialog(Context context, int theme, final OnDialogDoneListener listener) {
        super(context, theme, R.string.ems_help, R.string.ems_help_message, R.string.ems_done);

        setOnDialogOkClickListener(new OnDialogOkClickListener() {
            @Override
            public void okClick() {
                if (listener != null) {
                    listener.doneClick();
                }
            }
        });
    }

    public interface OnDialogDoneListener {
        void doneClick();
    }
}
