/*
 * Connects a DialogStatus instance to its layout. The constructor looks up six status text views
 * by resource id, stores them in the target's fields, and attaches a click handler to the confirm
 * view that forwards clicks to target.onClick. unbind undoes this by nulling those fields and
 * detaching the handler. Bindings can be cleared only once.
 */
package com.calmevel.android.project.dialogs.cmds;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calmevel.android.project.R;

public class DialogStatus_ViewBinding implements Unbinder
{
    /**
     * Holds the bound dialog until unbind; null here means the bindings were already cleared.
     */
    private DialogStatus     target;
    /**
     * Kept only so unbind can later remove the listener from this view.
     */
    private View confirmView;

    @UiThread
    public DialogStatus_ViewBinding(final DialogStatus target, View source)
    {
        this.target = target;
        // Each lookup fails at once if the id is absent from source; the quoted text names the
        // field in that error.
        target.mTvGpsStatus = Utils.findRequiredViewAsType(source, R.id.tv_gps_status, "field 'mTvGpsStatus'",
                TextView.class);
        target.mTvCompassStatus = Utils.findRequiredViewAsType(source, R.id.tv_compass_status,
                "field 'mTvCompassStatus'", TextView.class);
        target.mTvImuStatus = Utils.findRequiredViewAsType(source, R.id.tv_imu_status, "field 'mTvImuStatus'",
                TextView.class);
        target.mTvRemoteStatus = Utils.findRequiredViewAsType(source, R.id.tv_remote_status,
                "field 'mTvRemoteStatus'", TextView.class);
        target.mTvBatStatus = Utils.findRequiredViewAsType(source, R.id.tv_bat_status, "field 'mTvBatStatus'",
                TextView.class);
        target.mTvBacoStatus = Utils.findRequiredViewAsType(source, R.id.tv_baco_status, "field 'mTvBacoStatus'",
                TextView.class);
        confirmView = Utils.findRequiredView(source, R.id.tv_confirm, "method 'onClick'");
        // The debouncing listener filters rapid repeat clicks before doClick forwards the view to
        // the dialog.
        confirmView.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View clickedView)
            {
                target.onClick(clickedView);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind()
    {
        DialogStatus target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the reference before the fields are nulled means a second unbind call hits the
        // exception above instead of running again.
        this.target = null;
        target.mTvGpsStatus = null;
        target.mTvCompassStatus = null;
        target.mTvImuStatus = null;
        target.mTvRemoteStatus = null;
        target.mTvBatStatus = null;
        target.mTvBacoStatus = null;

        // Detaching the listener drops the view's hold on the anonymous class, which captures
        // target.
        confirmView.setOnClickListener(null);
        confirmView = null;
    }
}
