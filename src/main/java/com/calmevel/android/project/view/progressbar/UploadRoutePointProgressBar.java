package com.calmevel.android.project.view.progressbar;

import android.content.Context;

import com.calmevel.android.project.R;

/**
 * The count of the waypoints of a route being uploaded to the drone (TaskMod): one dialog at a time, reached through the static calls.
 */
public class UploadRoutePointProgressBar extends CountProgressDialog {

    private static UploadRoutePointProgressBar current;

    private UploadRoutePointProgressBar(Context context) {
        super(context, context.getString(R.string.label_tv_upload_point));
    }

    /** Shows a new dialog (closing one still open) and returns it for setTotalNum. */
    public static synchronized UploadRoutePointProgressBar showProgressBar(Context context) {
        dismissProgressBar();
        UploadRoutePointProgressBar bar = new UploadRoutePointProgressBar(context);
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
    public UploadRoutePointProgressBar setTotalNum(int totalNum) {
        super.setTotalNum(totalNum);
        return this;
    }
}
