/*
 * Holds a contact entry with a short code, a phone number, an English label and a name, and parses
 * JSON arrays of these entries with Gson. The short code is mapped from the JSON key "short"
 * through @SerializedName, because short is a Java keyword and cannot name a field.
 */
package com.calmevel.android.project.http.modle.entity;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class PhoneNo {

    /**
     * shortX : sswz
     * tel : 12345
     * en : Support
     * name : 上市舒压站管家
     */

    @SerializedName("short")
    private String shortX;
    /**
     * tel is a string, so leading zeros and symbols are kept as given.
     */
    private String tel;
    private String en;
    private String name;

    /**
     * Builds a new Gson on each call; the TypeToken keeps the ArrayList<PhoneNo> type so the
     * elements are PhoneNo objects, and null or empty input returns null.
     */
    public static List<PhoneNo> arrayPhoneNoFromData(String str) {

        Type listType = new TypeToken<ArrayList<PhoneNo>>(){}.getType();

        return new Gson().fromJson(str, listType);
    }

    public String getEn() {
        return en;
    }

    public String getName() {
        return name;
    }

    public String getShortX() {
        return shortX;
    }

    public String getTel() {
        return tel;
    }

    public void setEn(String en) {
        this.en = en;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setShortX(String shortX) {
        this.shortX = shortX;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }
}
