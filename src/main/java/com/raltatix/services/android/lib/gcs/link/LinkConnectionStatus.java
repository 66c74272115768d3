package com.raltatix.services.android.lib.gcs.link;

import android.os.Bundle;

/**
 * State of the link to the drone as reported to LinkListener.onLinkStateUpdated. A failed
 * attempt carries its reason under EXTRA_ERROR_MESSAGE in the extras.
 */
public class LinkConnectionStatus {

    public static final String CONNECTED = "CONNECTED";
    public static final String CONNECTING = "CONNECTING";
    public static final String DISCONNECTED = "DISCONNECTED";
    public static final String FAILED = "FAILED";

    public static final String EXTRA_ERROR_MESSAGE = "extra_error_message";

    private final String statusCode;
    private final Bundle extras;

    public LinkConnectionStatus(String statusCode, Bundle extras) {
        this.statusCode = statusCode;
        this.extras = extras;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public Bundle getExtras() {
        return extras;
    }
}
