/*
 * initSeekBar creates the value label and the SeekBar on first need, placing the bar at the start
 * side of the label. A second call returns early, and setProgress calls it itself. The internal
 * change listener refreshes the label, then forwards each event to the outer listener. That
 * listener is read when the event fires, so it may be set before or after initSeekBar. getProgress
 * and showValue both work before the views exist.
 */
package com.calmevel.android.project.view.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * A SeekBar (0..100) with its value shown at the right end. The value shown is progress times the
 * step (setStep), so a slider whose owner scales its progress shows the scaled value; progress
 * itself is not changed by the step. initSeekBar builds the two views once.
 */
public class SeekBarRelativeLayout extends RelativeLayout {

    private SeekBar seekBar;
    private TextView valueText;
    /**
     * Only the label's text is multiplied; with the default 1 the label equals the progress.
     */
    private int step = 1;
    private SeekBar.OnSeekBarChangeListener listener;

    public SeekBarRelativeLayout(Context context) {
        super(context);
    }

    public SeekBarRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SeekBarRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void initSeekBar() {
        // A non-null seekBar means both views were already added; without this guard each call
        // would add another label and bar.
        if (seekBar != null) {
            return;
        }
        valueText = new TextView(getContext());
        // The label needs an id so the bar's START_OF rule can refer to it.
        valueText.setId(generateViewId());
        valueText.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
        valueText.setMinEms(3);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.addRule(ALIGN_PARENT_END);
        textParams.addRule(CENTER_VERTICAL);
        addView(valueText, textParams);

        seekBar = new SeekBar(getContext());
        // With setStep(5), progress 40 shows "200", while getProgress still returns 40.
        seekBar.setMax(100);
        LayoutParams barParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        barParams.addRule(START_OF, valueText.getId());
        barParams.addRule(CENTER_VERTICAL);
        addView(seekBar, barParams);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                showValue();
                if (listener != null) {
                    listener.onProgressChanged(bar, progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                if (listener != null) {
                    listener.onStartTrackingTouch(bar);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                if (listener != null) {
                    listener.onStopTrackingTouch(bar);
                }
            }
        });
        showValue();
    }

    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
        this.listener = listener;
    }

    public void setProgress(int progress) {
        initSeekBar();
        // SeekBar reports a changed value to onProgressChanged with fromUser false, so the outer
        // listener hears programmatic changes too; the extra showValue covers an unchanged value.
        seekBar.setProgress(progress);
        showValue();
    }

    public int getProgress() {
        // Before initSeekBar the slider reads as 0.
        return seekBar == null ? 0 : seekBar.getProgress();
    }

    public void setStep(int step) {
        this.step = step;
        showValue();
    }

    private void showValue() {
        // Both views are built together, so a non-null label means seekBar exists; setStep before
        // initSeekBar only stores the step.
        if (valueText != null) {
            valueText.setText(String.valueOf(seekBar.getProgress() * step));
        }
    }
}
