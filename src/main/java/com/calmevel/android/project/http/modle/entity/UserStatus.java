/*
 * Carries two int values, idStatus and groupid, each starting at 0 and passed through its getter
 * and setter unchanged.
 */
package com.calmevel.android.project.http.modle.entity;

public class UserStatus {

    private int idStatus;
    private int groupid;

    public int getGroupid() {
        return groupid;
    }

    public int getIdStatus() {
        return idStatus;
    }

    public void setGroupid(int groupid) {
        this.groupid = groupid;
    }

    public void setIdStatus(int idStatus) {
        this.idStatus = idStatus;
    }
}
