/*
 * Base for messages that build a CapPacket and read themselves back from a CapPayload.
 */
package com.raltatix.services.android.lib.capture;

abstract public class CapMessage {
    public int msgid;

    public abstract CapPacket pack();

    public abstract void unpack(CapPayload packet);
}
