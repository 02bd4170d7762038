/*
 * Shows a modal message dialog with a single acknowledge button and an optional title. The
 * constructor turns the title id into a string, using an empty string when the id is 0 or less,
 * and passes it to init. init builds the layout, and its button closes the dialog and then calls
 * okClick on the listener, if one is set.
 */
package com.dalrito.Emerson.CustomView;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.emerson.smartfan.R;

public class CustomOkDialog extends AlertDialog {

    protected View view;

    public CustomOkDialog(Context context, int theme, int titleId, int messageId, int okId) {
        super(context, theme);

        String title = "";

        if (titleId > 0) {
            title = context.getString(titleId);
        }

        // The title reaches init as a string, so "" here is what keeps the title hidden.
        init(context, title, messageId, okId);
    }

    private void init(Context context, String title, int messageId, int okId) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.dialog_ok, null);

        setView(view);

        TextView title_text = (TextView) view.findViewById(R.id.title_text);
        TextView message_text = (TextView) view.findViewById(R.id.message_text);
        Button ok_button = (Button) view.findViewById(R.id.ok_button);

        // The title shows only when the string is non-null and non-empty, so a titleId of 0 or
        // less leaves the title view as the layout defines it.
        if (title != null && !title.equals("")) {
            title_text.setVisibility(View.VISIBLE);
            title_text.setText(title);
        }

        message_text.setText(messageId);
        ok_button.setText(okId);

        ok_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read when the button is clicked, so
                // setOnDialogOkClickListener may be called after construction; with none set, a
                // click only closes the dialog.
                dismiss();

                if (dialogOkClickListener != null) {
                    dialogOkClickListener.okClick();
                }
            }
        });

        // The back key and outside taps are both blocked, so the button is the only way the user
        // can close it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        Window window = getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.DialogAnim);
        }
    }

    private OnDialogOkClickListener dialogOkClickListener;

    public interface OnDialogOkClickListener {
        void okClick();
    }

    /**
     * 設定 OkClickListener
     */
    public void setOnDialogOkClickListener(OnDialogOkClickListener l) {
        dialogOkClickListener = l;
    }
}
