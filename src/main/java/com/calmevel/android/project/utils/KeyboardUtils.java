package com.calmevel.android.project.utils;

import android.app.Activity;
import android.view.View;

/**
 * Soft keyboard helper for activities.
 */
public class KeyboardUtils {

    private KeyboardUtils() {
    }

    /** Hides the keyboard of the focused view, or of the window when nothing has focus. */
    public static void hideSoftInput(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputTools.HideKeyboard(view);
    }
}
