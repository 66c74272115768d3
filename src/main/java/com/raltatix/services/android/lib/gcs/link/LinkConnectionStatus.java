package com.raltatix.services.android.lib.gcs.link;

import android.os.Bundle;

/**
 * State of the link to the drone as the link listener hears it: CONNECTING, CONNECTED,
 * DISCONNECTED or FAILED; a failure carries its reason under EXTRA_ERROR_MESSAGE.
 */
public class LinkConnectionStatus {

    public static final String CONNECTING = "CONNECTING";
    public static final String CONNECTED = "CONNECTED";
    public static final String DISCONNECTED = "DISCONNECTED";
    public static final String FAILED = "FAILED";
    public static final String EXTRA_ERROR_MESSAGE = "extra_error_message";

    private final String statusCode;
    private final Bundle extras;

    public LinkConnectionStatus(String statusCode, Bundle extras) {
        this.statusCode = statusCode;
        this.extras = extras;
    }

    public static LinkConnectionStatus newFailedConnectionStatus(String errorMessage) {
        Bundle extras = new Bundle();
        extras.putString(EXTRA_ERROR_MESSAGE, errorMessage);
        return new LinkConnectionStatus(FAILED, extras);
    }

    public String getStatusCode() {
        return statusCode;
    }

    public Bundle getExtras() {
        return extras;
    }

    @Override
    public String toString() {
        return "LinkConnectionStatus{" + statusCode + '}';
    }
}
