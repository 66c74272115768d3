/*
 * Binds the views of AccountActivity: the constructor finds each required view under the source
 * root, assigns it to the activity's field and wires tv_verified's click to onClick. unbind
 * reverses this by clearing every field and the click listener, and throws if it is called a
 * second time. The toolbar id resolves through the imported picture-library R, while every other
 * id uses the app's own R.
 */
package com.calmevel.android.project.agriculture.user.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calmevel.android.project.view.UploadImage;
import com.calmevel.android.project.view.WhiteColorSpinner;
import com.luck.picture.lib.R;

public class AccountActivity_ViewBinding implements Unbinder {
  private AccountActivity target;

  /**
   * Kept so unbind can remove the click listener that was set in the constructor.
   */
  private View tvVerifiedView;

  @UiThread
  public AccountActivity_ViewBinding(AccountActivity target) {
    // With no root given, lookups search the whole window through its decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AccountActivity_ViewBinding(final AccountActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.errorInfoTV = Utils.findRequiredViewAsType(source, com.calmevel.android.project.R.id.fv_tv_error_info, "field 'errorInfoTV'", TextView.class);
    target.flyCardBUI = Utils.findRequiredViewAsType(source, com.calmevel.android.project.R.id.fv_v_fly_card_back, "field 'flyCardBUI'", UploadImage.class);
    target.flyCardFUI = Utils.findRequiredViewAsType(source, com.calmevel.android.project.R.id.fv_v_fly_card_front, "field 'flyCardFUI'", UploadImage.class);
    target.icCardBUI = Utils.findRequiredViewAsType(source, com.calmevel.android.project.R.id.fv_v_ic_card_back, "field 'icCardBUI'", UploadImage.class);
    target.icCardFUI = Utils.findRequiredViewAsType(source, com.calmevel.android.project.R.id.fv_v_ic_card_front, "field 'icCardFUI'", UploadImage.class);
    target.more1UI = Utils.findRequiredViewAsType(source, com.calmevel.android.project.R.id.fv_v_more1, "field 'more1UI'", UploadImage.class);
    target.more2UI = Utils.findRequiredViewAsType(source, com.calmevel.android.project.R.id.fv_v_more2, "field 'more2UI'", UploadImage.class);
    View view;
    // A required lookup throws if the id is missing, and this description text names the field and
    // method in that error.
    view = Utils.findRequiredView(source, com.calmevel.android.project.R.id.tv_verified, "field 'tvVerified' and method 'onClick'");
    target.tvVerified = Utils.castView(view, com.calmevel.android.project.R.id.tv_verified, "field 'tvVerified'", TextView.class);
    tvVerifiedView = view;
    // The debouncing listener drops a click that arrives while an earlier click is still being
    // handled, so a double tap does not submit twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.accountEt = Utils.findRequiredViewAsType(source, com.calmevel.android.project.R.id.etAccount, "field 'accountEt'", EditText.class);
    target.spinner = Utils.findRequiredViewAsType(source, com.calmevel.android.project.R.id.simple_spinner, "field 'spinner'", WhiteColorSpinner.class);
    target.accountTypeTv = Utils.findRequiredViewAsType(source, com.calmevel.android.project.R.id.tv_account_type, "field 'accountTypeTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AccountActivity target = this.target;
    // target is nulled on the first call, so a second unbind reaches this throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.errorInfoTV = null;
    target.flyCardBUI = null;
    target.flyCardFUI = null;
    target.icCardBUI = null;
    target.icCardFUI = null;
    target.more1UI = null;
    target.more2UI = null;
    target.tvVerified = null;
    target.accountEt = null;
    target.spinner = null;
    target.accountTypeTv = null;

    // Clearing the listener stops the view from holding a reference to the activity after unbind.
    tvVerifiedView.setOnClickListener(null);
    tvVerifiedView = null;
  }
}
