/*
 * Holds the latest debug values in plain fields, each written by its own setter with no check or
 * conversion. Because every setter writes only its own field, a new message's values replace the
 * old ones one field at a time, so until all setters have run the object can mix values from two
 * messages. There is no locking, so a reader on another thread needs its own synchronization.
 */
package org.britevel.services.android.impl.core.drone.variables;

/**
 * The last debug-data message of the vehicle (sensor, estimator and pump internals), kept for
 * the advanced settings screens.
 */
public class DebugData {

    /**
     * baro_pressure1, baro_pressure2 and the three posotion values are the only float fields, so
     * they keep fractions; every field after them holds whole numbers.
     */
    private float baro_pressure1;
    private float baro_pressure2;
    private float posotion_x;
    private float posotion_y;
    private float posotion_z;
    /**
     * primary and flag are full ints, stored as given with no meaning applied here.
     */
    private int primary;
    private int flag;
    /**
     * Short fields hold -32768 to 32767. A caller holding an int must cast it, and an out-of-range
     * value wraps: 40000 cast to short becomes 40000 - 65536 = -25536.
     */
    private short accel1_x;
    private short accel1_y;
    private short accel1_z;
    private short gyro1_x;
    private short gyro1_y;
    private short gyro1_z;
    private short accel2_x;
    private short accel2_y;
    private short accel2_z;
    private short gyro2_x;
    private short gyro2_y;
    private short gyro2_z;
    private short accel3_x;
    private short accel3_y;
    private short accel3_z;
    private short gyro3_x;
    private short gyro3_y;
    private short gyro3_z;
    private short accel4_x;
    private short accel4_y;
    private short accel4_z;
    private short gyro4_x;
    private short gyro4_y;
    private short gyro4_z;
    private short compass1_x;
    private short compass1_y;
    private short compass1_z;
    private short compass2_x;
    private short compass2_y;
    private short compass2_z;
    private short compass3_x;
    private short compass3_y;
    private short compass3_z;
    /**
     * The gps sacc values share the short range above, so they can never exceed 32767.
     */
    private short gps1_sacc;
    private short gps2_sacc;
    private short gps3_sacc;
    private short roll_dcm;
    private short pitch_dcm;
    private short yaw_dcm;
    private short roll_ekf;
    private short pitch_ekf;
    private short yaw_ekf;
    private short yaw2;
    private short yaw3;
    private short velocity_x;
    private short velocity_y;
    private short velocity_z;
    private short pump_out_pwm;
    /**
     * Byte fields are signed in Java and hold -128 to 127. A stored 0xC8 reads back as -56; a
     * reader that wants 0 to 255 must mask with 0xFF to get 200 again.
     */
    private byte gps1_sats;
    private byte gps2_sats;
    private byte gps3_sats;
    private byte gps4_sats;
    private byte track_error;
    private byte taget_flowvel;
    private byte flowvel;
    private byte fwd_dist;
    private byte back_dist;

    /**
     * Each setter's parameter already has its field's type, so no narrowing happens inside it; any
     * cast, and any wrap it causes, happens at the caller.
     */
    public void setBaro_pressure1(float baro_pressure1) {
        this.baro_pressure1 = baro_pressure1;
    }

    public void setBaro_pressure2(float baro_pressure2) {
        this.baro_pressure2 = baro_pressure2;
    }

    public void setPosotion_x(float posotion_x) {
        this.posotion_x = posotion_x;
    }

    public void setPosotion_y(float posotion_y) {
        this.posotion_y = posotion_y;
    }

    public void setPosotion_z(float posotion_z) {
        this.posotion_z = posotion_z;
    }

