/*
 * Builds marker bitmaps by drawing text over a drawable resource. getMarkerWithText recolours the
 * white marker shape to the given color and draws one black label on it.
 * getMarkerWithTextAndDetail draws a bold white label on the given resource, with an optional
 * smaller second line for aircraftName below it. Both decode the resource into a mutable copy,
 * falling back to ARGB_8888 when the config is unknown, and scale their text sizes by screen
 * density.
 */
package com.calmevel.android.project.maps;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;

import com.calmevel.android.project.R;

public class MarkerWithText {

    /**
     * color is passed on as the tint color. The marker shape is always
     * ic_marker_white.
     */
    public static Bitmap getMarkerWithText(int color, String text, Context ctx) {
        return createMarkerWithText(ctx, R.drawable.ic_marker_white, color, text);
    }

    public static Bitmap getMarkerWithTextAndDetail(int resId, String text, String aircraftName, Resources res) {
        return createMarkerWithDetail(res, resId, text, aircraftName);
    }

    private static Bitmap createMarkerWithDetail(Resources res, int resourceId, String text, String aircraftName) {
        Bitmap bitmap;
        // Text sizes are in density-independent units; at density 2.0 the label is 26 px and the
        // name line is 20 px.
        float densityMultiplier = res.getDisplayMetrics().density;
        bitmap = BitmapFactory.decodeResource(res, resourceId);
        Config bitmapConfig = bitmap.getConfig();
        if (bitmapConfig == null) {
            bitmapConfig = Config.ARGB_8888;
        }

        // Canvas only draws into a mutable bitmap, so the decoded resource is copied with mutable
        // set to true before anything is drawn.
        bitmap = bitmap.copy(bitmapConfig, true);
        Paint paint = new Paint();
        Canvas canvas = new Canvas(bitmap);

        canvas.drawBitmap(bitmap, 0, 0, paint);
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        int textSize = (int) (13 * densityMultiplier);
        textPaint.setTextSize(textSize);
        textPaint.setFakeBoldText(true);
        textPaint.setShadowLayer(1, 0, 1, Color.BLACK);

        Rect textBounds = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        // Moves the label bounds so that their top sits at half the label height (a 20 px label
        // gets top 10); that top is then added into the baseline y below.
        textBounds.offsetTo(-6, textBounds.height() / 2);

        Paint namePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        namePaint.setColor(Color.WHITE);
        int nameTextSize = (int) (10 * densityMultiplier);
        namePaint.setTextSize(nameTextSize);
        namePaint.setFakeBoldText(true);
        namePaint.setShadowLayer(1, 0, 1, Color.BLACK);


        Rect nameBounds;
        if (aircraftName != null) {
            nameBounds = new Rect();
            namePaint.getTextBounds(aircraftName, 0, aircraftName.length(), nameBounds);
            nameBounds.offsetTo(0, textBounds.bottom + 2);
        } else {
            // With no name, an empty rect gives the name a height of 0, so the label alone is
            // centred vertically.
            nameBounds = new Rect(0, 0, 0, 0);
        }

        Rect containerBounds = new Rect(textBounds);
        containerBounds.union(nameBounds);
        containerBounds.offsetTo((bitmap.getWidth() - containerBounds.width()) / 2,
                textBounds.top + (bitmap.getHeight() - containerBounds.height()) / 2 - textBounds.height());
        containerBounds.set(containerBounds.left - 6, containerBounds.top - 6, containerBounds.right + 6, containerBounds.bottom + 6);


        int x = (bitmap.getWidth() - textBounds.width()) / 2;
        // Centres the combined label and name block vertically: with bitmap height 100, label
        // height 20 (top 10) and name height 14, y = 10 + (100 - 34) / 2 = 43.
        int y = textBounds.top + (bitmap.getHeight() - (textBounds.height() + nameBounds.height())) / 2;
        canvas.drawText(text, x, y, textPaint);
        if (aircraftName != null) {
            int nameX = (bitmap.getWidth() - nameBounds.width()) / 2;
            // The name baseline sits one label height plus 2 px below the label baseline, matching
            // the 2 px gap used for nameBounds.
            int nameY = y + textBounds.height() + 2;
            canvas.drawText(aircraftName, nameX, nameY, namePaint);

        }

        return bitmap;
    }

    private static Bitmap createMarkerWithText(Context ctx, int resourceId, int color, String text) {
        Bitmap bitmap;
        float densityMultiplier = ctx.getResources().getDisplayMetrics().density;
        bitmap = BitmapFactory.decodeResource(ctx.getResources(), resourceId);
        Config bitmapConfig = bitmap.getConfig();
        if (bitmapConfig == null) {
            bitmapConfig = Config.ARGB_8888;
        }
        bitmap = bitmap.copy(bitmapConfig, true);
        Paint paint = new Paint();
        // A LightingColorFilter with multiply 0 and add color replaces each drawn pixel's RGB with
        // color and keeps its alpha, so the white shape takes the tint.
        paint.setColorFilter(new LightingColorFilter(0, color));
        Canvas canvas = new Canvas(bitmap);


        canvas.drawBitmap(bitmap, 0, 0, paint);
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.BLACK);
        int textSize = (int) (15 * densityMultiplier);
        textPaint.setTextSize(textSize);
        textPaint.setShadowLayer(1, 0, 1, Color.WHITE);

        Rect textBounds = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), textBounds);

        // The label is centred horizontally by halving the leftover width.
        int x = (bitmap.getWidth() - textBounds.width()) / 2;
        // Places the baseline above the vertical centre: with bitmap height 96 and text height 20,
        // (96 + 20) * 5 / 12 = 48 in integer arithmetic.
        int y = (bitmap.getHeight() + textBounds.height()) * 5 / 12;
        canvas.drawText(text, x, y, textPaint);
        return bitmap;
    }

}
