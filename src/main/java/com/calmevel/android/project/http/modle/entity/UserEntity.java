package com.calmevel.android.project.http.modle.entity;

/**
 * One row of the country-code list: nick is the country name, mobile its dialling code.
 */
public class UserEntity {

    private String nick;
    private String mobile;

    public UserEntity(String nick, String mobile) {
        this.nick = nick;
        this.mobile = mobile;
    }

    public String getNick() {
        return nick;
    }

    public String getMobile() {
        return mobile;
    }
}
