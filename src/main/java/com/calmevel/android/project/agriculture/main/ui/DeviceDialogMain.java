/*
 * Offers the four connection types as a single-choice list and, on confirm, saves the chosen type
 * in AppPrefs and starts connecting. onItemChosen records each tap in selectedIndex;
 * onConfirmClick, run by the positive button, maps that index through the
 * TelemetryConnectionTypesValues resource, then opens a BottomDialogFragment for Bluetooth or
 * calls toggleDroneConnection on the host BaseActivity.
 */
package com.calmevel.android.project.agriculture.main.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;

import com.calmevel.android.project.R;
import com.calmevel.android.project.base.AppPrefs;
import com.calmevel.android.project.base.BaseActivity;

public class DeviceDialogMain extends DialogFragment {
    String[] productNames = {"K3a", "K++"};
    String[] typeNames = {"USB", "Bluetooth", "WIFI", "RTK"};
    /**
     * Starts at 0 to match the item checked by default, so confirming without a tap selects USB.
     */
    private int selectedIndex;
    private void onItemChosen(DialogInterface dialog, int which) {
        selectedIndex = which;
    }

    private void onConfirmClick(DialogInterface dialog, int which) {
        String[] arr = getResources().getStringArray(R.array.TelemetryConnectionTypesValues);
        //选择连接类型
        AppPrefs.getInstance().setConnectionParameterType(Integer.parseInt(arr[selectedIndex]));
        if (selectedIndex == 1) {
            //创建并显示BottomSheetDialogFragment,蓝牙连接需要列出可供连接的设备
            DialogFragment bottomSheetDialogFragment = new BottomDialogFragment();
            if (getActivity() != null)
                bottomSheetDialogFragment.show(getActivity().getSupportFragmentManager(), "fragment");
        } else {
            ((BaseActivity) getActivity()).toggleDroneConnection();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Tapping an item only updates selectedIndex and leaves the dialog open; the positive
        // button runs onConfirmClick and the AlertDialog then dismisses itself.
        builder.setSingleChoiceItems(typeNames, 0, (dialog, which) -> onItemChosen(dialog, which))
                .setPositiveButton("确认", (dialog, which) -> onConfirmClick(dialog, which));
        AlertDialog dialog = builder.create();
        ButterKnife.bind(this, dialog);
        return dialog;
    }
}
