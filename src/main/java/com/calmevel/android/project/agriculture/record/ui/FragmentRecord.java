/*
 * Shows a paged list of work records above a map, with a header that sums the selected rows.
 * Refresh and load-more call `presenter.getAllRecords` with tag 1 or the next page number, and
 * `loadSuccess` uses that tag to replace or extend the list. Tapping a row toggles its selection,
 * updates `totalArea`, `selectedCount` and `selectedInfos`, and on select asks for that record's
 * path under a negative tag. The reply to that request is drawn as a coloured polyline stored per
 * row. The inner adapter reads and writes this fragment's selection state and header views
 * directly, and the presenter used by every request is created in `initView`.
 */
package com.calmevel.android.project.agriculture.record.ui;

import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calmevel.android.project.R;
import com.calmevel.android.project.agriculture.ground.BaseListFragment;
import com.calmevel.android.project.agriculture.ground.bean.BasePoint;
import com.calmevel.android.project.agriculture.main.ui.MainActivity;
import com.calmevel.android.project.base.BaseApp;
import com.calmevel.android.project.http.app.user.present.RecordPresenterImpl;
import com.calmevel.android.project.http.app.user.view.IRecordView;
import com.calmevel.android.project.http.modle.entity.KmInfo;
import com.calmevel.android.project.http.modle.entity.PathCommon;
import com.calmevel.android.project.map.RecordPathPolyline;
import com.calmevel.android.project.maps.PolylineInfo;
import com.calmevel.android.project.maps.fragments.RecordMapFragment;
import com.calmevel.android.project.utils.OSUtil;
import com.calmevel.android.project.utils.TimeUtil;
import com.calmevel.android.project.view.MapContainer;
import com.calmevel.android.project.view.dialog.UniDialog;
import com.marshalchen.ultimaterecyclerview.UltimateGridLayoutAdapter;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.quickAdapter.easyRegularAdapter;
import com.marshalchen.ultimaterecyclerview.ui.divideritemdecoration.HorizontalDividerItemDecoration;
import com.raltatix.services.android.lib.coordinate.LatLong;

import io.reactivex.disposables.Disposable;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 作业
 */
public class FragmentRecord extends BaseListFragment implements IRecordView {

    /**
     * The header that holds the batch export button; `initView` looks the button up inside it.
     */
    @BindView(R.id.head_view)
    LinearLayout headerView;

    /**
     * Given the list's RecyclerView in `initView` via `setScrollView`.
     */
    @BindView(R.id.mapcontainer)
    MapContainer mapContainer;

    /**
     * Shows `totalArea` with two decimals, or "0" after `clearSelection`.
     */
    @BindView(R.id.tv_ground_area)
    TextView tvGroundArea;
    @BindView(R.id.tv_ground_area_unit)
    TextView tvGroundAreaUnit;
    /**
     * Shows the number of selected rows (`selectedCount`), not a time.
     */
    @BindView(R.id.tv_fly_time)
    TextView tv_FlyTime;
    @BindView(R.id.tv_fly_time_unit)
    TextView tv_FlyTimeUnit;
    @BindView(R.id.ll_ground_info)
    RelativeLayout llGroundInfo;
    /**
     * Created in `getListAdapter` over the base class's `dataList`.
     */
    TaskRecordAdapter taskAdapter;
    /**
     * Bound from the layout, then reassigned in `initView` to the button found inside
     * `headerView`.
     */
    @BindView(R.id.btn_batch_export)
    Button btnBatchExport;
    /**
     * Found or added in `initMapFragment`; while it is null, `drawPathPolylines` draws and stores
     * nothing.
     */
    private RecordMapFragment mapFragment;
    private RecordPresenterImpl presenter;

    /**
     * Map paths drawn for selected rows, keyed by the adapter row position whose path was
     * requested.
     */
    private final SparseArray<RecordPathPolyline> polylines = new SparseArray<>();
    /**
     * Records currently selected, in the order they were chosen; batch export checks its size.
     */
    private final List<KmInfo> selectedInfos = new ArrayList<>();
    /**
     * Running sum of `getDistance()` over the selected rows, adjusted by each toggle rather than
     * recomputed.
     */
    private float totalArea;
    private int selectedCount;
    /**
     * Time of the last accepted toggle; toggles less than 1000 ms after it are ignored.
     */
    private long lastClickTime;

