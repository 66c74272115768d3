/*
 * Generated ButterKnife binder. When ButterKnife.bind runs on the panel, it finds the steering
 * wheel and seven text views by id in the panel's inflated layout and stores them in its fields;
 * unbind clears them and rejects a second call.
 */
package com.calmevel.android.project.agriculture.task.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calmevel.android.project.R;
import com.calmevel.android.project.view.CircleSteeringWheelView;

public class CorrectionGroundComp_ViewBinding implements Unbinder {
  private CorrectionGroundComp target;

  @UiThread
  public CorrectionGroundComp_ViewBinding(CorrectionGroundComp target) {
    // Uses the panel as its own search root, matching the layout that init inflates into it.
    this(target, target);
  }

  @UiThread
  public CorrectionGroundComp_ViewBinding(CorrectionGroundComp target, View source) {
    this.target = target;

    // The steering wheel in the layout must be a CircleSteeringWheelView; otherwise this type
    // check throws and the panel cannot be built.
    target.circleSteeringWheelView = Utils.findRequiredViewAsType(source, R.id.steering_wheel, "field 'circleSteeringWheelView'", CircleSteeringWheelView.class);
    target.correctionToFccTV = Utils.findRequiredViewAsType(source, R.id.tv_correction_to_fcc, "field 'correctionToFccTV'", TextView.class);
    target.cancelTV = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'cancelTV'", TextView.class);
    target.confirmTV = Utils.findRequiredViewAsType(source, R.id.tv_confirm, "field 'confirmTV'", TextView.class);
    target.directionHTV = Utils.findRequiredViewAsType(source, R.id.tv_direction_h, "field 'directionHTV'", TextView.class);
    target.directionVTV = Utils.findRequiredViewAsType(source, R.id.tv_direction_v, "field 'directionVTV'", TextView.class);
    target.valueHTV = Utils.findRequiredViewAsType(source, R.id.tv_value_h, "field 'valueHTV'", TextView.class);
    target.valueVTV = Utils.findRequiredViewAsType(source, R.id.tv_value_v, "field 'valueVTV'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CorrectionGroundComp target = this.target;
    // Thrown on a repeated unbind, since the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.circleSteeringWheelView = null;
    target.correctionToFccTV = null;
    target.cancelTV = null;
    target.confirmTV = null;
    target.directionHTV = null;
    target.directionVTV = null;
    target.valueHTV = null;
    target.valueVTV = null;
  }
}
