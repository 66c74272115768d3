/*
 * Connects the list row holder's view fields to the views of one row layout and disconnects them
 * again. The constructor looks up each of the nine ids under `source` with ButterKnife's
 * `Utils.findRequiredViewAsType` and stores the result in the matching holder field. `unbind` sets
 * those same nine fields and the stored target to null, and a second call throws
 * `IllegalStateException`.
 */
package com.calmevel.android.project.agriculture.record.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calmevel.android.project.R;

public class FragmentRecord$TaskRecordAdapter$TaskViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder being bound. It stays set until `unbind` runs, and null afterwards means the
   * bindings are already cleared.
   */
  private FragmentRecord.TaskRecordAdapter.TaskViewHolder target;

  @UiThread
  public FragmentRecord$TaskRecordAdapter$TaskViewHolder_ViewBinding(FragmentRecord.TaskRecordAdapter.TaskViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is absent from `source` or the view is not of the given class;
    // the quoted text names the field in that error.
    target.ivSubtaskReview = Utils.findRequiredViewAsType(source, R.id.iv_subtask_review, "field 'ivSubtaskReview'", TextView.class);
    target.llItemRoot = Utils.findRequiredViewAsType(source, R.id.ll_item_root, "field 'llItemRoot'", LinearLayout.class);
    target.pbGps = Utils.findRequiredViewAsType(source, R.id.pb_gps, "field 'pbGps'", ProgressBar.class);
    target.tvSubtaskArea = Utils.findRequiredViewAsType(source, R.id.tv_subtask_area, "field 'tvSubtaskArea'", TextView.class);
    target.tvSubtaskBy = Utils.findRequiredViewAsType(source, R.id.tv_subtask_by, "field 'tvSubtaskBy'", TextView.class);
    target.tvSubtaskCosttime = Utils.findRequiredViewAsType(source, R.id.tv_subtask_costtime, "field 'tvSubtaskCosttime'", TextView.class);
    target.tvSubtaskDate = Utils.findRequiredViewAsType(source, R.id.tv_subtask_date, "field 'tvSubtaskDate'", TextView.class);
    target.tvSubtaskPlane = Utils.findRequiredViewAsType(source, R.id.tv_subtask_plane, "field 'tvSubtaskPlane'", TextView.class);
    target.tvSubtaskProgress = Utils.findRequiredViewAsType(source, R.id.tv_subtask_progress, "field 'tvSubtaskProgress'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // A local copy is taken so the field can be cleared before the holder's fields are reset.
    FragmentRecord.TaskRecordAdapter.TaskViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the field first makes a repeated `unbind` fail on the null check above instead of
    // silently clearing again.
    this.target = null;

    target.ivSubtaskReview = null;
    target.llItemRoot = null;
    target.pbGps = null;
    target.tvSubtaskArea = null;
    target.tvSubtaskBy = null;
    target.tvSubtaskCosttime = null;
    target.tvSubtaskDate = null;
    target.tvSubtaskPlane = null;
    target.tvSubtaskProgress = null;
  }
}
