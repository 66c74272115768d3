/*
 * Mutable rectangle record holding four edges, plus width, height, centre point, a cat value, a
 * byte id and an Android Paint, each set separately with no link between them.
 */
package com.calmevel.android.project.bean.camera;

import android.graphics.Paint;

public class RectInfo {
    public RectInfo() {
    }

    /**
     * Only the four edges are set here; width, height, centerx and centery stay 0 and are never
     * computed from the edges. For example, (10, 20, 50, 80) leaves width 0, not 40, until
     * setWidth is called.
     */
    public RectInfo(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    private int left = 0;

    private int top = 0;

    private int right = 0;

    private int bottom = 0;

    private int width = 0 ;
    private int height = 0;

    private int cat = 0;

    /**
     * A signed byte, so it holds only -128 to 127; a caller casting a larger int before setId gets
     * a wrapped value.
     */
    private byte id = 0 ;

    private int centerx = 0;

    private int centery = 0 ;

    /**
     * Null until setPaint is called, so getPaint returns null on a fresh instance or one built
     * with the edge constructor.
     */
    private Paint paint;

    public int getBottom() {
        return bottom;
    }

    public int getCat() {
        return cat;
    }

    public int getCenterx() {
        return centerx;
    }

    public int getCentery() {
        return centery;
    }

    public int getHeight() {
        return height;
    }

    public byte getId() {
        return id;
    }

    public int getLeft() {
        return left;
    }

    public Paint getPaint() {
        return paint;
    }

    public int getRight() {
        return right;
    }

    public int getTop() {
        return top;
    }

    public int getWidth() {
        return width;
    }

    public void setBottom(int bottom) {
        this.bottom = bottom;
    }

    public void setCat(int cat) {
        this.cat = cat;
    }

    public void setCenterx(int centerx) {
        this.centerx = centerx;
    }

    public void setCentery(int centery) {
        this.centery = centery;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setId(byte id) {
        this.id = id;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public void setPaint(Paint paint) {
        this.paint = paint;
    }

    public void setRight(int right) {
        this.right = right;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
