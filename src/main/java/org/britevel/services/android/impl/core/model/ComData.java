package org.britevel.services.android.impl.core.model;

/**
 * A block of bytes read from a link: the first len bytes of rec are valid.
 */
public class ComData {
    public byte[] rec;
    public int len;

    public ComData(byte[] rec, int len) {
        this.rec = rec;
        this.len = len;
    }
}
