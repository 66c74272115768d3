/*
 * Binds EditRouteView's slider and three text views by id into its package-visible fields, and
 * nulls them in unbind, which may run only once.
 */
package com.calmevel.android.project.agriculture.task.ui;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calmevel.android.project.R;

public class EditRouteView_ViewBinding implements Unbinder {
  private EditRouteView target;

  @UiThread
  public EditRouteView_ViewBinding(EditRouteView target) {
    // Uses the view itself as the search root for the ids.
    this(target, target);
  }

  @UiThread
  public EditRouteView_ViewBinding(EditRouteView target, View source) {
    this.target = target;

    // Throws at bind time, naming the quoted field, if the id is missing or the view has another
    // type.
    target.mSbValue = Utils.findRequiredViewAsType(source, R.id.sb_value, "field 'mSbValue'", SeekBar.class);
    target.mTvEditTitle = Utils.findRequiredViewAsType(source, R.id.tv_edit_title, "field 'mTvEditTitle'", TextView.class);
    target.mTvUnit = Utils.findRequiredViewAsType(source, R.id.tv_unit, "field 'mTvUnit'", TextView.class);
    target.mTvValue = Utils.findRequiredViewAsType(source, R.id.tv_value, "field 'mTvValue'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditRouteView target = this.target;
    // Target is cleared before the fields, so a second call fails here instead of clearing the
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSbValue = null;
    target.mTvEditTitle = null;
    target.mTvUnit = null;
    target.mTvValue = null;
  }
}
