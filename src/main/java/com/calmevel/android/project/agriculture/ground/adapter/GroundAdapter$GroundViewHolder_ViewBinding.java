/*
 * Links a GroundViewHolder's three TextView fields to views found by id in its row view, and sets
 * them back to null in unbind. The constructor does every lookup, so the holder is ready once it
 * returns. unbind may run only once, because a second call finds the holder reference already
 * cleared and throws.
 */
package com.calmevel.android.project.agriculture.ground.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calmevel.android.project.R;

public class GroundAdapter$GroundViewHolder_ViewBinding implements Unbinder {
  private GroundAdapter.GroundViewHolder holder;

  @UiThread
  public GroundAdapter$GroundViewHolder_ViewBinding(GroundAdapter.GroundViewHolder holder,
      View source) {
    this.holder = holder;

    // Each lookup fails at once with an error naming the field if the row layout has no view with
    // that id.
    holder.mTvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'mTvDate'", TextView.class);
    holder.mTvGoundArea = Utils.findRequiredViewAsType(source, R.id.tv_gound_area, "field 'mTvGoundArea'", TextView.class);
    holder.mTvGroundName = Utils.findRequiredViewAsType(source, R.id.tv_ground_name, "field 'mTvGroundName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroundAdapter.GroundViewHolder holder = this.holder;
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.holder = null;

    holder.mTvDate = null;
    holder.mTvGoundArea = null;
    holder.mTvGroundName = null;
  }
}
