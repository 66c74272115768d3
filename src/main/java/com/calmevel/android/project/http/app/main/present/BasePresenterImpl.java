/*
 * Base presenter that holds a view of type T and the app singleton from attach until detach.
 */
package com.calmevel.android.project.http.app.main.present;

import com.calmevel.android.project.base.BaseApp;

/**
 * BasePresenter基类
 */
public class BasePresenterImpl<T> implements IBasePresenter {

    public T mView;

    public BaseApp mBaseApp;

    /**
     * 绑定
     */
    protected void attachView(T view) {
        mView = view;
        mBaseApp = BaseApp.getInstance();
    }

    /**
     * 解绑
     */
    @Override
    public void detachView() {
        // Only the view is released; mBaseApp stays set after detaching.
        this.mView = null;
    }
}
