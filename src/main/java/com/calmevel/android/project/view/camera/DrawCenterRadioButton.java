/*
 * Draws a radio button whose left drawable and text are centred together horizontally instead of
 * sitting at the left edge.
 */
package com.calmevel.android.project.view.camera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

@SuppressLint("AppCompatCustomView")
public class DrawCenterRadioButton  extends RadioButton {

    public DrawCenterRadioButton(Context context) {
        super(context);
    }

    public DrawCenterRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawCenterRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Index 0 of getCompoundDrawables is the left drawable; without one, drawing is left to
        // RadioButton unchanged.
        Drawable[] drawables = this.getCompoundDrawables();

        Drawable  drawableLeft = drawables[0];
        if (drawableLeft != null)
        {
            float textWidth = this.getPaint().measureText(this.getText().toString());
            float drawablePadding = this.getCompoundDrawablePadding();
            float drawableWidth = drawableLeft.getIntrinsicWidth();
            float bodyWidth = textWidth +  drawableWidth + drawablePadding;
            // Shifts the canvas by half the spare width. For example, a view 200 wide with text
            // 60, drawable 24 and padding 8 gives body 92 and a shift of (200 - 92) / 2 = 54.
            canvas.translate((this.getWidth() - bodyWidth) / 2, 0);
        }
        super.onDraw(canvas);
    }
}
