/*
 * Passes a click to DialogUtils.onOtherSettingsConfirm and keeps no logic of its own. The
 * constructor captures six toggle buttons, seven edit fields and a UniDialog, all final, so each
 * click works on the same widgets. The helper receives the switches first, then the edit fields,
 * the dialog and the clicked view.
 */
package com.calmevel.android.project.utils;

import android.view.View;
import android.widget.EditText;
import android.widget.ToggleButton;

import com.calmevel.android.project.view.dialog.UniDialog;

public final class TestSettingsClickListener implements View.OnClickListener {
    public final ToggleButton testSwitch;
    public final ToggleButton bdSwitch;
    public final ToggleButton remoteSwitch;
    public final ToggleButton realDataSwitch;
    public final ToggleButton noWarnSwitch;
    public final ToggleButton powerSwitch;
    public final EditText minVolEdit;
    public final EditText maxVolEdit;
    public final EditText sprayVolEdit;
    public final EditText bpUserEdit;
    public final EditText bpPswEdit;
    public final EditText bpTerminalEdit;
    public final EditText bpAddressEdit;
    public final UniDialog dialog;

    public TestSettingsClickListener(ToggleButton testSwitch, ToggleButton bdSwitch, ToggleButton remoteSwitch, ToggleButton realDataSwitch, ToggleButton noWarnSwitch, ToggleButton powerSwitch, EditText minVolEdit, EditText maxVolEdit, EditText sprayVolEdit, EditText bpUserEdit, EditText bpPswEdit, EditText bpTerminalEdit, EditText bpAddressEdit, UniDialog dialog) {
        this.testSwitch = testSwitch;
        this.bdSwitch = bdSwitch;
        this.remoteSwitch = remoteSwitch;
        this.realDataSwitch = realDataSwitch;
        this.noWarnSwitch = noWarnSwitch;
        this.powerSwitch = powerSwitch;
        this.minVolEdit = minVolEdit;
        this.maxVolEdit = maxVolEdit;
        this.sprayVolEdit = sprayVolEdit;
        this.bpUserEdit = bpUserEdit;
        this.bpPswEdit = bpPswEdit;
        this.bpTerminalEdit = bpTerminalEdit;
        this.bpAddressEdit = bpAddressEdit;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // The order here must match the parameter list of onOtherSettingsConfirm. Several
        // arguments share the types ToggleButton or EditText, so a swap would still compile but
        // would read the wrong widget.
        DialogUtils.onOtherSettingsConfirm(this.testSwitch, this.bdSwitch, this.remoteSwitch, this.realDataSwitch, this.noWarnSwitch, this.powerSwitch, this.minVolEdit, this.maxVolEdit, this.sprayVolEdit, this.bpUserEdit, this.bpPswEdit, this.bpTerminalEdit, this.bpAddressEdit, this.dialog, view);
    }
}
