package com.raltatix.services.android.lib.drone.property;

import android.os.Parcelable;

/**
 * A drone state value that the service hands to the app by attribute name.
 */
public interface DroneAttribute extends Parcelable {
}
