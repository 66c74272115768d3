/*
 * Butter Knife binder for UserGuideActivity. The constructor looks up the toolbar and both help
 * rows under the given root, and sends clicks on either row to the activity's onClick through
 * debouncing listeners. unbind reverses this and may run only once.
 */
package com.calmevel.android.project.http.app.user.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.luck.picture.lib.R;

public class UserGuideActivity_ViewBinding implements Unbinder {
  private UserGuideActivity target;

  private View viewPlaneConHelp;

  private View viewPlaneAddHelp;

  @UiThread
  public UserGuideActivity_ViewBinding(UserGuideActivity target) {
    // The window's decor view serves as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserGuideActivity_ViewBinding(final UserGuideActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup throws if the id is missing from the layout, quoting the given description
    // in its message.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // 飞机连接帮助说明
    view = Utils.findRequiredView(source, com.calmevel.android.project.R.id.llPlaneConHelp, "method 'onClick'");
    viewPlaneConHelp = view;
    // The debouncing listener ignores further clicks that arrive before it re-enables itself, so a
    // quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    //飞机绑定说明
    view = Utils.findRequiredView(source, com.calmevel.android.project.R.id.llPlaneAddHelp, "method 'onClick'");
    viewPlaneAddHelp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });


  }

  @Override
  @CallSuper
  public void unbind() {
    UserGuideActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;

    // Removing the listeners drops their references to the activity.
    viewPlaneConHelp.setOnClickListener(null);
    viewPlaneConHelp = null;
    viewPlaneAddHelp.setOnClickListener(null);
    viewPlaneAddHelp = null;
  }
}
