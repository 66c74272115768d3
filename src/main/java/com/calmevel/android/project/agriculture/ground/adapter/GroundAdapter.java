/*
 * Shows ground items as RecyclerView rows, each with a name, a formatted area and a user name, on
 * top of a swipeable adapter base class. getNormalLayoutResId names the row layout, newViewHolder
 * wraps a row view, and withBindHolder fills that holder from one item. The row background follows
 * the item's checked flag, and onItemSelected and onItemClear tint or clear it. When attached to a
 * BasicGridLayoutManager, a span lookup lets rows of view type 1 fill a whole line.
 */
package com.calmevel.android.project.agriculture.ground.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calmevel.android.project.R;
import com.calmevel.android.project.base.BaseApp;
import com.calmevel.android.project.http.modle.entity.GroundItem;
import com.calmevel.android.project.utils.CommonUtil;
import com.marshalchen.ultimaterecyclerview.SwipeableUltimateViewAdapter;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.grid.BasicGridLayoutManager;

import java.util.List;

/**
 * Ground list fragment Adapter of RecyclerView
 */
public class GroundAdapter extends SwipeableUltimateViewAdapter<GroundItem> {
    /**
     * This is the same list instance passed to the superclass, so a change made through either
     * reference is seen by both.
     */
    private List<GroundItem> items;
    public class GroundViewHolder extends UltimateRecyclerviewViewHolder<GroundItem> {
        @BindView(R.id.tv_ground_name)
        TextView mTvGroundName;
        @BindView(R.id.tv_gound_area)
        TextView mTvGoundArea;
        @BindView(R.id.tv_date)
        TextView mTvDate;

        public GroundViewHolder(View itemView, boolean isItem) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void onItemSelected() {
            // This tint stays until onItemClear runs or the row is bound again.
            itemView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.item_color));
        }

        @Override
        public void onItemClear() {
            // Fully transparent, so clearing removes the tint rather than restoring
            // ground_all_bg.
            itemView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    public GroundAdapter(List<GroundItem> items) {
        super(items);
        this.items = items;
    }

    @Override
    protected void withBindHolder(UltimateRecyclerviewViewHolder holder, GroundItem data, int position) {
        super.withBindHolder(holder, data, position);
        // Relies on the holder being the GroundViewHolder built by newViewHolder; a holder of any
        // other class fails here with ClassCastException.
        GroundViewHolder defaultHolder = (GroundViewHolder) holder;
        defaultHolder.mTvGroundName.setText(data.getName());
        defaultHolder.mTvGoundArea.setText(CommonUtil.getAreaFormat(Float.valueOf(data.getArea())));
        defaultHolder.mTvDate.setText(data.getUsername());
        // Both branches set a colour because holders are recycled: without the else, a row reused
        // for an unchecked item would keep the previous item's checked tint.
        if (data.isCheck()){
            // Checked rows use a fixed colour parsed from an #AARRGGBB string rather than a colour
            // resource.
            holder.itemView.setBackgroundColor(Color.parseColor("#997ED31E"));
        }else {
            holder.itemView.setBackgroundColor(BaseApp.context().getResources().getColor(R.color.ground_all_bg));
        }
    }

    protected void bindNormal(GroundViewHolder holder, GroundItem data, int position) {
        holder.mTvGroundName.setText(data.getName());
        holder.mTvGoundArea.setText(CommonUtil.getAreaFormat(Float.valueOf(data.getArea())));
        holder.mTvDate.setText(data.getUsername());
        if (data.isCheck()){
            holder.itemView.setBackgroundColor(Color.parseColor("#997ED31E"));
        }else {
            holder.itemView.setBackgroundColor(BaseApp.context().getResources().getColor(R.color.ground_all_bg));
        }
    }

    @Override
    protected int getNormalLayoutResId() {
        return R.layout.comp_groundlist_rv_item;
    }


    @Override
    protected GroundViewHolder newViewHolder(View view) {
        return new GroundViewHolder(view, true);
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // If no layout manager is set yet, or it is not a BasicGridLayoutManager, no span lookup
        // is installed.
        if (manager instanceof BasicGridLayoutManager) {
            final BasicGridLayoutManager gridLayoutManager = (BasicGridLayoutManager) manager;

            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                // With a span count of 3, a position of view type 1 gets 3 and fills its line,
                // while each other position gets 1, so three of those share a line.
                @Override
                public int getSpanSize(int position) {
                    // view type 1 spans the whole row
                    return getItemViewType(position) == 1 ? gridLayoutManager.getSpanCount() : 1;
                }
            });
        }
    }
}
