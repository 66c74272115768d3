/*
 * Describes one storage medium reported by the camera: its read/write type text, its total and
 * used byte counts, and an error flag. No free-space field is kept, so free space is total minus
 * used.
 */
package com.calmevel.android.project.gimbal.pojo.X30;

public class StorageDevice {
    private String rwType = null;
    private long totalBytes = 0;
    private long usedBytes = 0;
    /**
     * Starts false, so a fresh object reports no error until setError(true) is called.
     */
    private boolean isError = false;

    public StorageDevice()
    {

    }

    public String getRwType() {
        return rwType;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public long getUsedBytes() {
        return usedBytes;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    public void setUsedBytes(long usedBytes) {
        this.usedBytes = usedBytes;
    }

    public void setRwType(String rwType) {
        this.rwType = rwType;
    }

    public boolean isError() {
        return isError;
    }

    public void setError(boolean error) {
        isError = error;
    }
}
