/*
 * Background bound service that ties notification and sound handling to the drone connection.
 * onCreate starts the app's sound manager, builds a NotificationHandler for the app's drone and
 * initializes it at once if the drone is already connected, then listens on the local broadcast
 * bus. A connect event initializes the handler, a disconnect terminates it and stops the service,
 * and an autopilot error is forwarded with its id. onDestroy unregisters the receiver and undoes
 * each setup step.
 */
package com.calmevel.android.project.base;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.calmevel.android.project.tts.NotificationHandler;
import com.raltatix.android.client.Drone;

public class AppService extends Service {

    /**
     * Shared by every instance; the static block fills it once with the three drone event actions
     * that the receiver switches on.
     */
    private static final IntentFilter actionFilter = new IntentFilter();
    static {
        actionFilter.addAction("com.raltatix.services.android.lib.attribute.event.STATE_CONNECTED");
        actionFilter.addAction("com.raltatix.services.android.lib.attribute.event.STATE_DISCONNECTED");
        actionFilter.addAction("com.raltatix.services.android.lib.attribute.event.AUTOPILOT_ERROR");
    }

    private NotificationHandler notificationHandler;
    private Drone drone;
    private BaseApp app;
    private final BroadcastReceiver stateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the actions added to actionFilter are delivered here; any other action falls to
            // default and is ignored.
            switch (intent.getAction()) {
                case "com.raltatix.services.android.lib.attribute.event.STATE_CONNECTED":
                    if (notificationHandler != null)
                        notificationHandler.init();
                    break;

                case "com.raltatix.services.android.lib.attribute.event.STATE_DISCONNECTED":
                    if (notificationHandler != null)
                        notificationHandler.terminate();

                    // The service ends itself when the link drops, which leads to onDestroy and
                    // its cleanup.
                    stopSelf();
                    break;

                case "com.raltatix.services.android.lib.attribute.event.AUTOPILOT_ERROR":
                    String errorId = intent.getStringExtra("com.raltatix.services.android.lib.attribute.event.extra.AUTOPILOT_ERROR_ID");
                    if (notificationHandler != null)
                        notificationHandler.onAutopilotError(errorId);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Has no methods, so a bound client gets a handle but cannot call into the service through it.
     */
    private final BinderHandler binder = new BinderHandler();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public static class BinderHandler extends Binder {
    }


    @Override
    public void onCreate() {
        super.onCreate();
        app = BaseApp.getInstance();
        app.getSoundManager().start();
        drone = app.getDrone();
        Context context = getApplicationContext();
        notificationHandler = new NotificationHandler(context, drone);
        // The receiver is registered only after this check, so a connection made before the
        // service started is picked up here instead of by a broadcast.
        if (drone.isConnected()) {
            notificationHandler.init();
        }
        LocalBroadcastManager.getInstance(context).registerReceiver(stateReceiver, actionFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering comes before terminate so no late broadcast reaches a handler that has
        // already been shut down.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(stateReceiver);
        if (notificationHandler != null)
            notificationHandler.terminate();
        app.getSoundManager().stop();
        app.closeLogFile();
    }
}
