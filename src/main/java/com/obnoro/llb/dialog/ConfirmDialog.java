/*
 * Shows a confirmation dialog from a fixed layout, with a message, a title and two buttons, and
 * reports which button was pressed to a ConfirmListener. A constructor stores the texts, and
 * onCreate applies them to the views, so they must be set before the dialog is first shown. Each
 * button calls its listener method and then dismisses the dialog.
 */
package com.obnoro.llb.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obnoro.settings.R;

public class ConfirmDialog extends Dialog {
    private String message = "";
    private String title;
    private String okText;
    private String lookText;
    private ConfirmListener listener;

    /**
     * Short form: title, okText and lookText stay null, so the title text is cleared and both
     * buttons keep the labels from the layout.
     */
    public ConfirmDialog(Context context, int theme, String message, ConfirmListener listener) {
        super(context, theme);
        this.listener = listener;
        this.message = message;
    }

    public ConfirmDialog(Context context, int theme, String title,
                         String message, String okText, String lookText, ConfirmListener listener) {
        super(context, theme);
        this.listener = listener;
        this.title = title;
        this.message = message;
        this.okText = okText;
        this.lookText = lookText;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain dialogText, dialogTitleText, btn_ok and btn_look, because each
        // lookup below is cast and used without a check.
        setContentView(R.layout.my_defined_dialog);
        TextView textView = (TextView) findViewById(R.id.dialogText);
        textView.setText(message);
        TextView titleTxt = (TextView) findViewById(R.id.dialogTitleText);
        titleTxt.setText(title);
        Button btn_ok = (Button) findViewById(R.id.btn_ok);
        if (okText != null) {
            btn_ok.setText(okText);
        }
        btn_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener is called before dismiss and with no null check, so a listener must
                // be passed to the constructor.
                listener.onOk();
                ConfirmDialog.this.dismiss();
            }
        });
        Button btn_ok2 = (Button) findViewById(R.id.btn_look);
        if (lookText != null) {
            btn_ok2.setText(lookText);
        }
        btn_ok2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onLook();
                ConfirmDialog.this.dismiss();
            }
        });
    }

    /**
     * Each button press makes exactly one call: onOk for btn_ok and onLook for btn_look.
     */
    public interface ConfirmListener {
        public void onOk();

        public void onLook();
    }
}
