package com.calmevel.android.project.utils;

import android.graphics.Bitmap;

/**
 * Shrinks photos before they are uploaded.
 */
public class ImageFactory {

    private ImageFactory() {
    }

    /**
     * Scales the bitmap down, keeping its aspect ratio, so that its longer side is at most
     * maxSide pixels; a bitmap already that small is returned as it is.
     */
    public static Bitmap compressPicture(Bitmap bitmap, int maxSide) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int longer = Math.max(width, height);
        if (longer <= maxSide || maxSide <= 0) {
            return bitmap;
        }
        float scale = (float) maxSide / longer;
        int w = Math.max(1, Math.round(width * scale));
        int h = Math.max(1, Math.round(height * scale));
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }
}
