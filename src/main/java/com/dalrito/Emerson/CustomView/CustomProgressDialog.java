/*
 * Shows a modal dialog with only a message from a resource id, such as a wait notice while work
 * runs. It has no buttons and cannot be cancelled, so the code that shows it must also dismiss it.
 */
package com.dalrito.Emerson.CustomView;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.emerson.smartfan.R;

public class CustomProgressDialog extends AlertDialog {

    protected View view;

    public CustomProgressDialog(Context context, int theme, int messageId) {
        super(context, theme);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.dialog_progress, null);

        setView(view);

        TextView message_text = (TextView) view.findViewById(R.id.message_text);

        message_text.setText(messageId);

        setCancelable(false);
        setCanceledOnTouchOutside(false);

        Window window = getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.DialogAnim);
        }
    }


}
