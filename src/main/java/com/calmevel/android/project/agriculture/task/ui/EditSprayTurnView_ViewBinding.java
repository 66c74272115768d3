/*
 * Connects each @BindView field of EditSprayTurnView to its view in the inflated layout, and
 * clears the fields again on unbind. EditSprayTurnView calls ButterKnife.bind from initView, after
 * inflating its layout into itself, so every lookup searches the view's own children. The Unbinder
 * keeps the target only until unbind, which clears every bound field.
 */
package com.calmevel.android.project.agriculture.task.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calmevel.android.project.R;
import com.calmevel.android.project.view.WhiteColorSpinner;

public class EditSprayTurnView_ViewBinding implements Unbinder {
    private EditSprayTurnView target;

    @UiThread
    public EditSprayTurnView_ViewBinding(EditSprayTurnView target) {
        // The view itself serves as the root for the id lookups.
        this(target, target);
    }

    @UiThread
    public EditSprayTurnView_ViewBinding(EditSprayTurnView target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has a different type. The
        // quoted field name appears in that error.
        target.spinner = Utils.findRequiredViewAsType(source, R.id.simple_spinner, "field 'spinner'", WhiteColorSpinner.class);
        target.mTvValue = Utils.findRequiredViewAsType(source, R.id.tv_value, "field 'mTvValue'", TextView.class);
        target.mTvPwmValue = Utils.findRequiredViewAsType(source, R.id.tv_pwm_value, "field 'mTvPwmValue'", TextView.class);
        target.mTvStartValue = Utils.findRequiredViewAsType(source, R.id.tv_start_value, "field 'mTvStartValue'", TextView.class);
        target.mTvLinkValue = Utils.findRequiredViewAsType(source, R.id.tv_link_value, "field 'mTvLinkValue'", TextView.class);
        target.mSbValue = Utils.findRequiredViewAsType(source, R.id.sb_value, "field 'mSbValue'", SeekBar.class);
        target.mSbPumpValue = Utils.findRequiredViewAsType(source, R.id.sb_pwm_value, "field 'mSbPumpValue'", SeekBar.class);
        target.mSbStartValue = Utils.findRequiredViewAsType(source, R.id.sb_start_value, "field 'mSbStartValue'", SeekBar.class);
        target.mSbLinkValue = Utils.findRequiredViewAsType(source, R.id.sb_link_value, "field 'mSbLinkValue'", SeekBar.class);
        target.tv_spray_type = Utils.findRequiredViewAsType(source, R.id.tv_spray_type, "field 'tv_spray_type'", TextView.class);
        target.mTvEditLinkTitle = Utils.findRequiredViewAsType(source, R.id.tv_edit_link_title, "field 'mTvEditLinkTitle'", TextView.class);
        target.llSpray = Utils.findRequiredViewAsType(source, R.id.ll_spray, "field 'llSpray'", LinearLayout.class);
        target.llSprayPwm = Utils.findRequiredViewAsType(source, R.id.ll_spray_pwm, "field 'llSprayPwm'", LinearLayout.class);
        target.llSprayStart = Utils.findRequiredViewAsType(source, R.id.ll_spray_start, "field 'llSprayStart'", LinearLayout.class);
        target.llSprayLink = Utils.findRequiredViewAsType(source, R.id.llSprayLink, "field 'llSprayLink'", LinearLayout.class);
        target.tv_unit = Utils.findRequiredViewAsType(source, R.id.tv_unit, "field 'tv_unit'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        EditSprayTurnView target = this.target;
        // A second call to unbind fails here instead of clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target reference is dropped first, so any later call to unbind reaches the check
        // above.
        this.target = null;

        target.spinner = null;
        target.mTvValue = null;
        target.mTvPwmValue = null;
        target.mTvStartValue = null;
        target.mTvLinkValue = null;
        target.mSbValue = null;
        target.mSbPumpValue = null;
        target.mSbStartValue = null;
        target.mSbLinkValue = null;
        target.tv_spray_type = null;
        target.mTvEditLinkTitle = null;
        target.llSpray = null;
        target.llSprayPwm = null;
        target.llSprayStart = null;
        target.llSprayLink = null;
        target.tv_unit = null;
    }
}
