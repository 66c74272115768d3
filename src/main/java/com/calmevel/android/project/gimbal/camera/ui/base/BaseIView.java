/*
 * Contract a view implements for loading dialogs and a not-connected toast.
 */
package com.calmevel.android.project.gimbal.camera.ui.base;

public interface BaseIView {

    void showLoadDialog();

    void hideLoadDialog();

    void showNoConnectedToast();

}
