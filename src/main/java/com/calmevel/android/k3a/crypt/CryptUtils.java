package com.calmevel.android.k3a.crypt;

/**
 * Per-byte link encoding of the app-to-drone byte stream and of the drone's flight logs.
 *
 * <p>The cipher is a keyed byte substitution: {@link #init_crypt()} runs the RC4 key schedule over
 * {@link #KEY} to shuffle the identity permutation of 0..255 into {@code encodeTable}, and builds
 * {@code decodeTable} as its inverse. Outgoing bytes go through {@code encodeTable}
 * ({@link #mavlink_crypt}), incoming bytes through {@code decodeTable} ({@link #mavlink_encryptc}),
 * so a peer holding the same key decodes what this side sends and the other way round.
 *
 * <p>No running key stream is kept: each byte is transformed on its own. The link is a serial radio
 * that can drop bytes, and the MAVLink parser resyncs on the next start byte; a position-dependent
 * key stream would stay out of step after one lost byte. Flight logs arrive as LOG_DATA chunks that
 * LogFragment writes by offset, out of order and sometimes twice, and it decodes every chunk's whole
 * array including the padding after {@code count}, so the log transform must not depend on position
 * either.
 *
 * <p>Flight logs are written by the drone in the same encoding it sends on the link (the drone's
 * {@code mavlink_crypt}), so {@link #log_crypt} is the incoming transform: a log encoded byte by byte
 * with {@code mavlink_crypt} decodes with {@code log_crypt}.
 */
public class CryptUtils {

    /** The shared link key. Both ends of the link must use the same one. */
    static final byte[] KEY = {'k', '3', 'a', '-', 'l', 'i', 'n', 'k', '-', 'k', 'e', 'y', '-', 'v', '1'};

    private final byte[] encodeTable = new byte[256];
    private final byte[] decodeTable = new byte[256];

    /**
     * The tables are built here, so an instance that never calls init_crypt (LogFragment) works too.
     */
    public CryptUtils() {
        init_crypt();
    }

    /**
     * (Re)builds the substitution tables from the key with the RC4 key schedule.
     */
    public void init_crypt() {
        int[] s = new int[256];
        for (int i = 0; i < 256; i++) {
            s[i] = i;
        }
        int j = 0;
        for (int i = 0; i < 256; i++) {
            j = (j + s[i] + (KEY[i % KEY.length] & 0xff)) & 0xff;
            int t = s[i];
            s[i] = s[j];
            s[j] = t;
        }
        for (int i = 0; i < 256; i++) {
            encodeTable[i] = (byte) s[i];
            decodeTable[s[i]] = (byte) i;
        }
    }

    /** Encodes one outgoing link byte. */
    public byte mavlink_crypt(byte b) {
        return encodeTable[b & 0xff];
    }

    /** Decodes one incoming link byte; the inverse of {@link #mavlink_crypt}. */
    public byte mavlink_encryptc(byte b) {
        return decodeTable[b & 0xff];
    }

    /** Decodes one byte of a downloaded flight log, which the drone stores link-encoded. */
    public byte log_crypt(byte b) {
        return decodeTable[b & 0xff];
    }
}
