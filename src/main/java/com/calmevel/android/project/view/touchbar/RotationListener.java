/*
 * Callbacks for the rotation dial: opened, yaw in radians, closed.
 */
package com.calmevel.android.project.view.touchbar;

public interface RotationListener {
    void onOpenRotation();

    void onRotation(double yaw);

    void onCloseRotation();
}
