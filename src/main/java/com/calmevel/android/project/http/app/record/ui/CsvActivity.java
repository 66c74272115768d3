/*
 * Shows CSV files in a paged, pull-to-refresh list, with each file's name and size and buttons to
 * share or delete it. The base list activity drives paging: refresh calls loadPage(1), load-more
 * calls loadPage(mPage + 1), and loadPage reads a page from CsvUtils and passes it to
 * onRefreshFinish or onLoadMoreFinish. TaskAdapter renders the rows, and deleting a file that
 * exists calls doRefrsh.
 */
package com.calmevel.android.project.http.app.record.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calmevel.android.project.base.BaseListActivity;
import com.calmevel.android.project.http.modle.entity.CsvData;
import com.calmevel.android.project.http.util.FileProvider7;
import com.calmevel.android.project.utils.CsvUtils;
import com.calmevel.android.project.utils.OSUtil;
import com.luck.picture.lib.R;
import com.marshalchen.ultimaterecyclerview.UltimateGridLayoutAdapter;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.quickAdapter.easyRegularAdapter;
import com.marshalchen.ultimaterecyclerview.ui.divideritemdecoration.HorizontalDividerItemDecoration;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;

public class CsvActivity extends BaseListActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Wired to the toolbar's navigation icon in initView.
     */
    private void onBackClick(View view) {
        this.finish();
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(this);
    }

    @Override
    public easyRegularAdapter getListAdapter() {
        // Built over the inherited dataList, so rows come from whatever the base class holds
        // there.
        return new TaskAdapter(dataList);
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void initView() {
        super.initView();
        toolbar.setNavigationOnClickListener(this::onBackClick);
        listuv.enableDefaultSwipeRefresh(true);
        // Dashed row divider: 25-pixel dashes with 25-pixel gaps, a stroke 5 dp wide converted to
        // pixels, in color_div.
        Paint paint = new Paint();
        paint.setStrokeWidth(OSUtil.dpToPixel(5));
        paint.setColor(getResources().getColor(com.calmevel.android.project.R.color.color_div));
        paint.setAntiAlias(true);
        paint.setPathEffect(new DashPathEffect(new float[]{25, 25}, 0));
        listuv.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).paint(paint).build());
    }

    /**
     * Page 1 replaces the list; any other page is appended.
     */
    private void loadPage(int page) {
        List<CsvData> fileList = CsvUtils.listFiles(page);
        if(page==1){
            onRefreshFinish(fileList);
        }else{
            // mPage advances only when a later page is loaded; for example, with mPage at 2,
            // load-more loads page 3 and sets mPage to 3.
            mPage = page;
            onLoadMoreFinish(fileList);
        }
    }

    @Override
    protected void sendRequestForLoadMore() {
        super.sendRequestForLoadMore();
        loadPage(mPage + 1);
    }

    @Override
    protected void sendRequestForRefresh() {
        super.sendRequestForRefresh();
        // Refresh always starts again at page 1.
        loadPage(1);
    }

    @Override
    protected int getLayoutId() {
        return com.calmevel.android.project.R.layout.view_csv_list;
    }

    /**
     * Adapter for CsvData rows; all row content and click handling is set in bindNormal.
     */
    public class TaskAdapter extends UltimateGridLayoutAdapter<CsvData, TaskAdapter.TaskViewHolder> {

        @Override
        public void insert(List<CsvData> list) {
            super.insert(list);
        }

        public TaskAdapter(List<CsvData> defList) {
            super(defList);
        }

        @Override
        protected TaskViewHolder newViewHolder(View view) {
            // Passing true makes every holder bind its views through ButterKnife.
            return new TaskViewHolder(view, true);
        }

        @Override
        protected int getNormalLayoutResId() {
            return com.calmevel.android.project.R.layout.item_csv;
        }


        protected void withBindViewHolder(TaskViewHolder taskViewHolder, CsvData entity, int i) {

        }

        /**
         * Offers the file to other apps through a system chooser; if the file no longer exists,
         * nothing happens.
         */
        private void shareFile(CsvData entity, View view) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            File file = new File(entity.getPath());
            if (file.exists()) {
                intent.setType("application/csv");
                // A FileProvider content URI is shared instead of the raw path, and the
                // read-permission flag lets the receiving app open it.
                Uri uri = FileProvider7.getUriForFile(CsvActivity.this, file);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(intent, "Share File"));
            }
        }

        /**
         * Deletes the file only if it still exists, then reloads the list so the row disappears.
         */
        private void deleteFile(CsvData entity, View view) {
            File file = new File(entity.getPath());
            if(file.exists()){
                file.delete();
                doRefrsh();
            }
        }

        @Override
        protected void withBindHolder(TaskViewHolder taskViewHolder, CsvData entity, int i) {

        }

        @Override
        protected void bindNormal(TaskViewHolder holder, CsvData entity, int position) {
            holder.tv_csv_name.setText(entity.getName());
            long size = entity.getSize();
            // Sizes above 1024 bytes are shown in KB with two decimals, and smaller ones in bytes;
            // for example, 2048 gives "2.00KB", while 1024 gives "1024B".
            DecimalFormat df = new DecimalFormat("0.00");
            if(size > 1024){
                holder.tv_csv_size.setText(df.format((float) size / 1024) + "KB");
            }else{
                holder.tv_csv_size.setText(size + "B");
            }
            // Listeners are set again on every bind, so a reused holder acts on the file of its
            // current row.
            holder.iv_subtask_review.setOnClickListener(view -> shareFile(entity, view));
            holder.iv_subtask_delete.setOnClickListener(view -> deleteFile(entity, view));
        }

        public class TaskViewHolder extends UltimateRecyclerviewViewHolder {
            @BindView(com.calmevel.android.project.R.id.tv_csv_name)
            TextView tv_csv_name;
            @BindView(com.calmevel.android.project.R.id.tv_csv_size)
            TextView tv_csv_size;
            @BindView(com.calmevel.android.project.R.id.iv_subtask_delete)
            TextView iv_subtask_delete;
            @BindView(com.calmevel.android.project.R.id.iv_subtask_review)
            TextView iv_subtask_review;
            @BindView(com.calmevel.android.project.R.id.ll_item_root)
            LinearLayout ll_item_root;

            public TaskViewHolder(View itemView, boolean isItem) {
                super(itemView);
                // With isItem false, the view fields stay null.
                if (isItem) {
                    ButterKnife.bind(TaskViewHolder.this, itemView);
                }
            }

            @Override
            public void onItemSelected() {
                // Selecting and clearing both reset the background to transparent.
                itemView.setBackgroundColor(Color.TRANSPARENT);
            }

            @Override
            public void onItemClear() {
                itemView.setBackgroundColor(Color.TRANSPARENT);
            }

        }
    }
}
