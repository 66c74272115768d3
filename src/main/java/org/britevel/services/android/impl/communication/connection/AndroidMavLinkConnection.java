package org.britevel.services.android.impl.communication.connection;

import android.content.Context;
import android.os.Handler;

import com.raltatix.services.android.lib.util.KitGpsPosData;

import org.britevel.services.android.impl.communication.model.APiData;
import org.britevel.services.android.impl.core.MAVLink.connection.MavLinkConnection;

import java.io.IOException;
import java.util.Locale;

/**
 * A MAVLink link that lives in the app: it holds the Context, the RTK position it fills
 * (posData, aPiData) and the watchdog Handler that BLE links arm. Links carrying an RTK
 * receiver or radio override the RTK and dot-command members; the others keep these no-ops.
 */
public abstract class AndroidMavLinkConnection extends MavLinkConnection {

    protected final Context mContext;
    protected KitGpsPosData posData;
    protected APiData aPiData;
    protected Handler watchdog;
    protected boolean isZh;

    public AndroidMavLinkConnection(Context applicationContext) {
        this.mContext = applicationContext;
        this.isZh = Locale.getDefault().getLanguage().startsWith("zh");
    }

    /** Reads data from the link's second (video/remote) endpoint. */
    public abstract int readEpInData(byte[] buffer) throws IOException;

    /** Sends data to the remote controller side of the link. */
    public abstract void sendRemoteData(byte[] buffer) throws IOException;

    /** Sends a GGA sentence or RTCM correction down the link. */
    public abstract void sendGGA(byte[] buffer) throws IOException;

    /** Sends what is waiting for the second endpoint. */
    public abstract void sendInData() throws IOException;

    /** Stops the watchdog of the link. */
    public void removeHandler() {
        if (watchdog != null) {
            watchdog.removeCallbacksAndMessages(null);
        }
    }

    /** Forwards RTCM corrections to a BLE RTK receiver. */
    public void sendBleGGA(byte[] gga) {
    }

    /** Sends one of the radio's numbered dot-command sequences. */
    public void sendDotCmd2(int msg) {
    }

    /** Sends a dot command to the radio. */
    public void sendDotCmd(byte[] cmd) {
        sendRawBytes(cmd);
    }

    /** Sends RTCM corrections to the drone over this link. */
    public void sendGGAData(byte[] data) {
        if (getConnectionStatus() == MAV_LINK_CONNECTED) {
            sendRawBytes(data);
        }
    }
}
