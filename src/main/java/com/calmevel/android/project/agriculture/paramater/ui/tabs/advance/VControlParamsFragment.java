/*
 * Appends the eight GAIN_CONTROL_* parameters by name to the caller's list, in the order written.
 * It never clears the list and adds the same eight whatever firmware string it is given.
 */
package com.calmevel.android.project.agriculture.paramater.ui.tabs.advance;

import com.raltatix.services.android.lib.drone.property.Parameter;

import java.util.List;

/**
 * Control feel gains.
 */
public class VControlParamsFragment extends AdvanceParamFragment {

    @Override
    protected void fillParameters(List<Parameter> list, String firmware) {
        list.add(new Parameter("GAIN_CONTROL_RP"));
        list.add(new Parameter("GAIN_CONTROL_YAW"));
        list.add(new Parameter("GAIN_CONTROL_THR"));
        list.add(new Parameter("GAIN_CONTROL_BRA"));
        list.add(new Parameter("GAIN_CONTROL_WP"));
        list.add(new Parameter("GAIN_CONTROL_SCA"));
        list.add(new Parameter("GAIN_CONTROL_MOV"));
        list.add(new Parameter("GAIN_CONTROL_TKO"));
    }
}