    public void setPrimary(int primary) {
        this.primary = primary;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setAccel1_x(short accel1_x) {
        this.accel1_x = accel1_x;
    }

    public void setAccel1_y(short accel1_y) {
        this.accel1_y = accel1_y;
    }

    public void setAccel1_z(short accel1_z) {
        this.accel1_z = accel1_z;
    }

    public void setGyro1_x(short gyro1_x) {
        this.gyro1_x = gyro1_x;
    }

    public void setGyro1_y(short gyro1_y) {
        this.gyro1_y = gyro1_y;
    }

    public void setGyro1_z(short gyro1_z) {
        this.gyro1_z = gyro1_z;
    }

    public void setAccel2_x(short accel2_x) {
        this.accel2_x = accel2_x;
    }

    public void setAccel2_y(short accel2_y) {
        this.accel2_y = accel2_y;
    }

    public void setAccel2_z(short accel2_z) {
        this.accel2_z = accel2_z;
    }

    public void setGyro2_x(short gyro2_x) {
        this.gyro2_x = gyro2_x;
    }

    public void setGyro2_y(short gyro2_y) {
        this.gyro2_y = gyro2_y;
    }

    public void setGyro2_z(short gyro2_z) {
        this.gyro2_z = gyro2_z;
    }

    public void setAccel3_x(short accel3_x) {
        this.accel3_x = accel3_x;
    }

    public void setAccel3_y(short accel3_y) {
        this.accel3_y = accel3_y;
    }

    public void setAccel3_z(short accel3_z) {
        this.accel3_z = accel3_z;
    }

    public void setGyro3_x(short gyro3_x) {
        this.gyro3_x = gyro3_x;
    }

    public void setGyro3_y(short gyro3_y) {
        this.gyro3_y = gyro3_y;
    }

    public void setGyro3_z(short gyro3_z) {
        this.gyro3_z = gyro3_z;
    }

    public void setAccel4_x(short accel4_x) {
        this.accel4_x = accel4_x;
    }

    public void setAccel4_y(short accel4_y) {
        this.accel4_y = accel4_y;
    }

    public void setAccel4_z(short accel4_z) {
        this.accel4_z = accel4_z;
    }

    public void setGyro4_x(short gyro4_x) {
        this.gyro4_x = gyro4_x;
    }

    public void setGyro4_y(short gyro4_y) {
        this.gyro4_y = gyro4_y;
    }

    public void setGyro4_z(short gyro4_z) {
        this.gyro4_z = gyro4_z;
    }

    public void setCompass1_x(short compass1_x) {
        this.compass1_x = compass1_x;
    }

    public void setCompass1_y(short compass1_y) {
        this.compass1_y = compass1_y;
    }

    public void setCompass1_z(short compass1_z) {
        this.compass1_z = compass1_z;
    }

    public void setCompass2_x(short compass2_x) {
        this.compass2_x = compass2_x;
    }

    public void setCompass2_y(short compass2_y) {
        this.compass2_y = compass2_y;
    }

    public void setCompass2_z(short compass2_z) {
        this.compass2_z = compass2_z;
    }

    public void setCompass3_x(short compass3_x) {
        this.compass3_x = compass3_x;
    }

    public void setCompass3_y(short compass3_y) {
        this.compass3_y = compass3_y;
    }

    public void setCompass3_z(short compass3_z) {
        this.compass3_z = compass3_z;
    }

    /**
     * The gps sacc setters take shorts and, like the others, keep the last value until called
     * again.
     */
    public void setGps1_sacc(short gps1_sacc) {
        this.gps1_sacc = gps1_sacc;
    }

    public void setGps2_sacc(short gps2_sacc) {
        this.gps2_sacc = gps2_sacc;
    }

    public void setGps3_sacc(short gps3_sacc) {
        this.gps3_sacc = gps3_sacc;
    }

    public void setRoll_dcm(short roll_dcm) {
        this.roll_dcm = roll_dcm;
    }

    public void setPitch_dcm(short pitch_dcm) {
        this.pitch_dcm = pitch_dcm;
    }

    public void setYaw_dcm(short yaw_dcm) {
        this.yaw_dcm = yaw_dcm;
    }

    public void setRoll_ekf(short roll_ekf) {
        this.roll_ekf = roll_ekf;
    }

    public void setPitch_ekf(short pitch_ekf) {
        this.pitch_ekf = pitch_ekf;
    }

    public void setYaw_ekf(short yaw_ekf) {
        this.yaw_ekf = yaw_ekf;
    }

    public void setYaw2(short yaw2) {
        this.yaw2 = yaw2;
    }

    public void setYaw3(short yaw3) {
        this.yaw3 = yaw3;
    }

    public void setVelocity_x(short velocity_x) {
        this.velocity_x = velocity_x;
    }

    public void setVelocity_y(short velocity_y) {
        this.velocity_y = velocity_y;
    }

    public void setVelocity_z(short velocity_z) {
        this.velocity_z = velocity_z;
    }

    public void setPump_out_pwm(short pump_out_pwm) {
        this.pump_out_pwm = pump_out_pwm;
    }

    /**
     * The gps sats setters take bytes, so a count above 127 arrives already negative if the caller
     * cast it from an int.
     */
    public void setGps1_sats(byte gps1_sats) {
        this.gps1_sats = gps1_sats;
    }

    public void setGps2_sats(byte gps2_sats) {
        this.gps2_sats = gps2_sats;
    }

    public void setGps3_sats(byte gps3_sats) {
        this.gps3_sats = gps3_sats;
    }

    public void setGps4_sats(byte gps4_sats) {
        this.gps4_sats = gps4_sats;
    }

    /**
     * track_error through back_dist are bytes too; a negative value stored here may come from a
     * sign or from an unsigned value above 127, and this class cannot tell the two apart.
     */
    public void setTrack_error(byte track_error) {
        this.track_error = track_error;
    }

    public void setTaget_flowvel(byte taget_flowvel) {
        this.taget_flowvel = taget_flowvel;
    }

    public void setFlowvel(byte flowvel) {
        this.flowvel = flowvel;
    }

    public void setFwd_dist(byte fwd_dist) {
        this.fwd_dist = fwd_dist;
    }

    public void setBack_dist(byte back_dist) {
        this.back_dist = back_dist;
    }
}
