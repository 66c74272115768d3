/*
 * Appends the six GAIN_BASIC_* parameters by name to the caller's list, in a fixed order. Earlier
 * entries are kept, and the firmware string does not change what is added.
 */
package com.calmevel.android.project.agriculture.paramater.ui.tabs.advance;

import com.raltatix.services.android.lib.drone.property.Parameter;

import java.util.List;

/**
 * Basic attitude gains.
 */
public class VBaseParamsFragment extends AdvanceParamFragment {

    @Override
    protected void fillParameters(List<Parameter> list, String firmware) {
        list.add(new Parameter("GAIN_BASIC_R_PI"));
        list.add(new Parameter("GAIN_BASIC_R_D"));
        list.add(new Parameter("GAIN_BASIC_P_PI"));
        list.add(new Parameter("GAIN_BASIC_P_D"));
        list.add(new Parameter("GAIN_BASIC_YAW"));
        list.add(new Parameter("GAIN_BASIC_THR"));
    }
}
