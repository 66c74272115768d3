/*
 * Binds the views in a BaseAddLandView layout to that view's fields with ButterKnife and clears
 * them again. The constructor looks up each view by id, checks its type and assigns it. unbind
 * sets every bound field back to null and may be called only once per binding.
 */
package com.calmevel.android.project.agriculture.ground.mods;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calmevel.android.project.R;

public class BaseAddLandView_ViewBinding implements Unbinder {
    private BaseAddLandView target;

    @UiThread
    public BaseAddLandView_ViewBinding(BaseAddLandView target) {
        // Uses the target view itself as the root for the id lookups.
        this(target, target);
    }

    @UiThread
    public BaseAddLandView_ViewBinding(BaseAddLandView target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when an id is missing or has the wrong type; the quoted
        // field name is used in that error message.
        target.mTvReverse = Utils.findRequiredViewAsType(source, R.id.tv_reverse, "field 'mTvReverse'", TextView.class);
        target.mTvConfirm = Utils.findRequiredViewAsType(source, R.id.tv_confirm, "field 'mTvConfirm'", TextView.class);
        target.addPointTV = Utils.findRequiredViewAsType(source, R.id.abal_tv_add_point, "field 'addPointTV'", TextView.class);
        target.barrierComfirmTV = Utils.findRequiredViewAsType(source, R.id.abal_tv_barrier_comfirm, "field 'barrierComfirmTV'", TextView.class);
        target.barrierPointRB = Utils.findRequiredViewAsType(source, R.id.abal_rb_barrier_point, "field 'barrierPointRB'", RadioButton.class);
        target.noflyPointRB = Utils.findRequiredViewAsType(source, R.id.abal_rb_nofly_point, "field 'noflyPointRB'", RadioButton.class);
        target.borderPointRB = Utils.findRequiredViewAsType(source, R.id.abal_rb_border_point, "field 'borderPointRB'", RadioButton.class);
        target.clearPointTV = Utils.findRequiredViewAsType(source, R.id.abal_tv_clear_point, "field 'clearPointTV'", TextView.class);
        target.breakPointRB = Utils.findRequiredViewAsType(source, R.id.abal_rb_break_help_point, "field 'breakPointRB'", RadioButton.class);
        target.backPointRB = Utils.findRequiredViewAsType(source, R.id.abal_rb_back_help_point, "field 'backPointRB'", RadioButton.class);
        target.cancelPointRB = Utils.findRequiredViewAsType(source, R.id.abal_rb_cancel, "field 'cancelPointRB'", RadioButton.class);
        target.inputPointTV = Utils.findRequiredViewAsType(source, R.id.abal_tv_input_point, "field 'inputPointTV'", TextView.class);
        target.mLlAddBarrier = Utils.findRequiredViewAsType(source, R.id.rl_add_barrier, "field 'mLlAddBarrier'", LinearLayout.class);
        // Content frame that each subclass adds its own status panel or map pin into during
        // initView.
        target.mLlContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'mLlContent'", FrameLayout.class);
        target.mTvFlightStatusBottom = Utils.findRequiredViewAsType(source, R.id.tv_flight_status_bottom, "field 'mTvFlightStatusBottom'", TextView.class);
        target.mTvFlightStatusTop = Utils.findRequiredViewAsType(source, R.id.tv_flight_status_top, "field 'mTvFlightStatusTop'", TextView.class);
        target.mTvSave = Utils.findRequiredViewAsType(source, R.id.tv_save, "field 'mTvSave'", TextView.class);
        target.pointTypeRG = Utils.findRequiredViewAsType(source, R.id.abal_rg_point_type, "field 'pointTypeRG'", RadioGroup.class);
        target.referencePointRB = Utils.findRequiredViewAsType(source, R.id.abal_rb_reference_point, "field 'referencePointRB'", RadioButton.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BaseAddLandView target = this.target;
        // Second unbind call fails, because the target reference is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so the binding no longer holds the view even though the local
        // copy is still used below.
        this.target = null;

        // Every field assigned in the constructor is reset here, so the view drops its references
        // to its child views; using them afterwards finds null.
        target.mTvReverse = null;
        target.mTvConfirm = null;
        target.addPointTV = null;
        target.barrierComfirmTV = null;
        target.barrierPointRB = null;
        target.noflyPointRB = null;
        target.borderPointRB = null;
        target.clearPointTV = null;
        target.breakPointRB = null;
        target.backPointRB = null;
        target.cancelPointRB = null;
        target.inputPointTV = null;
        target.mLlAddBarrier = null;
        target.mLlContent = null;
        target.mTvFlightStatusBottom = null;
        target.mTvFlightStatusTop = null;
        target.mTvSave = null;
        target.pointTypeRG = null;
        target.referencePointRB = null;
    }
}
