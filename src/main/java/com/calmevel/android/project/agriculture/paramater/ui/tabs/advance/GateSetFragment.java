package com.calmevel.android.project.agriculture.paramater.ui.tabs.advance;

import android.view.View;
import android.widget.TextView;

import com.calmevel.android.project.R;
import com.calmevel.android.project.utils.ParamsUtil;
import com.raltatix.services.android.lib.drone.property.Parameter;

import org.britevel.services.android.impl.core.drone.variables.RC;

import java.util.List;

/**
 * Flight-mode switch: the modes FLTMODE1..6 picked by the mode channel (RC5), with the live
 * channel value and the slot it selects.
 */
public class GateSetFragment extends AdvanceParamFragment {

    /** Index of the mode channel in the RC input array (channel 5). */
    private static final int MODE_CHANNEL = 4;

    @Override
    protected void fillParameters(List<Parameter> list, String firmware) {
        ParamsUtil.INSTANCE.initGate(list);
    }

    /**
     * The FLTMODE slot (1 to 6) a mode-channel pulse width selects, using the usual six bands
     * (up to 1230, 1360, 1490, 1620, 1749 µs, then above); 0 when there is no signal.
     */
    static int modeSlot(int pwm) {
        if (pwm <= 0) {
            return 0;
        }
        if (pwm <= 1230) {
            return 1;
        }
        if (pwm <= 1360) {
            return 2;
        }
        if (pwm <= 1490) {
            return 3;
        }
        if (pwm <= 1620) {
            return 4;
        }
        if (pwm <= 1749) {
            return 5;
        }
        return 6;
    }

    /** Shows the live mode-channel value and the FLTMODE slot it selects. */
    public void showModeChannel() {
        View view = getView();
        if (drone == null || view == null) {
            return;
        }
        RC rc = drone.getAttribute("com.raltatix.services.android.lib.attribute.event.RC_IN");
        if (rc == null || rc.getIn() == null || rc.getIn().length <= MODE_CHANNEL) {
            return;
        }
        int pwm = rc.getIn()[MODE_CHANNEL];
        int slot = modeSlot(pwm);
        TextView status = view.findViewById(R.id.tv_param_status);
        status.setVisibility(View.VISIBLE);
        status.setText("RC5=" + pwm + (slot > 0 ? " → FLTMODE" + slot : ""));
    }
}
