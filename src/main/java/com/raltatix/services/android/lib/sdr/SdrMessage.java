/*
 * Sdr messages pack into an SdrPacket and unpack from an SdrPayload.
 */
package com.raltatix.services.android.lib.sdr;

/**
 * Generic message class
 */
public abstract class SdrMessage {

  public abstract SdrPacket pack();

  public abstract void unpack(SdrPayload payload);

  public int msgid;
}
