package com.calmevel.android.project.base;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Installs a BaseApp over Robolectric's Application without its onCreate (drone service, SDKs),
 * with its local broadcasts and an active network that offers internet.
 */
public final class TestBaseApp {

    private TestBaseApp() {
    }

    public static BaseApp install() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        BaseApp app = new BaseApp();
        Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
        attach.setAccessible(true);
        attach.invoke(app, context);
        set(null, "instance", app);
        set(app, "application", context);
        set(app, "localBroadcastManager", LocalBroadcastManager.getInstance(context));
        ConnectivityManager cm = context.getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        Shadows.shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        Shadows.shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        return app;
    }

    private static void set(Object target, String name, Object value) throws Exception {
        Field f = BaseApp.class.getDeclaredField(name);
        f.setAccessible(true);
        f.set(target, value);
    }
}
