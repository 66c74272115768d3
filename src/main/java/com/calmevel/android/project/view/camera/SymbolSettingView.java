/*
 * Presents two check boxes that toggle the aim and range overlays. On construction it inflates the
 * layout and asks a SymbolSettingController for the stored parameters, which come back through
 * updateUI. Each click reads both boxes, stores them as one SymbolSettingParameters in
 * GlobalSetting and posts a SymbolSettingEvent on the default EventBus, so listeners always get
 * both flags together.
 */
package com.calmevel.android.project.view.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.calmevel.android.project.R;
import com.calmevel.android.project.agriculture.event.SymbolSettingEvent;
import com.calmevel.android.project.bean.camera.SymbolSettingParameters;
import com.calmevel.android.project.gimbal.camera.controller.SymbolSettingController;
import com.calmevel.android.project.gimbal.pojo.GlobalSetting;

import org.greenrobot.eventbus.EventBus;

public class SymbolSettingView extends LinearLayout {
    CheckBox rangeCheckBox;
    CheckBox aimCheckBox;
    public SymbolSettingView(Context context) {
        super(context);
        initView();
    }

    public SymbolSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SymbolSettingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Attaching to this view means the found check boxes are children of it; both fields must
        // be set before the listeners and the controller callback use them.
        View view = inflate(getContext(), R.layout.view_symbol_setting, this);
        aimCheckBox = view.findViewById(R.id.cb_aim);
        rangeCheckBox = view.findViewById(R.id.cb_range);
        aimCheckBox.setOnClickListener(this::onAimClick);
        rangeCheckBox.setOnClickListener(this::onRangeClick);
        // The controller reports back through updateUI, so the boxes show the saved state rather
        // than the layout defaults.
        SymbolSettingController controller = new SymbolSettingController(this::updateUI);
        controller.getSymbolSettingParameters();

    }

    private void onAimClick(View view) {
        saveParameters();
    }

    private void onRangeClick(View view) {
        saveParameters();
    }

    public void saveParameters() {
        // A click listener runs after the box has toggled, so isChecked already holds the new
        // value here.
        boolean hasAim = aimCheckBox.isChecked();
        boolean hasRange = rangeCheckBox.isChecked();

        SymbolSettingParameters parameters = new SymbolSettingParameters();
        parameters.setHasAimOpen(hasAim);
        parameters.setHasRangeOpen(hasRange);
        GlobalSetting.GetInstance().saveSymbolSettingParameters(parameters);
        // Posted after the save, so a subscriber that reads GlobalSetting sees the same flags as
        // the event carries.
        EventBus.getDefault().post(new SymbolSettingEvent(hasAim, hasRange));
    }

    public void updateUI(@NonNull SymbolSettingParameters parameters) {
        // setChecked does not fire the click listeners, so restoring state here does not save or
        // post an event again.
        aimCheckBox.setChecked(parameters.isHasAimOpen());
        rangeCheckBox.setChecked(parameters.isHasRangeOpen());
    }

}
