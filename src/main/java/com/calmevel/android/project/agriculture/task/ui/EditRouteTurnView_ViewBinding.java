/*
 * Binds the six views of EditRouteTurnView by id into its package-visible fields and clears them
 * again in unbind. ButterKnife.bind in the view's initView reaches this constructor with the view
 * as both target and source.
 */
package com.calmevel.android.project.agriculture.task.ui;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calmevel.android.project.R;

public class EditRouteTurnView_ViewBinding implements Unbinder {
  private EditRouteTurnView target;

  @UiThread
  public EditRouteTurnView_ViewBinding(EditRouteTurnView target) {
    // The view is its own source, so the lookups search its inflated children.
    this(target, target);
  }

  @UiThread
  public EditRouteTurnView_ViewBinding(EditRouteTurnView target, View source) {
    this.target = target;

    // Each lookup throws an IllegalStateException naming the quoted field if the id is missing or
    // the view has another type, so a layout without one of these ids fails at bind time.
    target.radarControlTb = Utils.findRequiredViewAsType(source, R.id.tb_radar_control, "field 'radarControlTb'", ToggleButton.class);
    target.mTvValue = Utils.findRequiredViewAsType(source, R.id.tv_value, "field 'mTvValue'", TextView.class);
    target.mSbValue = Utils.findRequiredViewAsType(source, R.id.sb_value, "field 'mSbValue'", SeekBar.class);
    target.radarStateTv = Utils.findRequiredViewAsType(source, R.id.tv_radar_state, "field 'radarStateTv'", TextView.class);
    target.mTvUnit = Utils.findRequiredViewAsType(source, R.id.tv_unit, "field 'mTvUnit'", TextView.class);
    target.mTvEditTitle = Utils.findRequiredViewAsType(source, R.id.tv_edit_title, "field 'mTvEditTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws because target is cleared first. Nulling the fields drops the view's
    // references to its children.
    EditRouteTurnView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.radarControlTb = null;
    target.mTvValue = null;
    target.mSbValue = null;
    target.radarStateTv = null;
    target.mTvUnit = null;
    target.mTvEditTitle = null;
  }
}
