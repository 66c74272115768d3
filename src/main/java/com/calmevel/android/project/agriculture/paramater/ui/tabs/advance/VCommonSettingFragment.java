package com.calmevel.android.project.agriculture.paramater.ui.tabs.advance;

import com.calmevel.android.project.utils.ParamsUtil;
import com.raltatix.services.android.lib.drone.property.Parameter;

import java.util.List;

/**
 * Common flight settings: climb, descent and landing speeds, throttle dead zone and waypoint
 * radius.
 */
public class VCommonSettingFragment extends AdvanceParamFragment {

    @Override
    protected void fillParameters(List<Parameter> list, String firmware) {
        ParamsUtil.INSTANCE.initParams(list);
        list.add(new Parameter("THR_DZ"));
        list.add(new Parameter("WPNAV_RADIUS_XY"));
    }
}
