/*
 * Appends seven parameters, each made from its name alone, to the list passed in. The same seven
 * are added for any firmware string.
 */
package com.calmevel.android.project.agriculture.paramater.ui.tabs.advance;

import com.raltatix.services.android.lib.drone.property.Parameter;

import java.util.List;

/**
 * Navigation sources, protections and ports.
 */
public class ParamsSetFragment extends AdvanceParamFragment {

    @Override
    protected void fillParameters(List<Parameter> list, String firmware) {
        // The list is extended, not cleared, so anything already in it stays ahead of these
        // entries.
        list.add(new Parameter("NAV_IMU_SOURCE"));
        list.add(new Parameter("NAV_YAW_SOURCE"));
        list.add(new Parameter("NAV_YAW_PROTECT"));
        list.add(new Parameter("FS_PMU_ENABLE"));
        list.add(new Parameter("WPNAV_ENABLE_U"));
        list.add(new Parameter("FACTORY_ENABLE"));
        list.add(new Parameter("SERIAL2_BAUD"));
    }
}
