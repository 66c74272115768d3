/*
 * Base dialog that inflates a given layout under a fixed style and offers chainable helpers. The
 * helpers find a view by id, then add children to it, resize it or set its text. Each helper
 * silently skips a view that is missing or of the wrong type.
 */
package com.calmevel.android.project.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.calmevel.android.project.R;

public class UniDialog extends Dialog {
    /**
     * Resource id of the layout passed in and set as content.
     */
    int layoutId;

    public UniDialog(@NonNull Context context, int layoutId) {
        super(context, R.style.MyDialog_);
        this.layoutId = layoutId;

        setContentView(layoutId);
    }

    public UniDialog(@NonNull Context context, int layoutId, Boolean cancelable) {
        super(context, R.style.MyDialog_);
        this.layoutId = layoutId;

        setContentView(layoutId);
        // The Boolean is unboxed here, so passing null throws NullPointerException.
        setCancelable(cancelable);
    }

    public UniDialog addView(int parentResId, View... views) {
        View parent = getViewById(parentResId);
        // The views are added only when the id resolves to a ViewGroup; otherwise they are dropped
        // without error.
        if (parent != null && parent instanceof ViewGroup) {
            for (View v : views) {
                ((ViewGroup) parent).addView(v);
            }
        }
        return this;
    }

    public View getViewById(int resId) {
        return findViewById(resId);
    }

    /**
     * Arguments are height first, then width, and are applied only if the view already has layout
     * params.
     */
    public UniDialog setDimension(int resId, int height, int width) {
        View item = getViewById(resId);
        if (item != null) {
            ViewGroup.LayoutParams lp = item.getLayoutParams();
            if (lp != null) {
                lp.height = height;
                lp.width = width;
                item.setLayoutParams(lp);
            }
        }
        return this;
    }

    public UniDialog setText(int resId, String text) {
        View item = getViewById(resId);
        if (item != null && item instanceof TextView) {
            // Null or empty text hides the view entirely instead of showing a blank label.
            if (TextUtils.isEmpty(text)) {
                item.setVisibility(View.GONE);
            } else {
                ((TextView) item).setText(text);
                item.setVisibility(View.VISIBLE);
            }
        }
        return this;
    }

    public UniDialog showDialog() {
        this.show();
        return this;
    }
}
