package com.calmevel.android.project.agriculture.main.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calmevel.android.project.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Grid of smart-battery cell voltages. Each entry is one cell in millivolts and is shown as
 * "n: 3.852V"; 0 means no reading and shows "n: --". The list is shared with the owner, which
 * refills it and calls notifyDataSetChanged.
 */
public class SmartBatAdapter extends RecyclerView.Adapter<SmartBatAdapter.CellHolder> {

    private final ArrayList<Short> cells;

    public SmartBatAdapter(ArrayList<Short> cells) {
        this.cells = cells;
    }

    /** Text for cell number n (from 1) at mv millivolts. */
    static String cellText(int n, int mv) {
        if (mv <= 0) {
            return n + ": --";
        }
        return String.format(Locale.US, "%d: %.3fV", n, mv / 1000f);
    }

    @NonNull
    @Override
    public CellHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_smart_cell, parent, false);
        return new CellHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CellHolder holder, int position) {
        // Cell voltages come as unsigned 16-bit values.
        holder.tvCell.setText(cellText(position + 1, cells.get(position) & 0xFFFF));
    }

    @Override
    public int getItemCount() {
        return cells.size();
    }

    static class CellHolder extends RecyclerView.ViewHolder {
        final TextView tvCell;

        CellHolder(View itemView) {
            super(itemView);
            tvCell = itemView.findViewById(R.id.tv_cell);
        }
    }
}
