package org.britevel.services.android.impl.communication.model;

import com.raltatix.services.android.lib.model.ICommandListener;

/**
 * The way the drone classes reach the vehicle: they hand it messages and raw radio commands and
 * never see the link behind it.
 */
public class DataLink {

    private DataLink() {
    }

    /**
     * Sends messages of type T to the vehicle.
     */
    public interface DataLinkProvider<T> {

        /**
         * Queues the message. A non-null listener is told how the vehicle answered it (ack,
         * refusal or timeout); with null nobody waits for an answer.
         */
        void sendMessage(T message, ICommandListener listener);

        /**
         * Sends raw bytes meant for the radio itself rather than the flight controller.
         */
        void sendDotCmd(byte[] cmd);
    }
}
