// Stand-in for the Tencent X5 web core's QbSdk (com.tencent.smtt.sdk): it initialises nothing, so
// the core never reports itself ready and the system WebView stays in use. No registry serves X5.
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {

    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5Core);
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
    }

    public static void preInit(Context context, PreInitCallback callback) {
    }

    public static boolean isTbsCoreInited() {
        return false;
    }
}
