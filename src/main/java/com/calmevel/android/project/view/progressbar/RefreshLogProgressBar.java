package com.calmevel.android.project.view.progressbar;

import android.content.Context;

import com.calmevel.android.project.R;

/**
 * The count of the log entries of the flight controller being listed (LogFragment): one dialog at a time, reached through the static calls.
 */
public class RefreshLogProgressBar extends CountProgressDialog {

    private static RefreshLogProgressBar current;

    private RefreshLogProgressBar(Context context) {
        super(context, context.getString(R.string.loading));
    }

    /** Shows a new dialog (closing one still open) and returns it for setTotalNum. */
    public static synchronized RefreshLogProgressBar showProgressBar(Context context) {
        dismissProgressBar();
        RefreshLogProgressBar bar = new RefreshLogProgressBar(context);
        current = bar;
        bar.show();
        return bar;
    }

    /** Reports that the item with this index was handled; ignored when no dialog is open. */
    public static synchronized void progressByNum(int index) {
        if (current != null) {
            current.progress(index);
        }
    }

    public static synchronized void dismissProgressBar() {
        if (current != null) {
            current.close();
            current = null;
        }
    }

    @Override
    public RefreshLogProgressBar setTotalNum(int totalNum) {
        super.setTotalNum(totalNum);
        return this;
    }
}
