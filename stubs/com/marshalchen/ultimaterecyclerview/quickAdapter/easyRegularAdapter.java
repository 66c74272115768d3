// Stand-in for UltimateRecyclerView's easyRegularAdapter
// (com.marshalchen.ultimaterecyclerview.quickAdapter): a list-backed RecyclerView adapter whose
// rows come from getNormalLayoutResId() and newViewHolder(). When UltimateRecyclerView has a
// header view, the header is shown at position 0 in place of data item 0 (view type 1), so data
// index and adapter position stay equal. No registry serves UltimateRecyclerView here.
package com.marshalchen.ultimaterecyclerview.quickAdapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;

import java.util.ArrayList;
import java.util.List;

public abstract class easyRegularAdapter<T, BINDHOLDER extends UltimateRecyclerviewViewHolder>
        extends RecyclerView.Adapter<UltimateRecyclerviewViewHolder> {
    public static final int VIEW_TYPE_NORMAL = 0;
    public static final int VIEW_TYPE_HEADER = 1;

    protected final List<T> source;
    private View customHeaderView;

    public easyRegularAdapter(List<T> list) {
        source = list != null ? list : new ArrayList<T>();
    }

    protected abstract int getNormalLayoutResId();

    protected abstract BINDHOLDER newViewHolder(View view);

    protected abstract void withBindHolder(BINDHOLDER holder, T data, int position);

    /** Holder for the header row; by default built like any other row. */
    protected BINDHOLDER newHeaderHolder(View view) {
        return newViewHolder(view);
    }

    public void setCustomHeaderView(View header) {
        customHeaderView = header;
        notifyDataSetChanged();
    }

    public List<T> getObjects() {
        return source;
    }

    public void insert(List<T> items) {
        int start = source.size();
        source.addAll(items);
        notifyItemRangeInserted(start, items.size());
    }

    public void removeAll() {
        source.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return source.size();
    }

    @Override
    public int getItemViewType(int position) {
        return customHeaderView != null && position == 0 ? VIEW_TYPE_HEADER : VIEW_TYPE_NORMAL;
    }

    @NonNull
    @Override
    public UltimateRecyclerviewViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_HEADER) {
            if (customHeaderView.getParent() instanceof ViewGroup) {
                ((ViewGroup) customHeaderView.getParent()).removeView(customHeaderView);
            }
            return newHeaderHolder(customHeaderView);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(getNormalLayoutResId(), parent, false);
        return newViewHolder(view);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull UltimateRecyclerviewViewHolder holder, int position) {
        if (getItemViewType(position) == VIEW_TYPE_NORMAL) {
            withBindHolder((BINDHOLDER) holder, source.get(position), position);
        }
    }
}
