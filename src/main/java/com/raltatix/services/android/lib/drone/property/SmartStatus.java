/*
 * Carries a flat snapshot of battery, RTK, heading, compass, obstacle-avoidance and serial-number
 * readings as strings, ints, single bytes, byte arrays and two short arrays, with a getter and
 * setter per field. It crosses process boundaries as an Android Parcelable. writeToParcel flattens
 * every field into the Parcel in one fixed sequence, and the private Parcel constructor, reached
 * through CREATOR, reads them back in that same sequence, so the two lists must always change
 * together. Setters store what they are given without converting or checking it.
 */
package com.raltatix.services.android.lib.drone.property;

import android.os.Parcel;
import android.os.Parcelable;

public class SmartStatus implements DroneAttribute {

    private String vol; // 电池电压
    private String remain; // 当前电量

    private String battStatus; // 电池状态

    private String cycle; //电池循环次数

    private String sn = ""; //电池SN

    private int manufac; //厂商代号
    private int hardware; //硬件版本

    private int software; //软件版本

    /**
     * Both arrays are pre-sized to 20 because the Parcel constructor fills them in place with
     * readByteArray, which throws if the length recorded by the writer differs. An array passed to
     * setRtk_sn or setCompile_time must therefore also be 20 long and non-null for the object to
     * be rebuilt.
     */
    private byte rtkSn[] = new byte[20];
    private byte compileTime[] = new byte[20];

    private byte id;
    private byte id2;

    private byte rtkStatus;
    private byte rtkSat;

    private String sacc = "";
    private int diffAge;
    private byte rtkPeriod;

    private String headingYaw2 = "";
    private String headingKf9 = "";

    private byte indexVotBad;
    private byte indexVot;

    private String compassLength1 = "";
    private String compassLength2 = "";

    private String sacc2 = "";

    private byte avoidStatus1;
    private byte avoidStatus2;
    private byte terrainStatus;

    /**
     * Eighteen entries. The Parcel constructor reads exactly cell14.length strings into this
     * freshly sized array, so an array of another length installed through setCell_14 would shift
     * every later field on read.
     */
    private short cell14[] = new short[18];

    /**
     * Unlike the serial strings below, fcid starts as null. writeString and readString carry null
     * through, so a rebuilt object keeps it null.
     */
    private String fcid;

    private String raSn = "";
    private String baSn = "";
    private String rfSn = "";
    private String mrsn = "";
    private String brSn = "";

    private byte battId;
    /**
     * Same layout rule as cell14: eighteen entries, written last and read back by count.
     */
    private short cell142[] = new short[18];

    /**
     * Appends every field in declaration order with no tag, length or version marker. Any field
     * added, removed or reordered here must be mirrored in SmartStatus(Parcel), or the reader
     * takes each value from the wrong slot.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(vol);
        dest.writeString(remain);
        dest.writeString(battStatus);
        dest.writeString(cycle);
        dest.writeString(sn);
        dest.writeInt(manufac);
        dest.writeInt(hardware);
        dest.writeInt(software);
        // writeByteArray records the array length before the bytes, and the reader checks that
        // length against its own 20-byte buffer.
        dest.writeByteArray(rtkSn);
        dest.writeByteArray(compileTime);
        dest.writeByte(id);

        dest.writeByte(id2);


        dest.writeByte(rtkStatus);
        dest.writeByte(rtkSat);
        dest.writeString(sacc);
        dest.writeInt(diffAge);
        dest.writeByte(rtkPeriod);

        dest.writeString(headingYaw2);
        dest.writeString(headingKf9);

        dest.writeByte(indexVotBad);
        dest.writeByte(indexVot);

        dest.writeString(compassLength1);
        dest.writeString(compassLength2);

        dest.writeString(sacc2);
        dest.writeByte(avoidStatus1);
        dest.writeByte(avoidStatus2);
        dest.writeByte(terrainStatus);

        // cell values are written as strings, one per element
        for(short a : cell14){
            // Each short becomes its decimal text, for example -5 becomes "-5" and 1200 becomes
            // "1200", which Short.parseShort turns back into the same value on read. The string is
            // never null, since concatenation with "" always yields text.
            dest.writeString("" + a);
        }
        dest.writeString(fcid);

        dest.writeString(raSn);
        dest.writeString(baSn);
        dest.writeString(rfSn);
        dest.writeString(mrsn);
        dest.writeString(brSn);

        dest.writeByte(battId);
        for(short a : cell142){
            dest.writeString("" + a);
        }
    }

    /**
     * Numeric fields start at zero and the arrays start zero-filled at their fixed sizes. The
     * strings start either empty or null as declared, and callers fill everything through the
     * setters.
     */
    public SmartStatus() {
    }

