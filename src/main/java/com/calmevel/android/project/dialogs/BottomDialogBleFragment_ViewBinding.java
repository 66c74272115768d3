/*
 * Binds the dialog fragment's views by id and wires the refresh button to its onClick, then undoes
 * all of it in unbind. Every view is required, so a missing id or wrong view type throws during
 * construction.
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

public class BottomDialogBleFragment_ViewBinding implements Unbinder {
  private BottomDialogBleFragment target;

  private View clickView;

  @UiThread
  public BottomDialogBleFragment_ViewBinding(final BottomDialogBleFragment target, View source) {
    this.target = target;

    View view;
    target.mDeviceListTitle = Utils.findRequiredViewAsType(source, R.id.bt_device_list_title, "field 'mDeviceListTitle'", TextView.class);
    target.mDeviceListProgressBar = Utils.findRequiredViewAsType(source, R.id.bt_scan_progress_bar, "field 'mDeviceListProgressBar'", ProgressBar.class);
    // The refresh button is looked up once, cast for its field, and kept as clickView so unbind
    // can remove its listener. The debouncing listener ignores rapid repeated taps.
    view = Utils.findRequiredView(source, R.id.bt_scan_button, "field 'mRefreshDeviceList' and method 'onClick'");
    target.mRefreshDeviceList = Utils.castView(view, R.id.bt_scan_button, "field 'mRefreshDeviceList'", ImageButton.class);
    clickView = view;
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
    BottomDialogBleFragment target = this.target;
    // A second unbind throws. Otherwise target is cleared first, then each bound field and the
    // click listener are nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDeviceListTitle = null;
    target.mDeviceListProgressBar = null;
    target.mRefreshDeviceList = null;
    target.btDevicesListView = null;

    clickView.setOnClickListener(null);
    clickView = null;
  }
}
