/*
 * Non-cancelable, untitled progress dialog with a message label, a close button and a frame
 * animation. initView builds the content in every constructor. onCreate shrinks the window to a
 * 100 × 100 dp square, and each focus change starts the spinner animation. The static helpers
 * either act on a possibly-null instance and report whether it was null, or forward to a Context
 * that implements IDialog.
 */
package com.calmevel.android.project.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmevel.android.project.R;
import com.calmevel.android.project.utils.DensityUtil;

public class WaitDialog extends Dialog {
    private TextView messageView;

    public WaitDialog(Context context) {
        super(context);
        initView(context);
    }

    public WaitDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    protected WaitDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView(context);
    }

    /**
     * Returns true only when there was no dialog to dismiss, and false after dismissing one.
     */
    public static boolean dismiss(WaitDialog waitDialog) {
        if (waitDialog != null) {
            waitDialog.dismiss();
        } else {
            return true;
        }
        return false;
    }

    private void initView(Context context) {
        // The back key and outside taps cannot close it; only the close button or code can.
        this.setCancelable(false);
        // Title removal must be requested before setContentView, so this call comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(context).inflate(R.layout.view_progress, null);
        messageView = view.findViewById(R.id.waiting_tv);
        ImageView closeBtn = view.findViewById(R.id.close);
        closeBtn.setOnClickListener(v -> {
            onCloseClick(v);

        });
        setContentView(view);
    }

    public static void hide(Context context) {
        // Nothing happens unless the context implements IDialog.
        if (context instanceof IDialog) {
            ((IDialog) context).hideWaitDialog();
        }
    }

    private void onCloseClick(View v) {
        dismiss();
    }

    public static void show(Context context) {
        if (context instanceof IDialog) {
            ((IDialog) context).showWaitDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // dip2px turns 100 dp into pixels for the device's screen density, giving a square window.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = DensityUtil.dip2px(getContext(), 100);
        layoutParams.height = DensityUtil.dip2px(getContext(), 100);
        getWindow().setAttributes(layoutParams);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Runs on both gaining and losing focus. The cast assumes the spinner's background is an
        // AnimationDrawable.
        ImageView imageView = findViewById(R.id.spinnerImageView);
        ((AnimationDrawable) imageView.getBackground()).start();
    }

    public void setMessage(int resId) {
        messageView.setText(resId);
    }

    public static boolean hide(WaitDialog dialog) {
        if (dialog != null) {
            // Dialog.hide makes the window invisible but does not dismiss it, so show can bring it
            // back.
            dialog.hide();
        } else {
            return true;
        }
        return false;
    }

    public static boolean show(WaitDialog dialog) {
        if (dialog != null) {
            dialog.show();
        } else {
            return true;
        }
        return false;
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }


}
