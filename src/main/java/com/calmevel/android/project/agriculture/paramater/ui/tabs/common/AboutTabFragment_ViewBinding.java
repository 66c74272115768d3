/*
 * Connects the six TextView fields of AboutTabFragment to views in an inflated layout and later
 * clears them: the constructor does the lookups, and unbind reverses them once.
 */
package com.calmevel.android.project.agriculture.paramater.ui.tabs.common;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calmevel.android.project.R;

public class AboutTabFragment_ViewBinding implements Unbinder {
  private AboutTabFragment target;

  @UiThread
  public AboutTabFragment_ViewBinding(AboutTabFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an exception naming the field when the id is absent or the
    // view is not a TextView.
    target.tvFirmwareCode = Utils.findRequiredViewAsType(source, R.id.tv_firmware_code, "field 'tvFirmwareCode'", TextView.class);
    target.tvSerialNumber = Utils.findRequiredViewAsType(source, R.id.tv_serial_number, "field 'tvSerialNumber'", TextView.class);
    target.tvRentState = Utils.findRequiredViewAsType(source, R.id.tv_rent_state, "field 'tvRentState'", TextView.class);
    target.tvRentDate = Utils.findRequiredViewAsType(source, R.id.tv_rent_date, "field 'tvRentDate'", TextView.class);
    target.tvIOTVersion = Utils.findRequiredViewAsType(source, R.id.tv_iot, "field 'tvIOTVersion'", TextView.class);
    target.tvGimalSn = Utils.findRequiredViewAsType(source, R.id.tv_gimal_sn, "field 'tvGimalSn'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AboutTabFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind throw instead of repeating; nulling the fields
    // stops the fragment from holding views after teardown.
    this.target = null;

    target.tvFirmwareCode = null;
    target.tvSerialNumber = null;
    target.tvRentState = null;
    target.tvRentDate = null;
    target.tvIOTVersion = null;
    target.tvGimalSn = null;
  }
}
