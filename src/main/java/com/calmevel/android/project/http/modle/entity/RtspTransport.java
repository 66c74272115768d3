package com.calmevel.android.project.http.modle.entity;

/**
 * Transport of the RTSP video stream.
 */
public enum RtspTransport {
    TCP,
    UDP
}
