/*
 * Interface for log sinks. Each level takes a tag and a message, and warnings and errors also
 * accept an exception, either alone or with a message. The link and drone classes depend only on
 * this type, so they can log without knowing the platform logger.
 */
package org.britevel.services.android.impl.core.model;

/**
 * Log sink handed to the link and drone classes.
 */
public interface Logger {
    void logVerbose(String logTag, String verbose);

    void logDebug(String logTag, String debug);

    void logInfo(String logTag, String info);

    void logWarning(String logTag, String warning);

    void logWarning(String logTag, Exception exception);

    void logWarning(String logTag, String warning, Exception exception);

    void logErr(String logTag, String err);

    void logErr(String logTag, Exception exception);

    void logErr(String logTag, String err, Exception exception);
}
