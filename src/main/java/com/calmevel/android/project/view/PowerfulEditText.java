/*
 * Shows a clear cross at the right end of the field only while it has focus and holds text, and
 * empties the field when that cross is tapped. Text and focus changes both go through updateClear,
 * which sets showClear, widens the right padding and redraws. onDraw and onTouchEvent then read
 * showClear.
 */
package com.calmevel.android.project.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Password/text field with a clear button: while it has focus and text, an "×" is drawn at its
 * right end, and touching it empties the field.
 */
public class PowerfulEditText extends AppCompatEditText {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean showClear;
    private int basePaddingRight;

    public PowerfulEditText(Context context) {
        super(context);
        init();
    }

    public PowerfulEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PowerfulEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Captured once, so every later padding change in updateClear is measured from the padding
        // the field was built with.
        basePaddingRight = getPaddingRight();
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        paint.setStrokeCap(Paint.Cap.ROUND);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClear();
            }
        });
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClear();
    }

    private void updateClear() {
        boolean show = hasFocus() && length() > 0;
        // Acts only on a change of state, so padding is not added twice while the user keeps
        // typing.
        if (show != showClear) {
            showClear = show;
            // Reserves three cross sizes so text never runs under the cross. At density 2 a cross
            // size is 16 px, which adds 48 px.
            int right = show ? basePaddingRight + clearSize() * 3 : basePaddingRight;
            setPadding(getPaddingLeft(), getPaddingTop(), right, getPaddingBottom());
            invalidate();
        }
    }

    private int clearSize() {
        return (int) (8 * getResources().getDisplayMetrics().density);
    }

    public boolean isClearShown() {
        return showClear;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showClear) {
            int s = clearSize();
            // getScrollX is added because the canvas scrolls with long text. The cross stays fixed
            // at the view's right edge, for example centred at width − 24 at density 2.
            float cx = getScrollX() + getWidth() - s * 1.5f;
            float cy = getHeight() / 2f;
            paint.setColor(getCurrentHintTextColor());
            canvas.drawLine(cx - s / 2f, cy - s / 2f, cx + s / 2f, cy + s / 2f, paint);
            canvas.drawLine(cx - s / 2f, cy + s / 2f, cx + s / 2f, cy - s / 2f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (showClear && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() >= getWidth() - clearSize() * 2.5f) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
