/*
 * Fills DialogStart's eleven view fields from the given root view by id, and unbind sets all of
 * them back to null. Unbind is allowed only once per binding.
 */
package com.calmevel.android.project.dialogs.cmds;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calmevel.android.project.R;
import com.calmevel.android.project.view.SlideButton;

public class DialogStart_ViewBinding implements Unbinder {
  private DialogStart target;

  @UiThread
  public DialogStart_ViewBinding(DialogStart target, View source) {
    this.target = target;

    // Every view is required: findRequiredViewAsType fails on a missing id or a view of another
    // type and names the field in its message. A layout change must keep these ids and types
    // matching DialogStart's @BindView declarations.
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.sb, "field 'seekBar'", SlideButton.class);
    target.tv = Utils.findRequiredViewAsType(source, R.id.tv, "field 'tv'", TextView.class);
    target.mTvGpsStatus = Utils.findRequiredViewAsType(source, R.id.tv_gps_status, "field 'mTvGpsStatus'", TextView.class);
    target.mTvCompassStatus = Utils.findRequiredViewAsType(source, R.id.tv_compass_status, "field 'mTvCompassStatus'", TextView.class);
    target.mTvImuStatus = Utils.findRequiredViewAsType(source, R.id.tv_imu_status, "field 'mTvImuStatus'", TextView.class);
    target.mTvAlt = Utils.findRequiredViewAsType(source, R.id.tv_alt, "field 'mTvAlt'", TextView.class);
    target.ivLess = Utils.findRequiredViewAsType(source, R.id.iv_less, "field 'ivLess'", ImageView.class);
    target.ivPlus = Utils.findRequiredViewAsType(source, R.id.iv_plus, "field 'ivPlus'", ImageView.class);
    target.mReAlt = Utils.findRequiredViewAsType(source, R.id.reAlt, "field 'mReAlt'", RelativeLayout.class);
    target.tbMultiControl = Utils.findRequiredViewAsType(source, R.id.tb_multi_control, "field 'tbMultiControl'", ToggleButton.class);
    target.recTog = Utils.findRequiredViewAsType(source, R.id.recTog, "field 'recTog'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DialogStart target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before nulling the fields makes a repeated unbind throw instead of doing
    // nothing.
    this.target = null;

    // After this, DialogStart's listeners and initData would find null views, so unbind must come
    // after the dialog's last use.
    target.seekBar = null;
    target.tv = null;
    target.mTvGpsStatus = null;
    target.mTvCompassStatus = null;
    target.mTvImuStatus = null;
    target.mTvAlt = null;
    target.ivLess = null;
    target.ivPlus = null;
    target.mReAlt = null;
    target.tbMultiControl = null;
    target.recTog = null;
  }
}
