/*
 * Binds each view field of a CameraFragment to the widget with the matching id in an inflated
 * layout, and later releases all of them. The constructor does every lookup at once, so a layout
 * that lacks a listed id, or holds a view of another class under it, fails while binding instead
 * of later in use. The binding holds the fragment until unbind, which nulls the same fields and
 * may run only once.
 */
package com.calmevel.android.project.gimbal.camera.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calmevel.android.project.R;
import com.calmevel.android.project.view.AIMoudleSurfaceView;
import com.calmevel.android.project.view.RockerView;
import com.calmevel.android.project.view.camera.CameraDirectionView;
import com.calmevel.android.project.view.camera.CameraFocusView;
import com.calmevel.android.project.view.camera.CameraGestureView;
import com.calmevel.android.project.view.camera.CameraTrackView;
import com.calmevel.android.project.view.camera.SplashView;

/**
 * Mode: CameraFragment_ViewBinding, acquire views objects without FindViewByID
 */
public class CameraFragment_ViewBinding implements Unbinder {
    /**
     * Fragment whose fields are filled; null means unbind has already run, and that is what guards
     * against a second call.
     */
    private CameraFragment target;

    /**
     * source is the root searched by id, so every id below must lie within that view's subtree.
     */
    @UiThread
    public CameraFragment_ViewBinding(CameraFragment target, View source) {
        this.target = target;

        // Each lookup throws IllegalStateException naming the quoted field when the id is missing
        // or the view is not of the given class, so a changed layout breaks here at once.
        target.cameraDirectionViewH = Utils.findRequiredViewAsType(source, R.id.fc_cdv_h, "field 'cameraDirectionViewH'", CameraDirectionView.class);
        target.cameraDirectionViewV = Utils.findRequiredViewAsType(source, R.id.fc_cdv_v, "field 'cameraDirectionViewV'", CameraDirectionView.class);
        target.cameraFocusView = Utils.findRequiredViewAsType(source, R.id.fc_cfv, "field 'cameraFocusView'", CameraFocusView.class);
        target.cameraGestureView = Utils.findRequiredViewAsType(source, R.id.fc_cgv, "field 'cameraGestureView'", CameraGestureView.class);
        target.cameraListIV = Utils.findRequiredViewAsType(source, R.id.fc_iv_ctrl_list, "field 'cameraListIV'", ImageView.class);
        target.cameraSettingIV = Utils.findRequiredViewAsType(source, R.id.fc_iv_ctrl_setting, "field 'cameraSettingIV'", ImageView.class);
        target.cameraSwitchIV = Utils.findRequiredViewAsType(source, R.id.fc_iv_ctrl_camera_switch, "field 'cameraSwitchIV'", ImageView.class);
        target.cameraTrackView = Utils.findRequiredViewAsType(source, R.id.fc_ctv, "field 'cameraTrackView'", CameraTrackView.class);
        target.ctrlsLL = Utils.findRequiredViewAsType(source, R.id.fc_ll_ctrls, "field 'ctrlsLL'", LinearLayout.class);
        target.floatcam = Utils.findRequiredViewAsType(source, R.id.fc_iv_floatcam, "field 'floatcam'", ImageView.class);
        target.haeundaeIV = Utils.findRequiredViewAsType(source, R.id.fc_iv_haeundae, "field 'haeundaeIV'", ImageView.class);
        target.locatoinTV = Utils.findRequiredViewAsType(source, R.id.fc_tv_location, "field 'locatoinTV'", TextView.class);
        target.moreIV = Utils.findRequiredViewAsType(source, R.id.fc_iv_more, "field 'moreIV'", ImageView.class);
        target.navLL = Utils.findRequiredViewAsType(source, R.id.fc_ll_nav, "field 'navLL'", LinearLayout.class);
        target.ramLL = Utils.findRequiredViewAsType(source, R.id.fc_ll_ram, "field 'ramLL'", LinearLayout.class);
        target.ramLeaveTV = Utils.findRequiredViewAsType(source, R.id.fc_tv_ram_leave, "field 'ramLeaveTV'", TextView.class);
        target.ramTotalTV = Utils.findRequiredViewAsType(source, R.id.fc_tv_ram_total, "field 'ramTotalTV'", TextView.class);
        target.rangingDisTV = Utils.findRequiredViewAsType(source, R.id.fc_tv_dis, "field 'rangingDisTV'", TextView.class);
        target.rangingLL = Utils.findRequiredViewAsType(source, R.id.fc_ll_ranging, "field 'rangingLL'", LinearLayout.class);
        // recordStateV and touchV are needed only as plain Views, so they use findRequiredView,
        // which checks that the view is present but does no cast.
        target.recordStateV = Utils.findRequiredView(source, R.id.fc_v_recording_state, "field 'recordStateV'");
        target.recordTimeLL = Utils.findRequiredViewAsType(source, R.id.fc_ll_record_time, "field 'recordTimeLL'", LinearLayout.class);
        target.recordTimeTV = Utils.findRequiredViewAsType(source, R.id.fc_tv_recording_time, "field 'recordTimeTV'", TextView.class);
        target.shootIV = Utils.findRequiredViewAsType(source, R.id.fc_iv_ctrl_shoot, "field 'shootIV'", ImageView.class);
        target.sightFL = Utils.findRequiredViewAsType(source, R.id.fl_sight_bead, "field 'sightFL'", FrameLayout.class);
        target.splashView = Utils.findRequiredViewAsType(source, R.id.fc_sv, "field 'splashView'", SplashView.class);
        target.stopTV = Utils.findRequiredViewAsType(source, R.id.fc_tv_stop, "field 'stopTV'", TextView.class);
        target.touchV = Utils.findRequiredView(source, R.id.fc_v_touch, "field 'touchV'");
        target.videoQualityTV = Utils.findRequiredViewAsType(source, R.id.fc_tv_video_quality, "field 'videoQualityTV'", TextView.class);
        target.yawPitchTV = Utils.findRequiredViewAsType(source, R.id.fc_tv_yaw_pitch, "field 'yawPitchTV'", TextView.class);
        target.zoomCenterIV = Utils.findRequiredViewAsType(source, R.id.fc_iv_ctrl_camera_zoomcenter, "field 'zoomCenterIV'", ImageView.class);

        // The remaining ids drop the fc_ prefix used above, but every lookup is still required, so
        // each of these ids must exist in the same layout.
        target.rockerViewLeft = Utils.findRequiredViewAsType(source, R.id.rockerView_left, "field 'rockerViewLeft'", RockerView.class);
        target.addjj = Utils.findRequiredViewAsType(source, R.id.addjj, "field 'addjj'", Button.class);
        target.subjj = Utils.findRequiredViewAsType(source, R.id.subjj, "field 'subjj'", Button.class);
        target.addbj = Utils.findRequiredViewAsType(source, R.id.addbj, "field 'addbj'", Button.class);
        target.subbj = Utils.findRequiredViewAsType(source, R.id.subbj, "field 'subbj'", Button.class);
        target.bjmsg_text = Utils.findRequiredViewAsType(source, R.id.bjmsg_text, "field 'bjmsg_text'", TextView.class);

        // The field name and the id name differ here (rect_view), so renaming one does not imply
        // renaming the other.
        target.aiModuleView = Utils.findRequiredViewAsType(source, R.id.rect_view, "field 'aiModuleView'", AIMoudleSurfaceView.class);

        target.radar_distance = Utils.findRequiredViewAsType(source, R.id.radar_distance, "field 'radar_distance'", TextView.class);
        target.max_tmp = Utils.findRequiredViewAsType(source, R.id.max_tmp, "field 'max_tmp'", TextView.class);
        target.center_tmp = Utils.findRequiredViewAsType(source, R.id.center_tmp, "field 'center_tmp'", TextView.class);
        target.low_tmp = Utils.findRequiredViewAsType(source, R.id.low_tmp, "field 'low_tmp'", TextView.class);
        // This is the only RelativeLayout lookup; if the layout changes that container's type,
        // this line throws.
        target.tmp_layout = Utils.findRequiredViewAsType(source, R.id.tmp_layout, "field 'tmp_layout'", RelativeLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        // Copied to a local so the nulling below can still reach the fragment after the field is
        // cleared.
        CameraFragment target = this.target;
        if (target == null) {
            // A second unbind throws instead of passing silently.
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields, so any later call hits the check above.
        this.target = null;

        // Nulling each field lets the widgets be collected while the fragment itself lives on.
        // This list must name the same fields the constructor fills, or a missed field keeps its
        // view alive.
        target.cameraDirectionViewH = null;
        target.cameraDirectionViewV = null;
        target.cameraFocusView = null;
        target.cameraGestureView = null;
        target.cameraListIV = null;
        target.cameraSettingIV = null;
        target.cameraSwitchIV = null;
        target.cameraTrackView = null;
        target.ctrlsLL = null;
        target.floatcam = null;
        target.haeundaeIV = null;
        target.locatoinTV = null;
        target.moreIV = null;
        target.navLL = null;
        target.ramLL = null;
        target.ramLeaveTV = null;
        target.ramTotalTV = null;
        target.rangingDisTV = null;
        target.rangingLL = null;
        target.recordStateV = null;
        target.recordTimeLL = null;
        target.recordTimeTV = null;
        target.shootIV = null;
        target.sightFL = null;
        target.splashView = null;
        target.stopTV = null;
        target.touchV = null;
        target.videoQualityTV = null;
        target.yawPitchTV = null;
        target.zoomCenterIV = null;
        target.rockerViewLeft = null;
        target.addjj = null;
        target.subjj = null;
        target.addbj = null;
        target.subbj = null;
        target.bjmsg_text = null;

        target.aiModuleView = null;

        target.radar_distance = null;
        target.max_tmp = null;
        target.center_tmp = null;
        target.low_tmp = null;
        target.tmp_layout = null;
    }
}
