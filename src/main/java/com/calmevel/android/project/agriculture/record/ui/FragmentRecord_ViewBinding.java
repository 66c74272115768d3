/*
 * Connects the record fragment's header, map container, summary labels and export button to their
 * views, on top of the base list fragment's bindings. The constructor first runs the base binding,
 * then looks up each of its own ids and throws if one is missing or of the wrong type. `unbind`
 * sets its own fields to null, then lets the base class clear its bindings. A second `unbind`
 * throws `IllegalStateException`.
 */
package com.calmevel.android.project.agriculture.record.ui;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.calmevel.android.project.R;
import com.calmevel.android.project.agriculture.ground.BaseListFragment_ViewBinding;
import com.calmevel.android.project.view.MapContainer;

public class FragmentRecord_ViewBinding extends BaseListFragment_ViewBinding {
    /**
     * Null after `unbind`; this is how a repeated call is detected.
     */
    private FragmentRecord target;

    @UiThread
    public FragmentRecord_ViewBinding(FragmentRecord target, View source) {
        // The base list views are bound before this class's own fields.
        super(target, source);
        this.target = target;
        target.headerView = Utils.findRequiredViewAsType(source, R.id.head_view, "field 'headerView'", LinearLayout.class);
        target.mapContainer = Utils.findRequiredViewAsType(source, R.id.mapcontainer, "field 'mapContainer'", MapContainer.class);
        target.tvGroundArea = Utils.findRequiredViewAsType(source, R.id.tv_ground_area, "field 'tvGroundArea'", TextView.class);
        target.tvGroundAreaUnit = Utils.findRequiredViewAsType(source, R.id.tv_ground_area_unit, "field 'tvGroundAreaUnit'", TextView.class);
        target.tv_FlyTime = Utils.findRequiredViewAsType(source, R.id.tv_fly_time, "field 'tv_FlyTime'", TextView.class);
        target.tv_FlyTimeUnit = Utils.findRequiredViewAsType(source, R.id.tv_fly_time_unit, "field 'tv_FlyTimeUnit'", TextView.class);
        target.llGroundInfo = Utils.findRequiredViewAsType(source, R.id.ll_ground_info, "field 'llGroundInfo'", RelativeLayout.class);
        // `initView` later replaces this reference with the button found inside `headerView`.
        target.btnBatchExport = Utils.findRequiredViewAsType(source, R.id.btn_batch_export, "field 'btnBatchExport'", Button.class);
    }

    @Override
    public void unbind() {
        FragmentRecord target = this.target;
        // A repeated `unbind` stops here, before the base class is asked to clear its bindings a
        // second time.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.headerView = null;
        target.mapContainer = null;
        target.tvGroundArea = null;
        target.tvGroundAreaUnit = null;
        target.tv_FlyTime = null;
        target.tv_FlyTimeUnit = null;
        target.llGroundInfo = null;
        target.btnBatchExport = null;
        // The base bindings are cleared last, after this class's own fields.
        super.unbind();
    }
}
