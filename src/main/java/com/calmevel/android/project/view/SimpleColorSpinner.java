/*
 * Offers a spinner filled from a string array: addData wraps the array in an ArrayAdapter whose
 * closed view uses one layout, while each drop-down row is inflated from another layout. The row
 * at the spinner's current selection is given a highlight colour. The context kept at construction
 * is used for the adapter, for inflating and for colours.
 */
package com.calmevel.android.project.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.content.ContextCompat;

import com.calmevel.android.project.R;

/**
 * Spinner in the green style: the closed spinner uses item_spinner_green, drop-down rows
 * spinner_item_green with the selected row highlighted.
 */
public class SimpleColorSpinner extends AppCompatSpinner {
    /**
     * Set by every constructor and read only by the adapter built in addData.
     */
    private Context context;

    public SimpleColorSpinner(Context context) {
        super(context);
        this.context = context;
    }

    public SimpleColorSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public SimpleColorSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Each call builds a new adapter and replaces the current one.
     */
    public void addData(String[] data) {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.item_spinner_green, data) {
            @Override
            public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
                // A new row is inflated on each call and convertView is ignored, so a highlight
                // colour set on an earlier row cannot carry over to another position.
                TextView view = (TextView) LayoutInflater.from(context).inflate(R.layout.spinner_item_green, parent, false);
                view.setText(this.getItem(position));
                // getSelectedItemPosition is the spinner's own method, so the comparison uses the
                // selection at the moment the drop-down row is built.
                if (getSelectedItemPosition() == position) {
                    view.setTextColor(ContextCompat.getColor(context, R.color.ok_text_color));
                }
                return view;
            }
        };
        setAdapter(adapter);
    }
}
