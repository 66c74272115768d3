// Stand-in for UltimateRecyclerView's SwipeableUltimateViewAdapter
// (com.marshalchen.ultimaterecyclerview): easyRegularAdapter over plain holders; subclasses bind
// their rows in withBindHolder. No registry serves UltimateRecyclerView here.
package com.marshalchen.ultimaterecyclerview;

import com.marshalchen.ultimaterecyclerview.quickAdapter.easyRegularAdapter;

import java.util.List;

public abstract class SwipeableUltimateViewAdapter<T> extends easyRegularAdapter<T, UltimateRecyclerviewViewHolder> {

    public SwipeableUltimateViewAdapter(List<T> list) {
        super(list);
    }

    @Override
    protected void withBindHolder(UltimateRecyclerviewViewHolder holder, T data, int position) {
    }
}
