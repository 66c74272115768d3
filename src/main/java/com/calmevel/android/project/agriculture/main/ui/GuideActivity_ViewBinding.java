/*
 * Binds GuideActivity's four view fields: the constructor looks each id up in a root view and
 * writes the typed view into the activity, and unbind clears the same fields. Each lookup goes
 * through ButterKnife's findRequiredViewAsType, which fails when an id is missing or of another
 * type, naming the field in its message.
 */
package com.calmevel.android.project.agriculture.main.ui;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calmevel.android.project.R;
import com.calmevel.android.project.view.CircleIndicator;

public class GuideActivity_ViewBinding implements Unbinder {
  private GuideActivity target;

  @UiThread
  public GuideActivity_ViewBinding(GuideActivity target) {
    // Without an explicit root, the window's decor view is searched, so the layout must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GuideActivity_ViewBinding(GuideActivity target, View source) {
    this.target = target;

    target.btnOpt = Utils.findRequiredViewAsType(source, R.id.btn_opt, "field 'btnOpt'", Button.class);
    target.indicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", CircleIndicator.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mViewPager'", ViewPager.class);
    target.tvCopyright = Utils.findRequiredViewAsType(source, R.id.tv_copyright, "field 'tvCopyright'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GuideActivity target = this.target;
    // target is cleared before the fields, so a second unbind call throws instead of running
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnOpt = null;
    target.indicator = null;
    target.mViewPager = null;
    target.tvCopyright = null;
  }
}
