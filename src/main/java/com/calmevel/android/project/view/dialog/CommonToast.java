/*
 * The setters store a message, an icon id and a gravity. show then inflates a fresh view_toast
 * view on each call, fills title_tv and icon_iv, and shows a short Toast with it. Setters called
 * after show do not change the toast already returned.
 */
package com.calmevel.android.project.view.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calmevel.android.project.R;

/**
 * A toast with a message and an optional icon (layout view_toast), shown at a chosen gravity.
 */
public class CommonToast {

    private final Context context;
    private String message;
    private int messageIc;
    /**
     * The toast is placed at this gravity with zero x and y offsets.
     */
    private int gravity = Gravity.CENTER;

    public CommonToast(Context context) {
        this.context = context;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /** Drawable id of the icon; 0 shows none. */
    public void setMessageIc(int messageIc) {
        this.messageIc = messageIc;
    }

    /** Gravity on the screen; 0 keeps the centre. */
    public void setLayoutGravity(int gravity) {
        this.gravity = gravity == 0 ? Gravity.CENTER : gravity;
    }

    /**
     * Custom toast views through setView are a deprecated platform API, hence the suppression.
     */
    @SuppressWarnings("deprecation")
    public Toast show() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_toast, null);
        TextView title = view.findViewById(R.id.title_tv);
        ImageView icon = view.findViewById(R.id.icon_iv);
        title.setText(message);
        // GONE rather than INVISIBLE, so a toast without an icon reserves no space for it.
        if (messageIc != 0) {
            icon.setImageResource(messageIc);
            icon.setVisibility(View.VISIBLE);
        } else {
            icon.setVisibility(View.GONE);
        }
        // The Toast is built on the application context, while its view is inflated from the given
        // context.
        Toast toast = new Toast(context.getApplicationContext());
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(gravity, 0, 0);
        toast.show();
        return toast;
    }
}
