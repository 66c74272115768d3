/*
 * Tinker application shell identical to FeiApp, passing the same delegate and loader class names
 * as strings.
 */
package com.calmevel.android.project.base;

import com.tencent.tinker.loader.app.TinkerApplication;

public class ThinkApp extends TinkerApplication {
    public ThinkApp() {
        super(15, "com.calmevel.android.k3a.base.BaseApp",
                "com.tencent.tinker.loader.TinkerLoader", false);
    }
}
