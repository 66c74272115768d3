package com.raltatix.services.android.lib.iot.message;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** Fixed-size, NUL-padded UTF-8 text fields of the flight-record messages. */
final class IotText {
    private IotText() {
    }

    /** Stores str cut at field.length bytes; the rest of the field is zero-filled. */
    static void set(byte[] field, String str) {
        Arrays.fill(field, (byte) 0);
        if (str != null) {
            byte[] bytes = str.getBytes(StandardCharsets.UTF_8);
            System.arraycopy(bytes, 0, field, 0, Math.min(bytes.length, field.length));
        }
    }

    /** The text up to the first NUL byte. */
    static String get(byte[] field) {
        int n = 0;
        while (n < field.length && field[n] != 0) {
            n++;
        }
        return new String(field, 0, n, StandardCharsets.UTF_8);
    }
}
