/*
 * Holds nine string values for a device registration, with one getter and one setter per field and
 * no other logic. Nothing here validates, trims or copies: each setter stores the reference it is
 * given, including null or empty strings, and each getter returns it unchanged. Every field stays
 * null until its setter runs, so callers reading a value must handle null.
 */
package com.calmevel.android.project.http.modle.entity;

public class IotData {

    /**
     * No field is parsed as a number, so a value such as the phone keeps leading zeros and any
     * non-digit characters exactly as set.
     */
    private String regionCode;
    private String idCard;
    private String factoryNumber;
    private String phone;
    private String iotNumber;
    private String compCode;
    private String drivingNumber;
    private String companyName;
    private String username;

    public String getCompCode() {
        return compCode;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getDrivingNumber() {
        return drivingNumber;
    }

    public String getFactoryNumber() {
        return factoryNumber;
    }

    public String getIdCard() {
        return idCard;
    }

    public String getIotNumber() {
        return iotNumber;
    }

    public String getPhone() {
        return phone;
    }

    public String getRegionCode() {
        return regionCode;
    }

    public String getUsername() {
        return username;
    }

    public void setCompCode(String compCode) {
        this.compCode = compCode;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setDrivingNumber(String drivingNumber) {
        this.drivingNumber = drivingNumber;
    }

    public void setFactoryNumber(String factoryNumber) {
        this.factoryNumber = factoryNumber;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public void setIotNumber(String iotNumber) {
        this.iotNumber = iotNumber;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setRegionCode(String regionCode) {
        this.regionCode = regionCode;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
