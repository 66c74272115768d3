package com.raltatix.services.android.lib.drone.connection;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * How to reach the drone: the link type plus its address and number (baud rate, port, serial
 * selector or Bluetooth variant), a telemetry-log destination and how often, in milliseconds,
 * link events are dispatched. Two parameters are equal when type, address and number match; the
 * log destination and the dispatch period are left out, since each build gets a new log file.
 */
public class ConnectionParameter implements Parcelable {

    private static final int TYPE_USB = 0;
    private static final int TYPE_UDP = 1;
    private static final int TYPE_TCP = 2;
    private static final int TYPE_BLUETOOTH = 3;
    private static final int TYPE_BLE = 4;
    private static final int TYPE_UART = 5;
    private static final int TYPE_UART_MK = 6;

    private final int connectionType;
    private final String address;
    private final int number;
    private final Uri tlogLoggingUri;
    private final long eventsDispatchingPeriod;

    private ConnectionParameter(int connectionType, String address, int number, Uri tlogLoggingUri,
                                long eventsDispatchingPeriod) {
        this.connectionType = connectionType;
        this.address = address == null ? "" : address;
        this.number = number;
        this.tlogLoggingUri = tlogLoggingUri;
        this.eventsDispatchingPeriod = eventsDispatchingPeriod;
    }

    public static ConnectionParameter newUsbConnection(int baudRate, Uri tlogLoggingUri, long period) {
        return new ConnectionParameter(TYPE_USB, "", baudRate, tlogLoggingUri, period);
    }

    public static ConnectionParameter newHUdpConnection(String host, Uri tlogLoggingUri, long period) {
        return new ConnectionParameter(TYPE_UDP, host, 0, tlogLoggingUri, period);
    }

    public static ConnectionParameter newTcpConnection(String host, int port, Uri tlogLoggingUri, long period) {
        return new ConnectionParameter(TYPE_TCP, host, port, tlogLoggingUri, period);
    }

    /**
     * @param variant which Bluetooth link the address belongs to (1 or 2)
     */
    public static ConnectionParameter newBluetoothConnection(int variant, String address, Uri tlogLoggingUri,
                                                             long period) {
        return new ConnectionParameter(TYPE_BLUETOOTH, address, variant, tlogLoggingUri, period);
    }

    public static ConnectionParameter newBleConnection(String address, Uri tlogLoggingUri, long period) {
        return new ConnectionParameter(TYPE_BLE, address, 0, tlogLoggingUri, period);
    }

    /**
     * @param port which serial port selector to use
     */
    public static ConnectionParameter newUartConnection(int port, Uri tlogLoggingUri, long period) {
        return new ConnectionParameter(TYPE_UART, "", port, tlogLoggingUri, period);
    }

    public static ConnectionParameter newUartMKConnection(int port, Uri tlogLoggingUri, long period) {
        return new ConnectionParameter(TYPE_UART_MK, "", port, tlogLoggingUri, period);
    }

    /** 0 USB, 1 UDP, 2 TCP, 3 Bluetooth, 4 BLE, 5 UART, 6 UART (MK). */
    public int getConnectionType() {
        return connectionType;
    }

    /** Host or device address; empty when the type has none. */
    public String getAddress() {
        return address;
    }

    /** Baud rate, port, serial selector or Bluetooth variant, by type. */
    public int getNumber() {
        return number;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ConnectionParameter)) return false;
        ConnectionParameter that = (ConnectionParameter) o;
        return connectionType == that.connectionType && number == that.number
                && address.equals(that.address);
    }

    @Override
    public int hashCode() {
        return (31 * connectionType + number) * 31 + address.hashCode();
    }

    @Override
    public String toString() {
        return "ConnectionParameter{type=" + connectionType + ", address=" + address + ", number=" + number
                + ", tlog=" + tlogLoggingUri + ", period=" + eventsDispatchingPeriod + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(connectionType);
        dest.writeString(address);
        dest.writeInt(number);
        dest.writeParcelable(tlogLoggingUri, flags);
        dest.writeLong(eventsDispatchingPeriod);
    }

    public static final Creator<ConnectionParameter> CREATOR = new Creator<ConnectionParameter>() {
        @Override
        public ConnectionParameter createFromParcel(Parcel in) {
            return new ConnectionParameter(in.readInt(), in.readString(), in.readInt(),
                    in.readParcelable(Uri.class.getClassLoader()), in.readLong());
        }

        @Override
        public ConnectionParameter[] newArray(int size) {
            return new ConnectionParameter[size];
        }
    };
}
