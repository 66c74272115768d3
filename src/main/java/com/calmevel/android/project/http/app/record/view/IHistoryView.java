/*
 * Callbacks for a history screen: refresh, load-more, Rx subscriptions and toasts.
 */
package com.calmevel.android.project.http.app.record.view;

import io.reactivex.disposables.Disposable;

public interface IHistoryView {
    void  doRefresh(Object subTasks);//刷新
    void  loadMoreData(Object pagingEntity);//加载更多
    void addRxSubscription(Disposable disposable);
    void  showToast(String msg);
}
