/*
 * Backs the task list with the inherited BaseListFragment paging, meaning dataList, mPage,
 * mAdapter and the refresh and load-more hooks. Every fetch goes through requestTasks with the
 * current status tab and search keyword. The presenter answers through the ITaskView callbacks:
 * loadSuccess receives a page, or null when it falls back to the offline table, and
 * loadNoDaraSuccess receives result codes. A tap marks one task as selectedItem, turns the
 * TaskItem into a GroundItem and hands it to the host activity and TaskMod. The flight side calls
 * the public update methods, which pick the cloud or the local table based on network state at
 * call time.
 */
package com.calmevel.android.project.agriculture.task.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calmevel.android.project.FlightActivity;
import com.calmevel.android.project.R;
import com.calmevel.android.project.agriculture.ground.BaseListFragment;
import com.calmevel.android.project.agriculture.ground.mods.BaseModActivity;
import com.calmevel.android.project.agriculture.task.mods.TaskMod;
import com.calmevel.android.project.base.BaseApp;
import com.calmevel.android.project.http.app.user.present.TaskPresenterImpl;
import com.calmevel.android.project.http.app.user.view.ITaskView;
import com.calmevel.android.project.http.modle.entity.GroundItem;
import com.calmevel.android.project.http.modle.entity.TaskItem;
import com.calmevel.android.project.http.util.JsonUtil;
import com.calmevel.android.project.map.geotransport.BorderPoint;
import com.calmevel.android.project.map.geotransport.ReferencePoint;
import com.calmevel.android.project.utils.CommonUtil;
import com.calmevel.android.project.utils.InputTools;
import com.calmevel.android.project.utils.StringUtil;
import com.google.gson.reflect.TypeToken;
import com.marshalchen.ultimaterecyclerview.UltimateGridLayoutAdapter;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.quickAdapter.easyRegularAdapter;
import com.marshalchen.ultimaterecyclerview.swipe.SwipeLayout;

import java.util.List;

import io.reactivex.disposables.Disposable;

/**
 * Task list of the flight screen, the twin of the plot list. Two tabs list the user's tasks not
 * yet started (work status 0) and in progress (1), 15 a page, from the cloud or, without network,
 * from the local task table. Tapping a task loads it: its plot, obstacles and saved route settings
 * go on the map and into TaskMod. Swipe offers delete. TaskMod reports route changes and the task
 * start through updateTask, updateTaskStatus and updateOffineTask.
 */
