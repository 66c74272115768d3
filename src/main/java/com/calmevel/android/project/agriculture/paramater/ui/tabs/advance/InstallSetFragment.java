package com.calmevel.android.project.agriculture.paramater.ui.tabs.advance;

import com.calmevel.android.project.utils.ParamsUtil;
import com.raltatix.services.android.lib.drone.property.Parameter;

import java.util.List;

/**
 * Installation: IMU and compass orientation and the IMU offset from the centre. K3A firmware
 * names them AHRS_* and COMPASS_ORIENT, other firmware NAV_*.
 */
public class InstallSetFragment extends AdvanceParamFragment {

    @Override
    protected void fillParameters(List<Parameter> list, String firmware) {
        if (firmware.contains("K3A")) {
            ParamsUtil.INSTANCE.initInstallK3P(list);
        } else {
            ParamsUtil.INSTANCE.initInstall(list);
        }
    }
}
