/*
 * Callbacks to show a toast, register an Rx Disposable, and receive no-data, error or loaded
 * results with an int flag.
 */
package com.calmevel.android.project.http.app.user.view;

import io.reactivex.disposables.Disposable;

/**
 * View接口
 */

public interface ITaskView {
    void showToast(String string);

    void addRxSubscription(Disposable subscription);
    void loadNoDaraSuccess(String message);
    void loadError(String message);

    void loadSuccess(Object object, int isAdd);

}
