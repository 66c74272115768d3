package com.raltatix.services.android.lib.box;

import com.MAVLink.Messages.BoxSnPayload;

/**
 * Payload of a box (UBX) frame: BoxSnPayload's buffer, appended with add and read back
 * little-endian from a separate index.
 */
public class BoxPayload extends BoxSnPayload {
}
