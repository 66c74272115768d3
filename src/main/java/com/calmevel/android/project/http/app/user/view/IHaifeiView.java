/*
 * Callbacks to show a toast, register an Rx Disposable, and receive loaded data as a plain Object.
 */
package com.calmevel.android.project.http.app.user.view;

import io.reactivex.disposables.Disposable;

/**
 * View接口
 */

public interface IHaifeiView {
    void showToast(String string);

    void addRxSubscription(Disposable subscription);

    void loadHaifeiSuccess(Object data);

}
