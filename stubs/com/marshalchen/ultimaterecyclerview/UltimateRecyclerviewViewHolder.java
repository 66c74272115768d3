// Stand-in for UltimateRecyclerView's UltimateRecyclerviewViewHolder
// (com.marshalchen.ultimaterecyclerview): a RecyclerView.ViewHolder with the selection hooks the
// app's rows override. No registry serves UltimateRecyclerView here.
package com.marshalchen.ultimaterecyclerview;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class UltimateRecyclerviewViewHolder<T> extends RecyclerView.ViewHolder {

    public UltimateRecyclerviewViewHolder(View itemView) {
        super(itemView);
    }

    public Context getContext() {
        return itemView.getContext();
    }

    /** Called when the row becomes the selected one; rows override it to highlight themselves. */
    public void onItemSelected() {
    }

    /** Called when the row stops being selected. */
    public void onItemClear() {
    }
}
