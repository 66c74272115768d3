/*
 * Looks up the views of a TaskMod layout by resource ID, stores them in TaskMod's fields, and
 * routes clicks on fourteen of them to TaskMod.onClick through debouncing listeners. The
 * constructor does every lookup and all the wiring in one pass on the UI thread. unbind undoes
 * that work by nulling TaskMod's fields and detaching each listener. The private view fields exist
 * so unbind can reach the clickable views, including six that TaskMod keeps no field for. A
 * binding can be unbound only once; a second call throws.
 */
package com.calmevel.android.project.agriculture.task.mods;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calmevel.android.project.R;
import com.calmevel.android.project.agriculture.task.ui.BarrierMarginComp;
import com.calmevel.android.project.agriculture.task.ui.CorrectionGroundComp;
import com.calmevel.android.project.agriculture.task.ui.RouteTypeComp;
import com.calmevel.android.project.agriculture.task.ui.WorkMarginComp;
import com.calmevel.android.project.agriculture.task.ui.ZoneMarginComp;
import com.calmevel.android.project.view.SimpleColorSpinner;
import com.calmevel.android.project.view.StandardRouteRangeBar;
import com.calmevel.android.project.view.touchbar.RouteDirectionCtrl;

public class TaskMod_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared first thing in unbind. Null afterwards marks this binding
   * as already undone.
   */
  private TaskMod target;

  /**
   * Each view* field keeps one clickable view so unbind can later remove its click listener. All
   * fourteen are assigned only in the constructor.
   */
  private View viewTvCancel;

  private View viewTvSplitRoute;

  private View viewTvCorrection;

  private View viewTvUploadPoint;

  private View viewTvCancelAb;

  private View viewTvCorrectionAb;

  private View viewTvStartAb;

  private View viewTvPause;

  private View viewTvSendPoint;

  private View viewTvEnd;

  private View viewIvCloseSplit;

  private View viewIvSplitComplete;

  private View viewTvHelp;

  private View viewTvBackHelp;

  @UiThread
  public TaskMod_ViewBinding(TaskMod target) {
    // Passing target as the View to search compiles only because TaskMod is itself a View. Its own
    // subtree is then searched for every ID below.
    this(target, target);
  }

  @UiThread
  public TaskMod_ViewBinding(TaskMod target, View source) {
    this.target = target;

    // Reused for each clickable view, held between its lookup, its cast and the setup of its
    // listener.
    View view;
    // Views that are never clicked are found and cast in one step. The descriptive string is used
    // only in the error message when a lookup fails.
    target.spinner = Utils.findRequiredViewAsType(source, R.id.simple_spinner, "field 'spinner'", SimpleColorSpinner.class);
    target.rightPanel = Utils.findRequiredViewAsType(source, R.id.right_panel, "field 'rightPanel'", LinearLayout.class);
    target.correctionGroundComp = Utils.findRequiredViewAsType(source, R.id.comp_correction, "field 'correctionGroundComp'", CorrectionGroundComp.class);
    target.zoneMarginComp = Utils.findRequiredViewAsType(source, R.id.comp_zone_margin, "field 'zoneMarginComp'", ZoneMarginComp.class);
    target.barrierMarginComp = Utils.findRequiredViewAsType(source, R.id.comp_barrier_margin, "field 'barrierMarginComp'", BarrierMarginComp.class);
    target.workMarginComp = Utils.findRequiredViewAsType(source, R.id.comp_work_margin, "field 'workMarginComp'", WorkMarginComp.class);
    target.routeTypeComp = Utils.findRequiredViewAsType(source, R.id.comp_route_type, "field 'routeTypeComp'", RouteTypeComp.class);
    target.llCorrect = Utils.findRequiredViewAsType(source, R.id.ll_correct, "field 'llCorrect'", RelativeLayout.class);
    target.llPartOne = Utils.findRequiredViewAsType(source, R.id.llPartOne, "field 'llPartOne'", LinearLayout.class);
    target.llPartTwo = Utils.findRequiredViewAsType(source, R.id.llPartTwo, "field 'llPartTwo'", LinearLayout.class);
    target.llPartThird = Utils.findRequiredViewAsType(source, R.id.llPartThird, "field 'llPartThird'", LinearLayout.class);
    // Clickable views that also have a field are first found as plain Views and then cast. This
    // lets the same object be stored both on TaskMod and in viewTvCancel for unbind.
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'onClick'");
    target.tvCancel = Utils.castView(view, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    viewTvCancel = view;
    // The debouncing listener ignores a repeat click arriving in quick succession. All fourteen
    // clickable views share TaskMod.onClick, so onClick must tell them apart by v's ID.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_split_route, "field 'tv_split_route' and method 'onClick'");
    target.tv_split_route = Utils.castView(view, R.id.tv_split_route, "field 'tv_split_route'", TextView.class);
    viewTvSplitRoute = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The line_* dividers are bound as plain Views, with no cast and no listener.
    target.line_split_route = Utils.findRequiredView(source, R.id.line_split_route, "field 'line_split_route'");
    view = Utils.findRequiredView(source, R.id.tv_correction, "field 'tvCorrection' and method 'onClick'");
    target.tvCorrection = Utils.castView(view, R.id.tv_correction, "field 'tvCorrection'", TextView.class);
    viewTvCorrection = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.line_correct = Utils.findRequiredView(source, R.id.line_correct, "field 'line_correct'");
    view = Utils.findRequiredView(source, R.id.tv_upload_point, "field 'tv_upload_point' and method 'onClick'");
    target.tv_upload_point = Utils.castView(view, R.id.tv_upload_point, "field 'tv_upload_point'", TextView.class);
    viewTvUploadPoint = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.lineUpload = Utils.findRequiredView(source, R.id.line_upload, "field 'lineUpload'");
    view = Utils.findRequiredView(source, R.id.tv_cancel_ab, "field 'tvCancelAb' and method 'onClick'");
    target.tvCancelAb = Utils.castView(view, R.id.tv_cancel_ab, "field 'tvCancelAb'", TextView.class);
    viewTvCancelAb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_correction_ab, "field 'tvCorrectionAb' and method 'onClick'");
    target.tvCorrectionAb = Utils.castView(view, R.id.tv_correction_ab, "field 'tvCorrectionAb'", TextView.class);
    viewTvCorrectionAb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.line_correctAb = Utils.findRequiredView(source, R.id.line_correct_ab, "field 'line_correctAb'");
    view = Utils.findRequiredView(source, R.id.tv_start_ab, "field 'tvStartAb' and method 'onClick'");
    target.tvStartAb = Utils.castView(view, R.id.tv_start_ab, "field 'tvStartAb'", TextView.class);
    viewTvStartAb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.routeDirectionCtrl = Utils.findRequiredViewAsType(source, R.id.view_route_direction_ctrl, "field 'routeDirectionCtrl'", RouteDirectionCtrl.class);
    view = Utils.findRequiredView(source, R.id.tv_pause, "field 'tv_pause' and method 'onClick'");
    target.tv_pause = Utils.castView(view, R.id.tv_pause, "field 'tv_pause'", TextView.class);
    viewTvPause = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.sb_range = Utils.findRequiredViewAsType(source, R.id.sb_range, "field 'sb_range'", StandardRouteRangeBar.class);
    target.recy_range = Utils.findRequiredViewAsType(source, R.id.recy_range, "field 'recy_range'", LinearLayout.class);
    // From here on, the views are bound only for clicks. TaskMod gets no field for them, so the
    // View is kept solely in this binding's own field.
    view = Utils.findRequiredView(source, R.id.tv_send_point, "method 'onClick'");
    viewTvSendPoint = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_end, "method 'onClick'");
    viewTvEnd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_close_split, "method 'onClick'");
    viewIvCloseSplit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_split_complete, "method 'onClick'");
    viewIvSplitComplete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_help, "method 'onClick'");
    viewTvHelp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_back_help, "method 'onClick'");
    viewTvBackHelp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TaskMod target = this.target;
    // A repeat call fails here before any view is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the remaining steps, so even if a later step throws, another call is still
    // rejected by the check above.
    this.target = null;

    // Nulls every field the constructor assigned on TaskMod. Any TaskMod code that reads these
    // fields after unbind will see null.
    target.spinner = null;
    target.rightPanel = null;
    target.correctionGroundComp = null;
    target.zoneMarginComp = null;
    target.barrierMarginComp = null;
    target.workMarginComp = null;
    target.routeTypeComp = null;
    target.llCorrect = null;
    target.llPartOne = null;
    target.llPartTwo = null;
    target.llPartThird = null;
    target.tvCancel = null;
    target.tv_split_route = null;
    target.line_split_route = null;
    target.tvCorrection = null;
    target.line_correct = null;
    target.tv_upload_point = null;
    target.lineUpload = null;
    target.tvCancelAb = null;
    target.tvCorrectionAb = null;
    target.line_correctAb = null;
    target.tvStartAb = null;
    target.routeDirectionCtrl = null;
    target.tv_pause = null;
    target.sb_range = null;
    target.recy_range = null;

    // Each listener is an anonymous class holding the constructor's target, so detaching it drops
    // that reference before the view field itself is cleared. These calls cannot meet a null
    // field, because the constructor either set all fourteen or threw.
    viewTvCancel.setOnClickListener(null);
    viewTvCancel = null;
    viewTvSplitRoute.setOnClickListener(null);
    viewTvSplitRoute = null;
    viewTvCorrection.setOnClickListener(null);
    viewTvCorrection = null;
    viewTvUploadPoint.setOnClickListener(null);
    viewTvUploadPoint = null;
    viewTvCancelAb.setOnClickListener(null);
    viewTvCancelAb = null;
    viewTvCorrectionAb.setOnClickListener(null);
    viewTvCorrectionAb = null;
    viewTvStartAb.setOnClickListener(null);
    viewTvStartAb = null;
    viewTvPause.setOnClickListener(null);
    viewTvPause = null;
    viewTvSendPoint.setOnClickListener(null);
    viewTvSendPoint = null;
    viewTvEnd.setOnClickListener(null);
    viewTvEnd = null;
    viewIvCloseSplit.setOnClickListener(null);
    viewIvCloseSplit = null;
    viewIvSplitComplete.setOnClickListener(null);
    viewIvSplitComplete = null;
    viewTvHelp.setOnClickListener(null);
    viewTvHelp = null;
    // tv_back_help is the last of the fourteen. A new clickable view needs a field, a constructor
    // block and a matching pair here.
    viewTvBackHelp.setOnClickListener(null);
    viewTvBackHelp = null;
  }
}
