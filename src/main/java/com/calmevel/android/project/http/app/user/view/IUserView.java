/*
 * Callbacks to show a toast, register an Rx Disposable, and receive loaded data as a plain Object.
 */
package com.calmevel.android.project.http.app.user.view;

import io.reactivex.disposables.Disposable;

/**
 * View接口
 */

public interface IUserView {
    void showToast(String string);

    void addRxSubscription(Disposable subscription);

    void loadSuccess(Object data);

}
