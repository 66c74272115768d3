package com.calmevel.android.project.utils;

/**
 * What the map keeps centred: nothing, or the user's own position. Stored by name in AppPrefs.
 */
public enum AutoPanMode {
    USER,
    DISABLED
}
