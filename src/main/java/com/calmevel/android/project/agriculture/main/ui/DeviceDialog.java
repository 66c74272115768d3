/*
 * Shows a small dialog with a product spinner and a connection-type spinner, and on OK saves the
 * chosen connection type and starts connecting. onCreateDialog builds the window, binds and fills
 * both spinners, and onClick then turns spinType's position into an int through the
 * TelemetryConnectionTypesValues resource, stores it in AppPrefs, and either opens a
 * BottomSheetFragment or asks the host BaseActivity to toggle the drone connection.
 */
package com.calmevel.android.project.agriculture.main.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calmevel.android.project.R;
import com.calmevel.android.project.base.AppPrefs;
import com.calmevel.android.project.base.BaseActivity;
import com.calmevel.android.project.utils.DensityUtil;
import com.calmevel.android.project.view.SimpleSpinner;

public class DeviceDialog extends DialogFragment {

    @BindView(R.id.spinner_product)
    SimpleSpinner spinProduct;
    @BindView(R.id.spinner_type)
    SimpleSpinner spinType;
    String[] productNames = {"K3a", "K++"};
    String[] typeNames = {"USB", "Bluetooth", "WIFI", "RTK"};

    @OnClick({R.id.tv_cancel, R.id.tv_ok})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_ok:
                dismiss();
                // The position indexes both typeNames and the resource array, so the array needs
                // at least four entries that each parse as an int, or this throws; e.g. picking
                // WIFI gives position 2 and stores Integer.parseInt(arr[2]).
                int selectedItemPosition = spinType.getSelectedItemPosition();
                String[] arr = getResources().getStringArray(R.array.TelemetryConnectionTypesValues);
                //选择连接类型
                AppPrefs.getInstance().setConnectionParameterType(Integer.parseInt(arr[selectedItemPosition]));
                // Position 1 is "Bluetooth" in typeNames; every other type connects straight away
                // through the host activity, which must be a BaseActivity or the cast throws.
                if (selectedItemPosition == 1) {
                    //创建并显示BottomSheetDialogFragment,蓝牙连接需要列出可供连接的设备
                    DialogFragment bottomSheetDialogFragment = new BottomSheetFragment();
                    if (getActivity() != null)
                        bottomSheetDialogFragment.show(getActivity().getSupportFragmentManager(), "fragment");
                } else {
                    ((BaseActivity) getActivity()).toggleDroneConnection();
                }
                break;
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.dialog_device);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        // 设置宽度
        WindowManager.LayoutParams lp = window.getAttributes();

        DensityUtil.px2dip(getActivity(), 300);
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;

        window.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.dialog_background));

        // Binding comes after setContentView so the spinners already exist in the dialog when
        // addData fills them.
        ButterKnife.bind(this, dialog);

        spinProduct.addData(productNames);
        spinType.addData(typeNames);

        return dialog;
    }
}
