/*
 * Builds its four children in code in the constructor and reads the icon and title only once, from
 * the layout attributes. After that, only the title and the note can change, through the setters,
 * and the note's visibility follows its text.
 */
package com.calmevel.android.project.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calmevel.android.project.R;

/**
 * A clickable row of the "My" and device tabs: icon (android:src), title (android:text), a note
 * on the right (setWarnTitle, e.g. "review" or "certified"; hidden when empty) and an arrow.
 */
public class CardUserView extends LinearLayout {

    /**
     * The TypedArray indices 0 and 1 follow this order; reordering the array changes what
     * getDrawable(0) and getText(1) read.
     */
    private static final int[] ATTRS = {android.R.attr.src, android.R.attr.text};

    private final ImageView iconView;
    private final TextView titleView;
    private final TextView warnView;

    public CardUserView(Context context) {
        this(context, null);
    }

    public CardUserView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardUserView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setClickable(true);
        int pad = dp(12);
        setPadding(pad, pad, pad, pad);

        // Read before any child exists, and the array is recycled as soon as both values are
        // taken.
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        Drawable icon = a.getDrawable(0);
        CharSequence title = a.getText(1);
        a.recycle();

        iconView = new ImageView(context);
        LayoutParams iconLp = new LayoutParams(dp(24), dp(24));
        iconLp.rightMargin = dp(12);
        addView(iconView, iconLp);
        iconView.setImageDrawable(icon);
        // Without a src the icon is gone and its right margin goes with it, so the title starts
        // right at the padding.
        iconView.setVisibility(icon == null ? GONE : VISIBLE);

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        titleView.setTextColor(ContextCompat.getColor(context, R.color.text_primary));
        titleView.setText(title);
        // Width 0 with weight 1 makes the title take all the space left over, which pushes the
        // note and the arrow to the right end.
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        warnView = new TextView(context);
        warnView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        warnView.setTextColor(ContextCompat.getColor(context, R.color.ok_text_color));
        // Stays hidden until setWarnTitle receives non-empty text.
        warnView.setVisibility(GONE);
        addView(warnView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        TextView arrow = new TextView(context);
        arrow.setText("›");
        arrow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        arrow.setPadding(dp(8), 0, 0, 0);
        addView(arrow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /** The note at the right end; null or "" hides it. */
    public void setWarnTitle(String text) {
        warnView.setText(text);
        warnView.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    public CharSequence getWarnTitle() {
        return warnView.getText();
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    private int dp(int value) {
        // Scales by the screen density and rounds. For example, dp(12) at density 2.75 gives 33
        // px.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
