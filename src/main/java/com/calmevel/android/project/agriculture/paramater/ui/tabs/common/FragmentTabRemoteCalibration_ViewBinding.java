/*
 * Finds the remote calibration tab's views by id in the given root, stores them in the fragment's
 * fields and sends clicks on the start button to onClick. unbind, allowed once, nulls every field
 * and removes that listener; the fragment calls it from onDestroyView.
 */
package com.calmevel.android.project.agriculture.paramater.ui.tabs.common;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calmevel.android.project.R;

public class FragmentTabRemoteCalibration_ViewBinding implements Unbinder {
  private FragmentTabRemoteCalibration target;

  /**
   * Kept apart from the fragment field so unbind can still detach the listener after that field is
   * nulled.
   */
  private View viewStartRemote;

  @UiThread
  public FragmentTabRemoteCalibration_ViewBinding(final FragmentTabRemoteCalibration target,
      View source) {
    this.target = target;

    View view;
    // A single lookup serves both the field and the click handler; a missing view throws an
    // exception naming both.
    view = Utils.findRequiredView(source, R.id.tv_start_remote, "field 'tvStartRemote' and method 'onClick'");
    target.tvStartRemote = Utils.castView(view, R.id.tv_start_remote, "field 'tvStartRemote'", TextView.class);
    viewStartRemote = view;
    // Every click on the start button goes to onClick, which picks its action from
    // calibrationStep; debouncing drops rapid repeat taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvRemoteContent = Utils.findRequiredViewAsType(source, R.id.tv_remote_content, "field 'tvRemoteContent'", TextView.class);
    target.tvRoll = Utils.findRequiredViewAsType(source, R.id.tv_roll, "field 'tvRoll'", TextView.class);
    target.tvPitch = Utils.findRequiredViewAsType(source, R.id.tv_pitch, "field 'tvPitch'", TextView.class);
    target.tvMotor = Utils.findRequiredViewAsType(source, R.id.tv_motor, "field 'tvMotor'", TextView.class);
    target.tvYaw = Utils.findRequiredViewAsType(source, R.id.tv_yaw, "field 'tvYaw'", TextView.class);
    target.seekBarRoll = Utils.findRequiredViewAsType(source, R.id.sbar_1, "field 'seekBarRoll'", SeekBar.class);
    target.seekBarPitch = Utils.findRequiredViewAsType(source, R.id.sbar_2, "field 'seekBarPitch'", SeekBar.class);
    target.seekBarMotor = Utils.findRequiredViewAsType(source, R.id.sbar_3, "field 'seekBarMotor'", SeekBar.class);
    target.seekBarYaw = Utils.findRequiredViewAsType(source, R.id.sbar_4, "field 'seekBarYaw'", SeekBar.class);
    target.seekBarMode = Utils.findRequiredViewAsType(source, R.id.sbar_5, "field 'seekBarMode'", SeekBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentTabRemoteCalibration target = this.target;
    // A second call fails here; the fragment avoids this by clearing its unbinder reference after
    // the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once these are null, the fragment's null checks make late command replies and input samples
    // skip their view updates.
    target.tvStartRemote = null;
    target.tvRemoteContent = null;
    target.tvRoll = null;
    target.tvPitch = null;
    target.tvMotor = null;
    target.tvYaw = null;
    target.seekBarRoll = null;
    target.seekBarPitch = null;
    target.seekBarMotor = null;
    target.seekBarYaw = null;
    target.seekBarMode = null;

    // Removing the listener drops the reference to the fragment that the button would otherwise
    // keep holding.
    viewStartRemote.setOnClickListener(null);
    viewStartRemote = null;
  }
}
