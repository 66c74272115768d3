/*
 * Shows one plane's details from the launching Intent and lets the user change its flight
 * controller, change its host, or bind a flight controller, each through a password-protected
 * dialog. Confirmed requests go to PlanePresenterImpl, and this activity is that presenter's view.
 * A successful call ends the screen with RESULT_OK, so callers learn of changes through the
 * activity result. The "type" extra decides whether the host-change control or the bind control is
 * offered. Each tap builds a fresh dialog and stores it in a field so its own buttons can dismiss
 * it.
 */
package com.calmevel.android.project.agriculture.plane.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.calmevel.android.project.R;
import com.calmevel.android.project.base.AppPrefs;
import com.calmevel.android.project.base.BaseActivity;
import com.calmevel.android.project.base.BaseApp;
import com.calmevel.android.project.http.app.user.present.PlanePresenterImpl;
import com.calmevel.android.project.http.app.user.view.IPlaneView;
import com.calmevel.android.project.http.modle.entity.Plane;
import com.calmevel.android.project.http.modle.entity.UserInfo;
import com.calmevel.android.project.utils.StringUtil;
import com.calmevel.android.project.view.dialog.UniDialog;
import com.raltatix.services.android.lib.drone.property.DroneStatus;

import io.reactivex.disposables.Disposable;

public class PlaneDetailActivity extends BaseActivity implements IPlaneView {

    @BindView(R.id.tvDroneName)
    TextView tvDroneName;
    @BindView(R.id.tvDroneType)
    TextView tvDroneType;
    @BindView(R.id.tvDroneNum)
    TextView tvDroneNum;
    @BindView(R.id.tvManufacture)
    TextView tvManufacture;
    @BindView(R.id.tvDroneSerial)
    TextView tvDroneSerial;
    @BindView(R.id.tvFcType)
    TextView tvFcType;
    @BindView(R.id.tvSwitchFc)
    TextView tvSwitchFc;
    @BindView(R.id.tvSwitchHost)
    TextView tvSwitchHost;
    @BindView(R.id.bind_fc)
    TextView tvBindFc;

    @BindView(com.luck.picture.lib.R.id.toolbar)
    Toolbar toolbar;
    /**
     * Read from the "plane_detail" extra in initData and passed to every dialog; initData
     * dereferences it directly, so the launching Intent must carry it.
     */
    private Plane plane;