    /**
     * Calls `removeProxy` on every stored path, then zeroes the selection totals and both header
     * labels.
     */
    private void clearSelection() {
        for (int i = 0; i < polylines.size(); i++) {
            int key = polylines.keyAt(i);
            RecordPathPolyline polyline = polylines.get(key);
            if (polyline != null) {
                polyline.removeProxy();
            }
        }
        selectedInfos.clear();
        totalArea = 0;
        selectedCount = 0;
        tvGroundArea.setText("0");
        tv_FlyTime.setText("0");
    }

    /**
     * Splits the reply by flag: `flg` 0 goes to `outPoints`, 1 or more goes to `inPoints`, and
     * negative flags are dropped. Only one polyline is drawn. It is green from `inPoints` if any
     * exist, otherwise red from `outPoints`, and the map moves to its first point. If both lists
     * are empty, nothing is drawn or stored for the row.
     */
    private void drawPathPolylines(List<PathCommon> result, int position) {
        List<LatLong> outPoints = new ArrayList<>();
        List<LatLong> inPoints = new ArrayList<>();
        for (PathCommon pathCommon : result) {
            int flg = pathCommon.getFlg();
            BasePoint point = new BasePoint();
            // Coordinates arrive as integers scaled by 1e7, so a stored 301234567 becomes
            // 30.1234567. The point is then converted from WGS to the map's coordinates.
            point.initPointer((double) pathCommon.getLat() / 1e7, (double) pathCommon.getLng() / 1e7, BasePoint.TYPE_WGS);
            LatLong latLong = point.getLatLngForMap();
            if (flg == 0) {
                outPoints.add(latLong);
            } else if (flg >= 1) {
                inPoints.add(latLong);
            }
        }
        if(mapFragment != null){
            // In-points take precedence, so a path with any `flg` ≥ 1 points never shows its `flg`
            // 0 points.
            if (inPoints.size() > 0) {
                RecordPathPolyline polyline = new RecordPathPolyline();
                polyline.setColor(ContextCompat.getColor(getActivity(), R.color.green));
                polyline.setPoints(inPoints);
                mapFragment.addPolyline(polyline);
                mapFragment.moveToPoint(inPoints.get(0));
                // The key is the row the path was requested for. append replaces any entry
                // already under that key.
                polylines.append(position, polyline);
            } else if (outPoints.size() > 0) {
                final RecordPathPolyline polyline = new RecordPathPolyline();
                polyline.setColor(ContextCompat.getColor(getActivity(), R.color.red));
                polyline.setPoints(outPoints);
                mapFragment.addPolyline(polyline);
                mapFragment.moveToPoint(outPoints.get(0));
                polylines.append(position, polyline);
            }
        }
    }

    /**
     * Tag 1 means refresh and any other tag is the page to load; `loadSuccess` branches on the
     * same values.
     */
    private void requestRecords(int tag) {
        presenter.getAllRecords(tag);
    }

    private void requestWorkPath(String droneid, long workid, int position) {
        // The row travels as tag -1 - position (page tags are 1 and up), so the reply is drawn for
        // it even when another row was toggled meanwhile.
        presenter.getWorkPath(droneid, workid, -1 - position);
    }

    @Override
    public void loadSuccess(Object result, int tag) {
        // A negative tag is a work-path reply for row -1 - tag, 1 is a refresh, and any other tag
        // is the page number that was loaded.
        if (tag < 0) {
            // For example, tag -4 gives row 3, matching `requestWorkPath`'s `-1 - 3`.
            drawPathPolylines((List<PathCommon>) result, -1 - tag);
        } else {
            // A null reply to a refresh empties the list and resets the selection. A null reply
            // to a load-more only ends that load.
            if (result == null) {
                if (tag == 1) {
                    onRefreshFinish(new ArrayList<>());
                    clearSelection();
                } else {
                    onLoadMoreFinish(new ArrayList<>());
                }
                return;
            }
            List list = (List) result;
            if (tag == 1) {
                onRefreshFinish(list);
                // A refreshed list replaces the rows that were selected, so the totals and drawn
                // paths are reset to match.
                clearSelection();
            } else {
                // `mPage` becomes the page that arrived, so the next load-more asks for tag + 1.
                this.mPage = tag;
                onLoadMoreFinish(list);
            }
        }
    }

