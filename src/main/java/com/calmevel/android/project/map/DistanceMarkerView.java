/*
 * A RelativeLayout that inflates the view_distance layout into itself and shows one distance as
 * text. Every constructor runs initView, so distanceText is set whichever way the view is created.
 */
package com.calmevel.android.project.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmevel.android.project.R;
import com.calmevel.android.project.utils.UnitUtils;

public class DistanceMarkerView extends RelativeLayout {

    private TextView distanceText;

    public DistanceMarkerView(Context context) {
        super(context);
        initView();
    }

    public DistanceMarkerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DistanceMarkerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        View rootView = RelativeLayout.inflate(getContext(), R.layout.view_distance,this);
        distanceText = rootView.findViewById(R.id.tv_point_distance);
    }

    /**
     * The double is narrowed to float before UnitUtils.convertMToFoot2 formats it. The text is
     * made visible on each call, whatever visibility the layout gave it.
     */
    public void showDistanceView(double distance) {
        distanceText.setText(UnitUtils.convertMToFoot2((float)distance));
        distanceText.setVisibility(VISIBLE);
    }
}
