/*
 * Declares detachView, the release call every presenter must offer.
 */
package com.calmevel.android.project.http.app.main.present;

/**
 * BasePresenter接口
 */
public interface IBasePresenter{
    void detachView();
}
