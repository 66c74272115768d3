/*
 * Plain holder of a dose capacity, two voltage values and an open flag, each read and written only
 * through its getter and setter with no checks or derived values.
 */
package com.calmevel.android.project.http.modle.entity;

public class TestData {
    private double dose_capacity;
    private double max_voltage;
    private double min_voltage;
    /**
     * Accessed as isOpen and setOpen, but any mapping by field name uses the key isOpen.
     */
    private boolean isOpen;

    public double getDose_capacity() {
        return dose_capacity;
    }

    public double getMax_voltage() {
        return max_voltage;
    }

    public double getMin_voltage() {
        return min_voltage;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void setDose_capacity(double dose_capacity) {
        this.dose_capacity = dose_capacity;
    }

    public void setMax_voltage(double max_voltage) {
        this.max_voltage = max_voltage;
    }

    public void setMin_voltage(double min_voltage) {
        this.min_voltage = min_voltage;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }
}
