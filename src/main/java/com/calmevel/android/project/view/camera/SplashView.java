/*
 * Shows a brief white flash: splash() paints this frame white and fades its opacity up and back
 * down, so content beneath it blinks; the overload taking a quality argument does nothing.
 */
package com.calmevel.android.project.view.camera;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SplashView extends FrameLayout {
    public SplashView(Context context) {
        super(context);
    }

    public SplashView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SplashView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void splash() {
        setBackgroundColor(Color.WHITE);
        // Opacity goes 0 → 0.3 → 0 over 200 ms, so the view ends fully transparent and the white
        // never stays on screen.
        ObjectAnimator.ofFloat(this, "Alpha", 0f,0.3f,0f)
                .setDuration(200)
                .start();
    }

    public void splash(int quality) {
    }

}
