/*
 * Passes a click to DialogUtils.onIotConfirm and holds no logic of its own. The constructor
 * captures a toggle button, nine edit fields, a TaskPresenterImpl and a UniDialog, all final, so
 * each click works on the same widgets, presenter and dialog. The listener only packs them into
 * one call.
 */
package com.calmevel.android.project.utils;

import android.view.View;
import android.widget.EditText;
import android.widget.ToggleButton;

import com.calmevel.android.project.http.app.user.present.TaskPresenterImpl;
import com.calmevel.android.project.view.dialog.UniDialog;

public final class DialogConfirmClickListener implements View.OnClickListener {
    public final ToggleButton toggleButton;
    public final EditText drivingNumberEdit;
    public final EditText factoryNumberEdit;
    public final EditText compCodeEdit;
    public final EditText iotNumberEdit;
    public final EditText companyNameEdit;
    public final EditText regionCodeEdit;
    public final EditText idCardEdit;
    public final EditText phoneEdit;
    public final EditText usernameEdit;
    public final TaskPresenterImpl presenter;
    public final UniDialog dialog;

    public DialogConfirmClickListener(ToggleButton toggleButton, EditText drivingNumberEdit, EditText factoryNumberEdit, EditText compCodeEdit, EditText iotNumberEdit, EditText companyNameEdit, EditText regionCodeEdit, EditText idCardEdit, EditText phoneEdit, EditText usernameEdit, TaskPresenterImpl presenter, UniDialog dialog) {
        this.toggleButton = toggleButton;
        this.drivingNumberEdit = drivingNumberEdit;
        this.factoryNumberEdit = factoryNumberEdit;
        this.compCodeEdit = compCodeEdit;
        this.iotNumberEdit = iotNumberEdit;
        this.companyNameEdit = companyNameEdit;
        this.regionCodeEdit = regionCodeEdit;
        this.idCardEdit = idCardEdit;
        this.phoneEdit = phoneEdit;
        this.usernameEdit = usernameEdit;
        this.presenter = presenter;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // Arguments are passed in constructor order, with the clicked view last. Reading the
        // inputs, calling the presenter and closing the dialog are all left to onIotConfirm.
        DialogUtils.onIotConfirm(this.toggleButton, this.drivingNumberEdit, this.factoryNumberEdit, this.compCodeEdit, this.iotNumberEdit, this.companyNameEdit, this.regionCodeEdit, this.idCardEdit, this.phoneEdit, this.usernameEdit, this.presenter, this.dialog, view);
    }
}
