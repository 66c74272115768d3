/*
 * Gives MID tasks a logger writing debug lines tagged MID.
 */
package com.tencent.mid.request;

import android.util.Log;

class MidTask {
    final Logger logger = new Logger();

    static final class Logger {
        void log(String msg) {
            Log.d("MID", msg);
        }
    }
}
