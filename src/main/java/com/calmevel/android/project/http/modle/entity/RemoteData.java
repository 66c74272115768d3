package com.calmevel.android.project.http.modle.entity;

import com.siyi.imagetransmission.connection.ConnectionManager;

/**
 * The video set-up chosen for the flight screen: the stored remote-controller type, the gimbal
 * type, and the USB image-link connection when that remote carries video over USB (else null).
 */
public class RemoteData {

    public int remoteType;
    public int gimbalype;
    public ConnectionManager mUsbConnectionManager;
}
