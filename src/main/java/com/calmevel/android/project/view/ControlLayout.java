/*
 * Inflates a labelled row with an optional divider line into this layout, then applies the label
 * text and line visibility from XML attributes. The two child views are looked up once in the
 * constructor and kept in fields, which getText, setText and showLine use afterwards.
 */
package com.calmevel.android.project.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.calmevel.android.project.R;

public class ControlLayout extends ConstraintLayout {
    private TextView nameView;
    private View lineView;

    /**
     * Passes null attributes down the constructor chain, so the row starts with no label text and
     * the line hidden.
     */
    public ControlLayout(Context context) {
        this(context, null);
    }

    public String getText() {
        return nameView.getText().toString();
    }

    public void setText(String text) {
        nameView.setText(text);
    }

    public void showLine(boolean isShow) {
        if (isShow) {
            lineView.setVisibility(VISIBLE);
        } else {
            lineView.setVisibility(GONE);
        }
    }

    public ControlLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ControlLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With this as the parent, the layout is attached here and this view is returned, so the
        // lookups below find the inflated children.
        View rootView = inflate(context, R.layout.osd_control, this);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ControlLayout);
        String text = typedArray.getString(R.styleable.ControlLayout_controlText);
        // Defaults to false, so the divider stays hidden unless the attribute is set.
        boolean showLine = typedArray.getBoolean(R.styleable.ControlLayout_controlShowLine, false);

        nameView = rootView.findViewById(R.id.tvControlName);
        lineView = rootView.findViewById(R.id.lineControl);
        nameView.setText(text);
        if (showLine) {
            lineView.setVisibility(VISIBLE);
        } else {
            lineView.setVisibility(GONE);
        }
        // Recycled only after both values are read, because a recycled TypedArray must not be read
        // again.
        typedArray.recycle();
    }
}
