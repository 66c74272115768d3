package com.calmevel.android.project.http.modle.entity;

/**
 * Envelope of the 5G video service: {state, message, content}; state 0 means success.
 */
public class VideoBaseResult<T> {

    public int state;
    public String message;
    public T content;
}
