package com.calmevel.android.project.gimbal.camera.ui.widget.expandablelayout;

/**
 * Interface definition for a callback to be invoked when the expansion state of an expandable layout
 * has changed.
 */
public interface OnExpansionUpdateListener {

    /**
     * Called when the expansion state of an expandable layout has changed.
     * @param expansionFraction The expansion percentage, between 0 (collapsed) and 1 (fully
     *                          expanded).
     * @param state The appropriate state.
     */
    void onExpansionUpdate(float expansionFraction, int state);
}
