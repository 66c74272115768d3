/*
 * A resend text view that disables itself and counts down 120 seconds, showing the seconds left
 * beside the resend text on each tick. startCountDown locks the view and starts the timer. When
 * the timer finishes, or stopCountDown is called early, the timer is cancelled, the view is
 * re-enabled and the plain resend text comes back. The clickable flag follows the enabled state so
 * callers can read it through isClickAble.
 */
package com.calmevel.android.project.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.calmevel.android.project.R;

public class CountDownTextView extends AppCompatTextView {

    /**
     * Static, so every instance shares one value; stopCountDown puts it back to 120.
     */
    private static long remainingSeconds = 120;
    private boolean clickable = true;

    /**
     * Runs for 120000 ms with a tick every 1000 ms; each tick shows whole seconds by integer
     * division, so 119600 ms left shows "(119s)".
     */
    private CountDownTimer countDownTimer = new CountDownTimer(120000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {

            setText(getResources().getString(R.string.resend) + "(" + millisUntilFinished / 1000 + "s)");

        }

        @Override
        public void onFinish() {
            // Finishing uses the same reset as a manual stop, so the view is re-enabled with the
            // plain text.
            stopCountDown();
        }
    };

    static long decrementRemaining() {
        return remainingSeconds--;
    }

    private Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            decrementRemaining();
            if (remainingSeconds <= 0) {
                stopCountDown();
                return;
            }
            setText(getResources().getString(R.string.resend) + "(" + remainingSeconds + "s)");
            if (remainingSeconds > 0) {
                postDelayed(tickRunnable, 1000);
            }
        }
    };

    public CountDownTextView(Context context) {
        super(context);
    }

    public CountDownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountDownTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isClickAble() {
        return clickable;
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        super.setOnClickListener(l);
    }

    public void startCountDown() {
        // A disabled view does not fire its click listener, so the user cannot request a resend
        // while the countdown runs.
        clickable = false;
        setEnabled(false);
        countDownTimer.start();
    }

    public void stopCountDown() {
        // Cancelling first keeps a pending tick from overwriting the reset text set below.
        countDownTimer.cancel();
        remainingSeconds = 120;
        clickable = true;
        setEnabled(true);
        setText(R.string.resend);
    }
}
