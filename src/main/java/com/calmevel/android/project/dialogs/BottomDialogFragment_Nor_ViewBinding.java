/*
 * Connects BottomDialogFragment_Nor to its views for ButterKnife. The constructor looks up each
 * bound id in source, checks its type and stores it in the fragment's field, then wires the scan
 * button to onClick. unbind undoes this once by clearing those fields and the button's listener. A
 * second call throws IllegalStateException.
 */
package com.calmevel.android.project.dialogs;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calmevel.android.project.R;

public class BottomDialogFragment_Nor_ViewBinding implements Unbinder {
  private BottomDialogFragment_Nor target;

  /**
   * Kept so that unbind can remove the click listener set on it.
   */
  private View scanButtonView;

  @UiThread
  public BottomDialogFragment_Nor_ViewBinding(final BottomDialogFragment_Nor target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from source or the view has a different
    // type; the quoted text names the field in that error.
    target.mDeviceListTitle = Utils.findRequiredViewAsType(source, R.id.bt_device_list_title, "field 'mDeviceListTitle'", TextView.class);
    target.mDeviceListProgressBar = Utils.findRequiredViewAsType(source, R.id.bt_scan_progress_bar, "field 'mDeviceListProgressBar'", ProgressBar.class);
    target.mNewDevicesTitle = Utils.findRequiredViewAsType(source, R.id.title_new_devices, "field 'mNewDevicesTitle'", TextView.class);
    target.mPairedDevicesTitle = Utils.findRequiredViewAsType(source, R.id.title_paired_devices, "field 'mPairedDevicesTitle'", TextView.class);
    // One lookup serves as both the scanButton field and the click source.
    view = Utils.findRequiredView(source, R.id.button_scan, "field 'scanButton' and method 'onClick'");
    target.scanButton = Utils.castView(view, R.id.button_scan, "field 'scanButton'", ImageView.class);
    scanButtonView = view;
    // DebouncingOnClickListener drops clicks that arrive before the previous one has been handled,
    // so a fast double tap calls onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.newDevicesListView = Utils.findRequiredViewAsType(source, R.id.new_devices, "field 'newDevicesListView'", ListView.class);
    target.pairedListView = Utils.findRequiredViewAsType(source, R.id.paired_devices, "field 'pairedListView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BottomDialogFragment_Nor target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDeviceListTitle = null;
    target.mDeviceListProgressBar = null;
    target.mNewDevicesTitle = null;
    target.mPairedDevicesTitle = null;
    target.scanButton = null;
    target.newDevicesListView = null;
    target.pairedListView = null;

    // Removes the listener that captures target, so the button no longer reaches the fragment.
    scanButtonView.setOnClickListener(null);
    scanButtonView = null;
  }
}
