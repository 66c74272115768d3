/*
 * Maps the file extensions jpg, mp4 and dav to file types, each with an index.
 */
package com.calmevel.android.project.gimbal.pojo.X30;

public enum X30FileType {
    JPEG(1, "jpg"),
    MP4(2, "mp4"),
    /**
     * DAV is declared last but carries index 0, so its ordinal and its index differ.
     */
    DAV(0, "dav"),
    ;

    private int index = 0;
    private String type = null;

    X30FileType(int index, String type) {
        this.index = index;
        this.type = type;
    }
    public int getIndex() {
        return index;
    }
    public String getType() {
        return type;
    }
    public void setIndex(int index) {
        this.index = index;
    }
    public void setType(String type) {
        this.type = type;
    }

    /**
     * Matches the extension without regard to case, so "MP4" gives MP4; unknown text gives null,
     * and a null argument throws NullPointerException.
     */
    public static X30FileType GetByType(String type)
    {
        for (X30FileType item : X30FileType.values())
        {
            if (type.compareToIgnoreCase(item.getType()) == 0)
            {
                return item;
            }
        }
        return null;
    }
}
