/*
 * Binds seven TextView fields of a RouteTypeComp to views in its layout and clears them again,
 * following the pattern ButterKnife generates for @BindView fields. The constructor looks up each
 * view once by resource id. The fields stay valid from construction until unbind(), which nulls
 * them and refuses a second call.
 */
package com.calmevel.android.project.agriculture.task.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calmevel.android.project.R;

public class RouteTypeComp_ViewBinding implements Unbinder {
    private RouteTypeComp target;

    @UiThread
    public RouteTypeComp_ViewBinding(RouteTypeComp target) {
        // Uses the target itself as the root of the search, which is how a custom view binds the
        // children it inflated into itself.
        this(target, target);
    }

    @UiThread
    public RouteTypeComp_ViewBinding(RouteTypeComp target, View source) {
        this.target = target;

        // Each lookup throws IllegalStateException naming the quoted field if the id is absent
        // under source or the view is not a TextView. The layout must therefore hold all seven ids
        // as TextViews, including iv_roate and iv_back.
        target.cancelTV = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'cancelTV'", TextView.class);
        target.confirmTV = Utils.findRequiredViewAsType(source, R.id.tv_confirm, "field 'confirmTV'", TextView.class);
        target.crossTv = Utils.findRequiredViewAsType(source, R.id.iv_roate, "field 'crossTv'", TextView.class);
        target.backTv = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'backTv'", TextView.class);
        target.mTvblock = Utils.findRequiredViewAsType(source, R.id.tv_block, "field 'mTvblock'", TextView.class);
        target.mTvslide = Utils.findRequiredViewAsType(source, R.id.tv_slide, "field 'mTvslide'", TextView.class);
        target.correctionBackTv = Utils.findRequiredViewAsType(source, R.id.tv_correction_back, "field 'correctionBackTv'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RouteTypeComp target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before the fields makes any later unbind() fail the null check above.
        this.target = null;

        target.cancelTV = null;
        target.confirmTV = null;
        target.crossTv = null;
        target.backTv = null;
        target.mTvblock = null;
        target.mTvslide = null;
        target.correctionBackTv = null;
    }
}
