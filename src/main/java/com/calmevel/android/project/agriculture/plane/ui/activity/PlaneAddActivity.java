package com.calmevel.android.project.agriculture.plane.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.calmevel.android.project.R;
import com.calmevel.android.project.base.BaseActivity;
import com.calmevel.android.project.base.BaseApp;
import com.calmevel.android.project.http.app.user.present.PlanePresenterImpl;
import com.calmevel.android.project.http.app.user.view.IPlaneView;
import com.calmevel.android.project.http.modle.entity.Plane;
import com.calmevel.android.project.utils.StringUtil;
import com.raltatix.services.android.lib.drone.property.DroneStatus;

import io.reactivex.disposables.Disposable;

/**
 * Adds a drone to the account. The drone id is looked up first: a drone the cloud already knows
 * is bound to the user with its stored details, an unknown one is added with the details typed in.
 * The id is prefilled from the connected flight controller.
 */
public class PlaneAddActivity extends BaseActivity implements IPlaneView {

    private EditText etDroneId;
    private EditText etName;
    private EditText etNum;
    private EditText etMode;
    private EditText etCompany;
    private TextView tvState;
    private Button btnSubmit;
    private PlanePresenterImpl presenter;
    /** The looked-up drone: null before a lookup or when the cloud does not know the id. */
    private Plane found;
    private boolean lookedUp;
    /** The drone id the current lookup was made for. */
    private String queriedId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_plane_add;
    }

    @Override
    public void initView() {
        super.initView();
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> finish());
        etDroneId = findViewById(R.id.et_drone_id);
        etName = findViewById(R.id.et_drone_name);
        etNum = findViewById(R.id.et_drone_num);
        etMode = findViewById(R.id.et_drone_mode);
        etCompany = findViewById(R.id.et_drone_company);
        tvState = findViewById(R.id.tv_plane_state);
        btnSubmit = findViewById(R.id.btn_plane_submit);
        findViewById(R.id.btn_plane_query).setOnClickListener(this::onQuery);
        btnSubmit.setOnClickListener(this::onSubmit);
        btnSubmit.setEnabled(false);
        presenter = new PlanePresenterImpl(this);
        if (drone != null && drone.isConnected()) {
            DroneStatus status = drone.getAttribute("com.raltatix.services.android.lib.attribute.DRONESTATUS");
            if (status != null && status.getFiremware() != null) {
                etDroneId.setText(status.getFiremware());
            }
        }
    }

    private String text(EditText et) {
        return et.getText().toString().trim();
    }

    private void onQuery(View v) {
        String droneId = text(etDroneId);
        if (StringUtil.isTrimBlank(droneId)) {
            BaseApp.toastShort(R.string.input_drone_id);
            return;
        }
        lookedUp = false;
        found = null;
        queriedId = droneId;
        btnSubmit.setEnabled(false);
        presenter.queryDrone(droneId);
    }

    private void onSubmit(View v) {
        String droneId = text(etDroneId);
        if (!lookedUp || StringUtil.isTrimBlank(droneId) || !droneId.equals(queriedId)) {
            return;
        }
        String name = text(etName);
        String num = text(etNum);
        String mode = text(etMode);
        String company = text(etCompany);
        if (found != null) {
            // bindPlaneM hands its arguments to /drone/binding/users as fcid, dronename, droneid,
            // departname, dronenum, dronemode.
            presenter.bindPlaneM(found.getFcid(), name, droneId, company, num, mode);
        } else {
            if (StringUtil.isTrimBlank(name)) {
                BaseApp.toastShort(R.string.input_drone_new_name);
                return;
            }
            // addPlane hands its arguments to /api/app/drone/add as droneid, dronename, dronemode,
            // dronenum, departname, fctype.
            presenter.addPlane(droneId, name, mode, num, company, 0);
        }
    }

    @Override
    public void loadSuccess(Object object, int isAdd) {
        lookedUp = true;
        btnSubmit.setEnabled(true);
        if (isAdd == 0 && object instanceof Plane) {
            found = (Plane) object;
            etName.setText(found.getDronename());
            etNum.setText(found.getDronenum());
            etMode.setText(found.getDronemode());
            etCompany.setText(found.getDepartname());
            tvState.setText(R.string.plane_found);
            btnSubmit.setText(R.string.plane_bind);
        } else {
            found = null;
            tvState.setText(R.string.plane_not_found);
            btnSubmit.setText(R.string.plane_add);
        }
    }

    @Override
    public void showToast(String string) {
        BaseApp.toastShort(string);
    }

    @Override
    public void addRxSubscription(Disposable subscription) {
        addSubscription(subscription);
    }

    @Override
    public void loadError(String message) {
    }

    @Override
    public void loadNoDaraSuccess(String message) {
    }
}
