package com.calmevel.android.project.gimbal.camera.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import androidx.annotation.RequiresApi;

public class Blur {
    /**
     * Radius of the blur
     */
    private static final int DEFAULT_BLUR_RADIUS = 10;
    /**
     * Blur with the default algorithm
     * @param source Bitmap to be blurred
     * @return Blurred image
     * @see #DEFAULT_BLUR_RADIUS
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static Bitmap apply(Context context, Bitmap source) {
        return apply(context, source, DEFAULT_BLUR_RADIUS);
    }
    /**
     * Blur with the default algorithm
     * @param source Bitmap to be blurred
     * @param radius The radius of the blur
     * @return Blurred image
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static Bitmap apply(Context context, Bitmap source, int radius) {
        // The result is written into a mutable copy, so the caller's source bitmap is left
        // unchanged.
        Bitmap outputBitmap = source.copy(source.getConfig(),true);
        RenderScript rs = RenderScript.create(context);
        Allocation tmpIn = Allocation.createFromBitmap(rs, source,
                Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
        Allocation tmpOut = Allocation.createTyped(rs, tmpIn.getType());
        // U8_4 is four 8-bit channels, which matches ARGB_8888 bitmaps.
        ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        // ScriptIntrinsicBlur accepts only radii above 0 and up to 25, and throws otherwise.
        theIntrinsic.setRadius(radius);
        theIntrinsic.setInput(tmpIn);
        theIntrinsic.forEach(tmpOut);
        tmpOut.copyTo(outputBitmap);
        // Each call creates its own RenderScript context and allocations and releases them here.
        rs.destroy();
        tmpIn.destroy();
        tmpOut.destroy();
        theIntrinsic.destroy();
        return outputBitmap;
    }
}
