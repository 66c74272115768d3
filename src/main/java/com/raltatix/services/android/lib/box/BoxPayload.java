package com.raltatix.services.android.lib.box;

import com.IxbeNex.Messages.BoxSnPayload;

/**
 * Payload of a box (UBX) frame: BoxSnPayload's buffer, appended with add and read back
 * little-endian from a separate index.
 */
public class BoxPayload extends BoxSnPayload {
}
