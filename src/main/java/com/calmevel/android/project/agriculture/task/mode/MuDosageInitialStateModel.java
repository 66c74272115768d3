/*
 * Holds the starting values for a per-mu dosage setup: a nozzle name, a dosage per mu, a spray
 * width and a work speed. Only width and speed have defaults (4 and 5). Until they are set, the
 * name is null and the dosage is 0. toString prints all four.
 */
package com.calmevel.android.project.agriculture.task.mode;

public class MuDosageInitialStateModel {

    private String nozzleName;//喷头名称

    private float muDosage;//每亩喷洒量

    /**
     * The defaults of 4 here and 5 below stay until the setters replace them, and those setters
     * accept any float, including zero or negative values.
     */
    private float sprayWidth = 4;//喷幅

    private float workSpeed = 5;//作业速度

    public float getMuDosage() {
        return muDosage;
    }

    public String getNozzleName() {
        return nozzleName;
    }

    public float getSprayWidth() {
        return sprayWidth;
    }

    public float getWorkSpeed() {
        return workSpeed;
    }

    public void setMuDosage(float muDosage) {
        this.muDosage = muDosage;
    }

    public void setNozzleName(String nozzleName) {
        this.nozzleName = nozzleName;
    }

    public void setSprayWidth(float sprayWidth) {
        this.sprayWidth = sprayWidth;
    }

    public void setWorkSpeed(float workSpeed) {
        this.workSpeed = workSpeed;
    }

    @Override
    public String toString() {
        return "MuDosageInitialStateModel{" +
                "nozzleName='" + nozzleName + '\'' +
                ", muDosage=" + muDosage +
                ", sprayWidth=" + sprayWidth +
                ", workSpeed=" + workSpeed +
                '}';
    }
}
