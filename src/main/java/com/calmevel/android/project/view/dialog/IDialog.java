package com.calmevel.android.project.view.dialog;

/**
 * A screen that can show and hide the shared wait dialog.
 */
public interface IDialog {

    WaitDialog showWaitDialog();

    WaitDialog showWaitDialog(int resId);

    WaitDialog showWaitDialog(String message);

    void hideWaitDialog();
}
