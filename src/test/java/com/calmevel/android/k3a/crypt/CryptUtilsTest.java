/*
 * Checks that each of the 256 byte values is restored, when passed through mavlink_crypt on an
 * initialized CryptUtils, by both mavlink_encryptc and log_crypt. Those run on an instance that
 * never called init_crypt.
 */
package com.calmevel.android.k3a.crypt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class CryptUtilsTest {

    @Test
    public void incomingAndLogTransformsUndoTheOutgoingOne() {
        CryptUtils sender = new CryptUtils();
        sender.init_crypt();
        CryptUtils receiver = new CryptUtils(); // LogFragment never calls init_crypt
        int unchanged = 0;
        for (int i = 0; i < 256; i++) {
            byte wire = sender.mavlink_crypt((byte) i);
            if ((wire & 0xff) == i) unchanged++;
            assertEquals((byte) i, receiver.mavlink_encryptc(wire));
            assertEquals((byte) i, receiver.log_crypt(wire));
        }
        // At least one byte must change, so an identity transform fails the test.
        assertNotEquals(256, unchanged);
        assertNotEquals((byte) 0xFE, sender.mavlink_crypt((byte) 0xFE)); // the start byte is hidden
    }
}
