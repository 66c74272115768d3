/*
 * Binds twelve fields of ZoneMarginComp (the text, image and layout views used by its click
 * handlers and by setType) and later clears them, following the pattern ButterKnife generates.
 * ZoneMarginComp.initView reaches this class through ButterKnife.bind(this). A missing or wrongly
 * typed view therefore fails while the component is being built, not on the first click.
 */
package com.calmevel.android.project.agriculture.task.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calmevel.android.project.R;

public class ZoneMarginComp_ViewBinding implements Unbinder {
    private ZoneMarginComp target;

    @UiThread
    public ZoneMarginComp_ViewBinding(ZoneMarginComp target) {
        // Searches the component's own view tree, since the component inflates its layout into
        // itself.
        this(target, target);
    }

    @UiThread
    public ZoneMarginComp_ViewBinding(ZoneMarginComp target, View source) {
        this.target = target;

        // Throws IllegalStateException naming the quoted field when the id is missing under source
        // or the view is not of the requested class. The layout must supply chooserLL and
        // changeBorderLL as LinearLayouts, and the four icons as ImageViews.
        target.cancelTV = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'cancelTV'", TextView.class);
        target.changeBorderLL = Utils.findRequiredViewAsType(source, R.id.ll_change_border, "field 'changeBorderLL'", LinearLayout.class);
        target.chooserIV = Utils.findRequiredViewAsType(source, R.id.iv_chooser, "field 'chooserIV'", ImageView.class);
        target.chooserLL = Utils.findRequiredViewAsType(source, R.id.ll_chooser, "field 'chooserLL'", LinearLayout.class);
        target.confirmTV = Utils.findRequiredViewAsType(source, R.id.tv_confirm, "field 'confirmTV'", TextView.class);
        target.lessIV = Utils.findRequiredViewAsType(source, R.id.iv_less, "field 'lessIV'", ImageView.class);
        target.nextTV = Utils.findRequiredViewAsType(source, R.id.tv_next, "field 'nextTV'", TextView.class);
        target.plusIV = Utils.findRequiredViewAsType(source, R.id.iv_plus, "field 'plusIV'", ImageView.class);
        target.previousTV = Utils.findRequiredViewAsType(source, R.id.tv_previous, "field 'previousTV'", TextView.class);
        target.schematicIV = Utils.findRequiredViewAsType(source, R.id.iv_schematic, "field 'schematicIV'", ImageView.class);
        target.titleTV = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'titleTV'", TextView.class);
        target.valueTV = Utils.findRequiredViewAsType(source, R.id.tv_value, "field 'valueTV'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ZoneMarginComp target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling target before the fields makes a repeated unbind() fail the check above instead
        // of passing silently.
        this.target = null;

        target.cancelTV = null;
        target.changeBorderLL = null;
        target.chooserIV = null;
        target.chooserLL = null;
        target.confirmTV = null;
        target.lessIV = null;
        target.nextTV = null;
        target.plusIV = null;
        target.previousTV = null;
        target.schematicIV = null;
        target.titleTV = null;
        target.valueTV = null;
    }
}
