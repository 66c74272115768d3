package com.calmevel.android.project.utils;

import android.view.View;
import android.widget.EditText;
import android.widget.ToggleButton;

import com.calmevel.android.project.http.app.user.present.TaskPresenterImpl;
import com.calmevel.android.project.view.dialog.UniDialog;

/**
 * Click handler for the IoT confirm button. It hands the toggle, the nine fields, the presenter,
 * the dialog and the clicked view to DialogUtils.onIotConfirm.
 */
public final class DialogConfirmClickListener implements View.OnClickListener {
    public final ToggleButton toggleButton;
    public final EditText firstEdit;
    public final EditText secondEdit;
    public final EditText thirdEdit;
    public final EditText fourthEdit;
    public final EditText fifthEdit;
    public final EditText sixthEdit;
    public final EditText seventhEdit;
    public final EditText eighthEdit;
    public final EditText ninthEdit;
    public final TaskPresenterImpl presenter;
    public final UniDialog dialog;

    public DialogConfirmClickListener(ToggleButton toggleButton, EditText firstEdit, EditText secondEdit, EditText thirdEdit, EditText fourthEdit, EditText fifthEdit, EditText sixthEdit, EditText seventhEdit, EditText eighthEdit, EditText ninthEdit, TaskPresenterImpl presenter, UniDialog dialog) {
        this.toggleButton = toggleButton;
        this.firstEdit = firstEdit;
        this.secondEdit = secondEdit;
        this.thirdEdit = thirdEdit;
        this.fourthEdit = fourthEdit;
        this.fifthEdit = fifthEdit;
        this.sixthEdit = sixthEdit;
        this.seventhEdit = seventhEdit;
        this.eighthEdit = eighthEdit;
        this.ninthEdit = ninthEdit;
        this.presenter = presenter;
        this.dialog = dialog;
    }

    /**
     * The EditText arguments are positional. Swapping two of them still compiles but passes the
     * wrong fields.
     */
    @Override
    public final void onClick(View view) {
        DialogUtils.onIotConfirm(this.toggleButton, this.firstEdit, this.secondEdit, this.thirdEdit, this.fourthEdit, this.fifthEdit, this.sixthEdit, this.seventhEdit, this.eighthEdit, this.ninthEdit, this.presenter, this.dialog, view);
    }
}
