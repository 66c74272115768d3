/*
 * Connects EditCameraView's bound fields to the views of its inflated layout, and clears them
 * again on unbind. Each lookup is by id and expected type, failing with a message that names the
 * field if the view is absent or of another type. unbind may run once; a second call throws
 * IllegalStateException.
 */
package com.calmevel.android.project.agriculture.task.ui;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calmevel.android.project.R;

public class EditCameraView_ViewBinding implements Unbinder {
  private EditCameraView target;

  @UiThread
  public EditCameraView_ViewBinding(EditCameraView target) {
    // The view itself is both the object receiving the fields and the root searched for them.
    this(target, target);
  }

  @UiThread
  public EditCameraView_ViewBinding(EditCameraView target, View source) {
    this.target = target;

    target.tvAlt = Utils.findRequiredViewAsType(source, R.id.tv_alt_value, "field 'tvAlt'", TextView.class);
    target.tvOverlap = Utils.findRequiredViewAsType(source, R.id.tv_overlap, "field 'tvOverlap'", TextView.class);
    target.tvSidelap = Utils.findRequiredViewAsType(source, R.id.tv_sidelap, "field 'tvSidelap'", TextView.class);
    target.tvResult = Utils.findRequiredViewAsType(source, R.id.tv_result, "field 'tvResult'", TextView.class);
    target.mSbAlt = Utils.findRequiredViewAsType(source, R.id.sb_alt, "field 'mSbAlt'", SeekBar.class);
    target.mSbOverlap = Utils.findRequiredViewAsType(source, R.id.sb_overlap, "field 'mSbOverlap'", SeekBar.class);
    target.mSbSidelap = Utils.findRequiredViewAsType(source, R.id.sb_sidelap, "field 'mSbSidelap'", SeekBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditCameraView target = this.target;
    // Clearing target first makes any later unbind fail instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvAlt = null;
    target.tvOverlap = null;
    target.tvSidelap = null;
    target.tvResult = null;
    target.mSbAlt = null;
    target.mSbOverlap = null;
    target.mSbSidelap = null;
  }
}
