package com.calmevel.android.project.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as hex text (stored passwords, voice clip names).
 */
public class MD5Util {

    private static final char[] LOWER = "0123456789abcdef".toCharArray();
    private static final char[] UPPER = "0123456789ABCDEF".toCharArray();

    private MD5Util() {
    }

    /** 32 hex digits of MD5(data), upper case when upperCase is true. */
    public static String toMd5(byte[] data, boolean upperCase) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            char[] digits = upperCase ? UPPER : LOWER;
            char[] out = new char[digest.length * 2];
            for (int i = 0; i < digest.length; i++) {
                out[2 * i] = digits[(digest[i] >> 4) & 0x0F];
                out[2 * i + 1] = digits[digest[i] & 0x0F];
            }
            return new String(out);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
