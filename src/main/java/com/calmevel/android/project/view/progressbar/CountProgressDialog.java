package com.calmevel.android.project.view.progressbar;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Locale;

/**
 * A dialog that counts items through a known total ("12/40" and a bar), for waypoint uploads
 * and log list refreshes. Counting may be reported from any thread.
 */
public class CountProgressDialog extends Dialog {

    private final Handler main = new Handler(Looper.getMainLooper());
    private final ProgressBar bar;
    private final TextView countView;
    private volatile int total;
    private volatile int done;

    protected CountProgressDialog(Context context, String title) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        int pad = Math.round(20 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(pad / 2f);
        root.setBackground(bg);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        root.addView(titleView);
        bar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        root.addView(bar, new LinearLayout.LayoutParams(pad * 12, LinearLayout.LayoutParams.WRAP_CONTENT));
        countView = new TextView(context);
        root.addView(countView);
        setContentView(root);
        refresh();
    }

    /** The number of items to count; the count starts again at 0. */
    public CountProgressDialog setTotalNum(int totalNum) {
        total = Math.max(0, totalNum);
        done = 0;
        post();
        return this;
    }

    /** Item index (0 based) just handled: the count becomes index + 1, capped at the total. */
    public void progress(int index) {
        done = total > 0 ? Math.min(total, Math.max(0, index + 1)) : Math.max(0, index + 1);
        post();
    }

    public int getTotalNum() {
        return total;
    }

    public int getDoneNum() {
        return done;
    }

    private void post() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            refresh();
        } else {
            main.post(this::refresh);
        }
    }

    private void refresh() {
        bar.setMax(Math.max(1, total));
        bar.setProgress(done);
        countView.setText(String.format(Locale.US, "%d/%d", done, total));
    }

    /** Dismisses on the main thread. */
    void close() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            closeNow();
        } else {
            main.post(this::closeNow);
        }
    }

    private void closeNow() {
        if (isShowing()) {
            try {
                dismiss();
            } catch (IllegalArgumentException e) {
                // the window's activity is already gone
            }
        }
    }
}
