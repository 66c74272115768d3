package com.raltatix.services.android.lib.capture;

import com.MAVLink.Messages.BoxSnPayload;

/**
 * Payload of a capture (0xAA 0x24) frame: BoxSnPayload's buffer, appended with add and read back
 * little-endian from a separate index.
 */
public class CapPayload extends BoxSnPayload {
}
