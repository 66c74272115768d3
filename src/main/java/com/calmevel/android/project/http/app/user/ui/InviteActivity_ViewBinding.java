/*
 * Binds InviteActivity's toolbar and invite-code field and routes clicks on the go-in view to
 * onClick; unbind undoes all of it. The one-argument constructor searches the window's decor view,
 * so it has to run after the layout is set, or the required lookups fail.
 */
package com.calmevel.android.project.http.app.user.ui;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.luck.picture.lib.R;

public class InviteActivity_ViewBinding implements Unbinder {
  private InviteActivity target;

  private View goInView;

  @UiThread
  public InviteActivity_ViewBinding(InviteActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InviteActivity_ViewBinding(InviteActivity target, View source) {
    this.target = target;

    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolBar'", Toolbar.class);
    target.mEtInviteCode = Utils.findRequiredViewAsType(source, com.calmevel.android.project.R.id.et_invite_code, "field 'mEtInviteCode'", EditText.class);
    View view;
    // The view is kept in goInView only so that unbind can remove its click listener.
    view = Utils.findRequiredView(source, com.calmevel.android.project.R.id.tv_go_in, "method 'onClick'");
    goInView = view;
    // The debouncing wrapper drops clicks that arrive too close together before forwarding to
    // onClick.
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
    InviteActivity target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolBar = null;
    target.mEtInviteCode = null;

    goInView.setOnClickListener(null);
    goInView = null;
  }
}
