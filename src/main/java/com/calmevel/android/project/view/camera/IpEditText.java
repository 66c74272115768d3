/*
 * Builds four single-line numeric EditText boxes with a dot TextView between each pair, so the
 * children go box, dot, box, dot, box, dot, box. Each box has a three-character length filter and
 * its own listeners, which capture its index and move focus to the next box. The last box (index
 * 3) never forwards. setText and getText use the parts array and never the child list, so the dot
 * views do not shift indices.
 */
package com.calmevel.android.project.view.camera;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * IPv4 address entry: four boxes of up to three digits separated by dots. Typing a third digit or
 * a dot moves to the next box. setText splits "a.b.c.d" into the boxes (missing parts stay
 * empty); getText joins the boxes with dots.
 */
public class IpEditText extends LinearLayout {

    /**
     * Holds only the four edit boxes, in left-to-right order; the dots are not kept.
     */
    private final EditText[] parts = new EditText[4];

    public IpEditText(Context context) {
        this(context, null);
    }

    public IpEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IpEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                TextView dot = new TextView(context);
                dot.setText(".");
                addView(dot);
            }
            EditText part = new EditText(context);
            part.setInputType(InputType.TYPE_CLASS_NUMBER);
            part.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
            part.setMinEms(2);
            part.setGravity(Gravity.CENTER);
            part.setSingleLine(true);
            // Each listener needs this box's own position, so the loop counter is copied into a
            // final local for the closures.
            final int index = i;
            part.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The hasFocus check means filling unfocused boxes through setText, e.g.
                    // "192", does not move focus; only the focused box jumps ahead.
                    if (s.length() == 3 && index < parts.length - 1 && parts[index].hasFocus()) {
                        parts[index + 1].requestFocus();
                    }
                }
            });
            part.setOnKeyListener((v, keyCode, event) -> {
                // The dot key event is consumed on both down and up, so no '.' is typed into the
                // box, and focus moves only on ACTION_DOWN, so one press advances once; in the
                // last box the event is not handled here.
                if (event.getUnicodeChar() == '.' && index < parts.length - 1) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        parts[index + 1].requestFocus();
                    }
                    return true;
                }
                return false;
            });
            parts[i] = part;
            addView(part);
        }
    }

    public void setText(String ip) {
        // The -1 limit keeps trailing empty parts, so "10.0." gives "10", "0", "" and the last box
        // is cleared. Parts beyond four are ignored, so "1.2.3.4.5" fills the boxes with 1 to 4.
        String[] values = ip == null ? new String[0] : ip.split("\\.", -1);
        for (int i = 0; i < parts.length; i++) {
            parts[i].setText(i < values.length ? values[i].trim() : "");
        }
    }

    public String getText() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                sb.append('.');
            }
            // Empty boxes still get their dots, so four empty boxes return "...".
            sb.append(parts[i].getText().toString().trim());
        }
        return sb.toString();
    }
}
