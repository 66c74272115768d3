/*
 * Pairs the two transport choices, TCP and UDP, with an index and the lower-case mode text. There
 * is no lookup from text back to a constant, and the setters change the shared constant.
 */
package com.calmevel.android.project.gimbal.pojo.X30;

public enum X30ConnectMode {
    TCP(0, "tcp"),
    UDP(1, "udp"),
    ;

    private int index = 0;
    private String mode = null;

    X30ConnectMode(int index, String mode) {
        this.index = index;
        this.mode = mode;
    }
    public int getIndex() {
        return index;
    }
    public String getMode() {
        return mode;
    }
    public void setIndex(int index) {
        this.index = index;
    }
    public void setMode(String mode) {
        this.mode = mode;
    }
}
