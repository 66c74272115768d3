/*
 * Base for paged list screens shown in a pull-to-refresh recycler view. initView configures the
 * list and wires load-more and pull-to-refresh, and initData starts an automatic refresh once the
 * view is laid out. A refresh calls sendRequestForRefresh after a delay and load-more calls
 * sendRequestForLoadMore; subclasses override these to fetch data and report back through
 * onRefreshFinish, onLoadMoreFinish or the error methods. Those callbacks create the adapter
 * lazily, update its items, switch load-more on or off by page size and close the refresh header.
 */
package com.calmevel.android.project.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.calmevel.android.project.R;
import com.calmevel.android.project.view.MCustomUltimateRecyclerview;
import com.calmevel.android.project.view.RefreshHeader;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.quickAdapter.easyRegularAdapter;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListActivity<T extends Entity, HOLDER extends UltimateRecyclerviewViewHolder> extends
        BaseActivity {

    public static final int STATE_NONE = 0;
    public static final int STATE_REFRESH = 1;
    public static final int STATE_LOADMORE = 2;
    public static final int STATE_NOMORE = 3;
    public static final int STATE_PRESSNONE = 4;

    public static int mState = STATE_NONE;

    @BindView(R.id.ultimate_recycler_view)
    protected MCustomUltimateRecyclerview listuv;

    protected easyRegularAdapter<T, HOLDER> mAdapter;

    protected List<T> dataList = new ArrayList<T>();
    /**
     * 获取列表适配器
     *
     * @return
     */
    public abstract easyRegularAdapter getListAdapter();

    /**
     * 获取 recyclerView 的layoutManager
     *
     * @return
     */
    public abstract RecyclerView.LayoutManager getLayoutManager();

    /**
     * Page numbers start at 1 and onRefreshFinish resets to it; pageSize is the count that decides
     * whether another page may exist.
     */
    protected int mPage = 1;
    protected int pageSize = 15;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_list;
    }

    @Override
    public void initView() {
        super.initView();
        listuv.setLayoutManager(getLayoutManager());
        listuv.setHasFixedSize(true);
        listuv.setSaveEnabled(true);
        listuv.setClipToPadding(false);
        listuv.setCustomSwipeToRefresh();
        listuv.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, int maxLastVisiblePosition) {
                sendRequestForLoadMore();
            }
        });
        setupPullToRefresh();
    }

    @Override
    public void initData() {
        super.initData();

        // Posted so autoRefresh runs after the list is laid out; the refresh it starts reaches
        // sendRequestForRefresh through the PtrHandler set in setupPullToRefresh.
        listuv.post(new Runnable() {
            @Override
            public void run() {
                doRefrsh();
            }
        });
    }

    protected void doRefrsh() {
        // Does nothing if the list or its refresh frame is missing.
        if (listuv != null && listuv.mPtrFrameLayout != null) {
            listuv.mPtrFrameLayout.autoRefresh();
        }
    }

    /**
     * Appends a page. A short page marks the end: with pageSize 15, a page of 9 disables load-more
     * while a page of 15 re-enables it. An empty page only refreshes the adapter and leaves the
     * empty view as it was.
     */
    protected void onLoadMoreFinish(List<T> finishList) {

        if (listuv != null) {
            // The adapter is made on the first result of any kind, in whichever callback comes
            // first.
            if (mAdapter == null) {
                mAdapter = getListAdapter();
                listuv.setAdapter(mAdapter);
            }
            mAdapter.insert(finishList);
            if (finishList.size() < pageSize) {

                listuv.disableLoadmore();
            } else {
                listuv.reenableLoadmore();
            }
            if (finishList.size() == 0) {
                mAdapter.notifyDataSetChanged();
            } else {
                listuv.hideEmptyView();
            }
            listuv.mPtrFrameLayout.refreshComplete();
        }
    }

    protected void onLoadMoreError(String message) {
        loadDataError(message);
    }

    protected void onRefreshFinish(List<T> finishList) {
        if (listuv != null) {
            if (mAdapter == null) {
                mAdapter = getListAdapter();
                listuv.setAdapter(mAdapter);

            }
            // Resets to the first page and replaces all items, unlike load-more which appends; an
            // empty result also shows the empty view.
            mPage = 1;
            mAdapter.removeAll();
            mAdapter.insert(finishList);
            if (finishList.size() < pageSize) {
                listuv.disableLoadmore();
            } else {
                listuv.reenableLoadmore();
            }
            if (finishList.size() == 0) {
                mAdapter.notifyDataSetChanged();
                listuv.showEmptyView();
            } else {
                listuv.hideEmptyView();
            }
            listuv.mPtrFrameLayout.refreshComplete();
        }
    }

    protected void onRefreshError(String message) {
        loadDataError(message);
    }

    /**
     * On error the current items stay; the adapter is created if none exists so the list is still
     * attached, and the refresh header is closed.
     */
    protected void loadDataError(String message) {
        if (listuv != null) {
            if (mAdapter == null) {
                mAdapter = getListAdapter();
                listuv.setAdapter(mAdapter);
            }
            mAdapter.notifyDataSetChanged();
            listuv.mPtrFrameLayout.refreshComplete();
        }
    }

    /**
     * 下拉刷新请求数据
     */
    protected void sendRequestForRefresh() {

    }

    /**
     * 加载更多请求数据
     */
    protected void sendRequestForLoadMore() {
    }

    /**
     * 设置下拉刷新
     */
    void setupPullToRefresh() {
        // header
        final RefreshHeader header = new RefreshHeader(BaseApp.context());
        listuv.mPtrFrameLayout.removePtrUIHandler(null);
        listuv.mPtrFrameLayout.setHeaderView(header);
        listuv.mPtrFrameLayout.addPtrUIHandler(header);
        // The header takes 300 ms to close after refreshComplete.
        listuv.mPtrFrameLayout.setDurationToCloseHeader(300);

        listuv.mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull is allowed only when the content is at its top; if an earlier refresh is
                // still running at that point, it is completed first so a new one can begin.
                boolean isCanDoRefresh = PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
                if (isCanDoRefresh) {
                    if (listuv.mPtrFrameLayout.isRefreshing()) {
                        listuv.mPtrFrameLayout.refreshComplete();
                    }
                }
                return isCanDoRefresh;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The request starts 500 ms after the refresh begins, not at once.
                listuv.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sendRequestForRefresh();
                    }
                }, 500);
            }
        });
    }
}
