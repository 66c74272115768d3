/*
 * Butter Knife binding for SettingActivity: the constructor looks up the back icon, the two IP
 * fields and the two save buttons by id in the source view and assigns them to the activity's
 * fields. findRequiredViewAsType names the quoted field in its error when a view is missing or has
 * the wrong type. The one-argument form uses the window's decor view as the source. unbind clears
 * the target, nulls all five fields and may be called only once.
 */
package com.calmevel.android.project.gimbal.camera.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calmevel.android.project.R;
import com.calmevel.android.project.view.camera.IpEditText;

public class SettingActivity_ViewBinding implements Unbinder {
  private SettingActivity target;

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target) {
    // Uses the whole window, so every id must exist somewhere in the layout set by setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target, View source) {
    this.target = target;

    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.rtspIp = Utils.findRequiredViewAsType(source, R.id.rtsp_ip, "field 'rtspIp'", IpEditText.class);
    target.rtsp_btn = Utils.findRequiredViewAsType(source, R.id.save_rtsp, "field 'rtsp_btn'", Button.class);
    target.tcpIp = Utils.findRequiredViewAsType(source, R.id.tcp_ip, "field 'tcpIp'", IpEditText.class);
    target.tcp_btn = Utils.findRequiredViewAsType(source, R.id.save_tcp, "field 'tcp_btn'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingActivity target = this.target;
    // A repeated unbind throws here instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.rtspIp = null;
    target.rtsp_btn = null;
    target.tcpIp = null;
    target.tcp_btn = null;
  }
}
