/*
 * Binds the ll_mapping_mod FrameLayout into MappingMod and clears that field when unbound.
 */
package com.calmevel.android.project.agriculture.ground.mods;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calmevel.android.project.R;

public class MappingMod_ViewBinding implements Unbinder {
  private MappingMod target;

  @UiThread
  public MappingMod_ViewBinding(MappingMod target) {
    this(target, target);
  }

  @UiThread
  public MappingMod_ViewBinding(MappingMod target, View source) {
    this.target = target;

    // Throws if the layout has no such view or it is not a FrameLayout.
    target.mLlMappingMod = Utils.findRequiredViewAsType(source, R.id.ll_mapping_mod, "field 'mLlMappingMod'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MappingMod target = this.target;
    // A second unbind fails, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLlMappingMod = null;
  }
}
