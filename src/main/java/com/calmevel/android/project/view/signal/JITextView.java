/*
 * Text view whose setContent shows two joined strings, the first at 18dp and the second at 8dp,
 * both in one given color. The constructors add nothing beyond AppCompatTextView.
 */
package com.calmevel.android.project.view.signal;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 可分别设置前侧与后侧内容字号和颜色的文本View
 */
public class JITextView extends AppCompatTextView {

    public JITextView(Context context) {
        this(context, null);
    }

    /**
     * 设置数值
     * 设置前侧及后侧内容
     * 控制颜色
     */
    public void setContent(String front, String behind, int color) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(front);
        stringBuilder.append(behind);

        // Spans assume behind first appears right after front. With "12.5" and "m", 0..4 is drawn
        // at 18dp and 4..5 at 8dp. The search for behind starts at the end of front.
        int firstAt = stringBuilder.indexOf(front);
        int lastAt = stringBuilder.indexOf(behind, front.length());

        // Spans and text are applied only inside this check; if it fails, the view keeps its
        // previous text unchanged.
        if (firstAt != -1 && lastAt != -1) {
            SpannableString spanString = new SpannableString(stringBuilder.toString());
            //后面内容字体变小
            spanString.setSpan(new AbsoluteSizeSpan(18, true), firstAt, lastAt, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Both halves get the same color; only their sizes differ.
            spanString.setSpan(new ForegroundColorSpan(color), firstAt, lastAt, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            spanString.setSpan(new AbsoluteSizeSpan(8, true), lastAt, stringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanString.setSpan(new ForegroundColorSpan(color), lastAt, stringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The spanned text replaces whatever was shown before, including any text set from
            // XML.
            this.setText(spanString);
        }

    }


    public JITextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JITextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }
}
