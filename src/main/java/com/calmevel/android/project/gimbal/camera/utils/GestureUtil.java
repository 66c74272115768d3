/*
 * Turns raw touch events into gestures delivered to a GestureListener: taps, delayed single clicks
 * versus double clicks, one-finger drags that become direction codes and proportional speeds, and
 * two-finger pinches that start, reverse and stop zooming. receiveGesture is the single entry
 * point. Between events it keeps the pointer list, the mode in curPointWorking, the press and
 * click times and the spread history in disList. A Timer task started on each first touch calls
 * goMoving every 50 ms, so a drag held still keeps re-sending its last speed. Events are ignored
 * until setGestureListener supplies a listener, which also creates the main-looper Handler used
 * for delayed clicks and zoom changes.
 */
package com.calmevel.android.project.gimbal.camera.utils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MotionEvent;

import com.calmevel.android.project.base.BaseApp;
import com.calmevel.android.project.ivc.util.UDPConnect;
import com.calmevel.android.project.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class GestureUtil {
    /**
     * Pointers in action-index order. Entry 0 keeps the position where the first finger landed and
     * is not updated on moves, so drags and pinches are measured from the landing points.
     */
    List<Point> pointList;
    /**
     * 50 dp converted to pixels, filled lazily on the first event. It is the drag and pinch start
     * threshold, half the drag distance that gives full speed, and 5/8 of the pinch reversal
     * threshold.
     */
    int safeDis;
    int curPointWorking = 0;        //0 nothing 1 move 2 scale
    TimerTask timerTask;
    /**
     * Latest single-finger position, read by the timer thread in goMoving. Release sets curX to
     * NaN, and NaN never equals lastX.
     */
    float curX = -1, curY = -1;
    /**
     * The last 30 changes in finger spread relative to the landing spread, oldest first.
     */
    List<Float> disList = new ArrayList<>();

    /**
     * Maps a drag to a compass code numbered clockwise: 1 up, 2 up-right, 3 right, 4 down-right, 5
     * down, 6 down-left, 7 left, 8 up-left; 5 is also returned for a movement under 15 px on both
     * axes. The angle is atan(dx/dy) folded into [0,180). A horizontal drag has dy=0, and atan of
     * ±infinity gives ±90, which folds to 90. Example: dx=100, dy=-100 gives -45, folded to 135,
     * with x rising, so 2.
     */
    private int getEventDirection(float x1, float x2, float y1, float y2) {
        float xDiff = x2 - x1;
        float yDiff = y2 - y1;
        double arcValue = Math.toDegrees(Math.atan(xDiff / yDiff));
        if (arcValue < 0) {
            arcValue += 180;
        }
        // This dead zone also catches the zero-by-zero case, whose angle is NaN and would fail
        // every range test.
        if (Math.abs(xDiff) < 15f && Math.abs(yDiff) < 15f) {
            return 5;
        } else if (x2 > x1) {
            if (arcValue >= 22.5 && arcValue < 67.5) {
                return 4;
            } else if (arcValue >= 67.5 && arcValue < 112.5) {
                return 3;
            } else if (arcValue >= 112.5 && arcValue < 157.5) {
                return 2;
            } else if (arcValue >= 157.5) {
                return 1;
            } else {
                return 5;
            }
        } else if (x2 < x1) {
            if (arcValue < 22.5) {
                return 1;
            } else if (arcValue >= 22.5 && arcValue < 67.5) {
                return 8;
            } else if (arcValue >= 67.5 && arcValue < 112.5) {
                return 7;
            } else if (arcValue >= 112.5 && arcValue < 157.5) {
                return 6;
            } else {
                return 5;
            }
        } else {
            // Exactly vertical. Screen y grows downward, so a larger y means down (5) and a
            // smaller y means up (1).
            if (y2 > y1) {
                return 5;
            } else if (y2 < y1) {
                return 1;
            } else {
                return 5;
            }
        }


    }

    public class Point {
        public float posX, posY;
        public int pointerId;

        public Point(float posX, float posY, int pointerId) {
            this.pointerId = pointerId;
            this.posX = posX;
            this.posY = posY;
        }

        /**
         * This overloads Object.equals with a Point parameter rather than overriding it. It
         * compares pointer ids only when called directly; collections still use identity.
         */
        public boolean equals(Point point) {
            return pointerId == point.pointerId;
        }
    }

    public interface GestureListener {
        void onSlide(Point beganPoint, Point nowPoint);

        void onTap(Point nowPoint);

        void onDoubleClick(Point pressPoint);

        void onClick(Point pressPoint);

        void onRelease();

        void scaleIn();

        void scaleOut();

        void scaleStop();

        void goMoveing(int speedX, int speedY);

        void onDirection(int direction);
    }

    /**
     * One background thread shared by every press. Each press schedules a new task on it, and
     * release cancels that task.
     */
    Timer timer = new Timer();
    GestureListener gestureListener;

    public GestureListener getGestureListener() {
        return gestureListener;
    }

    /**
     * The Handler is bound to the main looper, so posted clicks and zoom callbacks run on the UI
     * thread whatever thread delivers the events.
     */
    public void setGestureListener(GestureListener gestureListener) {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        this.gestureListener = gestureListener;
    }

    public float getDistance(Point point1, Point point2) {
        float distanceX = point2.posX - point1.posX;
        float distanceY = point2.posY - point1.posY;
        return (float) Math.sqrt(distanceX * distanceX + distanceY * distanceY);
    }

    /**
     * Returns the atan2 angle plus 90, so straight up gives 0, right 90, down 180 and left 270.
     * Up-left gives negative values down to -90.
     */
    public int getDirection(Point point1, Point point2) {
        double radian = Math.atan2(point2.posY - point1.posY, point2.posX - point1.posX);
        double angle = radian * 180 / Math.PI;
        return 90 + (int) angle;
    }

    /**
     * Scales the dominant axis so that a drag of 2*safeDis reaches ±100, clamped to ±100. The
     * other axis follows the dy/dx ratio, keeping the drag's direction. Example with safeDis=150:
     * dx=600, dy=150 gives speedX=200, clamped to 100, and speedY=0.25*100=25, so the result is
     * [100,25].
     */
    public int[] getSpeed(Point point1, Point point2) {
        float distance = 2 * safeDis;
        int[] speed = new int[2];
        float distanceX = point2.posX - point1.posX;
        float distanceY = point2.posY - point1.posY;
        if (distanceX == 0) {
            speed[0] = 0;
            float speedY = 100 * distanceY / distance;
            speed[1] = (int) (speedY > 100 || speedY < -100 ? 100 * speedY / Math.abs(speedY) : speedY);
        } else if (distanceY == 0) {
            float speedX = 100 * distanceX / distance;
            speed[0] = (int) (speedX > 100 || speedX < -100 ? 100 * speedX / Math.abs(speedX) : speedX);
            speed[1] = 0;
        } else {

            float proportion = distanceY / distanceX;
            float speedX;
            float speedY;
            if (Math.abs(distanceX) >= Math.abs(distanceY)) {
                speedX = 100 * distanceX / distance;
                if (speedX > 100 || speedX < -100) {
                    speedX = 100 * speedX / Math.abs(speedX);
                }
                speedY = proportion * speedX;
            } else {
                speedY = 100 * distanceY / distance;
                if (speedY > 100 || speedY < -100) {
                    speedY = 100 * speedY / Math.abs(speedY);
                }
                // Here proportion is nonzero, because both distances are nonzero in this branch.
                speedX = speedY / proportion;
            }
            speed[0] = (int) speedX;
            speed[1] = (int) speedY;
        }
        return speed;
    }

    private Runnable clickRunable;
    private Runnable scaleRunable;

    public void receiveGesture(MotionEvent event) {
        if (safeDis == 0) {
            safeDis = DensityUtil.dip2px(BaseApp.getInstance(), 50f);
        }
        if (gestureListener != null) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    Log.d("GestureUtil", "down");

                    curX = event.getX();
                    curY = event.getY();
                    timerTask = new TimerTask() {
                        @Override
                        public void run() {
                            goMoving();
                        }
                    };
                    // The first tick comes after 100 ms, then one every 50 ms until release.
                    timer.schedule(timerTask, 100, 50);
                    pressTime = System.currentTimeMillis();
                    if (pointList == null) {
                        pointList = new ArrayList<>();
                    }
                    pointList.clear();
                    pointList.add(0, new Point(event.getX(), event.getY(), event.getPointerId(0)));
                    gestureListener.onTap(pointList.get(0));
                    // Each new press resets the mode, the spread history and the scale direction.
                    curPointWorking = 0;
                    disList.clear();
                    curScaleType = 0;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:   //放下

                    Log.d("GestureUtil", "down----------------add");

                    // Zeroing pressTime makes the later release fail the 500 ms test, so a touch
                    // that used a second finger never counts as a click.
                    pressTime = 0;
                    // Inserting at the action index keeps the list aligned with the event's
                    // pointer indexes.
                    pointList.add(event.getActionIndex(), new Point(event.getX(event.getActionIndex()), event.getY(event.getActionIndex()), event.getPointerId(event.getActionIndex())));
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    Log.d("GestureUtil", "down---------------remove");

                    // The entry at the action index is removed only when that index is below the
                    // pointer count.
                    for (int i = 0; i < event.getPointerCount(); i++) {
                        if (i == event.getActionIndex()) {
                            pointList.remove(i);
                            break;
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    Log.d("GestureUtil", "move-------------" + event.getPointerCount());

                    if (event.getPointerCount() == 1) {        //单指
                        curX = event.getX(0);
                        curY = event.getY(0);
                        // Once a pinch has started, a single remaining finger is ignored until
                        // release.
                        if (curPointWorking == 2) {
                            return;
                        }
                        Point mPoint0 = pointList.get(0);
                        Point mPoint1 = new Point(event.getX(0), event.getY(0), 0);
                        gestureListener.onSlide(mPoint0, mPoint1);
                        // The drag becomes a move only after passing safeDis. From then on, every
                        // move event re-sends direction and speed.
                        if (getDistance(mPoint0, mPoint1) > safeDis) {
                            curPointWorking = 1;
                            int direction = getEventDirection(mPoint0.posX, mPoint1.posX, mPoint0.posY, mPoint1.posY);
                            gestureListener.onDirection(direction);
                            int[] speed = getSpeed(mPoint0, mPoint1);
                            // Y is negated so that an upward drag gives a positive vertical speed.
                            // The sent pair is cached for goMoving to repeat.
                            gestureListener.goMoveing(speed[0], -speed[1]);
                            lastSX = speed[0];
                            lastSY = -speed[1];
                        }

                    } else if (event.getPointerCount() == 2) {     //双指
                        // Once a one-finger move has started, a second finger is ignored.
                        if (curPointWorking == 1) {
                            return;
                        }
                        Point point0 = new Point(event.getX(0), event.getY(0), event.getPointerId(0));
                        Point point1 = new Point(event.getX(1), event.getY(1), event.getPointerId(1));
                        // distance0 is the spread at landing; distance1 is the current spread.
                        float distance0 = getDistance(pointList.get(0), pointList.get(1));
                        float distance1 = getDistance(point0, point1);
                        putDisList(distance1 - distance0);
                        // While zooming, only a reversal is acted on. The current zoom is stopped,
                        // the history restarts, and the opposite zoom is posted after 150 ms.
                        // scaleRunable holds the latest post so that release can cancel it.
                        if (curPointWorking == 2) {
                            if (getTrend() == 1) {
                                gestureListener.scaleStop();
                                disList.clear();
                                handler.postDelayed(scaleRunable = new Runnable() {
                                    @Override
                                    public void run() {
                                        gestureListener.scaleOut();
                                    }
                                }, 150);//延迟防抖
                                curScaleType = 1;

                            } else if (getTrend() == 2) {
                                gestureListener.scaleStop();
                                disList.clear();
                                handler.postDelayed(scaleRunable = new Runnable() {
                                    @Override
                                    public void run() {
                                        gestureListener.scaleIn();
                                    }
                                }, 150);//延迟防抖
                                curScaleType = 2;
                            }
                        } else {
                            // Zooming starts once the spread changes by more than safeDis.
                            // Shrinking starts scaleOut (type 1) and growing starts scaleIn (type
                            // 2).
                            if (distance0 - distance1 > safeDis) {                                   //双指向内滑
                                curPointWorking = 2;
                                gestureListener.scaleOut();
                                curScaleType = 1;
                            } else if (distance1 - distance0 > safeDis) {

                                curPointWorking = 2;
                                gestureListener.scaleIn();
                                curScaleType = 2;
                            }
                        }
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    Log.d("GestureUtil", "up");
                    // Locked against goMoving so the timer stops repeating speeds from the moment
                    // of release.
                    synchronized (this) {
                        curX = Float.NaN;
                    }

                    UDPConnect.setToGinball("#TPPG2wPTZ0065");
                    UDPConnect.setToGinball("#TPPG2wPTZ0065");
                    UDPConnect.setToGinball("#TPPG2wPTZ0065");
                    // A click must release within 500 ms of the press, with no move or zoom.
                    if (System.currentTimeMillis() - pressTime < 500) {
                        if (curPointWorking == 0) {
                            Log.d("GestureUtil-time", System.currentTimeMillis() - clickTime + "");
                            // A second click within 200 ms of the previous click's release cancels
                            // the pending single click and reports a double click.
                            if (System.currentTimeMillis() - clickTime < 200) {
                                if (clickRunable != null) {
                                    handler.removeCallbacks(clickRunable);
                                }
                                gestureListener.onDoubleClick(new Point(event.getX(0), event.getY(0), event.getPointerId(0)));
                            } else {
                                // The point is taken now: the event is recycled before the click runs.
                                Point tapPoint = new Point(event.getX(0), event.getY(0), event.getPointerId(0));
                                clickRunable = new Runnable() {
                                    @Override
                                    public void run() {
                                        gestureListener.onClick(tapPoint);
                                    }
                                };
                                // A single click is reported only after 300 ms, leaving room for a
                                // second tap to turn it into a double click.
                                handler.postDelayed(clickRunable, 300);
                                clickTime = System.currentTimeMillis();
                            }
                        }
                    }
                    // Ending a zoom cancels any pending delayed zoom, so it cannot fire after
                    // scaleStop.
                    if (curPointWorking == 2) {
                        if (scaleRunable != null) {
                            handler.removeCallbacks(scaleRunable);
                        }
                        gestureListener.scaleStop();
                    }
                    curPointWorking = 0;
                    gestureListener.onRelease();
                    pointList.clear();
                    timerTask.cancel();
                    // purge drops the cancelled task from the shared timer's queue.
                    timer.purge();
                    break;
            }
        }
    }

    private long clickTime = 0;
    private Handler handler;

    private int lastSX, lastSY;

    /**
     * Runs on the timer thread. Move events stop while a finger is held still, so an unchanged
     * position during a drag re-sends the last speed to keep motion going. lastX/lastY take the
     * current position on every tick.
     */
    public synchronized void goMoving() {
        if (curX == lastX && curY == lastY && curPointWorking == 1) {
            gestureListener.goMoveing(lastSX, lastSY);
        }
        Log.d("CameraFragment-angle", "----------------------------------------" + curX + "----|" + lastX);
        lastX = curX;
        lastY = curY;
    }

    private float lastX;
    private float lastY;
    private long pressTime = 0;

    /**
     * Logs each historical sample, then the current sample, with every pointer's id and position.
     * It is not called from receiveGesture.
     */
    public void printSamples(MotionEvent ev) {
        final int historySize = ev.getHistorySize();
        final int pointerCount = ev.getPointerCount();
        for (int h = 0; h < historySize; h++) {
            Log.d("Gesture", " At time" + ev.getHistoricalEventTime(h));
            for (int i = 0; i < pointerCount; i++) {
                Log.d("Gesture", "pointer" + ev.getPointerId(i) + ":" + ev.getHistoricalX(i, h) + "-" + ev.getHistoricalY(i, h));
            }
        }
        Log.d("Gesture", " At time" + ev.getEventTime());
        for (int i = 0; i < pointerCount; i++) {
            Log.d("Gesture", "pointer" + ev.getPointerId(i) + ":" + ev.getX(i) + "-" + ev.getY(i));
        }
    }

    /**
     * Keeps at most 30 samples by dropping the oldest before appending.
     */
    public void putDisList(float dis) {
        if (disList.size() < 30) {
            disList.add(dis);
        } else {
            disList.remove(0);
            disList.add(dis);
        }
    }

    private int curScaleType = 0;

    /**
     * Detects a reversal against the current zoom direction by comparing the newest spread change
     * with the history extreme. The threshold is 1.6*safeDis. Example with safeDis=150 while
     * shrinking (type 1): history min -400 and latest -150 differ by 250 > 240, so it returns 2
     * (grow). Returns 0 on empty history or no reversal.
     */
    public int getTrend() {
        if (disList.size() == 0) {
            return 0;
        }
        if (curScaleType == 1) {
            if (disList.get(disList.size() - 1) - getHisMinDis() > (8 * safeDis / 5.0)) {
                return 2;
            }
        } else if (curScaleType == 2) {
            if (getHisMaxDis() - disList.get(disList.size() - 1) > (8 * safeDis / 5.0)) {
                return 1;
            }
        }
        return 0;
    }

    /**
     * The minimum is seeded from the last element, so the list must be non-empty; getTrend checks
     * this first.
     */
    private float getHisMinDis() {
        float min = disList.get(disList.size() - 1);
        for (float dis : disList) {
            if (dis < min) {
                min = dis;
            }
        }
        return min;
    }

    private float getHisMaxDis() {
        float max = disList.get(disList.size() - 1);
        for (float dis : disList) {
            if (dis > max) {
                max = dis;
            }
        }
        return max;
    }


}
