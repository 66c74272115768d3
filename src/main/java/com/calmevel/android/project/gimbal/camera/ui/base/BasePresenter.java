/*
 * Presenter base that holds its view only through a weak reference, so a presenter that outlives
 * its screen does not keep that screen in memory. attachView must run before getView or mContext
 * return anything, and detachView drops the link again.
 */
package com.calmevel.android.project.gimbal.camera.ui.base;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;

public class BasePresenter<V extends BaseIView> {
    private WeakReference<V> viewRef;
    protected Context mContext;

    @UiThread
    public void attachView(V view){
        viewRef = new WeakReference<V>(view);
        // Resolved once here from the attached view's type; detachView leaves it as it is.
        mContext = getContext();
    }

    @UiThread
    public boolean isViewAttached(){
        return viewRef != null && viewRef.get() != null;
    }

    @UiThread
    public void detachView(){
        if(viewRef != null){
            viewRef.clear();
            viewRef = null;
        }
    }

    @Nullable
    @UiThread
    public V getView(){
        return viewRef == null ? null : viewRef.get();
    }

    public Context getContext(){
        // A Fragment gives its host activity, which is null while it is detached; an Activity is
        // its own context, a plain View gives its context, and any other view type gives null.
        if (getView() instanceof Fragment){
            return ((Fragment)getView()).getActivity();
        } else if (getView() instanceof Activity){
            return (Context) getView();
        } else if (getView() instanceof View) {
            return ((View)getView()).getContext();
        }
        return null;
    }

}
