/*
 * Forwards each Logger call to android.util.Log at the matching level. getLogger returns one
 * static instance, and the constructor is private, so callers share that instance. The
 * single-argument methods drop a null message or exception rather than passing it to Log.
 */
package org.britevel.services.android.impl.utils;

import android.util.Log;

import org.britevel.services.android.impl.core.model.Logger;

/**
 * Logger that writes to Android's log.
 */
public class AndroidLogger implements Logger {

    private static final AndroidLogger sLogger = new AndroidLogger();

    public static Logger getLogger() {
        return sLogger;
    }

    private AndroidLogger() {
    }

    @Override
    public void logVerbose(String logTag, String verbose) {
        if (verbose != null) Log.v(logTag, verbose);
    }

    @Override
    public void logDebug(String logTag, String debug) {
        if (debug != null) Log.d(logTag, debug);
    }

    @Override
    public void logInfo(String logTag, String info) {
        if (info != null) Log.i(logTag, info);
    }

    @Override
    public void logWarning(String logTag, String warning) {
        if (warning != null) Log.w(logTag, warning);
    }

    @Override
    public void logWarning(String logTag, Exception exception) {
        if (exception != null) Log.w(logTag, exception);
    }

    @Override
    public void logWarning(String logTag, String warning, Exception exception) {
        // Unlike the single-argument forms, this overload passes its message and exception to Log
        // without a null check, and so does the three-argument error method.
        Log.w(logTag, warning, exception);
    }

    @Override
    public void logErr(String logTag, String err) {
        if (err != null) Log.e(logTag, err);
    }

    @Override
    public void logErr(String logTag, Exception exception) {
        // The exception's own message becomes the log text, and the stack trace is logged with it.
        if (exception != null) Log.e(logTag, exception.getMessage(), exception);
    }

    @Override
    public void logErr(String logTag, String err, Exception exception) {
        Log.e(logTag, err, exception);
    }
}
