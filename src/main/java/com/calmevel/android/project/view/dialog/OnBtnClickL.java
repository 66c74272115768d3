/*
 * Callback contract with one method that takes no arguments and returns nothing.
 */
package com.calmevel.android.project.view.dialog;

public interface OnBtnClickL {
    void onBtnClick();
}
