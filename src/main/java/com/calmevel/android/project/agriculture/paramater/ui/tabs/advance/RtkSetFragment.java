/*
 * Appends three RTK parameters by name to the caller's list. It keeps any earlier entries and
 * gives the same result for every firmware string.
 */
package com.calmevel.android.project.agriculture.paramater.ui.tabs.advance;

import com.raltatix.services.android.lib.drone.property.Parameter;

import java.util.List;

/**
 * RTK settings: antenna heading offset, positioning mode and RTK-loss failsafe.
 */
public class RtkSetFragment extends AdvanceParamFragment {

    @Override
    protected void fillParameters(List<Parameter> list, String firmware) {
        list.add(new Parameter("RTK_ANTI_DEG"));
        list.add(new Parameter("NAV_RTK_MODE"));
        list.add(new Parameter("FS_RTK_ENABLE"));
    }
}
