/*
 * Draws a crosshair of four arm lines around a hollow center, plus a small center dot, with size,
 * stroke width and color read from XML attributes. Each constructor calls initFromAttributes,
 * which builds the single Paint that onDraw uses through drawCross. drawCross places the cross
 * from the display size and the visible window frame, not from this view's own bounds. Touches are
 * never consumed.
 */
package com.calmevel.android.project.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.calmevel.android.project.R;

public class CrossView extends View {

    /**
     * Overwritten in initFromAttributes, whose fallback when the attribute is missing is 80, not
     * 300.
     */
    private int size = 300;//大小，默认300
    private int strokeWidth = 10;//宽度，默认10；
    private int color = Color.RED;//颜色，默认红色。
    private Paint paint;
    /**
     * Half the hollow center: the empty span between opposite arms is gap * 2.
     */
    private int gap = 10;//中空大小
    private Context context;

    public CrossView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initFromAttributes(context, attrs);
    }


    public CrossView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFromAttributes(context, attrs);
    }

    public CrossView(Context context) {
        super(context);
        initFromAttributes(context, null);
    }

    /**
     * 这个方法主要从布局的参数出获取相应的值
     */
    private void initFromAttributes(Context context, AttributeSet attrs) {
        this.context = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CrossView);
        // Dimension values come back in pixels, and the int cast truncates any fraction.
        size = (int) typedArray.getDimension(R.styleable.CrossView_crossSize, 80);
        strokeWidth = (int) typedArray.getDimension(R.styleable.CrossView_crossStrokeWidth, 10);
        color = typedArray.getColor(R.styleable.CrossView_crossColor, Color.RED);
        paint = new Paint();
        paint.setColor(color);
        paint.setStrokeWidth(strokeWidth);
        paint.setAntiAlias(true);
        // Keeps the hollow at least as wide as a thick stroke. With strokeWidth 30 (over 20), gap
        // becomes 15, giving a 30 px hollow; with the default 10, gap stays 10.
        if (strokeWidth > gap * 2) gap = strokeWidth / 2;//中空需要大一些
        typedArray.recycle();
    }

    /**
     * 画十字
     * 分别列出 上下左右四条线
     */
    private void drawCross(Canvas canvas) {

        // Uses the full display size, so the cross is centered on the screen whatever this view's
        // position or size.
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = windowManager.getDefaultDisplay().getWidth();
        int height = windowManager.getDefaultDisplay().getHeight();
        Rect outRect = new Rect();

        getWindowVisibleDisplayFrame(outRect);
        // Subtracted from the display height before halving, so the vertical center is (height -
        // top) / 2.
        int top = outRect.top;

        int halfWidth = width / 2;
        // Example with size 80, gap 10 and halfWidth 540: the left arm runs from 490 to 530 and
        // the right arm from 550 to 590, leaving a 20 px hollow around 540.
        int startX_left = halfWidth - (size + gap * 2) / 2;
        int startY = (height - top) / 2;
        int endX_left = startX_left + size / 2;
        canvas.drawLine(startX_left, startY, endX_left, startY, paint);

        int startX_right = endX_left + (gap * 2);
        int endX_right = startX_right + size / 2;
        canvas.drawLine(startX_right, startY, endX_right, startY, paint);

        // The vertical arms repeat the horizontal offsets, measured from the vertical center
        // instead of halfWidth.
        int startY_top = (height - top) / 2 - (size + gap * 2) / 2;
        int startX = halfWidth;
        int endY_top = startY_top + size / 2;
        canvas.drawLine(startX, startY_top, startX, endY_top, paint);

        int startY_bottom = endY_top + (gap * 2);
        int endY_bottom = startY_bottom + size / 2;
        canvas.drawLine(startX, startY_bottom, startX, endY_bottom, paint);
        //画中心点
        canvas.drawCircle(startX, startY, 2, paint);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // Returning false leaves every touch unhandled here, so it is passed on instead of being
        // consumed by the crosshair.
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawCross(canvas);
    }
}
