package org.britevel.services.android.impl.core.MAVLink.connection.multi;

/**
 * Stream rates asked of one drone on the multi-drone link; a rate of 0 or below stops the
 * stream.
 */
public class MultiRate {
    public int extRate;
    public int mainRate;
    public int taskRate;
    public int rcRate;
    public int extStatus;
}
