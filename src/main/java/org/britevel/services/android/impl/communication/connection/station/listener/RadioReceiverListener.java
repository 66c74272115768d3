/*
 * Callback contract for a radio link: received bytes, connection progress (connecting, connected,
 * disconnected), signal timeout and a text result.
 */
package org.britevel.services.android.impl.communication.connection.station.listener;

public interface RadioReceiverListener {
    void onBleReceiver(byte[] buffer);

    /**
     * 连接上信电台
     */
    void onRadioConnected();

    /**
     * 正在连接信电台
     */
    void onRadioConnecting();

    /**
     * 信电台连接断开
     */
    void onRadioDisConnected();

    /**
     * 信号超时
     */
    void onRadioTimeOut();


    void onResult(String result);
}
