/*
 * Numbered point marker view: a text label whose background and size show what kind of point it
 * is, plus a distance label. Callers inflate it, pick the look with setPointType, then fill the
 * label with setPointNo, setPointText or setDirPoint, and optionally call setDistance.
 */
package com.calmevel.android.project.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmevel.android.project.R;
import com.calmevel.android.project.utils.DensityUtil;

public class PointMarkerView extends RelativeLayout {

    private TextView numberText;
    private TextView distanceText;
    /**
     * Point-kind code, handled for values 0 to 5 by setPointType. It is still 0 while the
     * constructors run initView.
     */
    private int pointType = 0;

    public PointMarkerView(Context context) {
        super(context);
        initView();
    }

    public PointMarkerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PointMarkerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        View view = PointMarkerView.inflate(getContext(), R.layout.view_point_marker, this);
        numberText = view.findViewById(R.id.tv_point_no);
        if (pointType == 1) {
            numberText.setBackgroundResource(R.drawable.ic_barrier_point);
        }
        // Looked up on this view rather than the returned view; both reach the same child because
        // the layout is attached here.
        distanceText = findViewById(R.id.tv_point_distance);
    }

    public void setDirPoint() {
        numberText.setText("G");
    }

    /**
     * Shows the number as plain decimal text, so 3 shows as "3".
     */
    public void setPointNo(int no) {
        numberText.setText(String.valueOf(no));
    }

    public void setPointText(String pointNo) {
        numberText.setText(pointNo);
    }

    /**
     * First resets the label to 23dp square, so switching away from type 1 brings back full size.
     * Type 1 then shrinks the label to 11dp with a round red background. Codes outside 0 to 5 keep
     * the old background but still get 23dp.
     */
    public void setPointType(int pointType) {
        this.pointType = pointType;
        ViewGroup.LayoutParams params = numberText.getLayoutParams();
        if (params != null) {
            params.height = DensityUtil.dip2px(getContext(),23);
            params.width = DensityUtil.dip2px(getContext(),23);
            numberText.setLayoutParams(params);
        }
        if (numberText != null) {
            if (pointType == 0) {
                numberText.setBackgroundResource(R.drawable.ic_border_point);
            } else if (pointType == 1) {
                numberText.setBackgroundResource(R.drawable.bg_round_red_ff3b3b);
                if (params != null) {
                    params.height = DensityUtil.dip2px(getContext(),11);
                    params.width = DensityUtil.dip2px(getContext(),11);
                    numberText.setLayoutParams(params);
                }
            } else if (pointType == 2) {
                numberText.setBackgroundResource(R.drawable.ic_efence_point);
            } else if (pointType == 3) {
                numberText.setBackgroundResource(R.drawable.ic_reference_point);
            } else if (pointType == 4) {
                numberText.setBackgroundResource(R.drawable.ic_barrier_point_checked);
            } else if (pointType == 5) {
                numberText.setBackgroundResource(R.drawable.ic_barrier_point);
            }
        }
    }

    /**
     * Shows whole meters with an "m" suffix, so 125 shows as "125m".
     */
    public void setDistance(int distance) {
        distanceText.setText(distance + "m");
    }
}
