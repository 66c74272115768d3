/*
 * ViewPager that intercepts horizontal drags itself by comparing each event's position with the
 * previous one. A rightward drag on the first page and a leftward drag on the last page are not
 * claimed by this check, though the stock ViewPager logic may still claim them.
 */
package com.calmevel.android.project.view.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * 自定义viewpager，使左右滑动生效
 */
public class CstViewPager extends ViewPager {

    /**
     * Position of the previous event seen by onInterceptTouchEvent, truncated to whole pixels.
     */
    private int lastX;
    private int lastY;

    public CstViewPager(Context context) {
        super(context);
    }

    private boolean isHorizontalSwipe(int dstX, int dstY) {
        // 判断是否是水平滑动
        return Math.abs(dstY - lastY) < Math.abs(dstX - lastX);
    }

    private boolean isFirstPage() {
        // 判断是否是第一页
        return getCurrentItem() == 0;
    }

    private boolean isLastPage() {
        // 判断是否是最后一页
        PagerAdapter pagerAdapter = getAdapter();
        return pagerAdapter != null && pagerAdapter.getCount() - 1 == getCurrentItem();
    }

    private boolean isSwipingLeft(int dstX) {
        // 判断是否向左滑动
        return dstX - lastX < 0;
    }

    private boolean isSwipingRight(int dstX) {
        // 判断是否向右滑动
        return dstX - lastX > 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int dstX = (int) ev.getX();
        int dstY = (int) ev.getY();

        // 水平滑动时拦截，但第一页向右滑动和最后一页向左滑动时交给childView
        boolean intercepted = ev.getAction() == MotionEvent.ACTION_MOVE
                && isHorizontalSwipe(dstX, dstY)
                && !(isFirstPage() && isSwipingRight(dstX))
                && !(isLastPage() && isSwipingLeft(dstX));
        // Saved after the test so the next event measures from this one. For a previous point of
        // (100,50) and a current one of (80,55), dx is -20 and dy is 5, a horizontal leftward
        // swipe that this check does not intercept on the last page.
        lastX = dstX;
        lastY = dstY;
        boolean superIntercepted = super.onInterceptTouchEvent(ev);
        // Super runs on every event, and a true result from either check intercepts.
        return intercepted || superIntercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }

    public CstViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
