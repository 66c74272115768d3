package com.calmevel.android.project.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSpinner;

import com.calmevel.android.project.R;

/**
 * Spinner of the field list (sort order), in the field-list green style.
 */
public class SimpleGroundSpinner extends AppCompatSpinner {

    public SimpleGroundSpinner(Context context) {
        super(context);
    }

    public SimpleGroundSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleGroundSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Replaces the items with data. */
    public void addData(String[] data) {
        setAdapter(SimpleSpinner.adapter(this, data, R.layout.item_spinner_ground_green, R.layout.spinner_item_ground_green));
    }
}
