/*
 * Shows a modal dialog that asks for one line of text and hands the trimmed result to a
 * caller-supplied listener. The constructor inflates the layout, fills in the title, message and
 * button labels from resource ids, and wires both buttons. Each button closes the dialog before
 * calling back. The listener is stored in a field that the button handlers read at click time, so
 * it can be set after construction.
 */
package com.dalrito.Emerson.CustomView;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.emerson.smartfan.R;

public class CustomEditTextDialog extends AlertDialog {

    protected View view;
    private EditText input_edit;

    public CustomEditTextDialog(Context context, int theme, int titleId, int messageId, int positiveId, int negativeId) {
        super(context, theme);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent; setView then puts it in the dialog, and every view below is
        // looked up in this layout.
        view = inflater.inflate(R.layout.dialog_edit_text, null);

        setView(view);

        TextView title_text = (TextView) view.findViewById(R.id.title_text);
        TextView message_text = (TextView) view.findViewById(R.id.message_text);
        Button positive_button = (Button) view.findViewById(R.id.positive_button);
        Button negative_button = (Button) view.findViewById(R.id.negative_button);
        input_edit = (EditText) view.findViewById(R.id.input_edit);

        // Resource ids are positive, so a titleId of 0 or less means no title, and the title view
        // keeps the visibility the layout gives it.
        if (titleId > 0) {
            title_text.setVisibility(View.VISIBLE);
            title_text.setText(titleId);
        }

        message_text.setText(messageId);
        positive_button.setText(positiveId);
        negative_button.setText(negativeId);

        positive_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the text is read. The text is then trimmed, so "
                // Fan " reaches the listener as "Fan" and input of only spaces arrives as "". With
                // no listener set, a click just closes the dialog.
                dismiss();
                String inputText = input_edit.getText().toString().trim();
                if (dialogClickListener != null) {
                    dialogClickListener.positiveClick(inputText);
                }
            }
        });

        negative_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The negative path also passes the trimmed text, so a caller tells the two
                // outcomes apart only by which method is called.
                dismiss();
                String inputText = input_edit.getText().toString().trim();
                if (dialogClickListener != null) {
                    dialogClickListener.negativeClick(inputText);
                }
            }
        });

        // Neither the back key nor a touch outside can close it, so the two buttons are the only
        // way the user can close it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        Window window = getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.DialogAnim);
        }
    }

    private OnDialogClickListener dialogClickListener;

    public interface OnDialogClickListener {
        void positiveClick(String inputText);

        void negativeClick(String inputText);
    }

    /**
     * 設定 ClickListener
     */
    public void setOnDialogClickListener(OnDialogClickListener l) {
        dialogClickListener = l;
    }
}
