package com.raltatix.services.android.lib.drone.property;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 无人机状态信息
 * 实体类
 */
public class DroneStatus implements DroneAttribute {

    /**
     * The seven status bytes below start at 0 until a setter or the Parcel constructor assigns
     * them; the class does not check their values.
     */
    private byte rtkStatus;
    private byte imuStatus;
    private byte rateStatus;
    private byte gpsStatus;
    private byte compassStatus;
    private byte barometerStatus;
    private byte battreyStatus;
    private int aream;
    private double volt;
    private int currentBattery;
    /**
     * Starts as an empty string, so getFiremware returns "" rather than null on a freshly built
     * instance; a null passed to setFiremware is kept, and Parcel.writeString/readString carry
     * that null across a round trip unchanged.
     */
    private String firmware = "";
    /**
     * Unlike the other fields, latitude and longitude are public, so callers can change them
     * without going through setLatitude/setLongitude; both paths write the same field that
     * writeToParcel sends.
     */
    public int latitude;//维度
    public int longitude;//经度
    private double battery;
    private byte sprayingFlag;
    /**
     * Like firmware, this starts as "" and may become null through its setter, which the parcel
     * round trip preserves.
     */
    private String firmwareVersion = "";
    private int sn1;
    private int sn2;
    private int sn3;
    private int fcType;
    private int fcVersion;
    private long utcTime;
    private int reverse1;
    /**
     * Starts at -1, not 0 like the other byte fields, so a default instance can be told apart from
     * one whose flag was set to 0; the value goes through writeToParcel and the Parcel constructor
     * unchanged.
     */
    private byte autoRelayFlag = -1;
    private int autoRelayLat;
    private int autoRelayLon;
    /**
     * Starts at -1 for the same reason as autoRelayFlag, and is parcelled the same way.
     */
    private byte rtlRelayFlag = -1;
    private int rtlRelayLat;
    private int rtlRelayLon;
    private byte cruise;


    public int getAream() {
        return aream;
    }

    public byte getAuto_relay_flag() {
        return autoRelayFlag;
    }

    public int getAuto_relay_lat() {
        return autoRelayLat;
    }

    public int getAuto_relay_lon() {
        return autoRelayLon;
    }

    public byte getBarometerStatus() {
        return barometerStatus;
    }

    public double getBattery() {
        return battery;
    }

    public byte getBattreyStatus() {
        return battreyStatus;
    }

    public byte getCompassStatus() {
        return compassStatus;
    }

    public int getCurrent_battery() {
        return currentBattery;
    }

    public int getFc_type() {
        return fcType;
    }

    public int getFc_version() {
        return fcVersion;
    }

