/*
 * Butter Knife binding for GroundActivity: the constructor looks up fl_content and root_view in
 * the source view and assigns them to the activity's fields. The one-argument form uses the
 * window's decor view as the source. unbind nulls both fields and works only once.
 */
package com.calmevel.android.project.gimbal.camera.ui.activity;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calmevel.android.project.R;

public class GroundActivity_ViewBinding implements Unbinder {
  private GroundActivity target;

  @UiThread
  public GroundActivity_ViewBinding(GroundActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroundActivity_ViewBinding(GroundActivity target, View source) {
    this.target = target;

    target.flContent = Utils.findRequiredViewAsType(source, R.id.fl_content, "field 'flContent'", FrameLayout.class);
    target.rootView = Utils.findRequiredView(source, R.id.root_view, "field 'rootView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    GroundActivity target = this.target;
    // A second unbind call fails here because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.flContent = null;
    target.rootView = null;
  }
}
