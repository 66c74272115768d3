/*
 * Items are held only in the adapter's own list, and RecyclerView reads them by position:
 * getItemCount gives its size and onBindViewHolder passes item i to convert(). Clicks on a row go
 * to one optional listener, along with that row's current item and position.
 */
package com.calmevel.android.project.view.recyclerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Adapter for lists whose rows all use one layout; a subclass fills a row in convert().
 */
public abstract class CommonRecycleViewAdapter<T> extends RecyclerView.Adapter<ViewHolderHelper> {

    protected final Context context;
    private final int layoutId;
    private final List<T> data = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public CommonRecycleViewAdapter(Context context, int layoutId) {
        this.context = context;
        this.layoutId = layoutId;
    }

    public abstract void convert(ViewHolderHelper helper, T t);

    /**
     * Appends items and refreshes the list.
     */
    public void addAll(Collection<? extends T> items) {
        // The items are copied into the list, so later changes to the passed collection do not
        // show. notifyDataSetChanged then rebinds every visible row, not just the new ones.
        data.addAll(items);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public ViewHolderHelper onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        final ViewHolderHelper holder = new ViewHolderHelper(view);
        view.setOnClickListener(v -> {
            // The position is read at click time rather than at creation, because one holder is
            // reused for many rows. NO_POSITION, as for a row being removed, drops the click.
            int position = holder.getAdapterPosition();
            if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                onItemClickListener.onItemClick(parent, v, data.get(position), position);
            }
        });
        view.setOnLongClickListener(v -> {
            int position = holder.getAdapterPosition();
            // The long click is consumed only when a listener exists and its onItemLongClick
            // returns true.
            return onItemClickListener != null && position != RecyclerView.NO_POSITION
                    && onItemClickListener.onItemLongClick(parent, v, data.get(position), position);
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolderHelper holder, int position) {
        convert(holder, data.get(position));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
