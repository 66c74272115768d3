/*
 * Gives BaseAlertDialog a 15 sp TextView as its body. content fills that view and onStyle aligns
 * it, so style(STYLE_CENTER) centres the message along with the title.
 */
package com.calmevel.android.project.view.dialog;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calmevel.android.project.R;

/**
 * A message dialog: title, text and buttons, e.g.
 * {@code dialog.title(t).content(c).btnText(cancel, ok).setOnBtnClickL(onCancel, onOk)}.
 */
public class NormalDialog extends BaseAlertDialog<NormalDialog> {

    private TextView contentView;

    public NormalDialog(Context context) {
        super(context);
    }

    /**
     * This runs from the BaseAlertDialog constructor, before this class's field initializers.
     * contentView has no initializer, so the value set here survives.
     */
    @Override
    protected View createBody(Context context) {
        contentView = new TextView(context);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        contentView.setTextColor(ContextCompat.getColor(context, R.color.text_primary));
        return contentView;
    }

    public NormalDialog content(String content) {
        contentView.setText(content);
        return this;
    }

    @Override
    protected void onStyle(int gravity) {
        contentView.setGravity(gravity);
    }
}