    @Override
    public int describeContents() {
        // No field holds a file descriptor, so no special content flags are reported.
        return 0;
    }

    /**
     * Parcel readers rebuild instances through this. createFromParcel hands the Parcel to the
     * private constructor, and newArray only allocates an array of nulls.
     */
    public static final Parcelable.Creator<SmartStatus> CREATOR = new Parcelable.Creator<SmartStatus>() {
        @Override
        public SmartStatus createFromParcel(Parcel in) {
            return new SmartStatus(in);
        }

        @Override
        public SmartStatus[] newArray(int size) {
            return new SmartStatus[size];
        }
    };

    /**
     * Reads in the exact order writeToParcel wrote. The field initialisers have already run by
     * this point, so rtkSn, compileTime, cell14 and cell142 exist at their fixed sizes before they
     * are filled in place.
     */
    private SmartStatus(Parcel in) {
        vol = in.readString();
        remain = in.readString();
        battStatus = in.readString();
        cycle = in.readString();
        sn = in.readString();
        manufac = in.readInt();
        hardware = in.readInt();
        software = in.readInt();
        // Copies into the existing 20-byte array; readByteArray throws if the writer's recorded
        // length is different.
        in.readByteArray(rtkSn);
        in.readByteArray(compileTime);
        id = in.readByte();

        id2 = in.readByte();

        rtkStatus = in.readByte();
        rtkSat = in.readByte();
        sacc = in.readString();
        diffAge = in.readInt();
        rtkPeriod = in.readByte();

        headingYaw2 = in.readString();
        headingKf9 = in.readString();

        indexVotBad = in.readByte();
        indexVot = in.readByte();

        compassLength1 = in.readString();
        compassLength2 = in.readString();

        sacc2 = in.readString();
        avoidStatus1 = in.readByte();
        avoidStatus2 = in.readByte();
        terrainStatus = in.readByte();
        for(int i = 0; i < cell14.length; i++){
            // Short.parseShort throws NumberFormatException on text that is not a short, so this
            // slot must hold one of the writer's decimal strings. A misaligned stream usually
            // fails here first.
            cell14[i] = Short.parseShort(in.readString());
        }

        fcid = in.readString();

        raSn = in.readString();
        baSn = in.readString();
        rfSn = in.readString();
        mrsn = in.readString();
        brSn = in.readString();

        battId = in.readByte();

        for(int i = 0; i < cell142.length; i++){
            cell142[i] = Short.parseShort(in.readString());
        }
    }

    public String getVol() {
        return vol;
    }

    public void setVol(String vol) {
        this.vol = vol;
    }

    public String getRemain() {
        return remain;
    }

    public void setRemain(String remain) {
        this.remain = remain;
    }

    public String getBatt_status() {
        return battStatus;
    }

    public void setBatt_status(String batt_status) {
        this.battStatus = batt_status;
    }

    public String getCycle() {
        return cycle;
    }

