/*
 * Common base for the app's activities, built on top of the permission check. onCreate registers
 * the activity with AppManager, grabs the shared APiData, BaseApp, drone and AppPrefs singletons,
 * inflates the layout from getLayoutId and binds views, then calls initView and initData in that
 * order, so subclasses overriding them can rely on bound views and filled fields. It also ties Rx
 * subscriptions to the activity's lifetime, listens for API events between onStart and onStop,
 * keeps one reusable wait dialog gated on the resumed state, checks login expiry, and toggles
 * drone and remote connections.
 */
package com.calmevel.android.project.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import butterknife.ButterKnife;

import com.calmevel.android.project.R;
import com.calmevel.android.project.dialogs.DeviceDialog;
import com.calmevel.android.project.http.app.user.ui.LoginActivity;
import com.calmevel.android.project.http.modle.entity.UserInfo;
import com.calmevel.android.project.tupdate.util.Utils;
import com.calmevel.android.project.utils.DataUtils;
import com.calmevel.android.project.view.dialog.CommonToast;
import com.calmevel.android.project.view.dialog.DialogHelper;
import com.calmevel.android.project.view.dialog.WaitDialog;
import com.raltatix.android.client.Drone;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import org.britevel.services.android.impl.communication.model.APiData;
import org.britevel.services.android.impl.communication.model.Global;

import timber.log.Timber;

/**
 * Base Activity
 *
 */
public abstract class BaseActivity extends CheckPermissionsActivity implements BaseApp.ApiListener {

    public BaseApp dpApp;

    /**
     * Replaced in onCreate by the app's shared drone, so only code running before onCreate sees
     * this separate instance.
     */
    protected Drone drone = new Drone(BaseApp.context());

    protected APiData aPiData;

    private CompositeDisposable disposables;
    protected AppPrefs mAppPrefs;
    private WaitDialog waitDialog;
    /**
     * True from onCreate until onPause; showWaitDialog refuses to show anything while it is false.
     */
    private boolean resumed;
    /**
     * 获得当前页面的布局文件id
     *
     * @return
     */
    protected abstract int getLayoutId();

    public void initView() {

    }

