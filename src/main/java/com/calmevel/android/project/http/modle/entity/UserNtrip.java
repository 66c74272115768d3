package com.calmevel.android.project.http.modle.entity;

/**
 * RTK correction source chosen on the NTRIP screen, kept as JSON in AppPrefs. typeBase 0 cloud
 * account, 1 CORS, 2 radio station, 3 the caster given here (host, port, account, psw, mount).
 */
public class UserNtrip {

    private String host;
    private int port;
    private String account;
    private String psw;
    private String mount;
    private int typeBase;
    private boolean request;

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPsw() {
        return psw;
    }

    public void setPsw(String psw) {
        this.psw = psw;
    }

    public String getMount() {
        return mount;
    }

    public void setMount(String mount) {
        this.mount = mount;
    }

    public int getTypeBase() {
        return typeBase;
    }

    public void setTypeBase(int typeBase) {
        this.typeBase = typeBase;
    }

    public boolean getRequest() {
        return request;
    }

    public void setRequest(boolean request) {
        this.request = request;
    }
}
