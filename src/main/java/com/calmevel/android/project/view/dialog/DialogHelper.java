package com.calmevel.android.project.view.dialog;

import android.app.Activity;
import android.content.Context;

import com.calmevel.android.project.R;

/**
 * Builds dialogs shared by the screens.
 */
public class DialogHelper {

    private DialogHelper() {
    }

    /**
     * A wait dialog showing message, not yet shown; null when context is an Activity that is
     * finishing or destroyed (a dialog could not be attached to it).
     */
    public static WaitDialog getWaitDialog(Context context, String message) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing() || activity.isDestroyed()) {
                return null;
            }
        }
        WaitDialog dialog = new WaitDialog(context, R.style.MyDialog_);
        dialog.setMessage(message);
        return dialog;
    }
}
