package com.calmevel.android.project.view.dialog;

import android.content.Context;
import android.text.InputFilter;
import android.text.method.KeyListener;
import android.view.View;
import android.widget.EditText;

/**
 * A dialog asking for one value: title, an input field and buttons; the confirm action reads
 * getEditContent().
 */
public class EditDialog extends BaseAlertDialog<EditDialog> {

    private EditText editText;

    public EditDialog(Context context) {
        super(context);
    }

    @Override
    protected View createBody(Context context) {
        editText = new EditText(context);
        editText.setSingleLine(true);
        return editText;
    }

    /** The text the field starts with; the cursor goes to its end. */
    public EditDialog editContent(String content) {
        editText.setText(content);
        editText.setSelection(editText.length());
        return this;
    }

    /** At most max characters can be typed. */
    public EditDialog maxLength(int max) {
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(max)});
        return this;
    }

    /** Which keys the field accepts, e.g. DigitsKeyListener for numbers. */
    public EditDialog setKeyListener(KeyListener keyListener) {
        editText.setKeyListener(keyListener);
        return this;
    }

    /** The text typed, trimmed. */
    public String getEditContent() {
        return editText.getText().toString().trim();
    }

    @Override
    protected void onStyle(int gravity) {
        editText.setGravity(gravity);
    }
}
