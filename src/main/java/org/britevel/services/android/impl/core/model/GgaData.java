/*
 * Holds a latitude, longitude and satellite count given through setters, and renders them as a GGA
 * sentence stamped with the current UTC time. toGGA formats the coordinates with
 * CommonUtils.changeToDFM and picks hemisphere letters from their signs. It joins these with fixed
 * quality, dilution, altitude and station fields, then appends a checksum from
 * CommonUtils.makeCheckXor. Fields never set stay 0.
 */
package org.britevel.services.android.impl.core.model;

import com.raltatix.services.android.lib.util.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import timber.log.Timber;

public class GgaData {

    private double latitude;
    private double longitude;
    private int satelliteCount;


    // 获取当前时间，用于GGA语句的时间字段（格式 hhmmss.sss）
    private String getCurrentUtcTime() {
        // A new formatter is built on each call. For 09:30:15.250 UTC it yields "093015.250", and
        // Locale.US keeps the digits ASCII.
        SimpleDateFormat sdf = new SimpleDateFormat("HHmmss.SSS", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date = new Date(System.currentTimeMillis());
        return sdf.format(date);
    }


    public void setLat(double lat) {
        this.latitude = lat;
    }


    public void setLon(double lon) {
        this.longitude = lon;
    }

    public void setSalitenum(int num) {
        this.satelliteCount = num;
    }


    public String toGGA() {
        StringBuilder result = new StringBuilder();
        String ns;//北南
        String ew;//东西

        String GPGGA = "$GPGGA";

        String utcTime = getCurrentUtcTime();

        CommonUtils commonUtils = CommonUtils.INSTANCE;
        String latitude = commonUtils.changeToDFM(this.latitude, false);
        String longitude = commonUtils.changeToDFM(this.longitude, true);


        // Zero counts as south, so 0.0 gives "S", -31.5 gives "S" and 31.5 gives "N". The same
        // rule applies to longitude with W and E.
        ns = this.latitude <= 0 ? "S" : "N";

        ew = this.longitude <= 0 ? "W" : "E";

        String gpsQualityIndicator = "5";
        // Written as a plain decimal with no zero padding, for example 7 gives "7".
        String numberOfSV = String.valueOf(satelliteCount);
        String horizontalDilutionOfPrecision = "0.55";
        String mslAltitude = "10.1";
        String mslAltitudeUnits = "M";
        String geoidSeparation = "0";
        String separationUnits = "M";
        String ageOfDGPSData = "1";
        // The asterisk belongs to this last field, so the checksum appended later lands directly
        // after it.
        String differentialReferenceStationID = "3056*";

        result.append(GPGGA)
                .append(",")
                .append(utcTime)
                .append(",")
                .append(latitude)
                .append(",")
                .append(ns)
                .append(",")
                .append(longitude)
                .append(",")
                .append(ew)
                .append(",")
                .append(gpsQualityIndicator)
                .append(",")
                .append(numberOfSV)
                .append(",")
                .append(horizontalDilutionOfPrecision)
                .append(",")
                .append(mslAltitude)
                .append(",")
                .append(mslAltitudeUnits)
                .append(",")
                .append(geoidSeparation)
                .append(",")
                .append(separationUnits)
                .append(",")
                .append(ageOfDGPSData)
                .append(",")
                .append(differentialReferenceStationID);

        /*计算出校验码*/
        String tempString = result.toString();
        // Computed over everything built so far, from the leading "$" through the "*", before the
        // checksum itself is appended.
        String xor = commonUtils.makeCheckXor(tempString);
        result.append(xor);
        Timber.d(xor);

        return result.toString();
    }
}
