/*
 * Connects EditMuDosageView's bound fields to its layout and routes taps on the four speed and
 * spray width add and subtract buttons to its onViewClicked. The constructor looks up each view by
 * id, and for those four buttons also installs a debounced click listener and keeps the view in a
 * field. unbind, allowed once, nulls every field on the target and then removes those four
 * listeners using the kept views. A second unbind throws IllegalStateException, since target is
 * cleared on the first.
 */
package com.calmevel.android.project.agriculture.task.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calmevel.android.project.R;

public class EditMuDosageView_ViewBinding implements Unbinder {
  private EditMuDosageView target;

  /**
   * The four views kept here serve only to detach their click listeners in unbind.
   */
  private View viewSprayWidthAdd;

  private View viewSpeedAdd;

  private View viewSpeedSubtract;

  private View viewSprayWidthSubtract;

  @UiThread
  public EditMuDosageView_ViewBinding(EditMuDosageView target) {
    // The view itself is both the object receiving the fields and the root searched for them.
    this(target, target);
  }

  @UiThread
  public EditMuDosageView_ViewBinding(final EditMuDosageView target, View source) {
    this.target = target;

    // Reused for each button so the same view can be cast into its field, given a listener and
    // remembered.
    View view;
    target.mClView = Utils.findRequiredViewAsType(source, R.id.cl_view, "field 'mClView'", ConstraintLayout.class);
    target.mEtInput = Utils.findRequiredViewAsType(source, R.id.et_input, "field 'mEtInput'", EditText.class);
    target.mIvArrowDown = Utils.findRequiredViewAsType(source, R.id.iv_arrow_down, "field 'mIvArrowDown'", ImageView.class);
    // Looked up untyped first because this view serves both a field and a click method, as the
    // error message states, then cast to ImageView for the field.
    view = Utils.findRequiredView(source, R.id.iv_speed_add, "field 'mIvSpeedAdd' and method 'onViewClicked'");
    target.mIvSpeedAdd = Utils.castView(view, R.id.iv_speed_add, "field 'mIvSpeedAdd'", ImageView.class);
    viewSpeedAdd = view;
    // The debouncing base class filters rapid repeated taps before calling doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The tapped view is passed through so the shared handler can tell which of the four
        // buttons fired.
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_speed_subtract, "field 'mIvSpeedSubtract' and method 'onViewClicked'");
    target.mIvSpeedSubtract = Utils.castView(view, R.id.iv_speed_subtract, "field 'mIvSpeedSubtract'", ImageView.class);
    viewSpeedSubtract = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_spray_width_add, "field 'mIvSprayWidthAdd' and method 'onViewClicked'");
    target.mIvSprayWidthAdd = Utils.castView(view, R.id.iv_spray_width_add, "field 'mIvSprayWidthAdd'", ImageView.class);
    viewSprayWidthAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_spray_width_subtract, "field 'mIvSprayWidthSubtract' and method 'onViewClicked'");
    target.mIvSprayWidthSubtract = Utils.castView(view, R.id.iv_spray_width_subtract, "field 'mIvSprayWidthSubtract'", ImageView.class);
    viewSprayWidthSubtract = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The remaining views only fill fields; no listeners are attached to them.
    target.mRlDose = Utils.findRequiredViewAsType(source, R.id.rl_dose, "field 'mRlDose'", RelativeLayout.class);
    target.mRlSprayerModel = Utils.findRequiredViewAsType(source, R.id.rl_sprayer_model, "field 'mRlSprayerModel'", RelativeLayout.class);
    target.mSbFsValue = Utils.findRequiredViewAsType(source, R.id.sb_fs_value, "field 'mSbFsValue'", SeekBar.class);
    target.mSbValue = Utils.findRequiredViewAsType(source, R.id.sb_value, "field 'mSbValue'", SeekBar.class);
    target.mTvConfirm = Utils.findRequiredViewAsType(source, R.id.tv_confirm, "field 'mTvConfirm'", TextView.class);
    target.mTvEditTitle = Utils.findRequiredViewAsType(source, R.id.tv_edit_title, "field 'mTvEditTitle'", TextView.class);
    target.mTvFsEditTitle = Utils.findRequiredViewAsType(source, R.id.tv_fs_edit_title, "field 'mTvFsEditTitle'", TextView.class);
    target.mTvFsUnit = Utils.findRequiredViewAsType(source, R.id.tv_fs_unit, "field 'mTvFsUnit'", TextView.class);
    target.mTvFsValue = Utils.findRequiredViewAsType(source, R.id.tv_fs_value, "field 'mTvFsValue'", TextView.class);
    target.mTvMuDose = Utils.findRequiredViewAsType(source, R.id.tv_mu_dose, "field 'mTvMuDose'", TextView.class);
    target.mTvSelect = Utils.findRequiredViewAsType(source, R.id.tv_select, "field 'mTvSelect'", TextView.class);
    target.mTvSprayerModel = Utils.findRequiredViewAsType(source, R.id.tv_sprayer_model, "field 'mTvSprayerModel'", TextView.class);
    target.mTvSprayingSpeed = Utils.findRequiredViewAsType(source, R.id.tv_spraying_speed, "field 'mTvSprayingSpeed'", TextView.class);
    target.mTvText = Utils.findRequiredViewAsType(source, R.id.tv_text, "field 'mTvText'", TextView.class);
    target.mTvUnit = Utils.findRequiredViewAsType(source, R.id.tv_unit, "field 'mTvUnit'", TextView.class);
    target.mTvValue = Utils.findRequiredViewAsType(source, R.id.tv_value, "field 'mTvValue'", TextView.class);
    // No type check here because the field is a plain View.
    target.mViewBlankRegion = Utils.findRequiredView(source, R.id.view_blank_region, "field 'mViewBlankRegion'");
  }

  /**
   * Clears fields first, then listeners; throws if bindings were already cleared.
   */
  @Override
  @CallSuper
  public void unbind() {
    EditMuDosageView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mClView = null;
    target.mEtInput = null;
    target.mIvArrowDown = null;
    target.mIvSpeedAdd = null;
    target.mIvSpeedSubtract = null;
    target.mIvSprayWidthAdd = null;
    target.mIvSprayWidthSubtract = null;
    target.mRlDose = null;
    target.mRlSprayerModel = null;
    target.mSbFsValue = null;
    target.mSbValue = null;
    target.mTvConfirm = null;
    target.mTvEditTitle = null;
    target.mTvFsEditTitle = null;
    target.mTvFsUnit = null;
    target.mTvFsValue = null;
    target.mTvMuDose = null;
    target.mTvSelect = null;
    target.mTvSprayerModel = null;
    target.mTvSprayingSpeed = null;
    target.mTvText = null;
    target.mTvUnit = null;
    target.mTvValue = null;
    target.mViewBlankRegion = null;

    // Each listener captures the target, so removing them lets the detached buttons stop holding a
    // reference to the view.
    viewSpeedAdd.setOnClickListener(null);
    viewSpeedAdd = null;
    viewSpeedSubtract.setOnClickListener(null);
    viewSpeedSubtract = null;
    viewSprayWidthAdd.setOnClickListener(null);
    viewSprayWidthAdd = null;
    viewSprayWidthSubtract.setOnClickListener(null);
    viewSprayWidthSubtract = null;
  }
}
