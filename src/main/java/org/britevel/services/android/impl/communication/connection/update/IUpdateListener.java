package org.britevel.services.android.impl.communication.connection.update;

import org.britevel.services.android.impl.core.model.ComData;

/**
 * Events of a firmware-update link. Called on the link's own threads.
 */
public interface IUpdateListener {
    void onConnected();

    void onConnecting();

    void onDisconnected();

    void onIOException(String message);

    /** A block read from the link; the ComData owns a copy of the bytes. */
    void onReceivedData(ComData comData);
}
