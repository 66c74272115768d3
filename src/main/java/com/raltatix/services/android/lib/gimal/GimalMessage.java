/*
 * Messages convert to a GimalPacket through pack and from a GimalPayload through unpack.
 */
package com.raltatix.services.android.lib.gimal;

/**
 * Generic message class
 */
public abstract class GimalMessage {

  public abstract GimalPacket pack();

  public abstract void unpack(GimalPayload payload);
}
