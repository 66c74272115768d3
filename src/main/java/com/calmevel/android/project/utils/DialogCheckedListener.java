/*
 * Passes each checked-state change on a compound button to DialogUtils.toggleIotFields and keeps
 * no logic of its own. The nine edit fields are captured once in the constructor and are final, so
 * every callback works on the same inputs.
 */
package com.calmevel.android.project.utils;

import android.widget.CompoundButton;
import android.widget.EditText;

public final class DialogCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final EditText drivingNumberEdit;
    public final EditText factoryNumberEdit;
    public final EditText compCodeEdit;
    public final EditText iotNumberEdit;
    public final EditText companyNameEdit;
    public final EditText regionCodeEdit;
    public final EditText idCardEdit;
    public final EditText phoneEdit;
    public final EditText usernameEdit;

    public DialogCheckedListener(EditText drivingNumberEdit, EditText factoryNumberEdit, EditText compCodeEdit, EditText iotNumberEdit, EditText companyNameEdit, EditText regionCodeEdit, EditText idCardEdit, EditText phoneEdit, EditText usernameEdit) {
        this.drivingNumberEdit = drivingNumberEdit;
        this.factoryNumberEdit = factoryNumberEdit;
        this.compCodeEdit = compCodeEdit;
        this.iotNumberEdit = iotNumberEdit;
        this.companyNameEdit = companyNameEdit;
        this.regionCodeEdit = regionCodeEdit;
        this.idCardEdit = idCardEdit;
        this.phoneEdit = phoneEdit;
        this.usernameEdit = usernameEdit;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // The nine fields go in constructor order, followed by the button that fired and its new
        // state. Any handling of those fields is decided by DialogUtils.
        DialogUtils.toggleIotFields(this.drivingNumberEdit, this.factoryNumberEdit, this.compCodeEdit, this.iotNumberEdit, this.companyNameEdit, this.regionCodeEdit, this.idCardEdit, this.phoneEdit, this.usernameEdit, compoundButton, isChecked);
    }
}
