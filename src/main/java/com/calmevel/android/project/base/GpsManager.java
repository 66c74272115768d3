/*
 * Feeds GGA fixes from the device's raw NMEA stream into the shared APiData instance.
 * addNmeaListener requests GPS updates with a do-nothing listener and adds an NMEA listener chosen
 * by API level. Both NMEA callbacks funnel into parseGgaSentence, which cuts out one GGA sentence,
 * checks its checksum and stores it only for a good enough fix. removenmeaListener undoes the
 * registrations and drops the LocationManager, so this instance cannot be started again.
 */
package com.calmevel.android.project.base;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.OnNmeaMessageListener;
import android.os.Build;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.calmevel.android.project.utils.StringUtil;
import com.raltatix.services.android.lib.util.CommonUtils;

import org.britevel.services.android.impl.communication.model.APiData;

import timber.log.Timber;

public class GpsManager {

    private APiData apiData;
    private LocationManager locationManager;
    private EmptyLocationListener locationListener;
    private OnNmeaMessageListener nmeaMessageListener;
    private GpsStatus.NmeaListener legacyNmeaListener;
    private Context context;

    public GpsManager(Context context) {
        this.context = context;
        locationManager = (LocationManager) context.getSystemService(
                Context.LOCATION_SERVICE);
        locationListener = new EmptyLocationListener();
        apiData = APiData.getInstance();
    }

    /**
     * Location callbacks are ignored; this listener exists only so the GPS provider can be
     * requested.
     */
    private class EmptyLocationListener implements LocationListener {
        @Override
        public void onLocationChanged(Location location) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }

    // 获得定位，将gga信息传入APiData无人机端传入
    private void onNmeaMessage(String message, long timestamp) {
        parseGgaSentence(message);
    }

    private void onNmeaMessageLegacy(long timestamp, String nmea) {
        parseGgaSentence(nmea);
    }

    /**
     * Takes the first $GPGGA, $GNGGA or $GBGGA match, tried in that order. The end is the first
     * '*' after the start, else the last one, and two checksum characters must follow it; e.g.
     * start 0, '*' at 70, length 75 gives gga = substring(0, 73) and checksum from 70 to 73,
     * including the '*'.
     */
    private void parseGgaSentence(String nmea) {

        String constellation;
        if (nmea.contains("GPGGA")){
            constellation = "$GPGGA";
        } else if (nmea.contains("GNGGA")) {
            constellation = "$GNGGA";
        } else if (nmea.contains("GBGGA")) {
            constellation = "$GBGGA";
        } else {
            constellation = "";
        }
        if (StringUtil.isNotTrimBlank(constellation) && nmea.contains(constellation)) {
            int ggaStart = nmea.indexOf(constellation);
            int starIndex = nmea.indexOf("*");
            int lastStarIndex = nmea.lastIndexOf("*");
            int ggaEnd = starIndex > ggaStart ? starIndex : (lastStarIndex > ggaStart ? lastStarIndex : 0);
            int allSize = nmea.length();
            if (ggaEnd <= ggaStart || allSize < ggaEnd + 3) {
                return;
            }
            String gga = nmea.substring(ggaStart, ggaEnd + 3);
            String[] values = gga.split(",");
            if (values.length <= 0) {
                return;
            }
            String checksum = nmea.substring(ggaEnd, ggaEnd + 3);

            if (CommonUtils.INSTANCE.checkSum(gga, checksum)) {
                // With index 0 holding the sentence tag, index 7 is the satellite count and index
                // 6 the fix quality; blank fields count as 0.
                String satelliteCountText = values[7];
                int sat = StringUtil.isNotTrimBlank(satelliteCountText) ? Integer.parseInt(satelliteCountText, 16) : 0;
                String fixQualityText = values[6];
                int status = StringUtil.isNotTrimBlank(fixQualityText) ? Integer.parseInt(fixQualityText, 16) : 0;
                // Only fixes with at least four satellites and a non-zero fix quality reach
                // APiData; the rest are only logged.
                if (sat >= 4 && status  >= 1) {
                    apiData.setGga(gga);
                }
                Timber.d("sat=" + sat + ",nmea=" + nmea);
            }
        }
    }


    /**
     * Does nothing if the manager was already removed or fine location permission is missing. The
     * 3000 ms, 0 m request uses the empty listener, so its effect here is keeping the GPS provider
     * running while NMEA sentences are read.
     */
    public void addNmeaListener() {
        if (locationManager == null) {
            return;
        }
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 3000, 0,
                locationListener);
        // Each listener is kept in its own field so removenmeaListener can remove whichever one
        // was added.
        if (Build.VERSION.SDK_INT >= 24) {
            nmeaMessageListener = (message, timestamp) -> GpsManager.this.onNmeaMessage(message, timestamp);
            locationManager.addNmeaListener(nmeaMessageListener);
        } else {
            legacyNmeaListener = (timestamp, nmea) -> GpsManager.this.onNmeaMessageLegacy(timestamp, nmea);
            locationManager.addNmeaListener(legacyNmeaListener);
        }
    }

    /**
     * Nulling locationManager at the end makes later addNmeaListener calls return early.
     */
    public void removenmeaListener() {
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
            if (nmeaMessageListener != null) {
                locationManager.removeNmeaListener(nmeaMessageListener);
                nmeaMessageListener = null;
            }
            if (legacyNmeaListener != null) {
                locationManager.removeNmeaListener(legacyNmeaListener);
                legacyNmeaListener = null;
            }
            locationManager = null;
        }
    }
}
