/*
 * Carries two boolean flags, set together at construction and still writable afterwards because
 * they are public.
 */
package com.calmevel.android.project.agriculture.event;

public class SymbolSettingEvent {
    public boolean aimStatus;
    public boolean rangeStatus;

    public SymbolSettingEvent(boolean aimStatus, boolean rangeStatus) {
        this.aimStatus = aimStatus;
        this.rangeStatus = rangeStatus;
    }
}
