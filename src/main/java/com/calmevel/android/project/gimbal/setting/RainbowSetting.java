/*
 * Exposes a single shared RainbowTelnet through an eagerly created singleton with a private
 * constructor. connect validates its arguments and asks the telnet client to connect and then send
 * no request. getConnectionInfo queues one wireless-status AT command. Outcomes arrive
 * asynchronously through RainbowSettingCallback, not through the return values.
 */
package com.calmevel.android.project.gimbal.setting;

import com.calmevel.android.project.gimbal.pojo.R1.Command;
import com.calmevel.android.project.gimbal.pojo.R1.R1Command;
import com.calmevel.android.project.gimbal.pojo.R1.WirelessStatus;
import com.calmevel.android.project.gimbal.telnet.RainbowTelnet;
import com.calmevel.android.project.gimbal.telnet.TelnetConstant;

public class RainbowSetting {
    public interface RainbowSettingCallback {
        void onReceiveResponse(boolean bIsSuccess, int iStartIndex, int iEndIndex);

        void onCompleteAllTasks();

        void onGetWirelessStatus(WirelessStatus oWirelessStatus);

        void onConnectRainbowSuccess();

        void onWirelessNotConnect();

        void onConnectRainbowFailed();

        void onRequestFailed();
    }

    private static RainbowSetting sInstance = new RainbowSetting();
    private RainbowTelnet rainbowTelnet;
    private RainbowSetting() {
        rainbowTelnet = new RainbowTelnet();
    }

    public static RainbowSetting GetInstance() {
        return sInstance;
    }

    /**
     * Passes null as the request, so this only establishes the connection. Success or failure is
     * reported by onConnectRainbowSuccess or onConnectRainbowFailed.
     */
    public boolean connect(String server, final RainbowSettingCallback callback) {
        if (server == null || server.isEmpty() || callback == null)
            return false;

        return rainbowTelnet.connectThenRequest(server, null, callback);
    }

    public void disconnect()
    {
        if (rainbowTelnet != null)
            rainbowTelnet.disconnect();
    }

    /**
     * Returns true whenever the callback is non-null, even if the send later fails. The result, or
     * a failure, comes through the callback.
     */
    public boolean getConnectionInfo(final RainbowSettingCallback callback) {
        if (callback == null)
            return false;

        R1Command command = new R1Command();
        command.addCommand(new Command(TelnetConstant.GET_WIRELESS_STATUS, true, null));
        rainbowTelnet.sendATRequest(command, callback);
        return true;
    }
}
