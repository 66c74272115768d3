/*
 * Pairs a numeric response code with the body parsed as JSON; when parsing throws JSONException
 * the trace is printed and getJson returns null.
 */
package com.tencent.mid.request;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerResponse {

    private int code = -1;
    private JSONObject json = null;

    public ServerResponse(int code, String content) {
        this.code = code;
        try {
            json = new JSONObject(content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getCode() {
        return code;
    }

    public JSONObject getJson() {
        return json;
    }
}