    /**
     * Stamps the app version and the current user name into the shared APiData; a failed version
     * lookup is only printed and leaves the stored version unchanged.
     */
    public void initData() {
        try {
            int apkVersion = Utils.getApkVersion(BaseApp.context());
            aPiData.setAppVersion(apkVersion);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        //这里获取登录信息，如果登录就获取用户名记录下来，不登录则记录为0
        UserInfo loginInfo = AppPrefs.getInstance().getLoginInfo();
        if (loginInfo != null) {
            String userName = loginInfo.getUserName();
            if (userName == null) {
                userName = "0";
            }
            aPiData.setUserName(userName);
        } else {
            aPiData.setUserName("0");
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);//将当前的Activity加入管理器
        aPiData = APiData.getInstance();
        dpApp = BaseApp.getInstance();
        drone = dpApp.getDrone();
        mAppPrefs = AppPrefs.getInstance();
        // Set here as well as in onResume so that a wait dialog requested from initView or
        // initData can show before the first resume.
        resumed = true;

        setContentView(getLayoutId());
        ButterKnife.bind(this);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposes every subscription added through addSubscription so none outlives the activity.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
        AppManager.getInstance().finishActivity(this);//将当前的Activity移除管理器
    }

    public void addSubscription(Disposable disposable) {
        // Created lazily on first use; once onDestroy has disposed it, anything added later is
        // disposed straight away.
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }

    /**
     * start activity
     *
     * @param clazz
     */
    protected void startActivity(Context cxt, Class<?> clazz) {
        startActivity(new Intent(cxt, clazz));
    }

    public void closeBle() {
        if (Global.isExtralDeviceOn) {
            dpApp.getBleManager().closeConnection();
        }
    }

    private long lastClickTime = 0;

    /**
     * A stored login counts only for 48 hours: 48 * 3600 * 1000 = 172,800,000 ms, which fits in an
     * int. An older login clears the account, so later calls return false without checking the
     * time again.
     */
    public boolean checkLogin() {
        boolean r = mAppPrefs.isLogin();
        if (r) {
            long loginTime = mAppPrefs.getLoginTime();
            long currentTime = System.currentTimeMillis();
            if (currentTime - loginTime > 48 * 3600 * 1000) {
                mAppPrefs.clearUserAccount();
                r = false;
            }
        }

        return r;
    }

    /**
     * Opens LoginActivity when the check fails; the returned value still lets the caller stop its
     * own action.
     */
    public boolean checkLoginRedirect() {
        boolean r = checkLogin();
        if (!r)
            startActivity(new Intent(BaseActivity.this, LoginActivity.class));
        return r;
    }

    public void showToast(String msg, int messageIc, int gravity) {
        CommonToast commonToast = new CommonToast(this);
        commonToast.setMessage(msg);
        commonToast.setMessageIc(messageIc);
        commonToast.setLayoutGravity(gravity);
        commonToast.show();
    }

    public void showToast(int msgId, int messageIc, int gravity) {
        showToast(getString(msgId), messageIc, gravity);
    }

    protected boolean isLogin() {
        return AppPrefs.getInstance().isLogin();
    }

    public WaitDialog showWaitDialog() {
        return showWaitDialog(R.string.loading);
    }

    public WaitDialog showWaitDialog(int resid) {
        return showWaitDialog(getString(resid));
    }

    /**
     * Returns null while paused. The dialog is built once and reused, with its message replaced on
     * each call, until hideWaitDialog clears the reference.
     */
    public WaitDialog showWaitDialog(final String message) {
        if (!resumed) {
            return null;
        }
        if (waitDialog == null) {
            waitDialog = DialogHelper.getWaitDialog(this, message);
        }
        if (waitDialog != null) {
            waitDialog.setMessage(message);
            waitDialog.show();
        }
        return waitDialog;
    }

    /**
     * Clears the reference after dismissing, so the next show builds a fresh dialog. It also runs
     * while paused, so a reply that comes then does not leave the dialog up.
     */
    public void hideWaitDialog() {
        if (waitDialog != null) {
            try {
                waitDialog.dismiss();
                waitDialog = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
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
    protected void onStart() {
        super.onStart();
        // Paired with the removal in onStop, so API connect and disconnect callbacks reach this
        // activity only while it is started.
        dpApp.addApiListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        dpApp.removeApiListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    protected void onPause() {
        // Cleared before super.onPause so no wait dialog is shown once pausing has begun.
        resumed = false;
        super.onPause();
    }

    /**
     * With the remote enabled, closes the serial link, then either disconnects a connected drone
     * or opens the device picker for connectType, and in both cases closes any external BLE
     * device. Without it, asks for the remote's serial number and tells the user the remote is not
     * bound.
     */
    public void toggle(int connectType) {

        Drone drone = dpApp.getDrone();
        if (DataUtils.INSTANCE.isRcEnable()) {
            BaseApp.getInstance().closeSerial();
            if (drone != null && drone.isConnected()) {
                dpApp.disconnectFromDrone();
            } else {
                DeviceDialog deviceDialog = new DeviceDialog();
                deviceDialog.setConnectType(connectType);
                deviceDialog.show(getSupportFragmentManager(), "deviceDialog");
            }
            closeBle();
        } else {
            BaseApp.getInstance().requestSn();
            showRemoteNotBindDialog();
        }
    }

    private void showRemoteNotBindDialog() {
        AlertDialog.Builder build = new AlertDialog.Builder(this);
        build.setCancelable(false);
        // With no serial number known the message has no suffix; otherwise it reads the message, a
        // colon, then the serial number.
        if (aPiData.getRcSn() == null) {
            build.setMessage(getString(R.string.remote_not_bind));
        } else {
            build.setMessage(getString(R.string.remote_not_bind) + ":" + aPiData.getRcSn());
        }
        build.setPositiveButton(R.string.ok, (dialogInterface, i) -> {
        });
        build.show();
    }

    /**
     * 无人机直连连接/断开
     */
    public void toggleDroneConnection() {
        // A missing drone is treated like a disconnected one and leads to a connect.
        final Drone drone = dpApp.getDrone();
        if (drone == null || !drone.isConnected()) {
            dpApp.connectToDrone();
        } else {
            dpApp.disconnectFromDrone();
        }
    }

    protected Context getContext() {
        return this;
    }
}
