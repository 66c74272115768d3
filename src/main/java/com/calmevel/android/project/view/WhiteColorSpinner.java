/*
 * Spinner whose addData fills it from a string array. The closed spinner shows rows from
 * item_spinner_black. Each drop-down row is inflated from spinner_item_black and takes
 * ok_text_color when it is the current selection.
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

public class WhiteColorSpinner extends AppCompatSpinner {
    /**
     * Kept so that addData and the adapter's rows can inflate views and resolve colors.
     */
    private Context context;

    public WhiteColorSpinner(Context context) {
        super(context);
        this.context = context;

    }

    public WhiteColorSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

    }

    public WhiteColorSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

    }

    public void addData(String[] data) {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.item_spinner_black, data) {
            @Override
            public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
                // A new view is inflated for every row and convertView is ignored, so the
                // highlight color of one row can never carry over to another.
                TextView view = (TextView) LayoutInflater.from(context).inflate(R.layout.spinner_item_black, parent, false);
                view.setText(this.getItem(position));
                // getSelectedItemPosition belongs to the enclosing spinner, not the adapter, so
                // the current selection is read at the moment each row is drawn.
                if (getSelectedItemPosition() == position) {
                    view.setTextColor(ContextCompat.getColor(context, R.color.ok_text_color));
                }
                return view;
            }
        };
        // Each call puts in a new adapter, which replaces any earlier data.
        setAdapter(adapter);

    }
}
