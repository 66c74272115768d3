/*
 * Holds a status reply made of seven strings and one int code, with a getter and a setter for each
 * field and no logic between them. Flags such as rent_enable and lock are strings rather than
 * booleans, so callers must compare their text and handle null when a value was never set.
 */
package com.calmevel.android.project.http.modle.entity;

public class NoFlyStatus {
    private String noflystatus;
    private String cmd_id;
    private String noflytime;
    private String rent_due_date;
    private String rent_enable;
    private String lock;
    /**
     * code is the only numeric field and reads 0 when never set, which cannot be told apart from
     * an explicit 0.
     */
    private int code;
    private String msg_id;


    public String getCmd_id() {
        return cmd_id;
    }

    public int getCode() {
        return code;
    }

    public String getLock() {
        return lock;
    }

    public String getMsg_id() {
        return msg_id;
    }

    public String getNoflystatus() {
        return noflystatus;
    }

    public String getNoflytime() {
        return noflytime;
    }

    public String getRent_due_date() {
        return rent_due_date;
    }

    public String getRent_enable() {
        return rent_enable;
    }

    public void setCmd_id(String cmd_id) {
        this.cmd_id = cmd_id;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setLock(String lock) {
        this.lock = lock;
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }

    public void setNoflystatus(String noflystatus) {
        this.noflystatus = noflystatus;
    }

    public void setNoflytime(String noflytime) {
        this.noflytime = noflytime;
    }

    public void setRent_due_date(String rent_due_date) {
        this.rent_due_date = rent_due_date;
    }

    public void setRent_enable(String rent_enable) {
        this.rent_enable = rent_enable;
    }
}
