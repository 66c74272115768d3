/*
 * Connects SplitGroundMod to its inflated layout through ButterKnife. The constructor finds the
 * six views by id, assigns them to the mod's fields, and routes each view's clicks to the mod's
 * single onClick handler through a debouncing listener. It keeps its own reference to each view,
 * so unbind can detach the listeners even after the mod's fields are cleared.
 */
package com.calmevel.android.project.agriculture.ground;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calmevel.android.project.R;

public class SplitGroundMod_ViewBinding implements Unbinder {
  /**
   * Bound target; set to null by unbind to mark the binding as cleared.
   */
  private SplitGroundMod mod;

  private View callView;

  private View clearView;

  private View rbiView;

  private View resetView;

  private View saveView;

  private View splitView;

  @UiThread
  public SplitGroundMod_ViewBinding(SplitGroundMod target) {
    // Uses the mod itself as the root in which the views are looked up.
    this(target, target);
  }

  @UiThread
  public SplitGroundMod_ViewBinding(final SplitGroundMod target, View source) {
    this.mod = target;

    View view;
    // Fails if the id is missing from the layout; the description string names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.ll_call, "field 'callLL' and method 'onClick'");
    target.callLL = Utils.castView(view, R.id.ll_call, "field 'callLL'", LinearLayout.class);
    callView = view;
    // Debouncing drops a second click that arrives too soon after the first, so one tap cannot run
    // onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_clear, "field 'clearTV' and method 'onClick'");
    target.clearTV = Utils.castView(view, R.id.tv_clear, "field 'clearTV'", TextView.class);
    clearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_rbi, "field 'rbiTV' and method 'onClick'");
    target.rbiTV = Utils.castView(view, R.id.tv_rbi, "field 'rbiTV'", TextView.class);
    rbiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_reset, "field 'resetLL' and method 'onClick'");
    target.resetLL = Utils.castView(view, R.id.ll_reset, "field 'resetLL'", LinearLayout.class);
    resetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_save, "field 'saveLL' and method 'onClick'");
    target.saveLL = Utils.castView(view, R.id.ll_save, "field 'saveLL'", LinearLayout.class);
    saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_split, "field 'splitTV' and method 'onClick'");
    target.splitTV = Utils.castView(view, R.id.tv_split, "field 'splitTV'", TextView.class);
    splitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Callable once only: a second call finds mod null and throws.
   */
  @Override
  @CallSuper
  public void unbind() {
    SplitGroundMod target = this.mod;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.mod = null;

    // Nulls the mod's view fields, then removes each click listener, so the views no longer point
    // back to the mod.
    target.callLL = null;
    target.clearTV = null;
    target.rbiTV = null;
    target.resetLL = null;
    target.saveLL = null;
    target.splitTV = null;

    callView.setOnClickListener(null);
    callView = null;
    clearView.setOnClickListener(null);
    clearView = null;
    rbiView.setOnClickListener(null);
    rbiView = null;
    resetView.setOnClickListener(null);
    resetView = null;
    saveView.setOnClickListener(null);
    saveView = null;
    splitView.setOnClickListener(null);
    splitView = null;
  }
}
