package com.calmevel.android.project.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calmevel.android.project.R;

/**
 * One photo slot of the certification forms. Empty, it shows a "+" that asks for a photo
 * (onClickDefaultIV); with a photo, it shows it and, while editable, a "×" that removes it
 * (onClearImage). Setting a photo reports onAddImage. A slot that is not editable ignores
 * taps and shows no "×".
 */
public class UploadImage extends FrameLayout {

    public interface CurIVEditListener {
        void onAddImage();

        void onClickDefaultIV();

        void onClearImage();
    }

    private final ImageView imageView;
    private final TextView plusView;
    private final TextView clearView;
    private CurIVEditListener listener;
    private boolean editAble = true;
    private Bitmap curBitmap;
    private Uri curBitmapUri;

    public UploadImage(Context context) {
        this(context, null);
    }

    public UploadImage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UploadImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setMinimumHeight(dp(120));
        setBackgroundColor(ContextCompat.getColor(context, R.color.color_div));

        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        plusView = new TextView(context);
        plusView.setText("+");
        plusView.setGravity(Gravity.CENTER);
        plusView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
        plusView.setTextColor(ContextCompat.getColor(context, R.color.colorMain));
        addView(plusView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        clearView = new TextView(context);
        clearView.setText("×");
        clearView.setGravity(Gravity.CENTER);
        clearView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        addView(clearView, new LayoutParams(dp(32), dp(32), Gravity.TOP | Gravity.END));

        plusView.setOnClickListener(v -> {
            if (editAble && listener != null) {
                listener.onClickDefaultIV();
            }
        });
        clearView.setOnClickListener(v -> {
            if (editAble) {
                clearImage();
            }
        });
        refresh();
    }

    public void setCurIVEditListener(CurIVEditListener listener) {
        this.listener = listener;
    }

    /** Makes the slot read-only. */
    public void inEditAble() {
        editAble = false;
        refresh();
    }

    /** Makes the slot editable again. */
    public void editAble() {
        editAble = true;
        refresh();
    }

    public boolean isEditAble() {
        return editAble;
    }

    /** Shows bitmap in the slot (null empties it) and reports onAddImage for a photo. */
    public void setCurIVBitmap(Bitmap bitmap) {
        curBitmap = bitmap;
        imageView.setImageBitmap(bitmap);
        refresh();
        if (bitmap != null && listener != null) {
            listener.onAddImage();
        }
    }

    public Bitmap getCurBitmap() {
        return curBitmap;
    }

    /** Where the photo shown is stored; this is what is uploaded. */
    public void setCurBitmapUri(Uri uri) {
        curBitmapUri = uri;
    }

    public Uri getCurBitmapUri() {
        return curBitmapUri;
    }

    private void clearImage() {
        curBitmap = null;
        curBitmapUri = null;
        imageView.setImageBitmap(null);
        refresh();
        if (listener != null) {
            listener.onClearImage();
        }
    }

    private void refresh() {
        boolean empty = curBitmap == null;
        plusView.setVisibility(empty ? VISIBLE : GONE);
        clearView.setVisibility(!empty && editAble ? VISIBLE : GONE);
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
