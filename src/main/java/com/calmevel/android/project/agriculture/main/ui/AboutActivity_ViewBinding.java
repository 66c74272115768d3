/*
 * Attaches AboutActivity's annotated fields and click handler to real views. The constructor finds
 * each required view under the given root, casts it, and stores it in the target's field. It also
 * gives the two clickable rows debouncing listeners that forward to target.onClick. unbind undoes
 * this once: it nulls the fields and detaches the listeners through the View references this class
 * keeps.
 */
package com.calmevel.android.project.agriculture.main.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.luck.picture.lib.R;

public class AboutActivity_ViewBinding implements Unbinder {
  private AboutActivity target;

  private View checkUpdateView;

  private View commentView;

  @UiThread
  public AboutActivity_ViewBinding(AboutActivity target) {
    // With no explicit root, this binds against the activity window's decor view, so the content
    // view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AboutActivity_ViewBinding(final AboutActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // This view is both a field and a click source, so it is found once and then cast.
    // findRequiredView throws if the id is absent, and the description string appears in its
    // message.
    view = Utils.findRequiredView(source, com.calmevel.android.project.R.id.ll_check_update, "field 'mLlCheckUpdate' and method 'onClick'");
    target.mLlCheckUpdate = Utils.castView(view, com.calmevel.android.project.R.id.ll_check_update, "field 'mLlCheckUpdate'", LinearLayout.class);
    checkUpdateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvVersion = Utils.findRequiredViewAsType(source, com.calmevel.android.project.R.id.tvVersion, "field 'tvVersion'", TextView.class);
    // This row has no field, so it is only looked up to receive the click listener.
    view = Utils.findRequiredView(source, com.calmevel.android.project.R.id.llComment, "method 'onClick'");
    commentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AboutActivity target = this.target;
    // Because target is cleared on the first call, a second call throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.mLlCheckUpdate = null;
    target.tvVersion = null;

    // The listeners are removed from the kept views so that they stop referring to the activity.
    checkUpdateView.setOnClickListener(null);
    checkUpdateView = null;
    commentView.setOnClickListener(null);
    commentView = null;
  }
}
