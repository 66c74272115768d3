package org.britevel.services.android.impl.core.drone.variables;

import com.MAVLink.Messages.ardupilotmega.msg_rc_channels;
import com.MAVLink.Messages.ardupilotmega.msg_rc_channels_raw;

import org.britevel.services.android.impl.core.drone.DroneVariable;
import org.britevel.services.android.impl.core.drone.autopilot.MavLinkDrone;

/**
 * Remote-control input of one drone, in PWM microseconds. Slot n holds channel n + 1; channels
 * the last message did not carry read 0. fcid names the drone on the multi-drone link.
 */
public class RC extends DroneVariable {

    private static final int CHANNELS = 18;

    private final int[] in = new int[CHANNELS];
    private String fcid;

    public RC() {
        super();
    }

    public RC(MavLinkDrone myDrone) {
        super(myDrone);
    }

    public int[] getIn() {
        return in;
    }

    public String getFcid() {
        return fcid;
    }

    public void setFcid(String fcid) {
        this.fcid = fcid;
    }

    /**
     * K3A controllers fill only the channels they count (chancount); the slots above are
     * cleared.
     */
    public void setRcValuesK3a(msg_rc_channels msg) {
        int count = Math.min(msg.chancount & 0xFF, CHANNELS);
        int[] all = channels(msg);
        for (int i = 0; i < CHANNELS; i++) {
            in[i] = i < count ? all[i] : 0;
        }
    }

    /**
     * K++ and later controllers send all eighteen channels whatever chancount says.
     */
    public void setRcValuesKPlus(msg_rc_channels msg) {
        System.arraycopy(channels(msg), 0, in, 0, CHANNELS);
    }

    /**
     * The raw message carries channels 1 to 8 only; the others keep their last value.
     */
    public void setRcInputValues(msg_rc_channels_raw msg) {
        int[] raw = {msg.chan1_raw, msg.chan2_raw, msg.chan3_raw, msg.chan4_raw,
                msg.chan5_raw, msg.chan6_raw, msg.chan7_raw, msg.chan8_raw};
        System.arraycopy(raw, 0, in, 0, raw.length);
    }

    private static int[] channels(msg_rc_channels m) {
        return new int[]{m.chan1_raw, m.chan2_raw, m.chan3_raw, m.chan4_raw, m.chan5_raw,
                m.chan6_raw, m.chan7_raw, m.chan8_raw, m.chan9_raw, m.chan10_raw, m.chan11_raw,
                m.chan12_raw, m.chan13_raw, m.chan14_raw, m.chan15_raw, m.chan16_raw,
                m.chan17_raw, m.chan18_raw};
    }
}
