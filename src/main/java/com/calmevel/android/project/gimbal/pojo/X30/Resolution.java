/*
 * Defines three video sizes, each with an index, a width, a height and a stream figure, and finds
 * a size either by its index or by its exact dimensions. The two lookups fall back to different
 * defaults when nothing matches.
 */
package com.calmevel.android.project.gimbal.pojo.X30;

public enum Resolution {
    SD(0, 704, 576, 512),
    HD(1, 1280, 720, 1024),
    FHD(2, 1920, 1080, 4096),
    ;

    private int index = 0;
    private int width = 0;
    private int height = 0;
    private String resolution = null;
    private int stream = 0;

    private Resolution(int value, int width, int height, int stream)
    {
        setIndex(value);
        setWidth(width);
        setHeight(height);
        setStream(stream);
    }

    /**
     * An unknown index falls back to SD rather than null, so 7 yields SD.
     */
    public static Resolution GetByIndex(int index) {
        for (Resolution type : values())
        {
            if (index == type.getIndex())
            {
                return type;
            }
        }
        return SD;
    }

    public int getHeight() {
        return height;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Builds the text from width and height on every call; for example, HD gives "1280*720".
     */
    public String getResolution() {
        return width + "*" + height;
    }

    public int getStream() {
        return stream;
    }

    public int getWidth() {
        return width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setStream(int stream) {
        this.stream = stream;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * Both dimensions must match exactly; anything else, such as 1280 by 1080, yields HD.
     */
    public static Resolution GetBySize(int width, int height){
        for (Resolution r: values()) {
            if (width == r.getWidth() && height == r.getHeight()) return r;
        }
        return HD;
    }

}
