/*
 * Fills BottomSheetBleFragment's four view fields with the views found by id in the inflated
 * layout, and sends clicks on the scan button to the fragment's onClick. unbind sets those fields
 * back to null and removes the listener, and it may run only once per binding.
 */
package com.calmevel.android.project.dialogs;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calmevel.android.project.R;

public class BottomSheetBleFragment_ViewBinding implements Unbinder {
  private BottomSheetBleFragment target;

  private View scanButtonView;

  @UiThread
  public BottomSheetBleFragment_ViewBinding(final BottomSheetBleFragment target, View source) {
    this.target = target;

    View view;
    target.mDeviceListTitle = Utils.findRequiredViewAsType(source, R.id.bt_device_list_title, "field 'mDeviceListTitle'", TextView.class);
    target.mDeviceListProgressBar = Utils.findRequiredViewAsType(source, R.id.bt_scan_progress_bar, "field 'mDeviceListProgressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.bt_scan_button, "field 'mRefreshDeviceList' and method 'onClick'");
    target.mRefreshDeviceList = Utils.castView(view, R.id.bt_scan_button, "field 'mRefreshDeviceList'", ImageButton.class);
    // The button is kept here so unbind can remove its listener after the fragment's field has
    // been set to null.
    scanButtonView = view;
    // DebouncingOnClickListener ignores repeated clicks that arrive in quick succession, so one
    // tap starts one scan.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.btDevicesListView = Utils.findRequiredViewAsType(source, R.id.bt_devices_list, "field 'btDevicesListView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BottomSheetBleFragment target = this.target;
    // A second unbind throws, because target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDeviceListTitle = null;
    target.mDeviceListProgressBar = null;
    target.mRefreshDeviceList = null;
    target.btDevicesListView = null;

    scanButtonView.setOnClickListener(null);
    scanButtonView = null;
  }
}
