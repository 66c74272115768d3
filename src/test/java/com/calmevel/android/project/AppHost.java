package com.calmevel.android.project;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.calmevel.android.project.base.BaseApp;
import com.calmevel.android.project.base.ShellStands;
import com.calmevel.android.project.sim.CloudServer;
import com.calmevel.android.project.sim.DroneSimulator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * Not a test: starts the program in its host. Under the real BaseApp, Robolectric runs the
 * launcher intent against the cloud stand-in and the drone stand-in on the app's UDP port, opens
 * each Activity the app starts and keeps the main looper running in step with real time until
 * stopped, or for -Dapp.seconds. Surefire runs it only when named: mvn -B test -Dtest=AppHost
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class AppHost {

    @Test
    public void run() throws Exception {
        CloudServer cloud = ShellStands.startCloud();
        DroneSimulator drone = DroneSimulator.overUdp(14550);
        drone.start();
        System.out.println("cloud stand-in at " + cloud.url() + ", drone stand-in on the app's UDP port 14550");
        Application app = RuntimeEnvironment.getApplication();
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        long end = System.currentTimeMillis() + Long.getLong("app.seconds", Long.MAX_VALUE / 2000) * 1000;
        while (System.currentTimeMillis() < end) {
            if (next != null && next.getComponent() != null) {
                System.out.println("screen: " + next.getComponent().getShortClassName());
                Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
            next = shadowOf(app).getNextStartedActivity();
        }
        drone.close();
        cloud.stop();
    }
}
