/*
 * Appends the three radar parameters by name to the caller's list. It does not clear the list
 * first, and it adds the same three for any firmware string.
 */
package com.calmevel.android.project.agriculture.paramater.ui.tabs.advance;

import com.raltatix.services.android.lib.drone.property.Parameter;

import java.util.List;

/**
 * Terrain radar: sensitivity, mounting angle and position.
 */
public class RadarAdvanceFragment extends AdvanceParamFragment {

    @Override
    protected void fillParameters(List<Parameter> list, String firmware) {
        list.add(new Parameter("POSCON_RADR_SEN"));
        list.add(new Parameter("TRIP_RADR_ANGLE"));
        list.add(new Parameter("TRIP_RADR_POS"));
    }
}
