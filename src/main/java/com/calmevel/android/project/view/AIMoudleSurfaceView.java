/*
 * A transparent SurfaceView, kept above the other views, that draws overlay shapes: yellow
 * outlined rectangles for a RectInfo list and a red circle at a hottest point. Each draw locks the
 * surface canvas, clears it to transparent, draws and posts it, so each call replaces the previous
 * overlay completely. setMode gates rectangle drawing, so mode 0 draws nothing. The SurfaceHolder
 * callbacks do nothing, and drawing happens only when a caller invokes a draw method, with any
 * exception swallowed.
 */
package com.calmevel.android.project.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.calmevel.android.project.bean.camera.RectInfo;

import java.util.List;

public class AIMoudleSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    private SurfaceHolder holder;
    private Paint rectPaint;
    private Paint labelPaint;
    private Canvas canvas;
    private Context context;
    private Paint hottestPaint;
    /**
     * Zero disables setRectlist; it starts at 0 until setMode is called.
     */
    private int mode;


    public AIMoudleSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        holder = getHolder();
        this.context = context;
        // initPaints assigns rectPaint itself and also returns it, so this assignment stores the
        // same object.
        rectPaint = initPaints();
        holder.addCallback(this);//SurfaceHolder.addCallback(callback) 方法一定要记得重写，
        // Putting the surface on top, together with the transparent pixel format, lets cleared
        // areas show the views beneath while the shapes stay visible.
        setZOrderOnTop(true);//使程式的主画面置于最顶层（SurfaceView的父控件里）
        holder.setFormat(PixelFormat.TRANSPARENT);//下面几行代码的作用使得我后面画的矩形可以叠加在自定义控件中
    }

    /**
     * Builds three anti-aliased paints: yellow 4 px stroke, blue 30 px text, and red 4 px stroke.
     */
    private Paint initPaints() {
        rectPaint = new Paint();
        rectPaint.setAntiAlias(true);
        rectPaint.setStyle(Paint.Style.STROKE);//空心矩形
        rectPaint.setStrokeWidth(4);
        rectPaint.setColor(Color.YELLOW);

        labelPaint = new Paint();
        labelPaint.setAntiAlias(true);
        labelPaint.setStyle(Paint.Style.STROKE);
        labelPaint.setStrokeWidth(1);
        labelPaint.setTextSize(30);
        labelPaint.setColor(Color.BLUE);

        hottestPaint = new Paint();
        hottestPaint.setAntiAlias(true);
        hottestPaint.setStyle(Paint.Style.STROKE);//空心矩形
        hottestPaint.setStrokeWidth(4);
        hottestPaint.setColor(Color.RED);
        return rectPaint;
    }

    /**
     * @Description ：画出热成像里面的最热点
     */
    public void drawHottestPoint(float x, float y) {
        try{
            // If the surface does not exist yet, lockCanvas returns null, the next call throws,
            // and the catch drops this frame.
            canvas = holder.lockCanvas();
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);//这里清除背景 没有这个画面会重影
            // The point is given in surface pixels and outlined with a 20 px radius.
            canvas.drawCircle(x,y,20,hottestPaint);
            holder.unlockCanvasAndPost(canvas);
        }catch (Exception ex) {

        }
    }

    public void setMode(int mode) {
        this.mode = mode;
    }


    public void setRectlist(List<RectInfo> infoList) {
        try{
            // When the mode is 0 or the list is null or empty, the surface is not touched, so the
            // last drawn rectangles stay on screen.
            if(mode != 0 && holder != null && infoList != null && infoList.size() > 0) {
                canvas = holder.lockCanvas();
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);//这里清除背景 没有这个画面会重影
                for (RectInfo rectInfo : infoList) {
                    // Coordinates are drawn as given, with no scaling to the view size.
                    canvas.drawRect(rectInfo.getLeft(), rectInfo.getTop(), rectInfo.getRight(),
                    rectInfo.getBottom(), rectPaint);
                }
                holder.unlockCanvasAndPost(canvas);
            }
        }catch (Exception ex) {

        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
