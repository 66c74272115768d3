/*
 * Tinker application shell whose constructor hands Tinker the delegate and loader class names as
 * plain strings.
 */
package com.calmevel.android.project.base;

import com.tencent.tinker.loader.app.TinkerApplication;

public class FeiApp extends TinkerApplication {
    public FeiApp() {
        super(15, "com.calmevel.android.k3a.base.BaseApp",
                "com.tencent.tinker.loader.TinkerLoader", false);
    }
}
