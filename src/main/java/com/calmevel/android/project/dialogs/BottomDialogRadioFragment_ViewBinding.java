/*
 * Binds the dialog's views and refresh-button click for ButterKnife: the constructor finds each
 * required view by id and stores it in the fragment's fields, and unbind clears them again. The
 * constructor throws if a view is missing or has the wrong type.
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

public class BottomDialogRadioFragment_ViewBinding implements Unbinder {
  private BottomDialogRadioFragment target;

  /**
   * Kept so that unbind can remove the click listener.
   */
  private View scanButtonView;

  @UiThread
  public BottomDialogRadioFragment_ViewBinding(final BottomDialogRadioFragment target, View source) {
    this.target = target;

    View view;
    target.mDeviceListTitle = Utils.findRequiredViewAsType(source, R.id.bt_device_list_title, "field 'mDeviceListTitle'", TextView.class);
    target.mDeviceListProgressBar = Utils.findRequiredViewAsType(source, R.id.bt_scan_progress_bar, "field 'mDeviceListProgressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.bt_scan_button, "field 'mRefreshDeviceList' and method 'onClick'");
    target.mRefreshDeviceList = Utils.castView(view, R.id.bt_scan_button, "field 'mRefreshDeviceList'", ImageButton.class);
    scanButtonView = view;
    // DebouncingOnClickListener ignores more clicks until the main thread re-enables it, so a fast
    // double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.btDevicesListView = Utils.findRequiredViewAsType(source, R.id.bt_devices_list, "field 'btDevicesListView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BottomDialogRadioFragment target = this.target;
    // A second unbind throws here rather than clearing fields twice.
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