    /**
     * Created in initView; every confirm handler calls it, so dialogs rely on initView having run
     * before any tap.
     */
    private PlanePresenterImpl planePresenter;
    /**
     * Each dialog field holds only the most recent instance, replaced on every open; its cancel
     * and confirm handlers dismiss whatever the field holds then.
     */
    private UniDialog modifyDialog;
    private UniDialog modifyHostDialog;
    private UniDialog bindFcDialog;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_plane_detail;
    }

    @Override
    public void initData() {
        super.initData();
        Intent intent = getIntent();
        plane = (Plane) intent.getSerializableExtra("plane_detail");
        // A missing "type" extra yields 0, which shows the host switch and hides binding; any
        // other value, e.g. 1, hides the host switch and shows binding.
        int type = intent.getIntExtra("type", 0);
        tvDroneName.setText(plane.getDronename());
        tvDroneType.setText(plane.getDronemode());
        tvDroneNum.setText(plane.getDronenum());
        tvManufacture.setText(plane.getDepartname());

        tvDroneSerial.setText(plane.getFcid());
        tvFcType.setText(plane.getFctype());

        if (type == 0) {
            tvSwitchHost.setVisibility(View.VISIBLE);
            tvBindFc.setVisibility(View.GONE);

        } else {
            tvSwitchHost.setVisibility(View.GONE);
            tvBindFc.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void initView() {
        super.initView();
        // The presenter gets this activity as its view, so its outcomes arrive in loadSuccess,
        // loadError, showToast and addRxSubscription.
        planePresenter = new PlanePresenterImpl(this);
        toolbar.setNavigationOnClickListener(this::onNavigationBack);
    }



    /**
     * Every successful presenter call, whether change, host change or bind, closes the screen with
     * RESULT_OK; object and id are not read.
     */
    @Override
    public void loadSuccess(Object object, int id) {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Failures leave the screen open and show nothing from here; any message must come through
     * showToast.
     */
    @Override
    public void loadError(String msg) {

    }

    @Override
    public void loadNoDaraSuccess(String msg) {

    }

    @Override
    public void showToast(String msg) {
        BaseApp.toastShort(msg);

    }

    @Override
    public void addRxSubscription(Disposable disposable) {
        // Handing the presenter's subscriptions to the base activity lets it manage them together
        // with the activity's own.
        addSubscription(disposable);
    }

    /**
     * The FC switch has its own timestamp, while host switch and bind share one, so a tap on
     * either of those blocks both for 500 ms; starting at 0 lets the first tap through.
     */
    private long lastSwitchFcClickTime = 0;
    private long lastHostOrBindClickTime = 0;

    // Taps within 500 ms of the last accepted one are ignored
    @OnClick({R.id.tvSwitchFc, R.id.tvSwitchHost, R.id.bind_fc})
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tvSwitchFc:
                // With no stored login nothing happens; group ids 1 and 2 get the dialog, any
                // other gets the plane_tip toast. The time check applies only after this: taps at
                // 1000, 1300 and 1500 ms open the dialog at 1000 and 1500, since 300 < 500.
                UserInfo info = AppPrefs.getInstance().getLoginInfo();
                if (info != null) {
                    int groupId = info.getGroupid();
                    if (groupId == 1 || groupId == 2) {
                        if (System.currentTimeMillis() - lastSwitchFcClickTime >= 500) {
                            showModifyDialog(plane);
                            lastSwitchFcClickTime = System.currentTimeMillis();
                        }
                    } else {
                        BaseApp.toastShort(BaseApp.getResString(R.string.plane_tip));
                    }
                }
                break;
            case R.id.tvSwitchHost:
                if (System.currentTimeMillis() - lastHostOrBindClickTime >= 500) {
                    showModifyHostDialog(plane);
                    lastHostOrBindClickTime = System.currentTimeMillis();
                }
                break;
            case R.id.bind_fc:
                if (System.currentTimeMillis() - lastHostOrBindClickTime >= 500) {
                    showBindFcDialog(plane);
                    lastHostOrBindClickTime = System.currentTimeMillis();
                }
                break;
            default:
                break;
        }

    }

    private void showModifyDialog(Plane plane) {

        // Not cancelable by back or outside touch, so only the confirm or cancel button closes it.
        modifyDialog = new UniDialog(getContext(), R.layout.view_modify_plane);
        modifyDialog.setCanceledOnTouchOutside(false);
        modifyDialog.setCancelable(false);
        EditText newFcId = modifyDialog.findViewById(R.id.et_new_drone_id);
        EditText etOldDrone = modifyDialog.findViewById(R.id.et_old_drone_id);
        EditText customPassword = modifyDialog.findViewById(R.id.custom_password);
        // While the drone is connected the new-id field is prefilled with the firmware value from
        // its status attribute; otherwise the user types it.
        if (drone != null && drone.isConnected()) {
            DroneStatus droneStatus = drone.getAttribute("com.raltatix.services.android.lib.attribute.DRONESTATUS");
            String firmware = droneStatus.getFiremware();
            newFcId.setText(firmware);
        }

        String oldDroneID = plane.getDroneid();
        // String concatenation turns the uuid into the text passed to changePlane.
        String planeUuid = plane.getDroneuuid() + "";
        // The old id is prefilled only when not blank; otherwise the user must enter it, since
        // onModifyConfirm rejects an empty old id.
        if (!StringUtil.isTrimBlank(oldDroneID)) {
            etOldDrone.setText(oldDroneID);
        }

        // The lambda keeps the EditTexts, not their text, so confirm reads whatever is typed at
        // tap time.
        modifyDialog.findViewById(R.id.dialog_tv_confirm).setOnClickListener(v -> onModifyConfirm(newFcId, etOldDrone, customPassword, planeUuid, v));
        modifyDialog.findViewById(R.id.dialog_tv_cancel).setOnClickListener(this::dismissModifyDialog);
        modifyDialog.show();
    }

    private void showBindFcDialog(Plane plane) {

        bindFcDialog = new UniDialog(getContext(), R.layout.dialog_bind_fc);
        bindFcDialog.setCanceledOnTouchOutside(false);
        bindFcDialog.setCancelable(false);
        EditText newFcId = bindFcDialog.findViewById(R.id.et_new_drone_host);

        if (drone != null && drone.isConnected()) {
            DroneStatus droneStatus = drone.getAttribute("com.raltatix.services.android.lib.attribute.DRONESTATUS");
            String firmware = droneStatus.getFiremware();
            newFcId.setText(firmware);
        }

        EditText customPassword = bindFcDialog.findViewById(R.id.custom_password);
        // Binding passes the plane's drone id to the presenter, not its uuid as the other two
        // dialogs do.
        String oldDroneID = plane.getDroneid();
        bindFcDialog.findViewById(R.id.dialog_tv_confirm).setOnClickListener(v -> onBindFcConfirm(newFcId,
                customPassword, oldDroneID, v));
        bindFcDialog.findViewById(R.id.dialog_tv_cancel).setOnClickListener(this::dismissBindFcDialog);
        bindFcDialog.show();
    }


    /**
     * Checks run on trimmed input in order: password, then new id; the first empty one shows its
     * toast and returns with the dialog still open. Otherwise the request is sent and the dialog
     * closes, while the screen closes later only if loadSuccess arrives.
     */
    private void onBindFcConfirm(EditText newFcId, EditText customPassword, String oldDroneID, View v) {
        String newFc = newFcId.getText().toString().trim();
        String psw = customPassword.getText().toString().trim();
        if (TextUtils.isEmpty(psw)) {
            BaseApp.toastShort(BaseApp.getResString(R.string.input_account_psw));
            return;
        }
        if (TextUtils.isEmpty(newFc)) {
            BaseApp.toastShort(BaseApp.getResString(R.string.input_drone_id));
            return;
        }

        planePresenter.bindFcAndDrone(oldDroneID, newFc, psw);
        bindFcDialog.dismiss();
    }

    private void dismissBindFcDialog(View view) {

        bindFcDialog.dismiss();
    }

    /**
     * Same pattern with three checks in order: password, new id, old id. The first empty field
     * stops the request and keeps the dialog open.
     */
    private void onModifyConfirm(EditText newFcId, EditText oldDrone, EditText customPassword, String planeUuid, View view) {
        String newFc = newFcId.getText().toString().trim();
        String oldFc = oldDrone.getText().toString().trim();
        String psw = customPassword.getText().toString().trim();
        if (TextUtils.isEmpty(psw)) {
            BaseApp.toastShort(BaseApp.getResString(R.string.input_account_psw));
            return;
        }
        if (TextUtils.isEmpty(newFc)) {
            BaseApp.toastShort(BaseApp.getResString(R.string.input_drone_new_id));
            return;
        }
        if (TextUtils.isEmpty(oldFc)) {
            BaseApp.toastShort(BaseApp.getResString(R.string.input_drone_old_id));
            return;
        }

        planePresenter.changePlane(planeUuid, oldFc, newFc, psw);
        modifyDialog.dismiss();
    }

    private void dismissModifyDialog(View view) {
        modifyDialog.dismiss();
    }

    private void showModifyHostDialog(Plane plane) {

        // Unlike the other dialogs, nothing here is prefilled; the user must type both the new
        // host and the password.
        modifyHostDialog = new UniDialog(getContext(), R.layout.view_modify_plane_host);
        modifyHostDialog.setCanceledOnTouchOutside(false);
        modifyHostDialog.setCancelable(false);
        EditText newHostInput = modifyHostDialog.findViewById(R.id.et_new_drone_host);
        EditText customPassword = modifyHostDialog.findViewById(R.id.custom_password);
        String planeUuid = plane.getDroneuuid() + "";
        modifyHostDialog.findViewById(R.id.dialog_tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newHost = newHostInput.getText().toString().trim();
                String psw = customPassword.getText().toString().trim();
                // Password is checked before the host value, so with both empty the user sees only
                // the password prompt.
                if (TextUtils.isEmpty(psw)) {
                    BaseApp.toastShort(BaseApp.getResString(R.string.input_account_psw));
                    return;
                }
                if (TextUtils.isEmpty(newHost)) {
                    BaseApp.toastShort(BaseApp.getResString(R.string.input_drone_new_name));
                    return;
                }
                planePresenter.changePlaneHost(planeUuid, newHost, psw);
                modifyHostDialog.dismiss();
            }
        });
        modifyHostDialog.findViewById(R.id.dialog_tv_cancel).setOnClickListener(this::dismissModifyHostDialog);
        modifyHostDialog.show();
    }

    private void dismissModifyHostDialog(View view) {
        modifyHostDialog.dismiss();
    }

    private void onNavigationBack(View view) {
        // Leaving through the toolbar reports RESULT_OK even when nothing was changed.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The back key also reports RESULT_OK, matching the toolbar route.
        setResult(RESULT_OK);
        finish();
    }

}
