/*
 * Process-wide accessor for the MID kept in the "mid_local" preferences file.
 */
package com.tencent.mid.store;

import android.content.Context;
import android.content.SharedPreferences;

public final class MidLocalStore {
    private static MidLocalStore instance;
    private final SharedPreferences prefs;

    /**
     * Preferences come from the application context, so any caller's context yields the same file.
     */
    private MidLocalStore(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("mid_local", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so concurrent first calls create one instance; later calls ignore their context
     * argument.
     */
    public static synchronized MidLocalStore getInstance(Context context) {
        if (instance == null) {
            instance = new MidLocalStore(context);
        }
        return instance;
    }

    /** The locally kept new MID, or null. */
    public String getMid() {
        return prefs.getString("mid_new", null);
    }
}
