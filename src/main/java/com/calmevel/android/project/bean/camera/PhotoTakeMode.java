package com.calmevel.android.project.bean.camera;

public enum PhotoTakeMode {
    SINGLE(0),SUCCESSIVE(1),DELAY(2);

    private int index = 0;

    /**
     * Searches by index. Values outside 0 to 2 fall back to SINGLE.
     */
    public static PhotoTakeMode GetByIndex(int index)
    {
        PhotoTakeMode[] cats = PhotoTakeMode.values();
        for (PhotoTakeMode cat : cats) {
            if(index == cat.getIndex())
            {
                return cat;
            }
        }
        return PhotoTakeMode.SINGLE;
    }

    PhotoTakeMode(int index) {
        this.index =index ;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
