/*
 * Appends nine gain and saturation parameters by name to the caller's list, in a fixed order. The
 * list is extended rather than replaced, and the same nine are added for any firmware string.
 */
package com.calmevel.android.project.agriculture.paramater.ui.tabs.advance;

import com.raltatix.services.android.lib.drone.property.Parameter;

import java.util.List;

/**
 * Sensitivity gains of attitude, velocity and position control.
 */
public class VSensitiveParamsFragment extends AdvanceParamFragment {

    @Override
    protected void fillParameters(List<Parameter> list, String firmware) {
        // Each Parameter holds only its name here, and the order of these adds is the order they
        // appear in the list.
        list.add(new Parameter("GAIN_SEN_ATT"));
        list.add(new Parameter("GAIN_PERFORMANCE"));
        list.add(new Parameter("GAIN_VEL_XY"));
        list.add(new Parameter("GAIN_VEL_Z"));
        list.add(new Parameter("GAIN_POS_XY"));
        list.add(new Parameter("GAIN_VEL_WP"));
        list.add(new Parameter("GAIN_VEL_WP_FWD"));
        list.add(new Parameter("ATC_GAIN_AT_YAW"));
        list.add(new Parameter("MOT_SATU_SENST"));
    }
}
