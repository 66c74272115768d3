/*
 * Butter Knife binder for UserInfoEditActivity. The constructor assigns the activity's eight view
 * fields from the given root and sends debounced clicks on the confirm view to onClick. unbind
 * clears those fields and the listener, and a second unbind throws IllegalStateException.
 */
package com.calmevel.android.project.http.app.user.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calmevel.android.project.R;

public class UserInfoEditActivity_ViewBinding implements Unbinder {
  private UserInfoEditActivity target;

  private View viewConfirm;

  @UiThread
  public UserInfoEditActivity_ViewBinding(UserInfoEditActivity target) {
    // Uses the window's decor view as the lookup root.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserInfoEditActivity_ViewBinding(final UserInfoEditActivity target, View source) {
    this.target = target;

    View view;
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.etPhone, "field 'etPhone'", EditText.class);
    // One lookup serves both the click binding and the tv_confirm field; castView fails if the
    // view is not a TextView.
    view = Utils.findRequiredView(source, R.id.tv_confirm, "field 'tv_confirm' and method 'onClick'");
    target.tv_confirm = Utils.castView(view, R.id.tv_confirm, "field 'tv_confirm'", TextView.class);
    viewConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // The toolbar id comes from the picture library's R class, so the view_user_edit layout must
    // contain a view with that id or this lookup throws.
    target.mToolBar = Utils.findRequiredViewAsType(source, com.luck.picture.lib.R.id.toolbar, "field 'mToolBar'", Toolbar.class);
    target.etNickName = Utils.findRequiredViewAsType(source, R.id.etNickName, "field 'etNickName'", EditText.class);
    target.etCompany = Utils.findRequiredViewAsType(source, R.id.et_company, "field 'etCompany'", EditText.class);
    target.etAddress = Utils.findRequiredViewAsType(source, R.id.etAddress, "field 'etAddress'", EditText.class);
    target.rbMale = Utils.findRequiredViewAsType(source, R.id.rb_male, "field 'rbMale'", RadioButton.class);
    // Each required lookup throws if its id is missing or has another type, which stops binding
    // partway.
    target.rbFemale = Utils.findRequiredViewAsType(source, R.id.rb_female, "field 'rbFemale'", RadioButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserInfoEditActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etPhone = null;
    target.tv_confirm = null;
    target.mToolBar = null;
    target.etNickName = null;
    target.etCompany = null;
    target.etAddress = null;
    target.rbMale = null;
    target.rbFemale = null;

    viewConfirm.setOnClickListener(null);
    viewConfirm = null;
  }
}
