/*
 * Holds a single mutable text message that is set at construction and can be read or replaced
 * later.
 */
package com.calmevel.android.project.agriculture.paramater.ui.bean;

public class MessageEvent {
    private String message;

    public MessageEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
