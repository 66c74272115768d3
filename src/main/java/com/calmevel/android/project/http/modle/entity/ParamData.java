package com.calmevel.android.project.http.modle.entity;

/**
 * Holds one key/value entry together with an int action and an int keyid, exposed through plain
 * getters and setters with no validation.
 */
public class ParamData {
    /**
     * action : 23
     * key : ASDSD
     * value : DD
     * keyid : 1
     */

    private int action;
    private String key;
    private String value;
    /**
     * keyid, like action, defaults to 0 when unset, so 0 cannot be told apart from an explicit
     * zero.
     */
    private int keyid;

    public int getAction() {
        return action;
    }

    public String getKey() {
        return key;
    }

    public int getKeyid() {
        return keyid;
    }

    public String getValue() {
        return value;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setKeyid(int keyid) {
        this.keyid = keyid;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
