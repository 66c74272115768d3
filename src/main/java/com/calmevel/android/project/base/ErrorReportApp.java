/*
 * Application class built on MultiDexApplication; its onCreate only runs the parent's startup.
 */
package com.calmevel.android.project.base;

import androidx.multidex.MultiDexApplication;

public class ErrorReportApp extends MultiDexApplication {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
