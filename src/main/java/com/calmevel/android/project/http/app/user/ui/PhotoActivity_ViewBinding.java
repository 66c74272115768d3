/*
 * Binds PhotoActivity's toolbar, error text, six UploadImage slots, two text fields and verified
 * button, and routes the button's clicks to onClick through a debouncing listener. unbind clears
 * every bound field and the listener. It can run only once and throws if the bindings are already
 * cleared. The one-argument constructor looks up the views in the window's decor view.
 */
package com.calmevel.android.project.http.app.user.ui;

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
import com.luck.picture.lib.R;

public class PhotoActivity_ViewBinding implements Unbinder {
  private PhotoActivity target;

  private View verifiedView;

  @UiThread
  public PhotoActivity_ViewBinding(PhotoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup throws if the id is missing or the view has another type, and names the field in
   * the message. The toolbar id comes from the picture library's R imported here; the other ids
   * use the app's R by full name.
   */
  @UiThread
  public PhotoActivity_ViewBinding(final PhotoActivity target, View source) {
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
    // The verified view is both a field and the click source, so it is found once, cast for the
    // field and kept in verifiedView for unbind.
    view = Utils.findRequiredView(source, com.calmevel.android.project.R.id.tv_verified, "field 'tvVerified' and method 'onClick'");
    target.tvVerified = Utils.castView(view, com.calmevel.android.project.R.id.tv_verified, "field 'tvVerified'", TextView.class);
    verifiedView = view;
    // The debouncing wrapper drops clicks that arrive in quick succession before they reach
    // onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.etName = Utils.findRequiredViewAsType(source, com.calmevel.android.project.R.id.et_name, "field 'etName'", EditText.class);
    target.etIdCard = Utils.findRequiredViewAsType(source, com.calmevel.android.project.R.id.etIdCard, "field 'etIdCard'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copies target to a local variable so the field can be nulled before the views are cleared.
    PhotoActivity target = this.target;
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
    target.etName = null;
    target.etIdCard = null;

    verifiedView.setOnClickListener(null);
    verifiedView = null;
  }
}
