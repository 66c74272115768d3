/*
 * Butter Knife binder for UserPaswordSetActivity. The constructor assigns the three password
 * fields and the toolbar from the given root, and sends debounced clicks on the commit view to
 * onClick. unbind clears them and throws if called twice.
 */
package com.calmevel.android.project.http.app.user.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calmevel.android.project.R;
import com.calmevel.android.project.view.PowerfulEditText;

public class UserPaswordSetActivity_ViewBinding implements Unbinder {
  private UserPaswordSetActivity target;

  private View viewCommit;

  @UiThread
  public UserPaswordSetActivity_ViewBinding(UserPaswordSetActivity target) {
    // The window's decor view is the root for all lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserPaswordSetActivity_ViewBinding(final UserPaswordSetActivity target, View source) {
    this.target = target;

    View view;
    target.mEtOldPwd = Utils.findRequiredViewAsType(source, R.id.et_old_psw, "field 'mEtOldPwd'", PowerfulEditText.class);
    target.mEtSetPwd = Utils.findRequiredViewAsType(source, R.id.et_cur_psw, "field 'mEtSetPwd'", PowerfulEditText.class);
    target.mEtComfirmPwd = Utils.findRequiredViewAsType(source, R.id.et_new_psw, "field 'mEtComfirmPwd'", PowerfulEditText.class);
    // The toolbar id comes from the picture library's R class, unlike the others, which come from
    // the app's R.
    target.toolbar = Utils.findRequiredViewAsType(source, com.luck.picture.lib.R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // The commit view is only a click target and is kept in viewCommit so unbind can remove its
    // listener.
    view = Utils.findRequiredView(source, R.id.tv_commit, "method 'onClick'");
    viewCommit = view;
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
    UserPaswordSetActivity target = this.target;
    // A second unbind finds target already null and throws, so each binder can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtOldPwd = null;
    target.mEtSetPwd = null;
    target.mEtComfirmPwd = null;
    target.toolbar = null;

    viewCommit.setOnClickListener(null);
    viewCommit = null;
  }
}
