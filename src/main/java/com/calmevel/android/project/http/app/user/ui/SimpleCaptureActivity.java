/*
 * Handles QR scans from the library capture screen and runs a two-step token exchange through the
 * user presenter. handleResult keeps the first 24 characters of a 37-character scan in token and
 * commits it. A "start" reply in loadSuccess then starts login with that same token, and an "end"
 * reply closes the screen. Empty or wrong-length scans show a failure toast and restart the
 * preview so scanning can go on.
 */
package com.calmevel.android.project.http.app.user.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.calmevel.android.project.R;
import com.calmevel.android.project.base.BaseApp;
import com.calmevel.android.project.http.app.user.present.UserPresenterImpl;
import com.calmevel.android.project.http.app.user.view.IUserView;

import io.github.xudaojie.qrcodelib.CaptureActivity;
import io.reactivex.disposables.Disposable;

public class SimpleCaptureActivity extends CaptureActivity implements IUserView {
    protected Activity mActivity = this;
    private UserPresenterImpl presenter;
    /**
     * Shared between handleResult and loadSuccess: it holds the last committed token, so a later
     * "start" reply logs in with it.
     */
    private String token;

    @Override
    protected void handleResult(String result) {
        if (TextUtils.isEmpty(result)) {
            Toast.makeText(mActivity, R.string.qrScan_failed, Toast.LENGTH_SHORT).show();
            restartPreview();
        } else {
            // Only 37-character codes are accepted; the token is their first 24 characters
            if (result.length() == 37) {
                token = result.substring(0, 24);

                presenter.commitToken(token);

            } else {
                Toast.makeText(mActivity, R.string.qrScan_failed, Toast.LENGTH_SHORT).show();
                restartPreview();
            }
        }
    }

    @Override
    public void loadSuccess(Object result) {
        // Replies are cast to String, so any other result type throws ClassCastException here.
        String reply = (String) result;
        if (reply.equals("start")) {
            presenter.startLogin(token);
        }
        if (reply.equals("end")) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mActivity = this;
        presenter = new UserPresenterImpl(this,this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void showToast(String msg) {
        BaseApp.toastShort(msg);
        // An error message closes the scanner instead of restarting the preview.
        finish();
    }

    @Override
    public void addRxSubscription(Disposable d) {

    }
}
