/*
 * Binds each title from the chosen string array to an inflated icon row. The index in selected
 * decides which row gets the highlight colour on every bind. A tap moves selected, marks the old
 * and new rows for rebinding, and then calls the listener.
 */
package com.calmevel.android.project.agriculture.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.calmevel.android.project.R;
import com.calmevel.android.project.utils.CommonUtil;

/**
 * The settings side bar: one icon per settings page, in the order of R.array.SetTitles (or
 * SetCommonTitles without developer mode): remote controller, flight parameters, accessories,
 * advanced, about. The selected icon is highlighted; a tap reports its position.
 */
public class SettingAdapter extends RecyclerView.Adapter<SettingAdapter.IconHolder> {

    public interface OnItemClickListener {
        void onItemClick(int pos, ImageView icon);
    }

    private final Context context;
    private final String[] titles;
    /**
     * Starts at 0, so the first page is highlighted before any tap.
     */
    private int selected;
    private OnItemClickListener listener;

    public SettingAdapter(Context context) {
        this.context = context;
        // The array is picked once, here. A later change to developer mode only changes the list
        // through a new adapter.
        this.titles = context.getResources().getStringArray(
                CommonUtil.isOpenDeveloper() ? R.array.SetTitles : R.array.SetCommonTitles);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public IconHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_setting_icon, parent, false);
        return new IconHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull IconHolder holder, int position) {
        holder.icon.setContentDescription(titles[position]);
        holder.title.setText(titles[position]);
        holder.icon.setBackgroundColor(ContextCompat.getColor(context,
                position == selected ? R.color.colorMain : R.color.transparent));
        holder.itemView.setOnClickListener(v -> {
            // Read at click time rather than kept from bind, because the row may have moved since
            // it was bound. NO_POSITION means the row is being removed, so the tap is ignored.
            int pos = holder.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }
            int old = selected;
            selected = pos;
            // The old row loses the highlight and the new row gains it. Tapping the row that is
            // already selected just rebinds it with the same colour.
            notifyItemChanged(old);
            notifyItemChanged(pos);
            if (listener != null) {
                listener.onItemClick(pos, holder.icon);
            }
        });
    }

    @Override
    public int getItemCount() {
        return titles.length;
    }

    static class IconHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;

        IconHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_setting_icon);
            title = itemView.findViewById(R.id.tv_setting_title);
        }
    }
}
