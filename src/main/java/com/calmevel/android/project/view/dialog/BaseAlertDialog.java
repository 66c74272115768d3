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
 * The frame shared by NormalDialog and EditDialog: a title, a body given by the subclass and a
 * row of one to three buttons, built in code. Buttons do not close the dialog by themselves: each
 * one runs its OnBtnClickL. Setters return the dialog, so calls can be chained.
 */
public abstract class BaseAlertDialog<T extends BaseAlertDialog<T>> extends Dialog {

    /** style(STYLE_CENTER) centres the title and body; STYLE_LEFT (default) aligns them left. */
    public static final int STYLE_LEFT = 0;
    public static final int STYLE_CENTER = 1;

    protected final LinearLayout root;
    protected final TextView titleView;
    private final LinearLayout buttonRow;
    private String[] btnTexts = new String[0];
    private OnBtnClickL[] btnListeners = new OnBtnClickL[0];

    protected BaseAlertDialog(Context context) {
        super(context, R.style.MyDialog_);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = dp(20);
        root.setPadding(pad, pad, pad, dp(8));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(8));
        root.setBackground(bg);

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setTextColor(ContextCompat.getColor(context, R.color.text_primary));
        titleView.setVisibility(View.GONE);
        root.addView(titleView);

        View body = createBody(context);
        LinearLayout.LayoutParams bodyLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        bodyLp.topMargin = dp(12);
        root.addView(body, bodyLp);

        buttonRow = new LinearLayout(context);
        buttonRow.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams rowLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        rowLp.topMargin = dp(16);
        root.addView(buttonRow, rowLp);
        setContentView(root);
        btnText(context.getString(R.string.cancel), context.getString(R.string.confirm));
    }

    /** The part between the title and the buttons. */
    protected abstract View createBody(Context context);

    @SuppressWarnings("unchecked")
    protected T self() {
        return (T) this;
    }

    public T title(String title) {
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        return self();
    }

    public T titleTextColor(int color) {
        titleView.setTextColor(color);
        return self();
    }

    public T titleTextSize(float sp) {
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        return self();
    }

    public T style(int style) {
        int gravity = style == STYLE_CENTER ? Gravity.CENTER_HORIZONTAL : Gravity.START;
        titleView.setGravity(gravity);
        onStyle(gravity);
        return self();
    }

    protected void onStyle(int gravity) {
    }

    /** Texts of the buttons, left to right (one to three). */
    public T btnText(String... texts) {
        btnTexts = texts == null ? new String[0] : texts;
        rebuildButtons();
        return self();
    }

    /** Actions of the buttons, in the order of btnText. */
    public T setOnBtnClickL(OnBtnClickL... listeners) {
        btnListeners = listeners == null ? new OnBtnClickL[0] : listeners;
        return self();
    }

    /** Presses button i as a tap would; a button without action does nothing. */
    void click(int i) {
        if (i < btnListeners.length && btnListeners[i] != null) {
            btnListeners[i].onBtnClick();
        }
    }

    int buttonCount() {
        return buttonRow.getChildCount();
    }

    private void rebuildButtons() {
        buttonRow.removeAllViews();
        for (int i = 0; i < btnTexts.length && i < 3; i++) {
            TextView button = new TextView(getContext());
            button.setText(btnTexts[i]);
            button.setGravity(Gravity.CENTER);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            button.setPadding(0, dp(10), 0, dp(10));
            boolean last = i == btnTexts.length - 1 && btnTexts.length > 1;
            button.setTextColor(ContextCompat.getColor(getContext(), last ? R.color.colorMain : R.color.text_primary));
            final int index = i;
            button.setOnClickListener(v -> click(index));
            buttonRow.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        }
    }

    protected int dp(int value) {
        return Math.round(value * getContext().getResources().getDisplayMetrics().density);
    }
}
