package com.raltatix.services.android.lib.coordinate;

/**
 * A position in decimal degrees with an altitude in metres.
 */
public class LatLongAlt extends LatLong {

    private static final long serialVersionUID = 1L;

    private double altitude;
    /** Time of the point in milliseconds, as a track's points carry it (0 when unknown). */
    private int time;

    public LatLongAlt() {
        super(0, 0);
    }

    public LatLongAlt(double latitude, double longitude, double altitude) {
        super(latitude, longitude);
        this.altitude = altitude;
    }

    public double getAltitude() {
        return altitude;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    /**
     * Copies the position, and the altitude too when the source has one.
     */
    @Override
    public void set(LatLong other) {
        super.set(other);
        if (other instanceof LatLongAlt) {
            this.altitude = ((LatLongAlt) other).altitude;
        }
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o) && Double.compare(altitude, ((LatLongAlt) o).altitude) == 0;
    }

    @Override
    public int hashCode() {
        return 31 * super.hashCode() + Double.hashCode(altitude);
    }

    @Override
    public String toString() {
        return "LatLongAlt{latitude=" + getLatitude() + ", longitude=" + getLongitude()
                + ", altitude=" + altitude + '}';
    }
}
