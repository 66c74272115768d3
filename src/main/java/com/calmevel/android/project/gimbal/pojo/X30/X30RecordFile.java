/*
 * Extends X30File with a recording duration and turns a count of seconds into hh:mm:ss text.
 */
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
     * Splits the seconds into hours, minutes and seconds, each padded to two digits: 3725 gives
     * 01:02:05 and 45 gives 00:00:45. It works on its argument, not on the duration field.
     */
    public String formatSeconds(long seconds) {
        long hours = 0;
        long minutes = 0;
        long secs = 0;
        if (seconds >= 60) {
            secs = seconds % 60;
            minutes = seconds / 60;
            if (minutes >= 60) {
                hours = minutes /60;
                minutes = minutes % 60;
                return String.format("%02d:%02d:%02d", hours, minutes, secs);
            }
            else
            {
                return String.format("%02d:%02d:%02d", 0, minutes, secs);
            }
        } else {
            return String.format("%02d:%02d:%02d", 0, 0, seconds);
        }
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
