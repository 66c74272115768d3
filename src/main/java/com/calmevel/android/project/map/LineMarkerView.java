/*
 * Marker icon view with one image that switches between an unchecked drawable and a checked
 * drawable.
 */
package com.calmevel.android.project.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calmevel.android.project.R;

public class LineMarkerView extends RelativeLayout {

    private ImageView imageView;

    public LineMarkerView(Context context) {
        super(context);
        initView();
    }

    public LineMarkerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LineMarkerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // The layout is inflated with this as its root, so it is attached here and the image is
        // found inside this view.
        View view = LineMarkerView.inflate(getContext(), R.layout.view_line_marker, this);
        imageView = view.findViewById(R.id.iv_line);
    }

    public void uncheck() {
        imageView.setImageResource(R.drawable.ic_marker_line_uncheck);
    }

    public void check() {
        imageView.setImageResource(R.drawable.ic_marker_line_checked);
    }

    /**
     * Shows the same checked drawable that check shows.
     */
    public void checkForEdit() {
        imageView.setImageResource(R.drawable.ic_marker_line_checked);
    }

}
