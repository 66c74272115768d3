/*
 * Describes one file stored on the camera: its path, size, type text and last timestamp. It builds
 * an HTTP download address from the configured camera IP and the path. It also derives a display
 * title from the timestamp and the path's extension, and caches that title after the first call.
 */
package com.calmevel.android.project.gimbal.pojo.X30;

import com.calmevel.android.project.gimbal.setting.CameraipConfig;

import java.text.SimpleDateFormat;
import java.util.Date;

public class X30File {
    private long lastTimestamp = 0;
    private long length = 0;
    private String path = null;
    private String title = null;
    private String type = null;

    public X30File()
    {

    }


    /**
     * Treats lt as milliseconds since the epoch and formats it in the default time zone as
     * month-day-hour-minute-second, with no year.
     */
    private String stampToDate(long lt){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd-HH-mm-ss");
        return simpleDateFormat.format(new Date(lt));
    }

    /**
     * Appends the path unchanged after the download endpoint, so /a.jpg yields an address ending
     * in RPC_Loadfile/a.jpg; a null path appends the text "null".
     */
    public  String getDownloadPath()
    {
        return "http://admin:admin@" + CameraipConfig.X30_IP + "/cgi-bin/RPC_Loadfile" + getPath();
    }

    /**
     * Returns a title set earlier; otherwise it builds one and stores it in title so later calls
     * reuse it. For the path /sd/clip.mp4, only .mp4 is kept from the last segment, and the result
     * is the formatted timestamp followed by .mp4. A null or empty path, or one with no slash,
     * gives an empty string that is not cached.
     */
    public String getFileTitle()
    {
        if ((title != null) && (!title.isEmpty()))
        {
            return title;
        }
        else
        {
            if ((path == null) || (path.isEmpty()))
            {
                return "";
            }
            else
            {
                int index = path.lastIndexOf("/");

                if (-1 == index)
                {
                    return "";
                }
                title = path.substring(index + 1,path.length());
                title = stampToDate(lastTimestamp) + title.substring(title.lastIndexOf("."),title.length());
            }
        }
        return title;
    }

    public long getLastTimestamp() {
        return lastTimestamp;
    }

    public long getLength() {
        return length;
    }

    public String getPath() {
        return path;
    }

    public String getType() {
        return type;
    }

    public void setLastTimestamp(long lastTimestamp) {
        this.lastTimestamp = lastTimestamp;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setType(String type) {
        this.type = type;
    }
}
