/*
 * Green-styled spinner whose static adapter builder is shared within the package: addData passes
 * its own two layouts to adapter(), and SimpleGroundSpinner passes its own pair. The returned
 * ArrayAdapter uses the closed layout for the spinner itself and inflates the row layout for each
 * drop-down row. The row whose position equals the spinner's selection gets the highlight colour.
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
 * Spinner in the green style (item_spinner_green closed, spinner_item_green rows); the selected
 * row is highlighted in the drop-down. Same use as WhiteColorSpinner.
 */
public class SimpleSpinner extends AppCompatSpinner {

    public SimpleSpinner(Context context) {
        super(context);
    }

    public SimpleSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Replaces the items with data. */
    public void addData(String[] data) {
        setAdapter(adapter(this, data, R.layout.item_spinner_green, R.layout.spinner_item_green));
    }

    /**
     * The spinner argument is captured by the adapter, so the highlight follows that spinner's
     * selection; the context comes from the spinner too.
     */
    static ArrayAdapter<String> adapter(AppCompatSpinner spinner, String[] data, int closedLayout, int rowLayout) {
        final Context context = spinner.getContext();
        return new ArrayAdapter<String>(context, closedLayout, data) {
            @Override
            public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
                // A row is inflated fresh on each call and convertView is not reused, so no
                // highlight colour can stay on a row that is no longer selected.
                TextView view = (TextView) LayoutInflater.from(context).inflate(rowLayout, parent, false);
                view.setText(getItem(position));
                // Compared against the selection at the time the row is built, not at the time the
                // adapter was made.
                if (spinner.getSelectedItemPosition() == position) {
                    view.setTextColor(ContextCompat.getColor(context, R.color.ok_text_color));
                }
                return view;
            }
        };
    }
}
