/*
 * Holds an account reply through plain accessors: a channel, an int code, an account name, a
 * password and an int test value. channel is typed String even though the sample shows true, so
 * callers compare its text rather than a boolean.
 */
package com.calmevel.android.project.http.modle.entity;

public class QianAccount {
    /**
     * channel : true
     * code : 1
     * qianxunaccount : YOUR_ACCOUNT
     * password : YOUR_PASSWORD
     * test : 1
     */

    private String channel;
    private int code;
    private String qianxunaccount;
    /**
     * The password is stored and returned exactly as given, in a plain String field.
     */
    private String password;
    private int test;

    public String getChannel() {
        return channel;
    }

    public int getCode() {
        return code;
    }

    public String getQianxunaccount() {
        return qianxunaccount;
    }

    public String getPassword() {
        return password;
    }

    public int getTest() {
        return test;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setQianxunaccount(String qianxunaccount) {
        this.qianxunaccount = qianxunaccount;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setTest(int test) {
        this.test = test;
    }
}
