/*
 * Fills the target fragment's listuv from the ultimate_recycler_view view and clears it again on
 * unbind. A view that is missing or of another type makes the lookup throw IllegalStateException.
 */
package com.calmevel.android.project.agriculture.ground;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calmevel.android.project.R;
import com.calmevel.android.project.view.MCustomUltimateRecyclerview;

public class BaseListFragment_ViewBinding implements Unbinder {
  private BaseListFragment target;

  @UiThread
  public BaseListFragment_ViewBinding(BaseListFragment target, View source) {
    this.target = target;

    target.listuv = Utils.findRequiredViewAsType(source, R.id.ultimate_recycler_view, "field 'listuv'", MCustomUltimateRecyclerview.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseListFragment target = this.target;
    // target is nulled on the first unbind, so a second call throws here instead of clearing
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listuv = null;
  }
}
