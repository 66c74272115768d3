/*
 * Adds device fields to a JSON request body under the short keys md, os and pkg.
 */
package com.tencent.mid.util;

import android.content.Context;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfoCollector {
    private final Context context;

    public DeviceInfoCollector(Context context) {
        this.context = context;
    }

    /** Adds the device model, Android release and app package. */
    public void fillJson(JSONObject json) throws JSONException {
        // Values already under these keys are replaced, since JSONObject.put overwrites.
        json.put("md", Build.MODEL);
        json.put("os", Build.VERSION.RELEASE);
        json.put("pkg", context.getPackageName());
    }
}
