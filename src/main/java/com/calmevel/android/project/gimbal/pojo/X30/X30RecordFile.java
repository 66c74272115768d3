package com.calmevel.android.project.gimbal.pojo.X30;

public class X30RecordFile extends X30File {
    private long duration = 0;

    public X30RecordFile()
    {

    }

    public long getDuration() {
        return duration;
    }

    /**
     * Splits seconds into hours, minutes and seconds. For example, 3725 gives "01:02:05". Hours
     * are not capped.
     */
    public String formatSeconds(long seconds) {
        long h = 0;
        long d = 0;
        long s = 0;
        if (seconds >= 60) {
            s = seconds % 60;
            d = seconds / 60;
            if (d >= 60) {
                h = d /60;
                d = d % 60;
                return String.format("%02d:%02d:%02d", h, d, s);
            }
            else
            {
                return String.format("%02d:%02d:%02d", 0, d, s);
            }
        } else {
            return String.format("%02d:%02d:%02d", 0, 0, seconds);
        }
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