    @Override
    public void loadError(String msg) {

    }

    @Override
    public void loadNoDaraSuccess(String msg) {

    }

    @Override
    public void addRxSubscription(Disposable d) {
        // Passes the presenter's subscriptions to the base fragment's `addSubscription`.
        addSubscription(d);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initMapFragment();
    }

    /**
     * Reuses a map fragment already held by the child `FragmentManager` in `R.id.mapview`, for
     * example one restored after recreation, and only adds a new one otherwise. This avoids
     * stacking two maps. `commit` is asynchronous, so a newly added fragment attaches later.
     */
    private void initMapFragment() {
        FragmentManager fm = getChildFragmentManager();
        mapFragment = (RecordMapFragment) fm.findFragmentById(R.id.mapview);
        if (mapFragment == null) {
            mapFragment =  new RecordMapFragment();
            fm.beginTransaction().add(R.id.mapview, mapFragment).commit();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_task_record;
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(getActivity());
    }

    /**
     * The adapter wraps the base class's `dataList`; the reference is kept so the fragment can
     * reach the adapter.
     */
    @Override
    public easyRegularAdapter getListAdapter() {
        taskAdapter = new TaskRecordAdapter(dataList);
        return taskAdapter;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // Every records and path request goes through this presenter, so nothing may call them
        // before `initView`.
        presenter = new RecordPresenterImpl(this);
        mapContainer.setScrollView(listuv.mRecyclerView);
        btnBatchExport = headerView.findViewById(R.id.btn_batch_export);
        btnBatchExport.setOnClickListener(view1 -> onBatchExportClick(view1));
        Paint paint = new Paint();
        paint.setStrokeWidth(OSUtil.dpToPixel(0.8f));
        paint.setColor(getResources().getColor(R.color.color_div));
        paint.setAntiAlias(true);
        // Dashes are 25 px long with 25 px gaps, starting at phase 0, on a 0.8 dp stroke.
        paint.setPathEffect(new DashPathEffect(new float[]{25, 25}, 0));
        listuv.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity()).paint(paint).build());
    }

    /**
     * tag=1为下拉刷新，刷新整个数据
     * tag=其他，上提加载
     */
    @Override
    protected void sendRequestForRefresh() {
        super.sendRequestForRefresh();
        requestRecords(1);
    }

    @Override
    protected void sendRequestForLoadMore() {
        super.sendRequestForLoadMore();
        // For example, once page 2 has loaded, this asks for page 3.
        requestRecords(mPage + 1);
    }

    @Override
    public void showToast(String msg) {
        BaseApp.toastShort(msg);
    }

    private void onBatchExportClick(View v) {
        // Counts `selectedInfos` and shadows the `selectedCount` field.
        int selectedCount = selectedInfos.size();
        // Accepts 1 to 99 records. With 0 selected it shows `warn_select`, and with 100 or more it
        // shows `warn_select_num`.
        if (selectedCount > 0) {
            if (selectedCount < 100) {
                MainActivity activity = (MainActivity) getActivity();
                if (activity != null) {
                    activity.showWaitDialog();
                }
                new Thread(() -> {
                    if (activity != null) {
                        activity.hideWaitDialog();
                    }
                }).start();
            } else {
                BaseApp.toastShort(R.string.warn_select_num);
            }
        } else {
            BaseApp.toastShort(R.string.warn_select);
        }
    }

    /**
     * An inner class, so its methods update the fragment's selection totals, paths and header
     * labels directly.
     */
    public class TaskRecordAdapter extends UltimateGridLayoutAdapter<KmInfo, FragmentRecord.TaskRecordAdapter.TaskViewHolder> {
        private List<KmInfo> items;
        /**
         * The last toggled row, or -1 when none. The row highlight comes from
         * `KmInfo.isChecked()`, not from this value.
         */
        private int selectedPosition = -1;

        // (2) use the generic type to pass the adapter more specific
        public TaskRecordAdapter(List<KmInfo> data) {
            // (3) initialize
            super(data);
            this.items = data;
        }

        /**
         * `isChecked` is the state captured when the row was last bound. Deselecting subtracts the
         * row's distance, drops the record and calls `removeProxy` on that row's path. Selecting
         * adds the distance and requests the row's path. For example, selecting rows of 1.5 and
         * 2.25 shows "3.75", and deselecting the first then shows "2.25".
         */
        private void toggleItemSelection(int position, boolean isChecked, KmInfo item, View v) {
            // Debounce: a tap within 1000 ms of the last accepted toggle changes nothing.
            if (System.currentTimeMillis() - lastClickTime >= 1000) {
                selectedPosition = position;
                if (isChecked) {
                    item.setChecked(false);
                    float distance = item.getDistance();
                    totalArea -= distance;
                    selectedCount--;
                    selectedInfos.remove(item);
                    PolylineInfo polyline = polylines.get(position);
                    if (polyline != null) {
                        polyline.removeProxy();
                    }
                } else {
                    item.setChecked(true);
                    float distance = item.getDistance();
                    totalArea += distance;
                    selectedCount++;
                    selectedInfos.add(item);
                    String droneid = item.getDroneid();
                    long workid = item.getWorkid();
                    requestWorkPath(droneid, workid, position);
                }
                // Rebinding every row refreshes the `isChecked` value captured by each click
                // listener; without it, a second tap would act on the stale state.
                notifyDataSetChanged();
                // Only accepted toggles restart the 1000 ms window.
                lastClickTime = System.currentTimeMillis();
                tvGroundArea.setText(String.format(Locale.US, "%.2f", totalArea));
                tv_FlyTime.setText("" + selectedCount);
            }
        }

        /**
         * The time values and the two-digit format come from `bindNormal`, so the dialog shows the
         * same duration as the row.
         */
        private void showRecordDetail(KmInfo item, DecimalFormat df, int hour, int mi, int second, View v) {
            UniDialog dialog = new UniDialog(FragmentRecord.this.getContext(), R.layout.dialog_show_record_detail);
            dialog.getViewById(R.id.dialog_tv_confirm_ok).setOnClickListener(view -> dialog.dismiss());
            TextView tvUserName = (TextView) dialog.getViewById(R.id.tv_username);
            TextView tvNiickName = (TextView) dialog.getViewById(R.id.tv_nickname);
            TextView tvStartTime = (TextView) dialog.getViewById(R.id.tv_starttime);
            TextView tvFlyTime = (TextView) dialog.getViewById(R.id.tv_flytime);
            TextView tvSprayArea = (TextView) dialog.getViewById(R.id.tv_spray_area);
            TextView tvDroneId = (TextView) dialog.getViewById(R.id.tv_drone_id);
            tvUserName.setText(item.getAccount());
            tvNiickName.setText(item.getAccount());
            long workid = item.getWorkid();
            // `workid` is multiplied by 1000 before formatting, so it is read as seconds.
            String time = TimeUtil.formatDataTime(workid * 1000);
            tvStartTime.setText(time);
            tvFlyTime.setText(df.format(hour) + ":" + df.format(mi) + ":" + df.format(second));
            tvSprayArea.setText(item.getDistance() + getString(R.string.km));
            tvDroneId.setText(item.getFcid());
            dialog.show();
        }

        /**
         * Resets the selected row to -1 and rebinds only when the list has rows.
         */
        public void clearSelectPos() {
            selectedPosition = -1;
            if (items.size() > 0) {
                notifyDataSetChanged();
            }
        }

        public int getSelectPosition() {
            return selectedPosition;
        }

        @Override
        public void insert(List<KmInfo> object) {
            super.insert(object);
        }

        // (4.1) return the View (type)
        @Override
        protected int getNormalLayoutResId() {
            return R.layout.item_subtask;
        }

        // (4.2) return the viewHolder
        @Override
        protected FragmentRecord.TaskRecordAdapter.TaskViewHolder newViewHolder(View view) {
            // (5)make sure to bind the view with ButterKnife in the viewholder
            return new FragmentRecord.TaskRecordAdapter.TaskViewHolder(view, true);
        }

        // (7) bind normally in this method..
        @Override
        protected void bindNormal(FragmentRecord.TaskRecordAdapter.TaskViewHolder taskViewHolder, final KmInfo subtask, final int position) {
            // The row's position is stored as the root view's tag.
            taskViewHolder.llItemRoot.setTag(position);
            boolean isChecked = subtask.isChecked();
            // The highlight follows the record's checked flag, which `toggleItemSelection` sets
            // before rebinding.
            if (isChecked) {
                taskViewHolder.llItemRoot.setBackgroundColor(getResources().getColor(R.color.color_record_selected));
            } else {
                taskViewHolder.llItemRoot.setBackgroundColor(getResources().getColor(R.color.white));
            }
            String formatDate = subtask.getFormatDate();
            taskViewHolder.tvSubtaskDate.setText(formatDate);
            float distance = subtask.getDistance();
            taskViewHolder.tvSubtaskArea.setText(distance + getString(R.string.km));
            //cost time
            int costTime = subtask.getLongtime();
            // For example, `costTime` 3725 gives hour 1, mi (3725 - 3600) / 60 = 2 and second 3725
            // % 60 = 5, shown as "01:02:05".
            int hour = costTime / 3600;
            int mi = (int) (((long) costTime - hour * 3600) / 60);
            int second = costTime % 60;
            DecimalFormat df = new DecimalFormat("00");
            taskViewHolder.tvSubtaskCosttime.setText(getString(R.string.subtask_cost_time) + "  "
                    + df.format(hour) + ":" + df.format(mi) + ":" + df.format(second));
            //person
            taskViewHolder.tvSubtaskBy.setText(subtask.getAccount());
            //set on item click listener
            taskViewHolder.llItemRoot.setOnClickListener(v -> toggleItemSelection(position, isChecked, subtask, v));
            // The review tap reuses the values computed above instead of recomputing them.
            taskViewHolder.ivSubtaskReview.setOnClickListener(v -> showRecordDetail(subtask, df, hour, mi, second, v));
        }

        @Override
        protected void withBindHolder(FragmentRecord.TaskRecordAdapter.TaskViewHolder taskViewHolder, KmInfo data, int position) {

        }

        // (1) create a viewholder extended from `UltimateRecyclerviewViewHolder`
        public class TaskViewHolder extends UltimateRecyclerviewViewHolder {

            @BindView(R.id.tv_subtask_date)
            TextView tvSubtaskDate;
            @BindView(R.id.tv_subtask_plane)
            TextView tvSubtaskPlane;
            @BindView(R.id.tv_subtask_progress)
            TextView tvSubtaskProgress;
            @BindView(R.id.pb_gps)
            ProgressBar pbGps;
            @BindView(R.id.tv_subtask_area)
            TextView tvSubtaskArea;
            @BindView(R.id.tv_subtask_costtime)
            TextView tvSubtaskCosttime;
            @BindView(R.id.tv_subtask_by)
            TextView tvSubtaskBy;
            @BindView(R.id.iv_subtask_review)
            TextView ivSubtaskReview;
            @BindView(R.id.ll_item_root)
            LinearLayout llItemRoot;

            /**
             * Fields are bound only when `isItem` is true, and `newViewHolder` always passes true.
             */
            public TaskViewHolder(View itemView, boolean isItem) {
                super(itemView);
                if (isItem)
                    ButterKnife.bind(this, itemView);
            }

            // (8) the item is SELECTED
            @Override
            public void onItemSelected() {
                // Colours the whole item view with `color_back_item` while the item is selected.
                itemView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_back_item));
            }

            // (11) what will be drawable after the item is cleared
            @Override
            public void onItemClear() {
                // Fully transparent, which clears the selected highlight.
                itemView.setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }
}
