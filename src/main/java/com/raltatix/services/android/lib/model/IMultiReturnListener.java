package com.raltatix.services.android.lib.model;

import android.os.RemoteException;

/**
 * Receives the return point reported by one drone of a multi-drone link.
 */
public interface IMultiReturnListener {

    /**
     * @param type the requested return-point type
     * @param lat  latitude, degrees x 1e7
     * @param lon  longitude, degrees x 1e7
     * @param fcid flight-controller id of the drone that answered
     */
    void onSuccess(byte type, int lat, int lon, String fcid) throws RemoteException;
}
