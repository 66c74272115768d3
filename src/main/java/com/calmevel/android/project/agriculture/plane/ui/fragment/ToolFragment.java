/*
 * Registers this fragment as the click listener for seven views in the tool layout and sends each
 * click, by view id, to a ToolActivity method. When the fragment sits in any other activity,
 * clicks do nothing.
 */
package com.calmevel.android.project.agriculture.plane.ui.fragment;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.calmevel.android.project.R;
import com.calmevel.android.project.agriculture.ground.BaseFragment;
import com.calmevel.android.project.agriculture.plane.ui.activity.ToolActivity;

/**
 * The tool menu of ToolActivity: online drones, RTK base station, correction source (NTRIP),
 * parameter import/export, KML import and flight logs. Each entry opens its page in the same
 * activity; back closes the activity.
 */
public class ToolFragment extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tools;
    }

    @Override
    public void initView(View v) {
        super.initView(v);
        int[] ids = {R.id.tv_tool_drones, R.id.tv_tool_station, R.id.tv_tool_ntrip,
                R.id.tv_tool_params, R.id.tv_tool_kml, R.id.tv_tool_logs, R.id.iv_tool_back};
        for (int id : ids) {
            // Every id in the array must exist in fragment_tools, otherwise findViewById returns
            // null and this call throws.
            v.findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        FragmentActivity activity = getActivity();
        // Also covers a fragment that is detached, where getActivity returns null.
        if (!(activity instanceof ToolActivity)) {
            return;
        }
        ToolActivity tool = (ToolActivity) activity;
        int id = v.getId();
        if (id == R.id.tv_tool_drones) {
            tool.showDroneFragment();
        } else if (id == R.id.tv_tool_station) {
            tool.showStationFragment();
        } else if (id == R.id.tv_tool_ntrip) {
            tool.showNtripFragment();
        } else if (id == R.id.tv_tool_params) {
            tool.showParamsFragment();
        } else if (id == R.id.tv_tool_kml) {
            tool.showKmlFragment();
        } else if (id == R.id.tv_tool_logs) {
            tool.showLogFragment();
        } else if (id == R.id.iv_tool_back) {
            // Back ends the whole ToolActivity instead of stepping back one page.
            tool.finish();
        }
    }
}
