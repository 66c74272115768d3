/*
 * Base for MID requests: each subclass reports its request type and adds its parameters to a JSON
 * object, using the kept context.
 */
package com.tencent.mid.request;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class RequestBase {
    protected final Context context;

    protected RequestBase(Context context) {
        this.context = context;
    }

    protected abstract int getRequestType();

    protected abstract void fillParams(JSONObject json) throws JSONException;
}
