/*
 * Lifecycle hooks the panels implement, all left empty here.
 */
package com.calmevel.android.project.agriculture.task.ui;

public interface BaseCompInterface {

    void onResume();

    void onPause();

    void onDetach();

    void onAttach(Object ob);

}
