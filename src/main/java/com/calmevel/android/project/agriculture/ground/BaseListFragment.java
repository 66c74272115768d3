/*
 * Base for paged lists with pull-to-refresh and load-more. initView configures the recycler,
 * routes load-more to sendRequestForLoadMore, and installs the refresh header and handler.
 * initData posts doRefrsh, whose automatic refresh reaches onRefreshBegin, which then calls
 * sendRequestForRefresh after 500 ms. Subclasses fetch data in those two hooks and report back
 * through the finish or error callbacks. Those callbacks create the adapter on first use, toggle
 * load-more by page size, and end the refresh animation.
 */
package com.calmevel.android.project.agriculture.ground;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.calmevel.android.project.R;
import com.calmevel.android.project.base.BaseApp;
import com.calmevel.android.project.base.Entity;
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

/**
 * 正常列表界面fragment基类
 */

public abstract class BaseListFragment<T extends Entity, HOLDER extends UltimateRecyclerviewViewHolder> extends BaseAgriFragment {
    protected List<T> dataList = new ArrayList<>();
    //关于状态
    public static final int STATE_NONE = 0;
    public static final int STATE_REFRESH = 1;
    public static final int STATE_LOADMORE = 2;
    public static final int STATE_NOMORE = 3;
    public static final int STATE_PRESSNONE = 4;
    /**
     * Static, so one value is shared by every instance of every BaseListFragment subclass.
     */
    public static int mState;
    @BindView(R.id.ultimate_recycler_view)
    protected MCustomUltimateRecyclerview listuv;
    protected easyRegularAdapter<T, HOLDER> mAdapter;
    // 请求数据页相关
    protected int mPage = 1;
    /**
     * A page shorter than this turns load-more off. With 15, a result of 8 items disables it,
     * while 15 items keeps it enabled.
     */
    protected int pageSize = 15;

    /**
     * 获取adapter
     */
    public abstract easyRegularAdapter getListAdapter();

    public abstract RecyclerView.LayoutManager getLayoutManager();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_list;
    }

    @Override
    public void initData() {
        super.initData();
        // Posting defers the first refresh until the current view setup has returned, so
        // autoRefresh acts on a fully configured pull-to-refresh frame.
        listuv.post(new Runnable() {
            @Override
            public void run() {
                doRefrsh();
            }
        });
    }

    /**
     * Only starts the header's automatic refresh. The request itself is issued from onRefreshBegin
     * in initPullToRefresh.
     */
    protected void doRefrsh() {
        if (listuv != null) {
            if (listuv.mPtrFrameLayout != null) {
                listuv.mPtrFrameLayout.autoRefresh();
            }
        }
    }

    @Override
    public void initView(View v) {
        super.initView(v);
        listuv.setLayoutManager(getLayoutManager());
        listuv.setHasFixedSize(true);
        listuv.setSaveEnabled(true);
        listuv.setClipToPadding(false);
        listuv.setCustomSwipeToRefresh();
        // Load-more goes straight to sendRequestForLoadMore, which does nothing unless a subclass
        // overrides it.
        listuv.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, final int maxLastVisiblePosition) {
                sendRequestForLoadMore();
            }
        });

        initPullToRefresh();
    }

    /**
     * Empty by default. Overriding code fetches the first page and then calls onRefreshFinish or
     * onRefreshError.
     */
    protected void sendRequestForRefresh() {

    }

    protected void sendRequestForLoadMore() {

    }

    /**
     * Replaces every row with res, which must not be null. For example, 0 items disables load-more
     * and shows the empty view, while 15 items re-enables load-more and hides it. The refresh
     * header is closed last.
     */
    protected void onRefreshFinish(List<T> res) {

        if (listuv != null) {
            if (mAdapter == null) {
                mAdapter = getListAdapter();
                listuv.setAdapter(mAdapter);
            }
            mPage = 1;
            mAdapter.removeAll();
            mAdapter.insert(res);
            if (res.size() < pageSize) {
                listuv.disableLoadmore();
            } else {
                listuv.reenableLoadmore();
            }
            if (res.size() == 0) {
                mAdapter.notifyDataSetChanged();
                listuv.showEmptyView();
            } else {
                listuv.hideEmptyView();
            }
            listuv.mPtrFrameLayout.refreshComplete();
        }
    }

    protected void onRefreshError(String emptyString) {
        loadDataError(emptyString);
    }

    /**
     * Ensures an adapter is attached, redraws the current rows unchanged and closes the refresh
     * header, so a failed request still ends the spinner.
     */
    protected void loadDataError(String emptyString) {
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
     * Appends res after the existing rows instead of replacing them. An empty page disables
     * load-more but, unlike onRefreshFinish, never shows the empty view.
     */
    protected void onLoadMoreFinish(List<T> res) {
        if (listuv != null) {
            if (mAdapter == null) {
                mAdapter = getListAdapter();
                listuv.setAdapter(mAdapter);
            }
            mAdapter.insert(res);
            if (res.size() < pageSize) {
                listuv.disableLoadmore();
            } else {
                listuv.reenableLoadmore();
            }
            if (res.size() == 0) {
                mAdapter.notifyDataSetChanged();
            } else {
                listuv.hideEmptyView();
            }
            listuv.mPtrFrameLayout.refreshComplete();
        }
    }

    protected void onLoadMoreError(String emptyString) {
        loadDataError(emptyString);
    }

    void initPullToRefresh() {
        final RefreshHeader header = new RefreshHeader(BaseApp.context());
        listuv.mPtrFrameLayout.removePtrUIHandler(null);
        listuv.mPtrFrameLayout.setHeaderView(header);
        // The header is both the drawn view and a UI handler, so it receives the pull and refresh
        // state changes it displays.
        listuv.mPtrFrameLayout.addPtrUIHandler(header);
        // The header takes 300 ms to close after refreshComplete.
        listuv.mPtrFrameLayout.setDurationToCloseHeader(300);
        listuv.mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // True when the content sits at its top and can be pulled down further.
                boolean contentScroll = PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);

                // If a refresh is still marked running when a new pull becomes possible, that
                // refresh is ended here.
                if (contentScroll && listuv.mPtrFrameLayout.isRefreshing()) {
                    listuv.mPtrFrameLayout.refreshComplete();
                }
                return contentScroll;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The request starts 500 ms after the header enters its refreshing state.
                listuv.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sendRequestForRefresh();
                    }
                }, 500);
            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

}
