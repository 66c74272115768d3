// Stand-in for Tencent MTA analytics' StatService (com.tencent.stat): does nothing, sends nothing.
// No registry serves MTA.
package com.tencent.stat;

import android.app.Application;

public class StatService {
    public static void registerActivityLifecycleCallbacks(Application application) {
    }
}
