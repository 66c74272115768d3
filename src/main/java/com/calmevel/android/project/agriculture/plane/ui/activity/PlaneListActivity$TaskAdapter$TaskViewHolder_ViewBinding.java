/*
 * Wires the five view fields of one plane row holder to the views with matching ids under the
 * row's root view, and clears them again on unbind. Each lookup requires the view to exist and to
 * have the given type, so a missing id or a wrong view class fails at construction, not later when
 * a row is filled.
 */
package com.calmevel.android.project.agriculture.plane.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calmevel.android.project.R;

public class PlaneListActivity$TaskAdapter$TaskViewHolder_ViewBinding implements Unbinder {
  private PlaneListActivity.TaskAdapter.TaskViewHolder target;

  @UiThread
  public PlaneListActivity$TaskAdapter$TaskViewHolder_ViewBinding(
      PlaneListActivity.TaskAdapter.TaskViewHolder target, View source) {
    // Kept only so that unbind can reach the holder and null the fields it set.
    this.target = target;

    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", SimpleDraweeView.class);
    target.tv_drone_name = Utils.findRequiredViewAsType(source, R.id.tv_drone_name, "field 'tv_drone_name'", TextView.class);
    target.tv_drone_type = Utils.findRequiredViewAsType(source, R.id.tv_drone_type, "field 'tv_drone_type'", TextView.class);
    target.tv_drone_num = Utils.findRequiredViewAsType(source, R.id.tv_drone_num, "field 'tv_drone_num'", TextView.class);
    target.ll_content = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'll_content'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying to a local and nulling the field first makes unbind work once. A second call finds
    // null and throws instead of silently clearing nothing.
    PlaneListActivity.TaskAdapter.TaskViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivAvatar = null;
    target.tv_drone_name = null;
    target.tv_drone_type = null;
    target.tv_drone_num = null;
    target.ll_content = null;
  }
}
