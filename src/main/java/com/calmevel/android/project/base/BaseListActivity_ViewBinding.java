/*
 * Binds the list view of BaseListActivity: the one-argument constructor uses the window's decor
 * view as the root, the lookup finds the required ultimate_recycler_view and assigns it to listuv,
 * and unbind clears that field again.
 */
package com.calmevel.android.project.base;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calmevel.android.project.R;
import com.calmevel.android.project.view.MCustomUltimateRecyclerview;

public class BaseListActivity_ViewBinding implements Unbinder {
  private BaseListActivity target;

  @UiThread
  public BaseListActivity_ViewBinding(BaseListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BaseListActivity_ViewBinding(BaseListActivity target, View source) {
    this.target = target;

    target.listuv = Utils.findRequiredViewAsType(source, R.id.ultimate_recycler_view, "field 'listuv'", MCustomUltimateRecyclerview.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseListActivity target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listuv = null;
  }
}
