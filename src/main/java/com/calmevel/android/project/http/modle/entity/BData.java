/*
 * Carries four independent text values with plain getters and setters; nothing is validated, so
 * every value stays null until its setter runs.
 */
package com.calmevel.android.project.http.modle.entity;

/**
 * No toString is overridden, so logging an instance prints only the class name and a hash.
 */
public class BData {
    private String address;

    private String bdpsw;

    private String bduser;

    private String terminal;

    public void setAddress(String address){
        this.address = address;
    }
    public String getAddress(){
        return this.address;
    }
    public void setBdpsw(String bdpsw){
        this.bdpsw = bdpsw;
    }
    public String getBdpsw(){
        return this.bdpsw;
    }
    public void setBduser(String bduser){
        this.bduser = bduser;
    }
    public String getBduser(){
        return this.bduser;
    }
    public void setTerminal(String terminal){
        this.terminal = terminal;
    }
    public String getTerminal(){
        return this.terminal;
    }

}
