/*
 * Holds a user's profile as plain fields: identity, contact details, an emergency contact,
 * department and position ids, plus Lognum, Ip and Lasted. Each field name is capitalised, so a
 * field-name based mapping such as Gson's matches keys like Id and Realname case-sensitively.
 * Getters and setters pass values through unchanged, and toString prints every field, contact
 * details included. Implementing Serializable lets instances be written with Java object
 * serialization.
 */
package com.calmevel.android.project.http.modle.entity;

import java.io.Serializable;

public class UserProfile implements Serializable {

    /**
     * Ids are long while Sex, Lognum and Lasted are int; each starts at 0, so a stored 0 cannot be
     * told apart from a value never set.
     */
    private long Id;
    private String Realname;
    private int Sex;
    /**
     * Birth is kept as a string and never parsed here.
     */
    private String Birth;
    private String Email;
    private String Webchat;
    private String Qq;
    private String Phone;
    private String Tel;
    private String Address;
    private String Emercontact;
    private String Emerphone;
    private long Departid;
    private long Positionid;
    private int Lognum;
    private String Ip;
    private int Lasted;

    public String getAddress() {
        return Address;
    }

    public String getBirth() {
        return Birth;
    }

    public long getDepartid() {
        return Departid;
    }

    public String getEmail() {
        return Email;
    }

    public String getEmercontact() {
        return Emercontact;
    }

    public String getEmerphone() {
        return Emerphone;
    }

    public long getId() {
        return Id;
    }

    public String getIp() {
        return Ip;
    }

    public int getLasted() {
        return Lasted;
    }

    public int getLognum() {
        return Lognum;
    }

    public String getPhone() {
        return Phone;
    }

    public long getPositionid() {
        return Positionid;
    }

    public String getQq() {
        return Qq;
    }

    public String getRealname() {
        return Realname;
    }

    public int getSex() {
        return Sex;
    }

    public String getTel() {
        return Tel;
    }

    public String getWebchat() {
        return Webchat;
    }

    public void setAddress(String address) {
        // Setter parameters are lower-case, so assigning to the capitalised field needs no this.;
        // renaming a parameter to match its field would turn the assignment into a self-assignment
        // that leaves the field unchanged.
        Address = address;
    }

    public void setBirth(String birth) {
        Birth = birth;
    }

    public void setDepartid(long departid) {
        Departid = departid;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public void setEmercontact(String emercontact) {
        Emercontact = emercontact;
    }

    public void setEmerphone(String emerphone) {
        Emerphone = emerphone;
    }

    public void setId(long id) {
        Id = id;
    }

    public void setIp(String ip) {
        Ip = ip;
    }

    public void setLasted(int lasted) {
        Lasted = lasted;
    }

    public void setLognum(int lognum) {
        Lognum = lognum;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public void setPositionid(long positionid) {
        Positionid = positionid;
    }

    public void setQq(String qq) {
        Qq = qq;
    }

    public void setRealname(String realname) {
        Realname = realname;
    }

    public void setSex(int sex) {
        Sex = sex;
    }

    public void setTel(String tel) {
        Tel = tel;
    }

    public void setWebchat(String webchat) {
        Webchat = webchat;
    }

    @Override
    public String toString() {
        // Strings are single-quoted and a null one prints as 'null'; numeric fields print bare.
        return "UserProfile{" +
                "Id=" + Id +
                ", Realname='" + Realname + '\'' +
                ", Sex=" + Sex +
                ", Birth='" + Birth + '\'' +
                ", Email='" + Email + '\'' +
                ", Webchat='" + Webchat + '\'' +
                ", Qq='" + Qq + '\'' +
                ", Phone='" + Phone + '\'' +
                ", Tel='" + Tel + '\'' +
                ", Address='" + Address + '\'' +
                ", Emercontact='" + Emercontact + '\'' +
                ", Emerphone='" + Emerphone + '\'' +
                ", Departid=" + Departid +
                ", Positionid=" + Positionid +
                ", Lognum=" + Lognum +
                ", Ip='" + Ip + '\'' +
                ", Lasted=" + Lasted +
                '}';
    }
}
