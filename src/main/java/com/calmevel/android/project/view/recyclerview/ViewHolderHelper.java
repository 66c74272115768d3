package com.calmevel.android.project.view.recyclerview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * View holder of a CommonRecycleViewAdapter row.
 */
public class ViewHolderHelper extends RecyclerView.ViewHolder {

    public ViewHolderHelper(View itemView) {
        super(itemView);
    }

    /** The row's root view. */
    public View getConvertView() {
        return itemView;
    }
}
