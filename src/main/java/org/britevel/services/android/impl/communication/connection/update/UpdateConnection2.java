package org.britevel.services.android.impl.communication.connection.update;

import android.content.Context;

/**
 * An update link whose far end runs at a baud rate that the caller sets before connecting.
 */
public abstract class UpdateConnection2 extends UpdateConnection {

    protected int mBaudRate = 115200;

    public UpdateConnection2(Context context) {
        super(context);
    }

    public void setmBaudRate(int baudRate) {
        this.mBaudRate = baudRate;
    }
}
