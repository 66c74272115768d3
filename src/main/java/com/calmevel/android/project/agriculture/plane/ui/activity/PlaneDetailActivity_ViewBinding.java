/*
 * Connects PlaneDetailActivity's annotated fields to views looked up by id under a root view, and
 * sends taps on its three action views to the activity's onClick. unbind undoes this by clearing
 * those fields and the click listeners. It may run only once; a second call throws
 * IllegalStateException.
 */
package com.calmevel.android.project.agriculture.plane.ui.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calmevel.android.project.R;

public class PlaneDetailActivity_ViewBinding implements Unbinder {
    private PlaneDetailActivity target;

    /**
     * The clickable views are kept here so unbind can remove their listeners after the activity's
     * fields are cleared.
     */
    private View viewSwitchFc;

    private View viewSwitchHost;

    private View viewBindFc;

    @UiThread
    public PlaneDetailActivity_ViewBinding(PlaneDetailActivity target) {
        // The window's decor view serves as the lookup root, so the activity's layout must already
        // be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PlaneDetailActivity_ViewBinding(final PlaneDetailActivity target, View source) {
        this.target = target;

        View view;
        target.tvDroneName = Utils.findRequiredViewAsType(source, R.id.tvDroneName, "field 'tvDroneName'", TextView.class);
        target.tvDroneType = Utils.findRequiredViewAsType(source, R.id.tvDroneType, "field 'tvDroneType'", TextView.class);
        target.tvDroneNum = Utils.findRequiredViewAsType(source, R.id.tvDroneNum, "field 'tvDroneNum'", TextView.class);
        target.tvManufacture = Utils.findRequiredViewAsType(source, R.id.tvManufacture, "field 'tvManufacture'", TextView.class);
        target.tvDroneSerial = Utils.findRequiredViewAsType(source, R.id.tvDroneSerial, "field 'tvDroneSerial'", TextView.class);
        target.tvFcType = Utils.findRequiredViewAsType(source, R.id.tvFcType, "field 'tvFcType'", TextView.class);
        // If the id is missing from the layout, the lookup throws an error using this description
        // to name the field and method.
        view = Utils.findRequiredView(source, R.id.tvSwitchFc, "field 'tvSwitchFc' and method 'onClick'");
        target.tvSwitchFc = Utils.castView(view, R.id.tvSwitchFc, "field 'tvSwitchFc'", TextView.class);
        viewSwitchFc = view;
        // The debouncing listener drops clicks that come right after another, in front of the
        // activity's own 500 ms check.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvSwitchHost, "field 'tvSwitchHost' and method 'onClick'");
        target.tvSwitchHost = Utils.castView(view, R.id.tvSwitchHost, "field 'tvSwitchHost'", TextView.class);
        viewSwitchHost = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.bind_fc, "field 'tvBindFc' and method 'onClick'");
        target.tvBindFc = Utils.castView(view, R.id.bind_fc, "field 'tvBindFc'", TextView.class);
        viewBindFc = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The toolbar id comes from another library's R class, so the layout must use that exact
        // id.
        target.toolbar = Utils.findRequiredViewAsType(source, com.luck.picture.lib.R.id.toolbar, "field 'toolbar'", Toolbar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PlaneDetailActivity target = this.target;
        // Clearing target first makes any later call to unbind fail here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvDroneName = null;
        target.tvDroneType = null;
        target.tvDroneNum = null;
        target.tvManufacture = null;
        target.tvDroneSerial = null;
        target.tvFcType = null;
        target.tvSwitchFc = null;
        target.tvSwitchHost = null;
        target.tvBindFc = null;
        target.toolbar = null;

        // Removing the listeners stops these views from holding anonymous listeners that point
        // back to the activity.
        viewSwitchFc.setOnClickListener(null);
        viewSwitchFc = null;
        viewSwitchHost.setOnClickListener(null);
        viewSwitchHost = null;
        viewBindFc.setOnClickListener(null);
        viewBindFc = null;
    }
}
