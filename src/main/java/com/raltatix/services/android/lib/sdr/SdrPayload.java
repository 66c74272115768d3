package com.raltatix.services.android.lib.sdr;

import com.MAVLink.Messages.BoxSnPayload;

/**
 * Payload of a SDR (0xAA 0x24) frame: BoxSnPayload's buffer, appended with add and read back
 * little-endian from a separate index.
 */
public class SdrPayload extends BoxSnPayload {
}
