package com.raltatix.services.android.lib.box;

/**
 * A message decoded from a UBX frame of the RTK box. msgid tells the subclasses apart: 0 is the
 * receiver serial number, 1 the navigation position.
 */
public abstract class BoxMessage {

    public int msgid;

    public abstract void unpack(BoxPayload payload);
}
