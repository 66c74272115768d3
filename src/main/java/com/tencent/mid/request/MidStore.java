package com.tencent.mid.request;

import android.content.Context;

import com.tencent.mid.api.MidEntity;

final class MidStore {

    private MidStore() {
    }

    /** The MID kept in the app's preferences, or null if none was stored. */
    static MidEntity getMidEntity(Context context) {
        String mid = context.getSharedPreferences("mid", Context.MODE_PRIVATE).getString("mid", null);
        return mid == null ? null : new MidEntity(mid);
    }
}
