/*
 * Links HelpMod's mLlMappingMod field to the FrameLayout with id ll_mapping_mod found under a
 * source view, and clears the field again on unbind. The one-argument constructor uses the target
 * itself as the source. unbind nulls the stored target first, so a second call throws
 * IllegalStateException.
 */
package com.calmevel.android.project.agriculture.ground.mods;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calmevel.android.project.R;

public class HelpMod_ViewBinding implements Unbinder {
  private HelpMod target;

  @UiThread
  public HelpMod_ViewBinding(HelpMod target) {
    this(target, target);
  }

  @UiThread
  public HelpMod_ViewBinding(HelpMod target, View source) {
    this.target = target;

    // ButterKnife throws here if the id is missing or the view is not a FrameLayout.
    target.mLlMappingMod = Utils.findRequiredViewAsType(source, R.id.ll_mapping_mod, "field 'mLlMappingMod'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HelpMod target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLlMappingMod = null;
  }
}
