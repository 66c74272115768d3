/*
 * The constructor builds the whole layout in code: a white rounded column with title, content and
 * a row of three equal-width buttons added as cancel, no and ok, with the middle one hidden. The
 * setters return the dialog for chaining, except setTitle, which overrides Dialog's. Of the
 * buttons, only cancel has a default action, dismiss. Ok and no do nothing until given listeners,
 * and those listeners must call dismiss to close the dialog.
 */
package com.calmevel.android.project.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calmevel.android.project.R;

/**
 * Confirmation dialog: title, message, "cancel" on the left, "ok" on the right and, with
 * isShowCenterBut(true), a third "no" button between them (e.g. "overwrite" beside "save as
 * new"). Buttons run their listeners and do not close the dialog themselves.
 */
public class ConfirmDialog extends Dialog {

    private final TextView titleView;
    private final TextView contentView;
    private final TextView cancelBtn;
    private final TextView noBtn;
    private final TextView okBtn;

    public ConfirmDialog(Context context) {
        super(context, R.style.MyDialog_);
        // requestWindowFeature has to run before setContentView, so the title bar is removed
        // before any content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // dp values become pixels via density: at density 2, padding is 40 px on three sides and
        // 16 px at the bottom.
        int pad = dp(20);
        root.setPadding(pad, pad, pad, dp(8));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(8));
        root.setBackground(bg);

        titleView = text(context, 17, R.color.text_primary);
        titleView.setGravity(Gravity.CENTER_HORIZONTAL);
        // The title stays hidden until setTitle gets non-empty text, so an untitled dialog
        // reserves no line for it.
        titleView.setVisibility(View.GONE);
        root.addView(titleView);
        contentView = text(context, 15, R.color.text_primary);
        LinearLayout.LayoutParams contentLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        contentLp.topMargin = dp(12);
        root.addView(contentView, contentLp);

        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams rowLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        rowLp.topMargin = dp(16);
        root.addView(row, rowLp);
        cancelBtn = button(context, row, R.color.text_primary, context.getString(R.string.cancel));
        // Adding it second puts it between cancel and ok; it starts with an empty label.
        noBtn = button(context, row, R.color.text_primary, "");
        okBtn = button(context, row, R.color.colorMain, context.getString(R.string.confirm));
        // GONE drops its weight from the row, so cancel and ok each take half; shown, each of the
        // three takes a third.
        noBtn.setVisibility(View.GONE);
        // This default is replaced by setCancelBtnListener, after which cancel runs only that
        // listener.
        cancelBtn.setOnClickListener(v -> dismiss());
        setContentView(root);
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
        // Null or empty text hides the title line again.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public ConfirmDialog setContent(String content) {
        contentView.setText(content);
        return this;
    }

    public ConfirmDialog setOkBtnText(String text) {
        okBtn.setText(text);
        return this;
    }

    public ConfirmDialog setCancelBtnText(String text) {
        cancelBtn.setText(text);
        return this;
    }

    public ConfirmDialog setNoBtnText(String text) {
        noBtn.setText(text);
        return this;
    }

    public ConfirmDialog setOkBtnListener(View.OnClickListener listener) {
        okBtn.setOnClickListener(listener);
        return this;
    }

    /** The cancel button closes the dialog until a listener is set. */
    public ConfirmDialog setCancelBtnListener(View.OnClickListener listener) {
        cancelBtn.setOnClickListener(listener);
        return this;
    }

    public ConfirmDialog setNoBtnListener(View.OnClickListener listener) {
        noBtn.setOnClickListener(listener);
        return this;
    }

    /** Shows or hides the middle ("no") button. */
    public ConfirmDialog isShowCenterBut(boolean show) {
        // Showing it changes the row's split as described at its creation.
        noBtn.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    private TextView text(Context context, int sp, int color) {
        TextView view = new TextView(context);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setTextColor(ContextCompat.getColor(context, color));
        return view;
    }

    private TextView button(Context context, LinearLayout row, int color, String label) {
        TextView button = text(context, 15, color);
        button.setText(label);
        button.setGravity(Gravity.CENTER);
        button.setPadding(0, dp(10), 0, dp(10));
        // Zero width with weight 1 shares the row equally among the visible buttons.
        row.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        return button;
    }

    /**
     * Rounds to whole pixels: 20 dp at density 1.5 gives 30 px, and 8 dp gives 12 px.
     */
    private int dp(int value) {
        return Math.round(value * getContext().getResources().getDisplayMetrics().density);
    }
}
