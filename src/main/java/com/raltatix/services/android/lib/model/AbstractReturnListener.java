package com.raltatix.services.android.lib.model;

/**
 * Receives the return point reported by the single drone link.
 */
public abstract class AbstractReturnListener {

    /**
     * @param type the requested return-point type
     * @param lat  latitude, degrees x 1e7
     * @param lon  longitude, degrees x 1e7
     */
    public abstract void onSuccess(byte type, int lat, int lon);
}
