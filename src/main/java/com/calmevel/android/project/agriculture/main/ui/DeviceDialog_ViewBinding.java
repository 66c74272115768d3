/*
 * Fills DeviceDialog's two spinner fields and routes taps on the cancel and OK views to its
 * onClick, while unbind() undoes all of it. Both listeners pass the tapped view through, so
 * onClick tells the buttons apart by view id.
 */
package com.calmevel.android.project.agriculture.main.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calmevel.android.project.R;
import com.calmevel.android.project.view.SimpleSpinner;

public class DeviceDialog_ViewBinding implements Unbinder {
  private DeviceDialog target;

  /**
   * The cancel and OK views are kept only so unbind() can detach their listeners.
   */
  private View cancelButton;

  private View okButton;

  @UiThread
  public DeviceDialog_ViewBinding(DeviceDialog fragment, View source) {
    this.target = fragment;

    fragment.spinProduct = Utils.findRequiredViewAsType(source, R.id.spinner_product, "field 'spinProduct'", SimpleSpinner.class);
    fragment.spinType = Utils.findRequiredViewAsType(source, R.id.spinner_type, "field 'spinType'", SimpleSpinner.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onClick'");
    cancelButton = view;
    // The debouncing listener drops a click that arrives before the previous one has finished
    // being handled, so a quick double tap runs onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_ok, "method 'onClick'");
    okButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceDialog target = this.target;
    // Nulling target first makes any later unbind() call throw here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.spinProduct = null;
    target.spinType = null;

    cancelButton.setOnClickListener(null);
    cancelButton = null;
    okButton.setOnClickListener(null);
    okButton = null;
  }
}
