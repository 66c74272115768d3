package com.calmevel.android.project.utils;

import android.view.View;
import android.widget.EditText;
import android.widget.ToggleButton;

import com.calmevel.android.project.view.dialog.UniDialog;

/**
 * Click handler that passes six toggles, seven fields, the dialog and the clicked view to
 * DialogUtils.onOtherSettingsConfirm.
 */
public final class TestSettingsClickListener implements View.OnClickListener {
    public final ToggleButton toggleFirst;
    public final ToggleButton toggleSecond;
    public final ToggleButton toggleThird;
    public final ToggleButton toggleFourth;
    public final ToggleButton toggleFifth;
    public final ToggleButton toggleSixth;
    public final EditText editFirst;
    public final EditText editSecond;
    public final EditText editThird;
    public final EditText editFourth;
    public final EditText editFifth;
    public final EditText editSixth;
    public final EditText editSeventh;
    public final UniDialog dialog;

    public TestSettingsClickListener(ToggleButton toggleFirst, ToggleButton toggleSecond, ToggleButton toggleThird, ToggleButton toggleFourth, ToggleButton toggleFifth, ToggleButton toggleSixth, EditText editFirst, EditText editSecond, EditText editThird, EditText editFourth, EditText editFifth, EditText editSixth, EditText editSeventh, UniDialog dialog) {
        this.toggleFirst = toggleFirst;
        this.toggleSecond = toggleSecond;
        this.toggleThird = toggleThird;
        this.toggleFourth = toggleFourth;
        this.toggleFifth = toggleFifth;
        this.toggleSixth = toggleSixth;
        this.editFirst = editFirst;
        this.editSecond = editSecond;
        this.editThird = editThird;
        this.editFourth = editFourth;
        this.editFifth = editFifth;
        this.editSixth = editSixth;
        this.editSeventh = editSeventh;
        this.dialog = dialog;
    }

    /**
     * Arguments of the same type are positional. Reordering the toggles or fields still compiles
     * but reads the wrong widgets. The references are fixed when the listener is built.
     */
    @Override
    public final void onClick(View view) {
        DialogUtils.onOtherSettingsConfirm(this.toggleFirst, this.toggleSecond, this.toggleThird, this.toggleFourth, this.toggleFifth, this.toggleSixth, this.editFirst, this.editSecond, this.editThird, this.editFourth, this.editFifth, this.editSixth, this.editSeventh, this.dialog, view);
    }
}
