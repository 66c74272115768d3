/*
 * Binds the five row views of a CSV list item onto a TaskViewHolder and clears them again. The
 * constructor fills the holder's fields from the item view, and unbind nulls them. Unbind may run
 * only once per binding.
 */
package com.calmevel.android.project.http.app.record.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calmevel.android.project.R;

public class CsvActivity$TaskAdapter$TaskViewHolder_ViewBinding implements Unbinder {
    private CsvActivity.TaskAdapter.TaskViewHolder holder;

    @UiThread
    public CsvActivity$TaskAdapter$TaskViewHolder_ViewBinding(CsvActivity.TaskAdapter.TaskViewHolder target,
                                                              View source) {
        this.holder = target;

        // Each lookup fails at once if the layout lacks the id or the view has another type, so a
        // layout change breaks binding here rather than later.
        target.tv_csv_name = Utils.findRequiredViewAsType(source, R.id.tv_csv_name, "field 'tv_csv_name'", TextView.class);
        target.tv_csv_size = Utils.findRequiredViewAsType(source, R.id.tv_csv_size, "field 'tv_csv_size'", TextView.class);
        target.iv_subtask_delete = Utils.findRequiredViewAsType(source, R.id.iv_subtask_delete, "field 'iv_subtask_delete'", TextView.class);
        target.iv_subtask_review = Utils.findRequiredViewAsType(source, R.id.iv_subtask_review, "field 'iv_subtask_review'", TextView.class);
        target.ll_item_root = Utils.findRequiredViewAsType(source, R.id.ll_item_root, "field 'll_item_root'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CsvActivity.TaskAdapter.TaskViewHolder target = holder;
        // A second unbind finds holder null and throws instead of silently clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is dropped before the fields are cleared, so the binding no longer keeps
        // the holder alive.
        holder = null;

        target.tv_csv_name = null;
        target.tv_csv_size = null;
        target.iv_subtask_delete = null;
        target.iv_subtask_review = null;
        target.ll_item_root = null;
    }
}
