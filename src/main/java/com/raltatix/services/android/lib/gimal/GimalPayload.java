package com.raltatix.services.android.lib.gimal;

import com.MAVLink.Messages.BoxSnPayload;

/**
 * Payload of a gimbal (0xFC 0x2C) frame: BoxSnPayload's buffer, appended with add and read back
 * little-endian from a separate index.
 */
public class GimalPayload extends BoxSnPayload {
}