public class TaskListComp extends BaseListFragment<TaskItem, UltimateRecyclerviewViewHolder<TaskItem>>
        implements BaseCompInterface, ITaskView {

    /**
     * Argument keys written by newInstance; initView reads only SELECT back.
     */
    private static final String PAGE_TYPE = "PAGE_TYPE";
    private static final String SELECT = "isSelectTask";

    private TaskPresenterImpl presenter;
    /** Work status the list shows: 0 not started, 1 in progress. */
    private int status;
    /**
     * Sent with every request and changed only by the search field's done or enter action, so the
     * filter persists across tab switches and paging.
     */
    private String keyword = "";
    /**
     * When true, tapping a row neither selects nor loads the task.
     */
    private boolean selectOnly;
    /**
     * The one highlighted task; selecting another clears its check flag first, and a page-1 reload
     * forgets it.
     */
    private TaskItem selectedItem;
    /**
     * Time of the last accepted row tap, used for the 500 ms tap filter.
     */
    private long lastClickTime;

    public static TaskListComp newInstance(int pageType, boolean select) {
        TaskListComp fragment = new TaskListComp();
        Bundle bundle = new Bundle();
        bundle.putInt(PAGE_TYPE, pageType);
        bundle.putBoolean(SELECT, select);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_task_list;
    }

    /**
     * Returns null when the fragment is detached or its activity is not a BaseModActivity;
     * showTask then does nothing.
     */
    private BaseModActivity host() {
        FragmentActivity activity = getActivity();
        return activity instanceof BaseModActivity ? (BaseModActivity) activity : null;
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(getContext());
    }

    @Override
    public easyRegularAdapter getListAdapter() {
        // The adapter wraps the inherited dataList, so the adds and replacements made by the base
        // class reach the rows.
        return new TaskAdapter(dataList);
    }

    @Override
    public void initView(View v) {
        super.initView(v);
        presenter = new TaskPresenterImpl(this);
        Bundle args = getArguments();
        // Missing arguments count as not select-only.
        selectOnly = args != null && args.getBoolean(SELECT, false);
        listuv.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.ground_all_bg));
        v.findViewById(R.id.tv_task_undo).setOnClickListener(view -> changeStatus(0));
        v.findViewById(R.id.tv_task_doing).setOnClickListener(view -> changeStatus(1));
        v.findViewById(R.id.iv_close).setOnClickListener(view -> {
            // Closing acts only inside FlightActivity; in any other host the button does nothing.
            if (getActivity() instanceof FlightActivity) {
                ((FlightActivity) getActivity()).hideAllFragment();
            }
        });
        EditText etSearch = v.findViewById(R.id.etSearch);
        etSearch.setOnEditorActionListener((view, actionId, event) -> {
            // IME_NULL is what a hardware enter key sends. Either action restarts from page 1 with
            // the new keyword.
            if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_DONE) {
                InputTools.HideKeyboard(view);
                keyword = etSearch.getText().toString().trim();
                requestTasks(1);
                return true;
            }
            return false;
        });
        // Paints the tabs for the initial status before any request is made.
        showStatusTabs();
    }

    /**
     * Each time the fragment is shown again, page 1 is reloaded, so changes made while hidden
     * appear.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            sendRequestForRefresh();
        }
    }

    private void changeStatus(int newStatus) {
        // Tapping the tab already active sends no request.
        if (status == newStatus) {
            return;
        }
        status = newStatus;
        showStatusTabs();
        requestTasks(1);
    }

    private void showStatusTabs() {
        // Falls back to the inherited rootView while getView() is still null, e.g. during
        // initView.
        View v = getView() != null ? getView() : rootView;
        TextView undo = v.findViewById(R.id.tv_task_undo);
        TextView doing = v.findViewById(R.id.tv_task_doing);
        int focus = ContextCompat.getColor(requireContext(), R.color.ground_focus);
        int normal = ContextCompat.getColor(requireContext(), R.color.ground_bg);
        // For status 0 or 1 exactly one tab carries the focus color.
        undo.setBackgroundColor(status == 0 ? focus : normal);
        doing.setBackgroundColor(status == 1 ? focus : normal);
    }

    /**
     * getAllTask hands its arguments to /api/app/block/mission/list as page, offset, keywords,
     * status, point and miname (the name filter).
     */
    private void requestTasks(int page) {
        // Results are ordered by "time", and no point is passed.
        presenter.getAllTask(page, pageSize, "time", status, null, keyword);
    }

    @Override
    protected void sendRequestForRefresh() {
        super.sendRequestForRefresh();
        // Pages always restart at 1; mPage is only updated once the answer arrives in loadSuccess.
        requestTasks(1);
    }

    @Override
    protected void sendRequestForLoadMore() {
        super.sendRequestForLoadMore();
        // Until the previous answer updates mPage, two quick load-more calls request the same
        // page.
        requestTasks(mPage + 1);
    }

    @Override
    public void loadSuccess(Object object, int page) {
        // An answer that arrives after the fragment left its activity is dropped.
        if (!isAdded()) {
            return;
        }
        List<TaskItem> result;
        if (object == null) {
            // No network: the tasks published or changed offline.
            result = presenter.getOffineBlocks(status, page);
        } else {
            result = (List<TaskItem>) object;
        }
        // Page 1 replaces the list and forgets the selection; any other page is appended.
        mPage = page;
        if (page == 1) {
            selectedItem = null;
            onRefreshFinish(result);
        } else {
            onLoadMoreFinish(result);
        }
    }

    /** "0009" a task was deleted, "0010" a task's route settings were saved. */
    @Override
    public void loadNoDaraSuccess(String message) {
        // Only a deletion reloads the list; "0010" and any other code are ignored here.
        if ("0009".equals(message)) {
            sendRequestForRefresh();
        }
    }

    @Override
    public void loadError(String onError) {
        // The base class decides how the error is shown.
        loadDataError(onError);
    }

    @Override
    public void showToast(String string) {
        BaseApp.toastShort(string);
    }

    @Override
    public void addRxSubscription(Disposable subscription) {
        addSubscription(subscription);
    }

    /** The plot and saved route settings of a task, in the form TaskMod and the map take. */
    static GroundItem toGroundItem(TaskItem task) {
        // Copies field by field, renaming where the two types differ. For example, type becomes
        // crop, missiontype becomes planeType, beginpoint and endpoint become startIndex and
        // endIndex, and breakflg becomes mis_task_flag.
        GroundItem item = new GroundItem();
        // A task without a workid gets 0.
        item.setWorkId(task.getWorkid() == null ? 0 : task.getWorkid());
        item.setBlockid(task.getBlockid());
        item.setName(task.getName());
        item.setCrop(task.getType());
        item.setArea(task.getArea());
        item.setCtime(task.getCtime());
        item.setWorkstatus(task.getWorkstatus());
        item.setChooseindex(task.getChooseindex());
        item.setPlaneType(task.getMissiontype());
        item.setWorkarea(task.getWorkarea());
        item.setObstaclearea(task.getObstaclearea());
        item.setObstaclepoints(task.getObstaclepoints());
        item.setWorkmargins(task.getWorkmargins());
        item.setBarriermargins(task.getBarriermargins());
        item.setAngle(task.getAngle());
        item.setContract(task.getContract());
        item.setSpacing(task.getSpacing());
        item.setDis(task.getDis());
        item.setStartline(task.getStartline());
        item.setStartpoint(task.getStartpoint());
        item.setCutoffline(task.getCutoffline());
        item.setIsmove(task.getIsmove());
        item.setDrone_pos(task.getDrone_pos());
        item.setStartIndex(task.getBeginpoint());
        item.setEndIndex(task.getEndpoint());
        item.setXaxis(task.getXaxis());
        item.setYaxis(task.getYaxis());
        item.setMis_task_flag(task.getBreakflg());
        item.setMis_break_point(task.getMis_break_point());
        item.setMis_nav_index(task.getMis_nav_index());
        item.setMis_total_num(task.getMisTotalNum());
        String reference = task.getReferencePoint();
        if (!StringUtil.isTrimBlank(reference)) {
            // The raw string is kept as referencepoint, and the parsed object goes into
            // referencePoint.
            item.setReferencepoint(reference);
            // Stored either as JSON or as a quoted JSON string.
            String json = reference.replace("\"{", "{").replace("}\"", "}").replace("\\\"", "\"");
            item.setReferencePoint(JsonUtil.json2Obj(json, ReferencePoint.class));
        }
        String cutoff = task.getCutoffline();
        // The raw cutoffline is copied above in every case; it is parsed into division points only
        // when it looks like a JSON array.
        if (!StringUtil.isTrimBlank(cutoff) && cutoff.trim().startsWith("[")) {
            List<BorderPoint> division = (List<BorderPoint>) JsonUtil.json2Any(cutoff,
                    new TypeToken<List<BorderPoint>>() {}.getType());
            // A failed parse leaves the GroundItem's division points as they were.
            if (division != null) {
                item.setDivisionPoints(division);
            }
        }
        return item;
    }

    /** Loads a task on the map of activity and hands it to TaskMod. */
    private void showTask(TaskItem task, BaseModActivity activity) {
        if (activity == null) {
            return;
        }
        // From here on the code uses the item initGround returns, not the one built above. A null
        // return stops the load before TaskMod is touched.
        GroundItem item = activity.initGround(toGroundItem(task));
        if (item == null) {
            return;
        }
        // An existing TaskMod is reused; otherwise one is pushed, and a null result from pushMod
        // is tolerated below.
        TaskMod taskMod = activity.getMod(TaskMod.class);
        if (taskMod == null) {
            taskMod = activity.pushMod(TaskMod.class);
        }
        // Set on every load that gets this far, even when no TaskMod is available.
        activity.setClassType(1);
        if (taskMod != null) {
            taskMod.makePoints(item);
        }
    }

    private void select(TaskItem task) {
        // The previous highlight is cleared and redrawn before the new one is set. Tapping the
        // same task again re-highlights it and reloads it on the map.
        if (selectedItem != null) {
            selectedItem.setCheck(false);
            mAdapter.notifyItemChanged(dataList.indexOf(selectedItem));
        }
        selectedItem = task;
        task.setCheck(true);
        mAdapter.notifyItemChanged(dataList.indexOf(task));
        showTask(task, host());
    }

    /** Shows the task another drone is flying (multi-drone mode) on the flight screen. */
    public void goMultiRoute(TaskItem task, FlightActivity activity) {
        // Skips the highlight and the selectOnly check and loads the task straight onto the given
        // activity.
        showTask(task, activity);
    }

    /** Clears the highlight of the selected task. */
    public void cancelSelect() {
        if (selectedItem != null) {
            selectedItem.setCheck(false);
            // mAdapter can still be null if this is called before the list view exists.
            if (mAdapter != null) {
                mAdapter.notifyItemChanged(dataList.indexOf(selectedItem));
            }
            selectedItem = null;
        }
    }

    /** Saves the task's route settings: to the cloud, or to the local table without network. */
    public void updateTask(GroundItem item) {
        // Network state is checked at each call, so the same task can go to the cloud one time and
        // to the local table the next.
        if (CommonUtil.isNetworkConnected(BaseApp.context())) {
            presenter.updateTask(item);
        } else {
            // Offline, the item keeps its own work status, unlike updateOffineTask, which always
            // writes 1.
            presenter.updateOffineTask(item, item.getWorkstatus());
        }
    }

    /** Sets the task's work status in the cloud and in the list shown. */
    public void updateTaskStatus(long workId, int newStatus) {
        // Without network the new status reaches only the rows shown here, not the cloud.
        if (CommonUtil.isNetworkConnected(BaseApp.context())) {
            presenter.updateTaskStatus(workId, newStatus);
        }
        for (TaskItem task : dataList) {
            // The null check comes first because comparing the boxed workid with a long unboxes
            // it, which would throw on null.
            if (task.getWorkid() != null && task.getWorkid() == workId) {
                task.setWorkstatus(newStatus);
            }
        }
    }

    /** Marks a local task as started (status 1) and stores its route settings. */
    public void updateOffineTask(GroundItem item) {
        // Writes to the local table whatever the network state.
        presenter.updateOffineTask(item, 1);
    }

    @Override
    public void onAttach(Object ob) {
    }

    /**
     * An inner class so its click handlers can reach presenter, selectOnly, lastClickTime and
     * select.
     */
    class TaskAdapter extends UltimateGridLayoutAdapter<TaskItem, TaskViewHolder> {

        TaskAdapter(List<TaskItem> items) {
            super(items);
        }

        @Override
        protected int getNormalLayoutResId() {
            return R.layout.comp_groundlist_rv_item;
        }

        @Override
        protected TaskViewHolder newViewHolder(View view) {
            return new TaskViewHolder(view);
        }

        /**
         * All binding is done in bindNormal.
         */
        @Override
        protected void withBindHolder(TaskViewHolder holder, TaskItem data, int position) {
        }

        @Override
        protected void bindNormal(TaskViewHolder holder, TaskItem task, int position) {
            holder.name.setText(task.getName());
            // An area that is null or not a number is shown as a formatted 0.
            float area = 0f;
            try {
                area = Float.parseFloat(task.getArea());
            } catch (NumberFormatException | NullPointerException e) {
                // area unknown
            }
            holder.area.setText(CommonUtil.getAreaFormat(area));
            holder.date.setText(task.getCtime());
            // The label appears only for tasks whose type_task is 1, and its text is always the
            // local-task string.
            holder.user.setVisibility(task.getType_task() == 1 ? View.VISIBLE : View.GONE);
            holder.user.setText(R.string.task_local);
            holder.itemView.setBackgroundColor(task.isCheck() ? Color.parseColor("#997ED31E") : Color.TRANSPARENT);
            holder.item.setOnClickListener(v -> {
                if (selectOnly) {
                    return;
                }
                // Ignore taps within 500 ms of the last accepted one.
                if (System.currentTimeMillis() - lastClickTime >= 500) {
                    lastClickTime = System.currentTimeMillis();
                    select(task);
                } else {
                    BaseApp.toastShort(BaseApp.getResString(R.string.notice_click_tip));
                }
            });
            // Only the delete action is offered in the swipe menu.
            holder.btnDisable.setVisibility(View.GONE);
            holder.btnDelete.setOnClickListener(v -> {
                // The row closes first. A task with no workid is not sent for removal, and a
                // successful removal comes back as "0009", which reloads the list.
                holder.swipe.close();
                if (task.getWorkid() != null) {
                    presenter.removeTask(task.getWorkid());
                }
            });
        }
    }

    /**
     * Looks up each row's views once per holder, using the plot list's row ids, since the adapter
     * uses the plot list's row layout.
     */
    static class TaskViewHolder extends UltimateRecyclerviewViewHolder<TaskItem> {
        final TextView name;
        final TextView area;
        final TextView date;
        final TextView user;
        final LinearLayout item;
        final Button btnDisable;
        final Button btnDelete;
        final SwipeLayout swipe;

        TaskViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_ground_name);
            area = itemView.findViewById(R.id.tv_gound_area);
            date = itemView.findViewById(R.id.tv_date);
            user = itemView.findViewById(R.id.tv_username);
            item = itemView.findViewById(R.id.ll_item);
            btnDisable = itemView.findViewById(R.id.btnDisable);
            btnDelete = itemView.findViewById(R.id.btnDelete);
            swipe = itemView.findViewById(R.id.recyclerview_swipe);
            // Rows are swiped from the right edge, and the buttons slide out with the content.
            swipe.setDragEdge(SwipeLayout.DragEdge.Right);
            swipe.setShowMode(SwipeLayout.ShowMode.PullOut);
        }
    }
}
