package com.calmevel.android.project.view.recyclerview;

import android.view.View;
import android.view.ViewGroup;

/**
 * Row clicks of a CommonRecycleViewAdapter: the list, the row view, the row's item and position.
 */
public interface OnItemClickListener {
    void onItemClick(ViewGroup parent, View view, Object o, int position);

    boolean onItemLongClick(ViewGroup parent, View view, Object o, int position);
}
