/*
 * Shows a connected vehicle's identity and rent status: firmware name and version, serial number,
 * IoT version, gimbal serial, rent switch and rent date. requestParams asks the vehicle for
 * FWVERSION, RENT_ENABLE and RENT_DUE_DATE, while getParameters looks those same names up in the
 * drone's parameters attribute and copies them into the views. View binding and apiData are both
 * set in onCreateView, so getParameters must not run before it, because it writes to bound views
 * and dereferences apiData. onHiddenChanged repeats the request whenever the tab becomes visible
 * again.
 */
package com.calmevel.android.project.agriculture.paramater.ui.tabs.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calmevel.android.project.R;
import com.calmevel.android.project.base.BaseApp;
import com.calmevel.android.project.base.BaseFragment;
import com.raltatix.android.client.apis.VehicleApi;
import com.raltatix.services.android.lib.drone.property.DroneStatus;
import com.raltatix.services.android.lib.drone.property.Parameter;
import com.raltatix.services.android.lib.drone.property.Parameters;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.britevel.services.android.impl.communication.model.APiData;

public class AboutTabFragment extends BaseFragment {

    private APiData apiData;
    @BindView(R.id.tv_firmware_code)
    TextView tvFirmwareCode;
    @BindView(R.id.tv_serial_number)
    TextView tvSerialNumber;
    @BindView(R.id.tv_rent_state)
    TextView tvRentState;
    @BindView(R.id.tv_rent_date)
    TextView tvRentDate;
    @BindView(R.id.tv_iot)
    TextView tvIOTVersion;
    @BindView(R.id.tv_gimal_sn)
    TextView tvGimalSn;
    /**
     * Parameter objects built from names only; they are used to build the read request, and the
     * values shown come from the parameters attribute instead.
     */
    private Parameter fwVersionParam = new Parameter("FWVERSION");
    private Parameter rentEnableParam = new Parameter("RENT_ENABLE");
    private Parameter rentDueDateParam = new Parameter("RENT_DUE_DATE");
    /**
     * Double-brace initialisation: an anonymous ArrayList subclass whose initialiser adds the
     * three name-only parameters in order, and requestParams sends this same list on every call.
     */
    private List<Parameter> queriedParams = new ArrayList<Parameter>(3) {
        {
            add(fwVersionParam);
            add(rentEnableParam);
            add(rentDueDateParam);
        }
    };

    public void getParameters() {
        // With no drone nothing is shown; a missing parameters attribute or a single missing
        // parameter likewise leaves the matching views unchanged.
        if (drone == null) return;
        Parameters parameters = drone.getAttribute("com.raltatix.services.android.lib.attribute.PARAMETERS");
        if (parameters != null) {
            Parameter fw = parameters.getParameter("FWVERSION");
            Parameter rentEn = parameters.getParameter("RENT_ENABLE");
            Parameter rentDue = parameters.getParameter("RENT_DUE_DATE");
            // Firmware fields refresh only when FWVERSION is present. The value is cast to int, so
            // 3.7 shows as 3, and is appended to the firmware name: a name containing K++KX
            // becomes KX, giving KX3.
            if (fw != null) {
                int version = (int) fw.getValue();
                DroneStatus droneStatus = drone.getAttribute("com.raltatix.services.android.lib.attribute.DRONESTATUS");
                String serialNumber = droneStatus.getFiremware();
                String firmwareVersion = droneStatus.getFirmwareVersion();
                tvSerialNumber.setText(serialNumber);
                if (firmwareVersion.contains("K++KX")) {
                    firmwareVersion = "KX";
                } else if (firmwareVersion.contains("k++lite")) {
                    firmwareVersion = "KXLite";
                }
                tvFirmwareCode.setText(firmwareVersion + version);
                tvIOTVersion.setText(""+apiData.getIot_version());
                tvGimalSn.setText(BaseApp.getInstance().gimSn);
            }
            if (rentEn != null) {
                double rentEnable = rentEn.getValue();
                // Any value other than exactly 0 shows the open text, so both 1 and 2 read as
                // open.
                if (rentEnable == 0) {
                    tvRentState.setText(BaseApp.getResString(R.string.close));
                } else {
                    tvRentState.setText(BaseApp.getResString(R.string.open));
                }
            }
            // The due date is written only when RENT_ENABLE is also present and equals exactly 1;
            // otherwise tvRentDate keeps its previous text.
            if (rentDue != null) {
                double rentDueDate = rentDue.getValue();
                if (rentEn != null) {
                    double rentEnable = rentEn.getValue();
                    String rent = String.format(Locale.US, "%.0f", rentDueDate);
                    // reinterpret the bits of the float value as an int
                    int aFloat = Float.floatToIntBits(Float.parseFloat(rent));
                    if (rentEnable == 1) {
                        tvRentDate.setText(String.valueOf(aFloat));
                    }
                }
            }
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_about, container, false);
        // Binding must come before requestParams and the gimbal text below, since the bound
        // TextView fields are null until then.
        ButterKnife.bind(this, view);
        apiData = APiData.getInstance();
        requestParams();
        tvGimalSn.setText(BaseApp.getInstance().gimSn);
        return view;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Re-reads the gimbal serial from BaseApp and re-requests parameters each time the tab
            // is shown; hiding the tab does nothing.
            tvGimalSn.setText(BaseApp.getInstance().gimSn);
            requestParams();
        }
    }

    public void requestParams() {
        // Sends a read only when a drone exists and reports connected; otherwise the call is
        // skipped and the views keep their old values.
        if (drone != null && drone.isConnected()) {
            Parameters parameters = new Parameters();
            parameters.setParametersList(queriedParams);
            VehicleApi.getApi(drone).readParameters(parameters);
        }
    }
}
