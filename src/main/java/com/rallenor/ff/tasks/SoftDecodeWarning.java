/*
 * Runnable that shows a short toast warning that software decoding is active, using
 * MediaHelper.appContext.
 */
package com.rallenor.ff.tasks;

import android.widget.Toast;

import com.rallenor.medialibrary.MediaHelper;

public final class SoftDecodeWarning implements Runnable {

    @Override
    public final void run() {
        Toast.makeText(MediaHelper.appContext, "Warning: software decoding!!!",
                Toast.LENGTH_SHORT).show();
    }

}