    public void setCycle(String cycle) {
        this.cycle = cycle;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public int getManufac() {
        return manufac;
    }

    public void setManufac(int manufac) {
        this.manufac = manufac;
    }

    public int getHardware() {
        return hardware;
    }

    public void setHardware(int hardware) {
        this.hardware = hardware;
    }

    public int getSoftware() {
        return software;
    }

    public void setSoftware(int software) {
        this.software = software;
    }

    /**
     * Returns the live array rather than a copy, so changes the caller makes show up in this
     * object and in its next write.
     */
    public byte[] getRtk_sn() {
        return rtkSn;
    }

    /**
     * Stores the caller's array by reference. It must stay 20 bytes long and non-null for the
     * Parcel round trip to succeed.
     */
    public void setRtk_sn(byte[] rtk_sn) {
        this.rtkSn = rtk_sn;
    }

    public byte[] getCompile_time() {
        return compileTime;
    }

    public void setCompile_time(byte[] compile_time) {
        this.compileTime = compile_time;
    }

    public byte getId() {
        return id;
    }

    public void setId(byte id) {
        this.id = id;
    }

    public byte getId_2() {
        return id2;
    }

    public void setId_2(byte id) {
        this.id2 = id;
    }

    public byte getRtk_status() {
        return rtkStatus;
    }

    public void setRtk_status(byte rtk_status) {
        this.rtkStatus = rtk_status;
    }

    public byte getRtk_sat() {
        return rtkSat;
    }

    public void setRtk_sat(byte rtk_sat) {
        this.rtkSat = rtk_sat;
    }

    public String getSacc() {
        return sacc;
    }

    public void setSacc(String sacc) {
        this.sacc = sacc;
    }

    public int getDiff_age() {
        return diffAge;
    }

    public void setDiff_age(int diff_age) {
        this.diffAge = diff_age;
    }

    public byte getRtk_period() {
        return rtkPeriod;
    }

    public void setRtk_period(byte rtk_period) {
        this.rtkPeriod = rtk_period;
    }

    public String getHeading_yaw2() {
        return headingYaw2;
    }

    public void setHeading_yaw2(String heading_yaw2) {
        this.headingYaw2 = heading_yaw2;
    }

    public String getHeading_kf9() {
        return headingKf9;
    }

    public void setHeading_kf9(String heading_kf9) {
        this.headingKf9 = heading_kf9;
    }

    public byte getIndex_vot_bad() {
        return indexVotBad;
    }

    public void setIndex_vot_bad(byte index_vot_bad) {
        this.indexVotBad = index_vot_bad;
    }

    public byte getIndex_vot() {
        return indexVot;
    }

    public void setIndex_vot(byte index_vot) {
        this.indexVot = index_vot;
    }

    public String getCompass_length1() {
        return compassLength1;
    }

    public void setCompass_length1(String compass_length1) {
        this.compassLength1 = compass_length1;
    }

    public String getCompass_length2() {
        return compassLength2;
    }

    public void setCompass_length2(String compass_length2) {
        this.compassLength2 = compass_length2;
    }

    public String getSacc2() {
        return sacc2;
    }

    public void setSacc2(String sacc2) {
        this.sacc2 = sacc2;
    }

    public byte getAvoid_status_1() {
        return avoidStatus1;
    }

    public void setAvoid_status_1(byte avoid_status_1) {
        this.avoidStatus1 = avoid_status_1;
    }

    public byte getAvoid_status_2() {
        return avoidStatus2;
    }

    public void setAvoid_status_2(byte avoid_status_2) {
        this.avoidStatus2 = avoid_status_2;
    }

    public byte getTerrain_status() {
        return terrainStatus;
    }

    public void setTerrain_status(byte terrain_status) {
        this.terrainStatus = terrain_status;
    }

    /**
     * Returns the internal array itself, so a caller that edits it edits this object's state.
     */
    public short[] getCell_14() {
        return cell14;
    }

    /**
     * Stores the reference as given. writeToParcel writes as many strings as this array holds,
     * while the reader always takes 18, so keep it at 18 entries.
     */
    public void setCell_14(short[] cell_14) {
        this.cell14 = cell_14;
    }

    public String getFcid() {
        return fcid;
    }

    public void setFcid(String fcid) {
        this.fcid = fcid;
    }

    public String getRaSn() {
        return raSn;
    }

    public void setRaSn(String raSn) {
        this.raSn = raSn;
    }

    public String getBaSn() {
        return baSn;
    }

    public void setBaSn(String baSn) {
        this.baSn = baSn;
    }

    public String getRfSn() {
        return rfSn;
    }

    public void setRfSn(String rfSn) {
        this.rfSn = rfSn;
    }

    public String getMrsn() {
        return mrsn;
    }

    public void setMrsn(String mrsn) {
        this.mrsn = mrsn;
    }

    public String getBrSn() {
        return brSn;
    }

    public void setBrSn(String brSn) {
        this.brSn = brSn;
    }

    public byte getBatt_id() {
        return battId;
    }

    public void setBatt_id(byte batt_id) {
        this.battId = batt_id;
    }

    public short[] getCell_142() {
        return cell142;
    }

    /**
     * Same rule as setCell_14: the reader always expects 18 strings for this array.
     */
    public void setCell_142(short[] cell_142) {
        this.cell142 = cell_142;
    }
}
