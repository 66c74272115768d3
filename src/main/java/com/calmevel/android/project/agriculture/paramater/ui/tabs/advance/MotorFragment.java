/*
 * Builds the motor tab's parameter list by handing the caller's list to ParamsUtil.initMotors; the
 * firmware string plays no part in it.
 */
package com.calmevel.android.project.agriculture.paramater.ui.tabs.advance;

import com.calmevel.android.project.utils.ParamsUtil;
import com.raltatix.services.android.lib.drone.property.Parameter;

import java.util.List;

/**
 * Motors: idle spin while armed.
 */
public class MotorFragment extends AdvanceParamFragment {

    @Override
    protected void fillParameters(List<Parameter> list, String firmware) {
        ParamsUtil.INSTANCE.initMotors(list);
    }
}
