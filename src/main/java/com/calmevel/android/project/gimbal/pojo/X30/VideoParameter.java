/*
 * Reads the main video stream settings (bit rate, frame rate, GOP, width and height) from a text
 * reply of key=value lines. parse splits the reply on CRLF and passes the lines to
 * getMainFormatParameters. That method matches each line against the key prefixes below and stores
 * the number that follows the key. Fields missing from a reply keep their earlier values, so one
 * object can absorb several partial replies.
 */
package com.calmevel.android.project.gimbal.pojo.X30;

public class VideoParameter {
    /**
     * Each constant is the full key, including the trailing equals sign, so removing it from a
     * line leaves only the number.
     */
    public final static String BIT_RATE = "table.Encode[0].MainFormat[0].Video.BitRate=";
    public final static String FPS = "table.Encode[0].MainFormat[0].Video.FPS=";
    public final static String GOP = "table.Encode[0].MainFormat[0].Video.GOP=";
    public final static String RESOLUTION_HEIGHT = "table.Encode[0].MainFormat[0].Video.Height=";
    public final static String RESOLUTION_WIDTH = "table.Encode[0].MainFormat[0].Video.Width=";

    //码率
    private int bitRate = 0;
    //帧率
    private int fps = 0;
    //GOP
    private int gop = 0;
    //分辨率 Height
    private int height = 0;
    //分辨率 Width
    private int width = 0;

    /**
     * Tests the keys in a fixed order and uses the first one that appears in the line. For
     * "table.Encode[0].MainFormat[0].Video.FPS=25", the FPS branch strips the key and stores 25.
     * Lines that match no key are skipped. A number that Integer.parseInt cannot read throws
     * NumberFormatException, which reaches the caller of parse.
     */
    private void getMainFormatParameters(String[] config)
    {
        if ((config == null) || (config.length == 0))
        {
            return;
        }

        for (String data : config)
        {
            if (data.contains(RESOLUTION_WIDTH))
            {
                setWidth(Integer.parseInt(data.replace(RESOLUTION_WIDTH,"")));
            }
            else if (data.contains(RESOLUTION_HEIGHT))
            {
                setHeight(Integer.parseInt(data.replace(RESOLUTION_HEIGHT,"")));
            }
            else if (data.contains(BIT_RATE))
            {
                setBitRate(Integer.parseInt(data.replace(BIT_RATE,"")));
            }
            else if (data.contains(FPS))
            {
                setFps(Integer.parseInt(data.replace(FPS,"")));
            }
            else if (data.contains(GOP))
            {
                setGop(Integer.parseInt(data.replace(GOP,"")));
            }
        }
    }

    public int getBitRate() {
        return bitRate;
    }

    public int getFps() {
        return fps;
    }

    public int getGop() {
        return gop;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    /**
     * Returns false only for null or empty input; any non-empty text returns true, even when no
     * line matched a key.
     */
    public boolean parse(String parameter)
    {
        if ((parameter == null) || (parameter.isEmpty()))
        {
            return false;
        }
        // Lines must be separated by CRLF; a bare LF does not split the text, which leaves several
        // pairs in one string.
        String[] config = parameter.split("\r\n");
        //未返回任何数据，则直接返回false
        if ((config == null) || (config.length == 0))
        {
            return false;
        }
        getMainFormatParameters(config);
        return true;
    }

    public void setBitRate(int bitRate) {
        this.bitRate = bitRate;
    }

    public void setFps(int fps) {
        this.fps = fps;
    }

    public void setGop(int gop) {
        this.gop = gop;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }


}
