package com.calmevel.android.project.base;

import com.calmevel.android.project.http.util.BuildApi;
import com.calmevel.android.project.sim.CloudServer;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.britevel.services.android.impl.communication.model.Global;
import org.junit.rules.ExternalResource;

/**
 * The cloud stand-in on loopback for one test, with the app pointed at it, online, and Rx on the
 * calling thread; every other host goes to a closed loopback port.
 */
public class CloudStandIn extends ExternalResource {

    public CloudServer server;

    @Override
    protected void before() throws Throwable {
        Loopback.only();
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxJavaPlugins.setComputationSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        server = new CloudServer(0);
        server.start();
        BuildApi.setServer(server.url());
        Global.isOffline = false;
    }

    @Override
    protected void after() {
        server.stop();
        BuildApi.setServer(null);
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }
}
