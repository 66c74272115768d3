/*
 * Connects ParamsTabFragment's annotated view fields and its click handler to the views of an
 * inflated layout, and undoes this in unbind. The constructor looks up each required view by id
 * and casts it to the field's type; Utils.findRequiredView throws when an id is absent from the
 * layout. Three views (the read text, the write button and the read button) get listeners that all
 * call target.onClick, which tells them apart by id. Those views are kept in fields so that unbind
 * can detach their listeners after clearing the target's references.
 */
package com.calmevel.android.project.agriculture.paramater.ui.tabs.common;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calmevel.android.project.R;
import com.calmevel.android.project.view.SimpleColorSpinner;

public class ParamsTabFragment_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind uses null here to detect that the bindings were already cleared.
   */
  private ParamsTabFragment target;

  private View viewWriteParams;

  private View viewReadParams;

  private View viewReadButton;

  @UiThread
  public ParamsTabFragment_ViewBinding(final ParamsTabFragment target, View source) {
    this.target = target;

    View view;
    target.linearReadWrite = Utils.findRequiredViewAsType(source, R.id.linear_read_write, "field 'linearReadWrite'", LinearLayout.class);
    // tvReadParams is both a field and a click source, so it is found once as a plain View, kept
    // for its listener, and then cast for the field.
    view = Utils.findRequiredView(source, R.id.tv_read_params, "field 'tvReadParams' and method 'onClick'");
    target.tvReadParams = Utils.castView(view, R.id.tv_read_params, "field 'tvReadParams'", TextView.class);
    viewReadParams = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a fast double tap
    // triggers onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.etMaxSpeed = Utils.findRequiredViewAsType(source, R.id.et_max_speed, "field 'etMaxSpeed'", EditText.class);
    target.etMaxAngel = Utils.findRequiredViewAsType(source, R.id.et_max_angel, "field 'etMaxAngel'", EditText.class);
    target.etBackAlt = Utils.findRequiredViewAsType(source, R.id.et_back_altitude, "field 'etBackAlt'", EditText.class);
    target.etAutoSpeed = Utils.findRequiredViewAsType(source, R.id.et_auto_speed, "field 'etAutoSpeed'", EditText.class);
    target.etBackSpeed = Utils.findRequiredViewAsType(source, R.id.et_back_speed, "field 'etBackSpeed'", EditText.class);
    target.tv_ucross_state = Utils.findRequiredViewAsType(source, R.id.tv_ucross_state, "field 'tv_ucross_state'", TextView.class);
    target.tvMaxSpeedHint = Utils.findRequiredViewAsType(source, R.id.tv_max_speed_hint, "field 'tvMaxSpeedHint'", TextView.class);
    target.tvAltHint = Utils.findRequiredViewAsType(source, R.id.tv_alt_hint, "field 'tvAltHint'", TextView.class);
    target.tvAbSpaceHint = Utils.findRequiredViewAsType(source, R.id.tv_ab_space_hint, "field 'tvAbSpaceHint'", TextView.class);
    target.tvAbSpeedHint = Utils.findRequiredViewAsType(source, R.id.tv_ab_speed_hint, "field 'tvAbSpeedHint'", TextView.class);
    target.tvAutoSpeedHint = Utils.findRequiredViewAsType(source, R.id.tv_auto_speed_hint, "field 'tvAutoSpeedHint'", TextView.class);
    target.tvSpeedHint = Utils.findRequiredViewAsType(source, R.id.tv_speed_hint, "field 'tvSpeedHint'", TextView.class);
    target.rbBack = Utils.findRequiredViewAsType(source, R.id.rb_back, "field 'rbBack'", RadioButton.class);
    target.rbHang = Utils.findRequiredViewAsType(source, R.id.rb_hang, "field 'rbHang'", RadioButton.class);
    target.rbLand = Utils.findRequiredViewAsType(source, R.id.rb_land, "field 'rbLand'", RadioButton.class);
    target.simpleColorSpinner = Utils.findRequiredViewAsType(source, R.id.simple_spinner, "field 'simpleColorSpinner'", SimpleColorSpinner.class);
    target.etGuideSpeed = Utils.findRequiredViewAsType(source, R.id.et_guide_speed, "field 'etGuideSpeed'", EditText.class);
    target.tvGuideSpeedHint = Utils.findRequiredViewAsType(source, R.id.tv_guide_speed_hint, "field 'tvGuideSpeedHint'", TextView.class);
    // The write and read buttons have no field on the target; only their listeners are set, and
    // the views are kept here so unbind can remove those listeners.
    view = Utils.findRequiredView(source, R.id.tv_write_params, "method 'onClick'");
    viewWriteParams = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.read_button, "method 'onClick'");
    viewReadButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ParamsTabFragment target = this.target;
    // A second call throws. The fragment avoids this by setting its unbinder to null after calling
    // it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.linearReadWrite = null;
    target.tvReadParams = null;
    target.etMaxSpeed = null;
    target.etMaxAngel = null;
    target.etBackAlt = null;
    target.etAutoSpeed = null;
    target.etBackSpeed = null;
    target.tv_ucross_state = null;
    target.tvMaxSpeedHint = null;
    target.tvAltHint = null;
    target.tvAbSpaceHint = null;
    target.tvAbSpeedHint = null;
    target.tvAutoSpeedHint = null;
    target.tvSpeedHint = null;
    target.rbBack = null;
    target.rbHang = null;
    target.rbLand = null;
    target.simpleColorSpinner = null;
    target.etGuideSpeed = null;
    target.tvGuideSpeedHint = null;

    // The listeners are removed so these views no longer hold a reference to the fragment through
    // target.onClick.
    viewReadParams.setOnClickListener(null);
    viewReadParams = null;
    viewWriteParams.setOnClickListener(null);
    viewWriteParams = null;
    viewReadButton.setOnClickListener(null);
    viewReadButton = null;
  }
}
