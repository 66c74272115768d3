/*
 * Generated ButterKnife binder for BarrierMarginComp. ButterKnife.bind(this) constructs it, and it
 * looks up each annotated view by id and assigns it to the panel's field; unbind later clears
 * those fields again.
 */
package com.calmevel.android.project.agriculture.task.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calmevel.android.project.R;

public class BarrierMarginComp_ViewBinding implements Unbinder {
  private BarrierMarginComp target;

  @UiThread
  public BarrierMarginComp_ViewBinding(BarrierMarginComp target) {
    // The panel is its own view root to search, since init inflates its layout into it.
    this(target, target);
  }

  @UiThread
  public BarrierMarginComp_ViewBinding(BarrierMarginComp target, View source) {
    this.target = target;

    // Each required lookup throws if the id is missing or the view has another type, so a
    // mismatched layout makes the panel fail during construction.
    target.cancelTV = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'cancelTV'", TextView.class);
    target.confirmTV = Utils.findRequiredViewAsType(source, R.id.tv_confirm, "field 'confirmTV'", TextView.class);
    target.lessIV = Utils.findRequiredViewAsType(source, R.id.iv_less, "field 'lessIV'", ImageView.class);
    target.plusIV = Utils.findRequiredViewAsType(source, R.id.iv_plus, "field 'plusIV'", ImageView.class);
    target.obstacleIV = Utils.findRequiredViewAsType(source, R.id.iv_obstacle, "field 'obstacleIV'", ImageView.class);
    target.titleTV = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'titleTV'", TextView.class);
    target.valueTV = Utils.findRequiredViewAsType(source, R.id.tv_value, "field 'valueTV'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BarrierMarginComp target = this.target;
    // A second unbind is an error rather than a no-op, because the first call already cleared
    // target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cancelTV = null;
    target.confirmTV = null;
    target.lessIV = null;
    target.plusIV = null;
    target.obstacleIV = null;
    target.titleTV = null;
    target.valueTV = null;
  }
}
