package com.calmevel.android.project.tts;

import android.content.Context;
import android.text.TextUtils;

import com.raltatix.android.client.Drone;

import java.util.Locale;

/**
 * Voice notifications of the drone while AppService runs: between init() (drone connected) and
 * terminate() (disconnected) an autopilot error is spoken through BDSpeaker, once until a
 * different error comes or ERROR_REPEAT_MS pass.
 */
public class NotificationHandler {

    static final long ERROR_REPEAT_MS = 10_000;

    private final Context context;
    private final Drone drone;
    private boolean active;
    private String lastError;
    private long lastErrorTime;

    public NotificationHandler(Context context, Drone drone) {
        this.context = context;
        this.drone = drone;
    }

    public synchronized void init() {
        active = true;
        lastError = null;
    }

    public synchronized void terminate() {
        active = false;
        lastError = null;
    }

    public synchronized void onAutopilotError(String errorId) {
        if (!active || TextUtils.isEmpty(errorId) || drone == null || !drone.isConnected()) {
            return;
        }
        long now = System.currentTimeMillis();
        if (errorId.equals(lastError) && now - lastErrorTime < ERROR_REPEAT_MS) {
            return;
        }
        lastError = errorId;
        lastErrorTime = now;
        BDSpeaker speaker = BDSpeaker.getInstance();
        if (speaker != null) {
            speaker.push(message(errorId), 0);
        }
    }

    /**
     * The text for an error id: the string resource "autopilot_error_<id>" when the app has one,
     * else the id made readable ("PREARM_CHECK_FAILED" gives "prearm check failed").
     */
    String message(String errorId) {
        String key = "autopilot_error_" + errorId.toLowerCase(Locale.US);
        int res = context.getResources().getIdentifier(key, "string", context.getPackageName());
        if (res != 0) {
            return context.getString(res);
        }
        return errorId.replace('_', ' ').toLowerCase(Locale.US);
    }
}
