/*
 * Wraps a Bitmap together with its width and height, which are taken once at construction; recycle
 * frees the bitmap and drops the reference.
 */
package com.calmevel.android.project.maps.proxy.mission;

import android.graphics.Bitmap;

public class IBitmapDescriptor {

    private Bitmap bitmap;
    private int height;
    private int width;

    /**
     * With a null bitmap, width and height stay 0.
     */
    IBitmapDescriptor(Bitmap ib) {
        this.bitmap = ib;
        if (ib != null) {
            this.width = this.bitmap.getWidth();
            this.height = this.bitmap.getHeight();
        }
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    /** 回收释放 */
    public void recycle() {
        // A second call, or a call on a null or already-recycled bitmap, does nothing. Afterwards
        // getBitmap returns null while the cached sizes remain.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
    }
}
