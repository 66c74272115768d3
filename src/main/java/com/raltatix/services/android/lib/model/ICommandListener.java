package com.raltatix.services.android.lib.model;

import android.os.RemoteException;

/**
 * Outcome of one command sent to the drone: exactly one of the three callbacks fires.
 */
public interface ICommandListener {

    void onSuccess() throws RemoteException;

    /**
     * @param executionError the result code the drone acknowledged the command with
     */
    void onError(int executionError) throws RemoteException;

    void onTimeout() throws RemoteException;
}
