/*
 * check reads UpdateConfig on the calling thread and then does the network fetch, parsing and
 * version comparison on one shared background thread. Results are posted back to the main looper.
 * There deliver maps the Result to a callback method and, for HAS_UPDATE, builds the dialog.
 * Because the executor has a single thread, checks started close together run one after another.
 */
package com.calmevel.android.project.tupdate;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.calmevel.android.project.R;
import com.calmevel.android.project.base.AppManager;
import com.calmevel.android.project.base.BaseApp;
import com.calmevel.android.project.tupdate.callback.UpdateCheckCB;
import com.calmevel.android.project.tupdate.model.Update;
import com.calmevel.android.project.tupdate.model.UpdateParser;
import com.calmevel.android.project.tupdate.util.UpdatePreference;
import com.calmevel.android.project.tupdate.util.Utils;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * One update check: fetches the version file of {@link UpdateConfig}, parses it, compares its
 * versionCode with the installed one and reports to the callback on the main thread. A newer
 * version also opens a dialog on the top activity: "update" opens the download address, "ignore"
 * (only when the update may be ignored) stores the version in UpdatePreference, "cancel" (not for
 * a forced update) closes it. A forced update that is not taken closes the app's screens.
 */
public class UpdateBuilder {

    /** Outcome of comparing the published version with the installed one. */
    enum Result { NONE, NO_UPDATE, IGNORED, HAS_UPDATE }

    /**
     * Shared by every UpdateBuilder, so checks queue behind each other instead of running in
     * parallel.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    /**
     * Built lazily inside the synchronized fetch and reused by later checks.
     */
    private static OkHttpClient client;

    /**
     * Optional; when it is null, check uses a Silent callback.
     */
    private UpdateCheckCB checkCB;

    private UpdateBuilder() {
    }

    public static UpdateBuilder create() {
        return new UpdateBuilder();
    }

    public UpdateBuilder checkCB(UpdateCheckCB cb) {
        this.checkCB = cb;
        return this;
    }

    public void check() {
        final UpdateConfig config = UpdateConfig.getConfig();
        final UpdateParser parser = config.getJsonParser();
        final String url = config.getCheckUrl();
        final Context context = BaseApp.context();
        final Handler main = new Handler(Looper.getMainLooper());
        final UpdateCheckCB cb = checkCB != null ? checkCB : new Silent();
        // This is posted before the background task is queued, so the callback hears onCheckStart
        // before any result.
        main.post(cb::onCheckStart);
        EXECUTOR.execute(() -> {
            try {
                // A missing configuration surfaces through the catch below as onCheckError.
                if (url == null || parser == null) {
                    throw new IllegalStateException("TUpdate.init was not called");
                }
                Update update = parser.parse(fetch(url));
                int installed = Utils.getApkVersion(context);
                // The ignore preference is looked up only when parsing produced an update.
                Result result = decide(update, installed, update != null && UpdatePreference.isIgnored(update.getVersionCode()));
                main.post(() -> deliver(cb, update, result));
            } catch (Exception e) {
                // Any failure, whether HTTP, parsing or configuration, reaches onCheckError on the
                // main thread.
                main.post(() -> cb.onCheckError(e));
            }
        });
    }

    /** The rule of a check; ignored tells whether the user ignored update's version before. */
    static Result decide(Update update, int installedVersion, boolean ignored) {
        if (update == null) {
            return Result.NONE;
        }
        // For example, with version 5 installed, a published versionCode of 5 gives NO_UPDATE.
        if (update.getVersionCode() <= installedVersion) {
            return Result.NO_UPDATE;
        }
        // With version 6 published and the user having ignored 6, the result is IGNORED only if
        // the update allows ignoring and is not forced; a forced update still gives HAS_UPDATE.
        if (update.isIgnore() && !update.isForced() && ignored) {
            return Result.IGNORED;
        }
        return Result.HAS_UPDATE;
    }

    private void deliver(UpdateCheckCB cb, Update update, Result result) {
        switch (result) {
            case NONE:
                // An empty version file is reported as an error, not as "no update".
                cb.onCheckError(new IOException("The version file holds no version"));
                break;
            case NO_UPDATE:
                cb.noUpdate();
                break;
            case IGNORED:
                cb.onCheckIgnore(update);
                break;
            default:
                // The callback hears of the update before the dialog opens.
                cb.hasUpdate(update);
                showDialog(cb, update);
        }
    }

    private void showDialog(UpdateCheckCB cb, Update update) {
        Activity activity = AppManager.getInstance().getTopActivity();
        // Without a usable top activity, hasUpdate has still fired but no dialog appears.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        String title = activity.getString(R.string.update_version_name) + " "
                + (update.getVersionName() == null ? String.valueOf(update.getVersionCode()) : update.getVersionName());
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(update.getUpdateContent())
                .setCancelable(!update.isForced())
                .setPositiveButton(R.string.label_btn_update, (d, w) -> openDownload(activity, update));
        // A forced update offers no cancel button, and setCancelable(false) also blocks the back
        // key.
        if (!update.isForced()) {
            builder.setNegativeButton(R.string.cancel, (d, w) -> cb.onUserCancel());
            // Back or an outside touch also counts as a user cancel.
            builder.setOnCancelListener(d -> cb.onUserCancel());
        }
        if (update.isIgnore() && !update.isForced()) {
            builder.setNeutralButton(R.string.label_tv_ignore, (d, w) -> {
                // The stored version lets later checks pass ignored as true to decide.
                UpdatePreference.saveIgnoreVersion(update.getVersionCode());
                cb.onCheckIgnore(update);
            });
        }
        builder.show();
    }

    private static void openDownload(Activity activity, Update update) {
        // With an empty address nothing is opened, but a forced update still closes the app.
        if (!TextUtils.isEmpty(update.getUpdateUrl())) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(update.getUpdateUrl())));
            } catch (ActivityNotFoundException e) {
                // When no app can open the address, it is shown in a short toast instead.
                BaseApp.toastShort(update.getUpdateUrl());
            }
        }
        if (update.isForced()) {
            // Runs after the download address is opened, so a forced update leaves no screen of
            // this app behind.
            AppManager.getInstance().finishAllActivity();
        }
    }

    /**
     * Static synchronized, so the lazy client creation happens once even if called from several
     * threads.
     */
    private static synchronized String fetch(String url) throws IOException {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)
                    .build();
        }
        // Try-with-resources closes the response after its body has been read into a string.
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            ResponseBody body = response.body();
            // A non-2xx status or a missing body becomes an IOException carrying the code, which
            // reaches onCheckError.
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            return body.string();
        }
    }

    /** Callback of an automatic check: the dialog is the only feedback. */
    private static class Silent implements UpdateCheckCB {
        /**
         * Every method is empty, so an automatic check gives no feedback except the dialog.
         */
        @Override
        public void onCheckStart() {
        }

        @Override
        public void hasUpdate(Update update) {
        }

        @Override
        public void noUpdate() {
        }

        @Override
        public void onCheckError(Throwable t) {
        }

        @Override
        public void onUserCancel() {
        }

        @Override
        public void onCheckIgnore(Update update) {
        }
    }
}
