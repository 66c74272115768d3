/*
 * Attaches BottomDialogFragment's four annotated views under the given root. Clicks on the scan
 * button go through a debouncing listener to target.onClick. The fragment binds against its
 * dialog, so the source is that dialog's view tree. unbind clears the fields and detaches the
 * listener once.
 */
package com.calmevel.android.project.agriculture.main.ui;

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

public class BottomDialogFragment_ViewBinding implements Unbinder {
  private BottomDialogFragment target;

  private View scanButtonView;

  @UiThread
  public BottomDialogFragment_ViewBinding(final BottomDialogFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if its id is missing from the dialog's layout.
    target.mDeviceListTitle = Utils.findRequiredViewAsType(source, R.id.bt_device_list_title, "field 'mDeviceListTitle'", TextView.class);
    target.mDeviceListProgressBar = Utils.findRequiredViewAsType(source, R.id.bt_scan_progress_bar, "field 'mDeviceListProgressBar'", ProgressBar.class);
    // The scan button is both a field and the click source, so it is found once and then cast.
    view = Utils.findRequiredView(source, R.id.bt_scan_button, "field 'mRefreshDeviceList' and method 'onClick'");
    target.mRefreshDeviceList = Utils.castView(view, R.id.bt_scan_button, "field 'mRefreshDeviceList'", ImageButton.class);
    // Kept so that unbind can still detach the listener after the field is nulled.
    scanButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.btDevicesListView = Utils.findRequiredViewAsType(source, R.id.bt_devices_list, "field 'btDevicesListView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BottomDialogFragment target = this.target;
    // Because target is cleared on the first call, a second unbind throws instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDeviceListTitle = null;
    target.mDeviceListProgressBar = null;
    target.mRefreshDeviceList = null;
    target.btDevicesListView = null;

    // Removing the listener stops the button from referring to the fragment.
    scanButtonView.setOnClickListener(null);
    scanButtonView = null;
  }
}
