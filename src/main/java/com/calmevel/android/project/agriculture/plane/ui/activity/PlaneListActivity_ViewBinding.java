/*
 * Binds the activity's toolbar field on top of the bindings of the base list activity, and clears
 * it on unbind. The one-argument constructor searches the window's decor view. unbind nulls the
 * toolbar before handing over to the base, and a second call throws.
 */
package com.calmevel.android.project.agriculture.plane.ui.activity;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.internal.Utils;

import com.calmevel.android.project.base.BaseListActivity_ViewBinding;
import com.luck.picture.lib.R;

public class PlaneListActivity_ViewBinding extends BaseListActivity_ViewBinding {
  private PlaneListActivity target;

  @UiThread
  public PlaneListActivity_ViewBinding(PlaneListActivity target) {
    // The window's decor view is the root that holds the whole content layout, so the toolbar is
    // found anywhere in it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PlaneListActivity_ViewBinding(PlaneListActivity target, View source) {
    super(target, source);

    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    PlaneListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;

    // The base clears its own fields last, after this class's target is already nulled.
    super.unbind();
  }
}
