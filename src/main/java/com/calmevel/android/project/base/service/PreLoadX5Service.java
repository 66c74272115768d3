/*
 * Service that sets up the X5 web core environment when it is created and offers no binding.
 */
package com.calmevel.android.project.base.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.tencent.smtt.sdk.QbSdk;

public class PreLoadX5Service extends Service {
    /**
     * Both callbacks are empty, so init completion and whether the X5 core loaded are ignored.
     */
    QbSdk.PreInitCallback preInitCallback = new QbSdk.PreInitCallback() {
        @Override
        public void onCoreInitFinished() {

        }

        @Override
        public void onViewInitFinished(boolean isX5Core) {

        }
    };

    private void initX5Core() {
        QbSdk.initX5Environment(this.getApplicationContext(), preInitCallback);
    }

    /**
     * Pre-initialises the TBS core only when QbSdk reports it is not yet initialised; onCreate
     * calls this after initX5Environment.
     */
    private void preInitTbsCore() {
        if (!QbSdk.isTbsCoreInited()) {
            QbSdk.preInit(getApplicationContext(), null);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initX5Core();
        preInitTbsCore();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
