/*
 * Runnable that shows a short toast saying the SDK is unauthorized; MediaHelper.checkPlayResult
 * posts it to the main-thread handler.
 */
package com.rallenor.ff.tasks;

import android.widget.Toast;

import com.rallenor.medialibrary.MediaHelper;

public final class UnauthorizedWarning implements Runnable {

    @Override
    public final void run() {
        Toast.makeText(MediaHelper.appContext, "Warning: SDK is unauthorized!!!",
                Toast.LENGTH_SHORT).show();
    }

}
