/*
 * Turns drags that start on the touch-point child into rotation of this view and reports the
 * result as a yaw. onTouch records the down time, the wrap view's screen position and the start
 * point on ACTION_DOWN, then hands each later event to delDrag. delDrag uses angle to measure the
 * signed sweep around the wrap view's centre and adds it to the rotation. View rotation runs at
 * five times the reported yaw, and setRotation(double) and the onRotation value use the same
 * factor. A quick release that did not start on the touch point runs the click callback.
 */
package com.calmevel.android.project.view.touchbar;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.calmevel.android.project.R;

public class DragScaleView extends FrameLayout implements View.OnTouchListener {
    private static String logTag = DragScaleView.class.getName();
    /**
     * Last accepted raw screen touch point: set on down, and advanced only when a move is applied.
     */
    protected int lastX, lastY;
    private View wrapView;
    RotationListener rotationListener;
    private Runnable clickListener;
    private View contentView;
    private float viewScreenX;
    private float viewScreenY;
    /**
     * Set by the touch-point child's listener when a gesture starts on it. Moves rotate only while
     * it is true, and a release can count as a click only while it is false.
     */
    private boolean pointTouched = false;
    // Current rotation angle
    private float rotationAngle = 0;
    private long downTime = 0;

    public DragScaleView(Context context) {
        super(context);
        initView();
    }

    public DragScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DragScaleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    private void initView() {
        contentView = FrameLayout.inflate(getContext(), R.layout.view_drag_rotation, this);
        setOnTouchListener(this);
        contentView.findViewById(R.id.iv_touch_point).setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                pointTouched = true;

                return false;
            }
        });
    }


    /**
     * Signed angle in degrees from a to b around o, from the law of cosines on squared distances;
     * the cross product's sign makes screen-clockwise (y down) positive. Example: o=(0,0),
     * a=(10,0), b=(0,10) gives cosine 0 and returns 90. The cosine is clamped against rounding,
     * and if a or b equals o the result is NaN.
     */
    public float angle(Point o, Point a, Point b) {
        float oa = (float) (a.x - o.x) * (a.x - o.x) + (float) (a.y - o.y) * (a.y - o.y);
        float ob = (float) (b.x - o.x) * (b.x - o.x) + (float) (b.y - o.y) * (b.y - o.y);
        boolean isClockwise = ((a.x - o.x) * (b.y - o.y) - (a.y - o.y) * (b.x - o.x)) > 0;
        double acos = (oa + ob - ((b.x - a.x) * (b.x - a.x) + (b.y - a.y) * (b.y - a.y))) / (2 * Math.sqrt(oa) * Math.sqrt(ob));
        if (acos > 1) {
            acos = 1;
        } else if (acos < -1) {
            acos = -1;
        }
        double x = Math.acos(acos) * 180;
        if (isClockwise) {
            x /= Math.PI;
        } else {
            x /= -Math.PI;
        }

        return (float) x % 360;
    }

    protected void delDrag(View v, MotionEvent event, int action) {
        switch (action) {
            case MotionEvent.ACTION_DOWN:

                break;
            case MotionEvent.ACTION_MOVE:
                // The centre is the wrap view's screen position plus half of v's size, compared in
                // raw screen coordinates.
                float angle = angle(new Point((int) (viewScreenX + v.getWidth() / 2), (int) (viewScreenY + v.getHeight() / 2)), new Point(lastX, lastY), new Point((int) event.getRawX(), (int) event.getRawY()));
                // Steps of 30 degrees or more, and NaN, are dropped with lastX/lastY kept, so the
                // next move is measured from the last accepted point.
                if (Math.abs(angle) < 30 && pointTouched) {
                    rotationAngle += angle;

                    v.setRotation(rotationAngle);
                    lastX = (int) event.getRawX();
                    lastY = (int) event.getRawY();
                    int currentAngle = (int) v.getRotation();
                    // Folds the view angle into 0..1799 and divides by 5, so 1800 view degrees
                    // make one yaw turn; e.g. -90 becomes 1710, that is 342 degrees, then radians.
                    while (currentAngle < 0) {
                        currentAngle += 1800;
                    }
                    if (rotationListener != null) {

                        rotationListener.onRotation((currentAngle % 1800) / 5.0 * Math.PI / 180);
                    }

                }

                break;
            case MotionEvent.ACTION_CANCEL:
                pointTouched = false;
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
                // Distance is from the down point, or from the last applied rotation step if there
                // was one.
                int dx = (int) event.getRawX() - lastX;
                int dy = (int) event.getRawY() - lastY;
                if ((System.currentTimeMillis() - downTime < 250 && clickListener != null && Math.abs(dx) < 50 && Math.abs(dy) < 50) && !pointTouched) {
                    clickListener.run();
                }
                pointTouched = false;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {


        final int action = event.getAction();
        final int actionCode = action & MotionEvent.ACTION_MASK;
        // Without setWrapView, the view receiving the touches becomes the reference for the
        // rotation centre.
        if (wrapView == null) {
            wrapView = v;
        }
        switch (actionCode) {
            case MotionEvent.ACTION_DOWN: {
                downTime = System.currentTimeMillis();
                int[] location = new int[2];
                wrapView.getLocationOnScreen(location);
                viewScreenX = location[0];
                viewScreenY = location[1];
                lastY = (int) event.getRawY();
                lastX = (int) event.getRawX();
                // Accumulation restarts from the view's current rotation, so an earlier
                // setRotation call is picked up.
                rotationAngle = v.getRotation();
                Log.d(logTag, "ACTION_DOWN: " + rotationAngle);

            }
            break;
            default: {
                delDrag(v, event, actionCode);
            }
            break;
        }

        invalidate();
        // Consuming every event keeps the rest of the gesture coming to this listener.
        return true;
    }

    public void setClickListener(Runnable clickListener) {
        this.clickListener = clickListener;
    }


    /**
     * Inverse of the onRotation conversion: radians to degrees, times 5, so PI/2 becomes 450. The
     * float argument below resolves to View.setRotation(float), not back to this overload.
     */
    public void setRotation(double rotationAngle) {
        this.rotationAngle = (float) (rotationAngle * 180 / Math.PI * 5);
        setRotation(this.rotationAngle);
    }

    public void setRotationListener(RotationListener rotationListener) {
        this.rotationListener = rotationListener;
    }

    public void setWrapView(View wrapView) {
        this.wrapView = wrapView;
    }


}
