/*
 * A centered waiting dialog in WaitDialogStyle that stays open when the user touches outside it
 * and whose message can be changed while it shows.
 */
package com.calmevel.android.project.view.camera;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.calmevel.android.project.R;

public class X30WaitingDialog extends Dialog {
    private TextView waitText;

    public X30WaitingDialog(Context context) {
        super(context, R.style.WaitDialogStyle);
        setCanceledOnTouchOutside(false);
        getWindow().setGravity(Gravity.CENTER);
        setContentView(R.layout.dialog_x30_waiting);
        waitText = findViewById(R.id.tv_wait_dialog_text);
    }

    public void setText(CharSequence text) {
        waitText.setText(text);
    }

    /**
     * The int is taken as a string resource id, not a number to print, as TextView.setText(int)
     * expects.
     */
    public void setText(int text) {
        waitText.setText(text);
    }
}
