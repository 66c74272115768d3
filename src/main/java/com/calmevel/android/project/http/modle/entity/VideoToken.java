package com.calmevel.android.project.http.modle.entity;

/**
 * Session of the 5G video service: the token and user id sent as u-token and u-uid headers.
 */
public class VideoToken {

    private String utoken;
    private int userId;

    public String getUtoken() {
        return utoken;
    }

    public int getUserId() {
        return userId;
    }
}
