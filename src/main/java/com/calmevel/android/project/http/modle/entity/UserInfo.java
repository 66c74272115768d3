/*
 * Bean filled field by field from JSON: userId and userName have getters only, so nothing in this
 * class writes them, while the other six fields also have setters for local edits. EditUserInfo is
 * a separate read-only shape for the profile response and shares no state with the outer class.
 */
package com.calmevel.android.project.http.modle.entity;

/**
 * Signed-in user as returned by /api/app/user/login and kept as JSON in AppPrefs "login_user".
 * mode 1 marks an offline sign-in.
 */
public class UserInfo {

    /**
     * Primitive fields read 0 when the JSON leaves them out, so an absent mode is 0 and not the
     * offline value 1.
     */
    private long userId;
    private String userName;
    private String nickname;
    private String phone;
    private String userAvatar;
    private int idStatus;
    private int groupid;
    private int mode;

    public long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public int getIdStatus() {
        return idStatus;
    }

    public void setIdStatus(int idStatus) {
        this.idStatus = idStatus;
    }

    public int getGroupid() {
        return groupid;
    }

    public void setGroupid(int groupid) {
        this.groupid = groupid;
    }

    public int getMode() {
        return mode;
    }

    /**
     * Changing mode alters only this object; the JSON copy in AppPrefs changes only if a caller
     * serializes and stores it again.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Profile fields of /api/app/user/info; sex 1 is male.
     */
    public static class EditUserInfo {
        /**
         * Every field here is private with a getter only, so nothing in this code sets them; an
         * absent sex reads 0, not the male value 1.
         */
        private String nickname;
        private String phone;
        private String unitname;
        private String address;
        private int sex;

        public String getNickname() {
            return nickname;
        }

        public String getPhone() {
            return phone;
        }

        public String getUnitname() {
            return unitname;
        }

        public String getAddress() {
            return address;
        }

        public int getSex() {
            return sex;
        }
    }
}
