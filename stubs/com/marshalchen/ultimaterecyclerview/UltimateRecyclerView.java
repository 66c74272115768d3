// Stand-in for UltimateRecyclerView (com.marshalchen.ultimaterecyclerview): a FrameLayout holding
// an androidx SwipeRefreshLayout around a RecyclerView, with load-more when the list is scrolled
// to its end, an optional header row and an optional empty view. No registry serves
// UltimateRecyclerView here.
package com.marshalchen.ultimaterecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.marshalchen.ultimaterecyclerview.quickAdapter.easyRegularAdapter;

public class UltimateRecyclerView extends FrameLayout {

    public interface OnLoadMoreListener {
        void loadMore(int itemsCount, int maxLastVisiblePosition);
    }

    public RecyclerView mRecyclerView;
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    /** Shown by showEmptyView(); none unless a subclass sets one. */
    protected View mEmptyView;

    private OnLoadMoreListener onLoadMoreListener;
    private boolean loadMoreEnabled = true;
    private View headerView;

    public UltimateRecyclerView(Context context) {
        this(context, null);
    }

    public UltimateRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UltimateRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mRecyclerView = new RecyclerView(context);
        mSwipeRefreshLayout = new SwipeRefreshLayout(context);
        mSwipeRefreshLayout.addView(mRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // No caller listens for this default refresh, so a pull only ends the spinner.
        mSwipeRefreshLayout.setOnRefreshListener(() -> mSwipeRefreshLayout.setRefreshing(false));
        mSwipeRefreshLayout.setEnabled(false);
        addView(mSwipeRefreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView rv, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE && onLoadMoreListener != null
                        && loadMoreEnabled && !rv.canScrollVertically(1)) {
                    RecyclerView.LayoutManager lm = rv.getLayoutManager();
                    // A layout manager that is not a LinearLayoutManager (GridLayoutManager is
                    // one), such as a StaggeredGridLayoutManager, reports NO_POSITION (-1) as the
                    // last visible position in this stub, while the library works out the largest
                    // last visible position for staggered grids.
                    int last = lm instanceof LinearLayoutManager
                            ? ((LinearLayoutManager) lm).findLastVisibleItemPosition() : RecyclerView.NO_POSITION;
                    RecyclerView.Adapter<?> adapter = rv.getAdapter();
                    onLoadMoreListener.loadMore(adapter == null ? 0 : adapter.getItemCount(), last);
                }
            }
        });
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        mRecyclerView.setLayoutManager(layoutManager);
    }

    public void setHasFixedSize(boolean hasFixedSize) {
        mRecyclerView.setHasFixedSize(hasFixedSize);
    }

    public void setAdapter(RecyclerView.Adapter<?> adapter) {
        if (headerView != null && adapter instanceof easyRegularAdapter) {
            ((easyRegularAdapter<?, ?>) adapter).setCustomHeaderView(headerView);
        }
        mRecyclerView.setAdapter(adapter);
    }

    /** The header takes position 0 of an easyRegularAdapter set now or later. */
    public void setNormalHeader(View header) {
        headerView = header;
        if (mRecyclerView.getAdapter() instanceof easyRegularAdapter) {
            ((easyRegularAdapter<?, ?>) mRecyclerView.getAdapter()).setCustomHeaderView(header);
        }
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        mRecyclerView.addItemDecoration(decoration);
    }

    public void addOnScrollListener(RecyclerView.OnScrollListener listener) {
        mRecyclerView.addOnScrollListener(listener);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    public void disableLoadmore() {
        loadMoreEnabled = false;
    }

    public void reenableLoadmore() {
        loadMoreEnabled = true;
    }

    public void enableDefaultSwipeRefresh(boolean enabled) {
        mSwipeRefreshLayout.setEnabled(enabled);
    }

    public void scrollVerticallyToPosition(int position) {
        mRecyclerView.scrollToPosition(position);
    }

    public void showEmptyView() {
        if (mEmptyView != null) mEmptyView.setVisibility(VISIBLE);
    }

    public void hideEmptyView() {
        if (mEmptyView != null) mEmptyView.setVisibility(GONE);
    }
}
