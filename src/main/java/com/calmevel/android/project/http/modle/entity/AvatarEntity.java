/*
 * Holds a message, an int code and an avatar string, with plain getters and setters and a readable
 * toString.
 */
package com.calmevel.android.project.http.modle.entity;

public class AvatarEntity {

    private String message;
    private int code;
    private String avatar;

    public String getAvatar() {
        return avatar;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        // Strings are wrapped in single quotes and nulls print as null, e.g. message ok, code 0
        // and no avatar give AvatarEntity{message='ok', code=0, avatar='null'}.
        return "AvatarEntity{" +
                "message='" + message + '\'' +
                ", code=" + code +
                ", avatar='" + avatar + '\'' +
                '}';
    }
}
