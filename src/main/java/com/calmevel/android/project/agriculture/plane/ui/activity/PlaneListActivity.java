/*
 * Shows a paged, pull-to-refresh list of planes that the toolbar menu switches between a bound
 * listing and a not-bound listing. Refresh and load-more both go through loadPlanes, which picks
 * one of two presenter calls by bindState with a fixed page size of 15. The presenter answers
 * through loadSuccess, which sends page 1 to refresh handling and later pages to load-more
 * handling. Tapping a row opens a detail screen for result with request code 1000, and any return
 * with that code reloads from page 1. Of the error and empty callbacks, only showToast acts.
 */
package com.calmevel.android.project.agriculture.plane.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calmevel.android.project.base.BaseApp;
import com.calmevel.android.project.base.BaseListActivity;
import com.calmevel.android.project.http.app.user.present.PlanePresenterImpl;
import com.calmevel.android.project.http.app.user.view.IPlaneView;
import com.calmevel.android.project.http.modle.entity.Plane;
import com.calmevel.android.project.utils.OSUtil;
import com.calmevel.android.project.utils.StringUtil;
import com.luck.picture.lib.R;
import com.marshalchen.ultimaterecyclerview.UltimateGridLayoutAdapter;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.quickAdapter.easyRegularAdapter;
import com.marshalchen.ultimaterecyclerview.ui.divideritemdecoration.HorizontalDividerItemDecoration;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class PlaneListActivity extends BaseListActivity implements IPlaneView {
    /**
     * Created in initView, so any refresh or load-more that reaches loadPlanes before then would
     * find it null.
     */
    private PlanePresenterImpl presenter;
    private long lastActionTime = 0;
    /**
     * These two values are also sent to the detail screen as its "type" extra.
     */
    public static final int PLANE_TYPE_BIND = 0;
    public static final int PLANE_TYPE_NOT_BIND = 1;
    /**
     * An int field starts at 0, which equals PLANE_TYPE_BIND, so the bound listing is requested
     * until the menu picks otherwise.
     */
    private int bindState;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @Override
    protected int getLayoutId() {
        return com.calmevel.android.project.R.layout.view_plane_list;
    }

    @Override
    public void initView() {
        super.initView();
        toolbar.inflateMenu(com.calmevel.android.project.R.menu.menu_plane);
        toolbar.setNavigationOnClickListener(view -> onNavigationClick(view));
        presenter = new PlanePresenterImpl(this);
        listuv.enableDefaultSwipeRefresh(true);
        Paint divPaint = new Paint();
        divPaint.setStrokeWidth(OSUtil.dpToPixel(5));
        divPaint.setColor(getResources().getColor(com.calmevel.android.project.R.color.color_div));
        divPaint.setAntiAlias(true);
        // Strokes are 5dp thick, converted to pixels, and drawn as dashes: 25 pixels drawn, 25
        // skipped, starting at phase 0.
        divPaint.setPathEffect(new DashPathEffect(new float[]{25, 25}, 0));
        listuv.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).paint(divPaint).build());
        toolbar.setOnMenuItemClickListener(item -> onToolbarMenuItemClick(item));
    }

    @Override
    public void loadNoDaraSuccess(String title) {
    }

    private void onNavigationClick(View view) {
        finish();
    }

    @Override
    public easyRegularAdapter getListAdapter() {
        return new TaskAdapter(dataList);
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(this);
    }

    @Override
    public void initData() {
        super.initData();
    }

    /**
     * Either item resets to page 1 of the chosen listing, and other ids change nothing. Returning
     * false reports the click as not consumed.
     */
    private boolean onToolbarMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case com.calmevel.android.project.R.id.toolbar_bind:
                bindState = PLANE_TYPE_BIND;
                loadPlanes(1);
                break;
            case com.calmevel.android.project.R.id.toolbar_not_bind:
                bindState = PLANE_TYPE_NOT_BIND;
                loadPlanes(1);
                break;
        }
        return false;
    }

    /**
     * Any bindState other than PLANE_TYPE_BIND takes the not-bound request. Page 2, for example,
     * asks for items 16 to 30.
     */
    private void loadPlanes(int page) {
        if (this.bindState == PLANE_TYPE_BIND) {
            presenter.getAllPlanes(page, 15);
        } else {
            presenter.getNoFcList(page, 15);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1000 is the request code used in onPlaneClick, and resultCode is not checked, so every
        // return from the detail screen refreshes the list.
        if (requestCode == 1000) {
            sendRequestForRefresh();
        }
    }

    @Override
    public void addRxSubscription(Disposable disposable) {
        addSubscription(disposable);
    }

    @Override
    public void loadSuccess(Object object, int page) {
        // A null result is shown as an empty refresh, so the list is cleared rather than left
        // stale.
        if (object == null) {
            onRefreshFinish(new ArrayList());
            return;
        }
        // The result is taken to be a List of Plane; the cast is unchecked.
        List<Plane> listPlane = (List<Plane>) object;
        if (page == 1) {
            onRefreshFinish(listPlane);
        } else {
            // Only pages after the first store mPage. If mPage is 2, the next load-more asks for
            // page 3, and its success sets mPage to 3.
            this.mPage = page;
            onLoadMoreFinish(listPlane);
        }
    }

    @Override
    public void loadError(String message) {
    }

    @Override
    protected void sendRequestForLoadMore() {
        super.sendRequestForLoadMore();
        // The next page is always one past the last stored page.
        loadPlanes(mPage + 1);
    }

    @Override
    protected void sendRequestForRefresh() {
        super.sendRequestForRefresh();
        loadPlanes(1);
    }

    @Override
    public void showToast(String text) {
        // Besides the toast, the message goes to loadDataError, so the current load is also ended
        // as failed.
        BaseApp.toastShort(text);
        loadDataError(text);
    }

    /**
     * Fills each row from one Plane and turns taps into detail-screen launches that the activity
     * awaits.
     */
    public class TaskAdapter extends UltimateGridLayoutAdapter<Plane, TaskAdapter.TaskViewHolder> {
        private Plane plane;

        public TaskAdapter(List<Plane> datas) {
            super(datas);
        }

        @Override
        public void insert(List<Plane> newData) {
            super.insert(newData);
        }

        @Override
        protected int getNormalLayoutResId() {
            return com.calmevel.android.project.R.layout.item_flight;
        }


        @Override
        protected TaskAdapter.TaskViewHolder newViewHolder(final View view) {
            // Passing true makes the holder bind its views, which bindNormal relies on.
            return new TaskAdapter.TaskViewHolder(view, true);
        }

        @Override
        protected void bindNormal(final TaskAdapter.TaskViewHolder viewHolder, Plane data, final int position) {
            plane = data;
            viewHolder.tv_drone_name.setText(data.getDronename());
            // Row text reads as the localized label, then " : ", then the value, for example the
            // type label followed by " : " and the drone mode.
            viewHolder.tv_drone_type.setText(BaseApp.getResString(com.calmevel.android.project.R.string.droneid_type) + " : " + data.getDronemode());
            viewHolder.tv_drone_num.setText(BaseApp.getResString(com.calmevel.android.project.R.string.droneid_num) + " : " + data.getDronenum());
            // The lambda captures this row's data, so a tap opens the plane shown in the row,
            // whichever row was bound last.
            viewHolder.ll_content.setOnClickListener(view -> onPlaneClick(data, view));
        }

        /**
         * The detail screen gets the plane itself and a type flag.
         */
        private void onPlaneClick(Plane data, View view) {
            Intent intent = new Intent(PlaneListActivity.this, PlaneDetailActivity.class);
            intent.putExtra("plane_detail", data);
            String fcid = data.getFcid();
            // The type is PLANE_TYPE_BIND only when the bound listing is showing and fcid has
            // non-blank text. A bound-listing plane whose fcid is only spaces is sent as not
            // bound.
            if (bindState == PLANE_TYPE_BIND) {
                if (StringUtil.isNotTrimBlank(fcid)) {
                    intent.putExtra("type", bindState);
                } else {
                    intent.putExtra("type", PLANE_TYPE_NOT_BIND);
                }
            } else {
                intent.putExtra("type", PLANE_TYPE_NOT_BIND);
            }
            startActivityForResult(intent, 1000);
        }

        protected void withBindViewHolder(TaskAdapter.TaskViewHolder holder, Plane customer, int position) {

        }

        @Override
        protected void withBindHolder(TaskAdapter.TaskViewHolder holder, Plane data, int position) {

        }

        public class TaskViewHolder extends UltimateRecyclerviewViewHolder {
            @BindView(com.calmevel.android.project.R.id.iv_avatar)
            SimpleDraweeView ivAvatar;
            @BindView(com.calmevel.android.project.R.id.tv_drone_name)
            TextView tv_drone_name;
            @BindView(com.calmevel.android.project.R.id.tv_drone_type)
            TextView tv_drone_type;
            @BindView(com.calmevel.android.project.R.id.tv_drone_num)
            TextView tv_drone_num;
            @BindView(com.calmevel.android.project.R.id.ll_content)
            LinearLayout ll_content;

            /**
             * With isItem false, nothing is bound and all view fields stay null.
             */
            public TaskViewHolder(View itemView, boolean isItem) {
                super(itemView);
                if (isItem) {
                    ButterKnife.bind(this, itemView);
                }
            }

            @Override
            public void onItemSelected() {
                // Selection and clearing both set a transparent background, so a selected row gets
                // no highlight.
                itemView.setBackgroundColor(Color.TRANSPARENT);
            }

            @Override
            public void onItemClear() {
                itemView.setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }
}
