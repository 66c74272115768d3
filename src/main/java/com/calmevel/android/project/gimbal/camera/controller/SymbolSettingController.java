/*
 * Reads and saves symbol display settings through GlobalSetting, with reads delivered
 * synchronously through the callback.
 */
package com.calmevel.android.project.gimbal.camera.controller;

import androidx.annotation.NonNull;

import com.calmevel.android.project.bean.camera.SymbolSettingParameters;
import com.calmevel.android.project.gimbal.pojo.GlobalSetting;

public class SymbolSettingController {

    public interface SymbolSettingCallback {
        void onGetSymbolSettingParameters(SymbolSettingParameters symbolSettingParameters);
    }

    private SymbolSettingCallback callback;

    public SymbolSettingController(@NonNull SymbolSettingCallback callback) {
        this.callback = callback;
    }

    public void getSymbolSettingParameters() {
        // With no callback, the stored settings are not even fetched.
        if (null != callback) {
            SymbolSettingParameters symbolSettingParameters = GlobalSetting.GetInstance().getSymbolSettingParameters();
            callback.onGetSymbolSettingParameters(symbolSettingParameters);
        }
    }

    public void saveSymbolSettingParameters(@NonNull SymbolSettingParameters symbolSettingParameters) {
        // Saving gives no notification; call getSymbolSettingParameters to read the stored values
        // back.
        GlobalSetting.GetInstance().saveSymbolSettingParameters(symbolSettingParameters);
    }

}
