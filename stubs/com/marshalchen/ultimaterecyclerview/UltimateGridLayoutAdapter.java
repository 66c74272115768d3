// Stand-in for UltimateRecyclerView's UltimateGridLayoutAdapter (com.marshalchen.ultimaterecyclerview):
// easyRegularAdapter whose rows are filled by bindNormal after withBindHolder. No registry serves
// UltimateRecyclerView here.
package com.marshalchen.ultimaterecyclerview;

import androidx.annotation.NonNull;

import com.marshalchen.ultimaterecyclerview.quickAdapter.easyRegularAdapter;

import java.util.List;

public abstract class UltimateGridLayoutAdapter<T, VH extends UltimateRecyclerviewViewHolder>
        extends easyRegularAdapter<T, VH> {

    public UltimateGridLayoutAdapter(List<T> list) {
        super(list);
    }

    protected abstract void bindNormal(VH holder, T data, int position);

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull UltimateRecyclerviewViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        if (getItemViewType(position) == VIEW_TYPE_NORMAL) {
            bindNormal((VH) holder, source.get(position), position);
        }
    }
}