    /**
     * Reads firmware, not firmwareVersion; the two strings are separate fields with separate
     * setters.
     */
    public String getFiremware() {
        return firmware;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public byte getGpsStatus() {
        return gpsStatus;
    }

    public byte getImuStatus() {
        return imuStatus;
    }

    public int getLatitude() {
        return latitude;
    }

    public int getLongitude() {
        return longitude;
    }

    public byte getRateStatus() {
        return rateStatus;
    }

    public int getReverse1() {
        return reverse1;
    }

    public byte getRtk_status() {
        return rtkStatus;
    }

    public byte getRtl_relay_flag() {
        return rtlRelayFlag;
    }

    public int getRtl_relay_lat() {
        return rtlRelayLat;
    }

    public int getRtl_relay_lon() {
        return rtlRelayLon;
    }

    public int getSn_1() {
        return sn1;
    }

    public int getSn_2() {
        return sn2;
    }

    public int getSn_3() {
        return sn3;
    }

    public byte getSpraying_flag() {
        return sprayingFlag;
    }

    public long getUtc_time() {
        return utcTime;
    }

    public double getVolt() {
        return volt;
    }

    /**
     * Returns the raw byte and not a boolean, so callers must compare the value themselves rather
     * than use it directly as a condition.
     */
    public byte isCruise() {
        return cruise;
    }

    public void setAream(int aream) {
        this.aream = aream;
    }

    public void setAuto_relay_flag(byte auto_relay_flag) {
        this.autoRelayFlag = auto_relay_flag;
    }

    public void setAuto_relay_lat(int auto_relay_lat) {
        this.autoRelayLat = auto_relay_lat;
    }

    public void setAuto_relay_lon(int auto_relay_lon) {
        this.autoRelayLon = auto_relay_lon;
    }

    public void setBarometerStatus(byte barometerStatus) {
        this.barometerStatus = barometerStatus;
    }

    public void setBattery(double battery) {
        this.battery = battery;
    }

    public void setBattreyStatus(byte battreyStatus) {
        this.battreyStatus = battreyStatus;
    }

    public void setCompassStatus(byte compassStatus) {
        this.compassStatus = compassStatus;
    }

    public void setCruise(byte cruise) {
        this.cruise = cruise;
    }

    public void setCurrent_battery(int current_battery) {
        this.currentBattery = current_battery;
    }

    public void setFc_type(int fc_type) {
        this.fcType = fc_type;
    }

    public void setFc_version(int fc_version) {
        this.fcVersion = fc_version;
    }

    /**
     * Writes firmware; firmwareVersion has its own setter and is not changed here.
     */
    public void setFiremware(String firemware) {
        this.firmware = firemware;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public void setGpsStatus(byte gpsStatus) {
        this.gpsStatus = gpsStatus;
    }

    public void setImuStatus(byte imuStatus) {
        this.imuStatus = imuStatus;
    }

    public void setLatitude(int latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(int longitude) {
        this.longitude = longitude;
    }

    public void setRateStatus(byte rateStatus) {
        this.rateStatus = rateStatus;
    }

    public void setReverse1(int reverse1) {
        this.reverse1 = reverse1;
    }

    public void setRtk_status(byte rtk_status) {
        this.rtkStatus = rtk_status;
    }

    public void setRtl_relay_flag(byte rtl_relay_flag) {
        this.rtlRelayFlag = rtl_relay_flag;
    }

    public void setRtl_relay_lat(int rtl_relay_lat) {
        this.rtlRelayLat = rtl_relay_lat;
    }

    public void setRtl_relay_lon(int rtl_relay_lon) {
        this.rtlRelayLon = rtl_relay_lon;
    }

    public void setSn_1(int sn_1) {
        this.sn1 = sn_1;
    }

    public void setSn_2(int sn_2) {
        this.sn2 = sn_2;
    }

    public void setSn_3(int sn_3) {
        this.sn3 = sn_3;
    }

    public void setSpraying_flag(byte spraying_flag) {
        this.sprayingFlag = spraying_flag;
    }

    public void setUtc_time(long utc_time) {
        this.utcTime = utc_time;
    }

    public void setVolt(double volt) {
        this.volt = volt;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.rtkStatus);
        dest.writeByte(this.imuStatus);
        dest.writeByte(this.rateStatus);
        dest.writeByte(this.gpsStatus);
        dest.writeByte(this.compassStatus);
        dest.writeByte(this.barometerStatus);
        dest.writeByte(this.battreyStatus);
        dest.writeInt(this.aream);
        dest.writeDouble(this.volt);
        dest.writeInt(this.currentBattery);
        // Strings sit between primitives here, so the read side must call readString at the same
        // two positions; reading a byte or int in one of those slots would shift every value after
        // it.
        dest.writeString(this.firmware);
        dest.writeDouble(this.battery);
        dest.writeString(this.firmwareVersion);
        dest.writeByte(this.sprayingFlag);
        dest.writeInt(this.latitude);
        dest.writeInt(this.longitude);
        dest.writeInt(this.sn1);
        dest.writeInt(this.sn2);
        dest.writeInt(this.sn3);
        dest.writeInt(this.fcType);
        dest.writeInt(this.fcVersion);
        dest.writeLong(this.utcTime);
        dest.writeInt(this.reverse1);
        dest.writeByte(this.autoRelayFlag);
        dest.writeInt(this.autoRelayLat);
        dest.writeInt(this.autoRelayLon);
        dest.writeByte(this.rtlRelayFlag);
        dest.writeInt(this.rtlRelayLat);
        dest.writeInt(this.rtlRelayLon);
        dest.writeByte(this.cruise);
    }

    /**
     * Leaves every field at its declared default: the two relay flags at -1, the two strings at
     * "", and all other fields at 0.
     */
    public DroneStatus() {
    }

    /**
     * Rebuilds an instance by reading values back in the same order that writeToParcel wrote them.
     * For example, if latitude were read before sprayingFlag here, latitude would get the spraying
     * flag's value, sprayingFlag would get the latitude, and the field mix-up would not raise any
     * error.
     */
    private DroneStatus(Parcel in) {
        this.rtkStatus = in.readByte();
        this.imuStatus = in.readByte();
        this.rateStatus = in.readByte();
        this.gpsStatus = in.readByte();
        this.compassStatus = in.readByte();
        this.barometerStatus = in.readByte();
        this.battreyStatus = in.readByte();
        this.aream = in.readInt();
        this.volt = in.readDouble();
        this.currentBattery = in.readInt();
        this.firmware = in.readString();
        this.battery = in.readDouble();
        this.firmwareVersion = in.readString();
        this.sprayingFlag = in.readByte();
        this.latitude = in.readInt();
        this.longitude = in.readInt();
        this.sn1 = in.readInt();
        this.sn2 = in.readInt();
        this.sn3 = in.readInt();
        this.fcType = in.readInt();
        this.fcVersion = in.readInt();
        this.utcTime = in.readLong();
        this.reverse1 = in.readInt();
        this.autoRelayFlag = in.readByte();
        this.autoRelayLat = in.readInt();
        this.autoRelayLon = in.readInt();
        this.rtlRelayFlag = in.readByte();
        this.rtlRelayLat = in.readInt();
        this.rtlRelayLon = in.readInt();
        // cruise is both the last field written and the last read, so a field added after it must
        // be appended at the end of both methods.
        this.cruise = in.readByte();
    }

    /**
     * Android requires a public static field with this exact name for Parcel.readParcelable and
     * similar calls to rebuild a DroneStatus; it delegates to the private Parcel constructor.
     */
    public static final Parcelable.Creator<DroneStatus> CREATOR = new Parcelable.Creator<DroneStatus>() {
        @Override
        public DroneStatus createFromParcel(Parcel source) {
            return new DroneStatus(source);
        }

        @Override
        public DroneStatus[] newArray(int size) {
            // The returned array holds size null entries; the framework fills it with
            // createFromParcel when it reads a typed array.
            return new DroneStatus[size];
        }
    };
}
