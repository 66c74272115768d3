/*
 * Connects SensorTabFragment to its inflated layout: the constructor finds each view by id, stores
 * it in the fragment's fields, and sends clicks on the two action views to target.onClick through
 * debouncing listeners. unbind reverses every assignment and removes both listeners; it may run
 * only once per binding.
 */
package com.calmevel.android.project.agriculture.paramater.ui.tabs.common;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calmevel.android.project.R;

public class SensorTabFragment_ViewBinding implements Unbinder {
    private SensorTabFragment target;

    private View compassActionView;
    private View accelActionView;

    @UiThread
    public SensorTabFragment_ViewBinding(final SensorTabFragment target, View source) {
        this.target = target;

        target.tvAccelState = Utils.findRequiredViewAsType(source, R.id.tv_accel_state, "field 'tvAccelState'", TextView.class);
        target.tvCompassState = Utils.findRequiredViewAsType(source, R.id.tv_compass_state, "field 'tvCompassState'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.tv_compass_action, "field 'tvCompassAction' and method 'onClick'");
        target.tvCompassAction = Utils.castView(view, R.id.tv_compass_action, "field 'tvCompassAction'", TextView.class);
        this.compassActionView = view;
        // DebouncingOnClickListener ignores clicks that follow an accepted click until its reset
        // runs, so a double tap cannot start calibration twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_accel_action, "field 'tvAccelAction' and method 'onClick'");
        target.tvAccelAction = Utils.castView(view, R.id.tv_accel_action, "field 'tvAccelAction'", TextView.class);
        this.accelActionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.tvCompass = Utils.findRequiredViewAsType(source, R.id.tv_compass, "field 'tvCompass'", TextView.class);
        target.tvImu = Utils.findRequiredViewAsType(source, R.id.tv_imu, "field 'tvImu'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SensorTabFragment target = this.target;
        // The target is cleared first, so a second call throws instead of unbinding twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields is what lets the fragment's null checks, such as the ticker's
        // tvAccelState test, detect a destroyed view.
        target.tvAccelState = null;
        target.tvCompassState = null;
        target.tvCompassAction = null;
        target.tvAccelAction = null;
        target.tvCompass = null;
        target.tvImu = null;

        // Removing the listeners drops the views' references to this binding and, through it, to
        // the fragment.
        this.compassActionView.setOnClickListener(null);
        this.compassActionView = null;
        this.accelActionView.setOnClickListener(null);
        this.accelActionView = null;
    }
}
