package com.calmevel.android.project.utils;

import android.widget.CompoundButton;
import android.widget.EditText;

/**
 * Forwards every checked-state change to DialogUtils.toggleIotFields, passing the nine fields in
 * constructor order. That order must match the method's parameters.
 */
public final class DialogCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final EditText firstEdit;
    public final EditText secondEdit;
    public final EditText thirdEdit;
    public final EditText fourthEdit;
    public final EditText fifthEdit;
    public final EditText sixthEdit;
    public final EditText seventhEdit;
    public final EditText eighthEdit;
    public final EditText ninthEdit;

    public DialogCheckedListener(EditText firstEdit, EditText secondEdit, EditText thirdEdit, EditText fourthEdit, EditText fifthEdit, EditText sixthEdit, EditText seventhEdit, EditText eighthEdit, EditText ninthEdit) {
        this.firstEdit = firstEdit;
        this.secondEdit = secondEdit;
        this.thirdEdit = thirdEdit;
        this.fourthEdit = fourthEdit;
        this.fifthEdit = fifthEdit;
        this.sixthEdit = sixthEdit;
        this.seventhEdit = seventhEdit;
        this.eighthEdit = eighthEdit;
        this.ninthEdit = ninthEdit;
    }

    /**
     * The view references are fixed at construction, so later replacements are not seen.
     */
    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        DialogUtils.toggleIotFields(this.firstEdit, this.secondEdit, this.thirdEdit, this.fourthEdit, this.fifthEdit, this.sixthEdit, this.seventhEdit, this.eighthEdit, this.ninthEdit, compoundButton, isChecked);
    }
}
