/*
 * LinearLayout that, in each of its constructors, inflates view_calculate_formula into itself and
 * then runs ButterKnife.bind on itself.
 */
package com.calmevel.android.project.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import butterknife.ButterKnife;

import com.calmevel.android.project.R;

public class WorkCalculateFormulaView extends LinearLayout {
    public WorkCalculateFormulaView(Context context) {
        super(context);
        initView();
    }

    public WorkCalculateFormulaView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public WorkCalculateFormulaView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // inflate attaches the layout to this view, and it must run before ButterKnife.bind so
        // that bind can find the views.
        inflate(getContext(), R.layout.view_calculate_formula, this);
        ButterKnife.bind(this);
    }
}
