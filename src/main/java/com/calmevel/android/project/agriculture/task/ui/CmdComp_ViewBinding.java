/*
 * Generated ButterKnife binder that fills CmdComp's four view fields from its inflated layout when
 * ButterKnife.bind runs, and sets them back to null on unbind.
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

public class CmdComp_ViewBinding implements Unbinder {
  private CmdComp target;

  @UiThread
  public CmdComp_ViewBinding(CmdComp target) {
    this(target, target);
  }

  @UiThread
  public CmdComp_ViewBinding(CmdComp target, View source) {
    this.target = target;

    // Each required lookup throws when its id is absent or holds another view type, which makes
    // the panel fail during construction.
    target.dirLeftTV = Utils.findRequiredViewAsType(source, R.id.tv_dir_left, "field 'dirLeftTV'", TextView.class);
    target.dirRightTV = Utils.findRequiredViewAsType(source, R.id.tv_dir_right, "field 'dirRightTV'", TextView.class);
    target.okTv = Utils.findRequiredViewAsType(source, R.id.tv_ok, "field 'okTv'", TextView.class);
    target.ab_img = Utils.findRequiredViewAsType(source, R.id.ab_img, "field 'ab_img'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CmdComp target = this.target;
    // Guards against a double unbind; target is cleared on the first call, so a repeat call ends
    // up here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dirLeftTV = null;
    target.dirRightTV = null;
    target.okTv = null;
    target.ab_img = null;
  }
}
