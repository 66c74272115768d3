package com.calmevel.android.project.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * On-screen joystick: a ring with a knob that follows the finger inside it. While the knob is off
 * centre (beyond a fifth of the radius) its angle picks a Direction; OnShakeListener gets onStart
 * on touch, direction() as set by the CallBackMode, and onFinish when the finger lifts.
 * In DIRECTION_16 the four axis directions take 22.5 degrees each and the rest of every quarter
 * splits at its diagonal: the half next to the horizontal axis is X_Y (for example
 * DIRECTION_UP_LEFT) and the half next to the vertical axis is X_Y_1.
 */
public class RockerView extends View {

    public enum CallBackMode {
        /** direction() on every move of the finger. */
        CALL_BACK_MODE_MOVE,
        /** direction() only when the direction changes. */
        CALL_BACK_MODE_STATE_CHANGE
    }

    public enum DirectionMode {
        DIRECTION_16
    }

    public enum Direction {
        DIRECTION_LEFT,
        DIRECTION_RIGHT,
        DIRECTION_UP,
        DIRECTION_DOWN,
        DIRECTION_UP_LEFT,
        DIRECTION_UP_LEFT_1,
        DIRECTION_UP_RIGHT,
        DIRECTION_UP_RIGHT_1,
        DIRECTION_DOWN_LEFT,
        DIRECTION_DOWN_LEFT_1,
        DIRECTION_DOWN_RIGHT,
        DIRECTION_DOWN_RIGHT_1
    }

    public interface OnShakeListener {
        void onStart();

        void direction(Direction direction);

        void onFinish();
    }

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint knobPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CallBackMode callBackMode = CallBackMode.CALL_BACK_MODE_MOVE;
    private OnShakeListener listener;
    private Direction lastDirection;
    private float knobX = Float.NaN;
    private float knobY = Float.NaN;

    public RockerView(Context context) {
        this(context, null);
    }

    public RockerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RockerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ringPaint.setColor(0x66FFFFFF);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(4f);
        knobPaint.setColor(Color.WHITE);
    }

    public void setCallBackMode(CallBackMode mode) {
        callBackMode = mode;
    }

    public void setOnShakeListener(DirectionMode directionMode, OnShakeListener listener) {
        this.listener = listener;
    }

    private float radius() {
        return Math.min(getWidth(), getHeight()) / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float r = radius();
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        canvas.drawCircle(cx, cy, r - 2f, ringPaint);
        float x = Float.isNaN(knobX) ? cx : knobX;
        float y = Float.isNaN(knobY) ? cy : knobY;
        canvas.drawCircle(x, y, r / 3f, knobPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastDirection = null;
                if (listener != null) {
                    listener.onStart();
                }
                // fall through: the press point moves the knob as well
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - cx;
                float dy = event.getY() - cy;
                float r = radius();
                float distance = (float) Math.hypot(dx, dy);
                if (distance > r && distance > 0) {
                    dx = dx * r / distance;
                    dy = dy * r / distance;
                }
                knobX = cx + dx;
                knobY = cy + dy;
                invalidate();
                if (distance > r / 5f) {
                    report(directionOf(dx, dy));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                knobX = Float.NaN;
                knobY = Float.NaN;
                invalidate();
                lastDirection = null;
                if (listener != null) {
                    listener.onFinish();
                }
                return true;
            default:
                return true;
        }
    }

    private void report(Direction direction) {
        if (listener == null) {
            return;
        }
        if (callBackMode == CallBackMode.CALL_BACK_MODE_STATE_CHANGE && direction == lastDirection) {
            return;
        }
        lastDirection = direction;
        listener.direction(direction);
    }

    /**
     * dx to the right and dy downwards, as on screen.
     */
    static Direction directionOf(float dx, float dy) {
        double angle = Math.toDegrees(Math.atan2(-dy, dx));
        if (angle < 0) {
            angle += 360;
        }
        if (angle < 11.25 || angle >= 348.75) {
            return Direction.DIRECTION_RIGHT;
        } else if (angle < 45) {
            return Direction.DIRECTION_UP_RIGHT;
        } else if (angle < 78.75) {
            return Direction.DIRECTION_UP_RIGHT_1;
        } else if (angle < 101.25) {
            return Direction.DIRECTION_UP;
        } else if (angle < 135) {
            return Direction.DIRECTION_UP_LEFT_1;
        } else if (angle < 168.75) {
            return Direction.DIRECTION_UP_LEFT;
        } else if (angle < 191.25) {
            return Direction.DIRECTION_LEFT;
        } else if (angle < 225) {
            return Direction.DIRECTION_DOWN_LEFT;
        } else if (angle < 258.75) {
            return Direction.DIRECTION_DOWN_LEFT_1;
        } else if (angle < 281.25) {
            return Direction.DIRECTION_DOWN;
        } else if (angle < 315) {
            return Direction.DIRECTION_DOWN_RIGHT_1;
        } else {
            return Direction.DIRECTION_DOWN_RIGHT;
        }
    }
}
