/*
 * Builds the request body for request type 2 by filling a JSON object with device identifiers, a
 * timestamp in seconds, the stored mid and new mid, then extra collected device fields.
 */
package com.tencent.mid.request;

import android.content.Context;

import com.tencent.mid.api.MidEntity;
import com.tencent.mid.store.MidLocalStore;
import com.tencent.mid.util.DeviceInfoCollector;
import com.tencent.mid.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestParams extends RequestBase {

    protected RequestParams(Context context) {
        super(context);
    }

    /**
     * Values that Util.isEmpty reports as empty are sent as "-", so these keys get a placeholder
     * instead of an empty value.
     */
    private String valueOrDash(String value) {
        return Util.isEmpty(value) ? "-" : value;
    }

    @Override
    protected int getRequestType() {
        return 2;
    }

    @Override
    protected void fillParams(JSONObject json) throws JSONException {
        // Defaults to "0" and is overwritten below only when a valid stored mid exists.
        json.put("mid", "0");

        json.put("imei", valueOrDash(Util.getImei(context)));
        json.put("imsi", valueOrDash(Util.getImsi(context)));
        json.put("mac", valueOrDash(Util.getWifiMacAddress(context)));
        // Whole seconds, since integer division drops the remainder, e.g. 5500 ms becomes 5.
        json.put("ts", System.currentTimeMillis() / 1000);

        // 本地存储的MID,可能为空
        MidEntity storedMid = MidStore.getMidEntity(context);
        if (storedMid != null && storedMid.isMidValid()) {
            json.put("mid", storedMid.getMid());
        }

        // 本地存储的新MID,可能无效
        String localNewMid = MidLocalStore.getInstance(context).getMid();
        if (Util.isMidValid(localNewMid)) {
            json.put("mid_new", localNewMid);
        } else {
            json.put("mid_new", "0");
        }

        // Collector failures are caught and printed, so the fields already put stay and fillParams
        // does not throw for them.
        try {
            DeviceInfoCollector collector = new DeviceInfoCollector(context);
            collector.fillJson(json);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
