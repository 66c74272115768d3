package com.raltatix.services.android.lib.model.action;

import android.os.Bundle;

/**
 * A named request for the drone service, with its arguments in a Bundle.
 */
public class Action {

    private final String type;
    private final Bundle data;

    public Action(String type) {
        this(type, null);
    }

    public Action(String type, Bundle data) {
        this.type = type;
        this.data = data;
    }

    public String getType() {
        return type;
    }

    public Bundle getData() {
        return data;
    }
}
