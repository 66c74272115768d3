package com.calmevel.android.project.base;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.widget.TextView;

import com.calmevel.android.project.R;
import com.calmevel.android.project.http.modle.entity.UserInfo;
import com.calmevel.android.project.http.util.BuildApi;
import com.calmevel.android.project.maps.providers.DPMapProvider;
import com.calmevel.android.project.sim.CloudServer;
import com.calmevel.android.project.tupdate.UpdateConfig;

import org.britevel.services.android.impl.communication.model.Global;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * For screen tests under the real BaseApp: the cloud stand-in on loopback with every cloud and
 * update request pointed at it and other hosts unreachable; preferences of this test's
 * Application (AppPrefs is a process singleton that would keep the previous test's) with the
 * osmdroid map; the permissions the screens ask for granted; waits that run the main looper.
 */
public final class ShellStands {

    private ShellStands() {
    }

    public static CloudServer startCloud() throws Exception {
        isolate();
        CloudServer cloud = new CloudServer(0);
        cloud.start();
        BuildApi.setServer(cloud.url());
        UpdateConfig.setServer(cloud.url());
        return cloud;
    }

    /** This test's preferences, permissions and map; no host but this machine reachable. */
    public static void isolate() throws Exception {
        Loopback.only();
        Field f = AppPrefs.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        Field p = BaseApp.class.getDeclaredField("prefs");
        p.setAccessible(true);
        p.set(BaseApp.getInstance(), AppPrefs.getInstance());
        AppPrefs.getInstance().setMapProviderName(DPMapProvider.GOOGLE_MAP.name());
        Global.isOffline = false;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** The device's network as the presenters check it before each request: with internet or without. */
    public static void network(boolean internet) {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        if (internet) shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    /** An account on the cloud stand-in, signed up and logged in as the login screen stores it. */
    public static UserInfo loggedIn(String account, String password, String nickname) {
        BuildApi.getAPIService().signup(account, password, nickname, account).blockingFirst();
        UserInfo info = BuildApi.getAPIService().login(account, password).blockingFirst().getData();
        AppPrefs.getInstance().setLoginInfo(info);
        AppPrefs.getInstance().setUserName(account);
        return info;
    }

    /**
     * Runs the main looper until the condition holds (background HTTP/TCP replies post to it); its
     * clock moves on with real time, so views that repost themselves while animating settle.
     */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        while (!condition.getAsBoolean()) {
            assertTrue("timed out: " + what, System.currentTimeMillis() < end);
            for (int i = 0; i < 1000 && !main.isIdle(); i++) main.runOneTask();
            ShadowSystemClock.advanceBy(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the next activity the app starts and checks it is of the given class. */
    public static Intent waitForStart(Class<? extends Activity> screen) {
        Intent[] next = new Intent[1];
        waitFor(screen.getSimpleName(), () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertTrue(next[0].toString(), next[0].getComponent() != null && next[0].getComponent().getClassName().equals(screen.getName()));
        return next[0];
    }

    /** Text of the last BaseApp toast (its own view_toast layout). */
    public static String lastToast() {
        if (ShadowToast.getLatestToast() == null) return "";
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.title_tv)).getText().toString();
    }
}
