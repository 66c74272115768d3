package com.calmevel.android.project.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.calmevel.android.project.R;

/**
 * A row of dots under a ViewPager, one per page, the current page's dot filled.
 */
public class CircleIndicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float gap;
    private int count;
    private int current;

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            setCurrent(position);
        }
    };

    public CircleIndicator(Context context) {
        this(context, null);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        radius = 4 * density;
        gap = 10 * density;
    }

    /** Follows the pager: as many dots as its adapter has pages, the selected one filled. */
    public void setViewPager(ViewPager pager) {
        pager.removeOnPageChangeListener(pageListener);
        pager.addOnPageChangeListener(pageListener);
        PagerAdapter adapter = pager.getAdapter();
        count = adapter == null ? 0 : adapter.getCount();
        current = pager.getCurrentItem();
        requestLayout();
        invalidate();
    }

    void setCurrent(int position) {
        current = position;
        invalidate();
    }

    public int getCount() {
        return count;
    }

    public int getCurrent() {
        return current;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wanted = (int) (count * radius * 2 + Math.max(0, count - 1) * gap) + getPaddingLeft() + getPaddingRight();
        int height = (int) (radius * 4) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(wanted, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (count == 0) {
            return;
        }
        float total = count * radius * 2 + (count - 1) * gap;
        float x = (getWidth() - total) / 2f + radius;
        float y = getHeight() / 2f;
        int color = ContextCompat.getColor(getContext(), R.color.colorMain);
        for (int i = 0; i < count; i++) {
            paint.setColor(color);
            paint.setStyle(i == current ? Paint.Style.FILL : Paint.Style.STROKE);
            paint.setStrokeWidth(radius / 2);
            canvas.drawCircle(x, y, i == current ? radius : radius * 0.8f, paint);
            x += radius * 2 + gap;
        }
    }
}
