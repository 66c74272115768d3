/*
 * Common base for fragments, giving them the shared BaseApp, drone, APiData and local broadcast
 * manager, plus helpers for the mission proxy, preferences and starting activities. Subscriptions
 * added through addSubscription are cleared when the view is destroyed, and the fragment receives
 * API connect and disconnect callbacks only between onStart and onStop.
 */
package com.calmevel.android.project.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.calmevel.android.project.maps.proxy.mission.MissionProxy;
import com.raltatix.android.client.Drone;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import org.britevel.services.android.impl.communication.model.APiData;

import timber.log.Timber;

/**
 * Base Fragment
 */
public class BaseFragment extends Fragment implements BaseApp.ApiListener {

    /**
     * Overwritten in onAttach with the app's shared drone, so this separate instance is seen only
     * before attach.
     */
    protected Drone drone = new Drone(BaseApp.context());

    protected APiData aPiData;

    private CompositeDisposable disposables;

    protected BaseApp dpApp;

    private LocalBroadcastManager broadcastManager;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        dpApp = BaseApp.getInstance();
        drone = dpApp.getDrone();

        // Kept for getBroadcastManager, which therefore returns null before onAttach has run.
        broadcastManager = LocalBroadcastManager.getInstance(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Repeats the onAttach lookups and adds APiData; both read the same app singletons.
        dpApp = BaseApp.getInstance();
        drone = dpApp.getDrone();
        aPiData = APiData.getInstance();

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (disposables != null && !disposables.isDisposed()) {
            // clear rather than dispose: current subscriptions are disposed but the container
            // stays usable, so a view created again for the same fragment can add new ones.
            disposables.clear();
        }
    }

    public void addSubscription(Disposable disposable) {
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }

    protected boolean isLogin() {
        return AppPrefs.getInstance().isLogin();
    }

    /**
     * Reads the drone from the app on each call rather than returning the cached field.
     */
    public Drone getDrone() {
        return dpApp.getDrone();
    }

    protected LocalBroadcastManager getBroadcastManager() {
        return broadcastManager;
    }

    protected MissionProxy getMissionProxy() {
        return dpApp.getMissionProxy();
    }


    /**
     * start activity
     *
     * @param clazz
     */
    protected void startActivity(Context cxt, Class<?> clazz) {
        startActivity(new Intent(cxt, clazz));
    }

    protected AppPrefs getAppPrefs() {
        return AppPrefs.getInstance();
    }

    @Override
    public void onApiConnected() {
        Timber.e("onApiConnected");
    }

    @Override
    public void onApiDisconnected() {
        Timber.e("onApiDisconnected");
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the removal in onStop, so API callbacks reach this fragment only while it is
        // started.
        dpApp.addApiListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        dpApp.removeApiListener(this);
    }
}
