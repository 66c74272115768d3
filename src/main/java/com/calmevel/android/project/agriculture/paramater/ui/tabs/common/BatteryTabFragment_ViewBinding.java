/*
 * Wires the battery tab's layout views into BatteryTabFragment's fields and sends clicks on three
 * of them to its onClick, then undoes both. The constructor looks up each view by id in the given
 * root and throws, naming the field, if a view is missing or of the wrong type. unbind may run
 * only once afterwards: it clears every field and detaches the listeners held in the three View
 * fields.
 */
package com.calmevel.android.project.agriculture.paramater.ui.tabs.common;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calmevel.android.project.R;

public class BatteryTabFragment_ViewBinding implements Unbinder {
  /**
   * Fragment receiving the views; unbind sets it to null, which is how a second unbind is
   * detected.
   */
  private BatteryTabFragment target;

  /**
   * Clickable views are kept here, apart from the fragment's fields, so unbind can detach their
   * listeners; two of them have no field on the fragment at all.
   */
  private View viewReadParams;

  private View viewUploadFirst;

  private View viewReadFirst;

  @UiThread
  public BatteryTabFragment_ViewBinding(final BatteryTabFragment target, View source) {
    this.target = target;

    // Reused for each view that needs a click listener as well as, or instead of, a field.
    View view;
    target.rbClose = Utils.findRequiredViewAsType(source, R.id.rb_close, "field 'rbClose'", RadioButton.class);
    target.rbBack = Utils.findRequiredViewAsType(source, R.id.rb_back, "field 'rbBack'", RadioButton.class);
    target.rbHang = Utils.findRequiredViewAsType(source, R.id.rb_hang, "field 'rbHang'", RadioButton.class);
    target.rbLand = Utils.findRequiredViewAsType(source, R.id.rb_land, "field 'rbLand'", RadioButton.class);
    target.etFirstWarn = Utils.findRequiredViewAsType(source, R.id.et_first_warn, "field 'etFirstWarn'", EditText.class);
    target.etSecondWarn = Utils.findRequiredViewAsType(source, R.id.et_second_warn, "field 'etSecondWarn'", EditText.class);
    target.etMeasureBattery = Utils.findRequiredViewAsType(source, R.id.et_measure_battery, "field 'etMeasureBattery'", EditText.class);
    target.linearReadWrite = Utils.findRequiredViewAsType(source, R.id.linear_read_write, "field 'linearReadWrite'", LinearLayout.class);
    // The description string is only used in the exception message when the id is absent.
    view = Utils.findRequiredView(source, R.id.tv_read_params, "field 'tvReadParams' and method 'onClick'");
    // castView checks that the view already found is a TextView, so a single lookup serves both
    // the field and the listener.
    target.tvReadParams = Utils.castView(view, R.id.tv_read_params, "field 'tvReadParams'", TextView.class);
    viewReadParams = view;
    // All three listeners forward to the single onClick, which must tell the views apart by the
    // clicked view; debouncing drops rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvBat = Utils.findRequiredViewAsType(source, R.id.tv_bat, "field 'tvBat'", TextView.class);
    target.tvQualityP = Utils.findRequiredViewAsType(source, R.id.tv_quality_protect, "field 'tvQualityP'", TextView.class);
    target.tvWarnP = Utils.findRequiredViewAsType(source, R.id.tv_warn_quality, "field 'tvWarnP'", TextView.class);
    target.tvFsP = Utils.findRequiredViewAsType(source, R.id.tv_fs_quality, "field 'tvFsP'", TextView.class);
    target.tvFshint = Utils.findRequiredViewAsType(source, R.id.tv_fs_hint, "field 'tvFshint'", TextView.class);
    target.tvSeQ = Utils.findRequiredViewAsType(source, R.id.tv_se_quality, "field 'tvSeQ'", TextView.class);
    target.tvSeH = Utils.findRequiredViewAsType(source, R.id.tv_se_hint, "field 'tvSeH'", TextView.class);
    target.tvCal = Utils.findRequiredViewAsType(source, R.id.tv_cal, "field 'tvCal'", TextView.class);
    target.recBat = Utils.findRequiredViewAsType(source, R.id.rec_bat, "field 'recBat'", RelativeLayout.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_notice = Utils.findRequiredViewAsType(source, R.id.tv_notice, "field 'tv_notice'", TextView.class);
    // This view has no fragment field; it is kept only so its click listener can be removed later.
    view = Utils.findRequiredView(source, R.id.tv_upload_first_tv, "method 'onClick'");
    viewUploadFirst = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_read_first, "method 'onClick'");
    viewReadFirst = view;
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
    BatteryTabFragment target = this.target;
    // A second call would otherwise reach listener views that are already null; this exception
    // reports the double unbind directly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field lets the destroyed views be collected while the fragment object lives
    // on.
    target.rbClose = null;
    target.rbBack = null;
    target.rbHang = null;
    target.rbLand = null;
    target.etFirstWarn = null;
    target.etSecondWarn = null;
    target.etMeasureBattery = null;
    target.linearReadWrite = null;
    target.tvReadParams = null;
    target.tvBat = null;
    target.tvQualityP = null;
    target.tvWarnP = null;
    target.tvFsP = null;
    target.tvFshint = null;
    target.tvSeQ = null;
    target.tvSeH = null;
    target.tvCal = null;
    target.recBat = null;
    target.tv_title = null;
    target.tv_notice = null;

    // Each listener holds the fragment, so it is removed before the view reference is dropped.
    viewReadParams.setOnClickListener(null);
    viewReadParams = null;
    viewUploadFirst.setOnClickListener(null);
    viewUploadFirst = null;
    viewReadFirst.setOnClickListener(null);
    viewReadFirst = null;
  }
}
