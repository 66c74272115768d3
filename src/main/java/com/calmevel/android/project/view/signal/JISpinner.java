/*
 * Spinner that picks one of three adapter styles from the jiSpinnerType attribute and fills it
 * with the jiSpinnerEntries text array. Each add method builds an ArrayAdapter whose closed view
 * uses one layout and whose drop-down rows use another, and recolors the row at the current
 * selection. Calling an add method later replaces the adapter, and with it the entries set by the
 * constructor.
 */
package com.calmevel.android.project.view.signal;

import android.content.Context;
import android.content.res.TypedArray;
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

public class JISpinner extends AppCompatSpinner {

    /**
     * Set in the constructor before any add method runs; the adapters and drop-down rows inflate
     * and resolve colors through it.
     */
    private Context context;

    public JISpinner(Context context) {
        this(context, null);
    }

    /**
     * 增加数据
     */
    public void addData(CharSequence[] data) {
        // item_spinner_green lays out the closed spinner, while the override below builds
        // drop-down rows from spinner_item_green.
        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(context, R.layout.item_spinner_green, data) {

            @Override
            public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
                // Each call inflates a fresh row rather than reusing convertView, so a highlight
                // color given to one position is never carried to another.
                TextView textView = (TextView) LayoutInflater.from(context)
                        .inflate(R.layout.spinner_item_green, parent, false);
                CharSequence item = getItem(position);
                textView.setText(item);
                if (getSelectedItemPosition() == position) {
                    textView.setTextColor(ContextCompat.getColor(context, R.color.edittext_input_color));
                }
                return textView;
            }
        };
        setAdapter(adapter);
    }

    /**
     * 增加数据
     */
    public void addDataGround(CharSequence[] data) {
        // Same pattern as addData, with the ground-green layouts.
        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(context, R.layout.item_spinner_ground_green, data) {

            @Override
            public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
                TextView textView = (TextView) LayoutInflater.from(context)
                        .inflate(R.layout.spinner_item_ground_green, parent, false);
                CharSequence item = getItem(position);
                textView.setText(item);
                if (getSelectedItemPosition() == position) {
                    textView.setTextColor(ContextCompat.getColor(context, R.color.edittext_input_color));
                }
                return textView;
            }
        };
        setAdapter(adapter);
    }

    /**
     * 增加数据
     */
    public void addWhiteData(CharSequence[] data) {
        // Same pattern with the black layouts, but the selected row uses ok_text_color instead of
        // edittext_input_color.
        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(context, R.layout.item_spinner_black, data) {

            @Override
            public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
                TextView textView = (TextView) LayoutInflater.from(context)
                        .inflate(R.layout.spinner_item_black, parent, false);
                CharSequence item = getItem(position);
                textView.setText(item);
                if (getSelectedItemPosition() == position) {
                    textView.setTextColor(ContextCompat.getColor(context, R.color.ok_text_color));
                }
                return textView;
            }
        };
        setAdapter(adapter);
    }

    public JISpinner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JISpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Stored before the switch below, since the add methods read this field rather than the
        // constructor parameter.
        this.context = context;

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.JISpinner);

        int type = array.getInt(R.styleable.JISpinner_jiSpinnerType, 0);
        CharSequence[] data = array.getTextArray(R.styleable.JISpinner_jiSpinnerEntries);
        // A missing entries attribute yields null; the empty array gives an adapter with no items
        // instead.
        if (data == null) {
            data = new CharSequence[0];
        }

        // Type 0 uses the green layouts, 1 the black ones and 2 the ground-green ones; any other
        // value leaves the spinner without an adapter.
        switch (type) {
            case 0:
                addData(data);
                break;
            case 1:
                addWhiteData(data);
                break;
            case 2:
                addDataGround(data);
                break;
        }

        array.recycle();
    }

}
