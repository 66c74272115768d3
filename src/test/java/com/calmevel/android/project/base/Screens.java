package com.calmevel.android.project.base;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calmevel.android.project.FlightActivity;
import com.calmevel.android.project.R;
import com.calmevel.android.project.view.MCustomUltimateRecyclerview;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** What screen tests share: reading the app's own lists, waiting on the stand-ins. */
public final class Screens {

    private Screens() {
    }

    /**
     * Starts a list screen with its pull-to-refresh header moving in no time: Robolectric's clock
     * stands still while the looper idles, so the header's scroll animation would never end.
     */
    public static <A extends Activity> A startList(Class<A> type, Intent intent) {
        ActivityController<A> c = Robolectric.buildActivity(type, intent).create();
        instantRefresh(c.get().findViewById(R.id.ultimate_recycler_view));
        c.start().postCreate(null).resume().visible();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return c.get();
    }

    /** Runs the fragment transactions a click asked for, then the list pages they added refresh at once. */
    public static void openPage(androidx.fragment.app.FragmentActivity activity) {
        activity.getSupportFragmentManager().executePendingTransactions();
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            View list = f.getView() == null ? null : f.getView().findViewById(R.id.ultimate_recycler_view);
            if (list instanceof MCustomUltimateRecyclerview) {
                instantRefresh((MCustomUltimateRecyclerview) list);
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * The flight screen linked to the drone stand-in over UDP (the connect picker's UDP row), with
     * its settings panel open.
     */
    public static FlightActivity flightSettings() throws InterruptedException {
        AppPrefs.getInstance().setConnectionParameterType(1);
        FlightActivity flight = Robolectric.buildActivity(FlightActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FlightActivity.class).putExtra("type", 0)).setup().get();
        BaseApp.connectToDrone(flight);
        if (!await(() -> BaseApp.getInstance().getDrone().isConnected())) {
            throw new AssertionError("the drone stand-in did not link");
        }
        if (!"Settings".equals(shownWord(flight.findViewById(R.id.iv_settings)))) {
            throw new AssertionError("the settings button does not say Settings");
        }
        tap(flight, R.id.iv_settings);
        return flight;
    }

    /** Taps the settings panel's side-bar entry at this position. */
    public static void settingsPage(FlightActivity flight, int position) {
        RecyclerView pages = flight.findViewById(R.id.recy_img);
        pages.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        tap(pages.findViewHolderForAdapterPosition(position).itemView);
    }

    /** The first added fragment of this type on the screen, at any depth. */
    public static <T extends androidx.fragment.app.Fragment> T fragment(androidx.fragment.app.FragmentActivity activity, Class<T> type) {
        return find(activity.getSupportFragmentManager(), type);
    }

    private static <T extends androidx.fragment.app.Fragment> T find(androidx.fragment.app.FragmentManager manager, Class<T> type) {
        for (androidx.fragment.app.Fragment f : manager.getFragments()) {
            T found = type.isInstance(f) ? type.cast(f) : find(f.getChildFragmentManager(), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void instantRefresh(MCustomUltimateRecyclerview list) {
        list.mPtrFrameLayout.setDurationToCloseHeader(0);
        list.mPtrFrameLayout.setDurationToClose(0);
    }

    /** Texts of the views with this id under root, after laying it out on a 480 x 1600 screen. */
    public static List<String> texts(View root, int id) {
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 1600);
        List<String> out = new ArrayList<>();
        collect(root, id, false, out);
        return out;
    }

    /**
     * Texts of the views with this id under root that lie wholly on screen (inside every view that
     * holds them), after laying root's window out at the screen's size: a row that fills its list
     * pushes the next row's texts off the list.
     */
    public static List<String> shownTexts(View root, int id) {
        android.util.DisplayMetrics screen = root.getResources().getDisplayMetrics();
        View window = root.getRootView();
        window.measure(View.MeasureSpec.makeMeasureSpec(screen.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(screen.heightPixels, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, screen.widthPixels, screen.heightPixels);
        List<String> out = new ArrayList<>();
        collect(root, id, true, out);
        return out;
    }

    /**
     * Touches the control as a finger does, after scrolling it into view if it lies in a scrolling
     * view: down and up at its centre on screen, dispatched to its window. A control with no room
     * or under another view misses the touch.
     */
    public static void touch(View control) {
        drag(control);
    }

    /**
     * Touches the control as touch does, then moves the finger through these points of the window
     * before it lets go at the last: a drag that starts on the control.
     */
    public static void drag(View control, float[]... moves) {
        View window = control.getRootView();
        shownTexts(window, View.NO_ID);
        control.requestRectangleOnScreen(new Rect(0, 0, control.getWidth(), control.getHeight()), true);
        int[] at = new int[2];
        control.getLocationInWindow(at);
        float[][] path = new float[moves.length + 1][];
        path[0] = new float[]{at[0] + control.getWidth() / 2f, at[1] + control.getHeight() / 2f};
        System.arraycopy(moves, 0, path, 1, moves.length);
        press(window, path);
        org.robolectric.shadows.ShadowLooper main = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 100 && !main.isIdle(); i++) {
            main.runOneTask();
        }
    }

    /** The row at this adapter position of the app's list under root, scrolled into view as the screen lays it out. */
    public static View row(View root, int position) {
        RecyclerView list = ((MCustomUltimateRecyclerview) root.findViewById(R.id.ultimate_recycler_view)).mRecyclerView;
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void collect(View v, int id, boolean shown, List<String> out) {
        if (v.getId() == id && v instanceof TextView && (!shown || onScreen(v))) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), id, shown, out);
            }
        }
    }

    private static boolean onScreen(View v) {
        if (!v.isShown()) {
            return false;
        }
        RectF r = new RectF(0, 0, v.getWidth(), v.getHeight());
        for (View c = v; c.getParent() instanceof View; c = (View) c.getParent()) {
            View p = (View) c.getParent();
            r.offset(c.getX() - p.getScrollX(), c.getY() - p.getScrollY());
            if (r.left < 0 || r.top < 0 || r.right > p.getWidth() || r.bottom > p.getHeight()) {
                return false;
            }
        }
        return true;
    }

    /** Where the pin laid over the map lies on it, in the map's own pixels. */
    public static Rect underPin(View pin, View map) {
        int[] pinAt = new int[2], mapAt = new int[2];
        pin.getLocationInWindow(pinAt);
        map.getLocationInWindow(mapAt);
        Rect under = new Rect(0, 0, pin.getWidth(), pin.getHeight());
        under.offset(pinAt[0] - mapAt[0], pinAt[1] - mapAt[1]);
        return under;
    }

    /** Idles the main looper in step with real time until the condition holds (10 s at most). */
    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        return condition.getAsBoolean();
    }

    /**
     * Taps the view with this id as a finger does: the view must show whole on the screen, with
     * room, and the press and release go to the window at its centre, so a control that has no
     * room or lies under another is not reached.
     */
    public static void tap(Activity activity, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        View view = activity.findViewById(id);
        if (view == null) {
            throw new AssertionError(activity.getResources().getResourceEntryName(id) + " is not on the screen");
        }
        tap(view);
    }

    /**
     * Taps this view as a finger does, through the window that holds it (the screen's or a
     * dialog's), after scrolling the list that holds it to show it.
     */
    public static void tap(View view) {
        scrollTo(view);
        Rect shown = new Rect();
        if (!view.isShown() || !view.getGlobalVisibleRect(shown) || shown.isEmpty()
                || shown.width() != view.getWidth() || shown.height() != view.getHeight()) {
            throw new AssertionError(name(view) + " has no room on the screen: " + shown);
        }
        press(view.getRootView(), new float[]{shown.exactCenterX(), shown.exactCenterY()});
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger's press at the first point of the window, its moves through the next and its release at the last. */
    private static void press(View window, float[]... path) {
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i <= path.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == path.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            float[] at = path[Math.min(i, path.length - 1)];
            MotionEvent event = MotionEvent.obtain(now, now, action, at[0], at[1], 0);
            window.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /**
     * The text shown whole on the control, over its centre where a finger presses it: its own, or
     * that of a label laid on it (the last drawn of them), as its window lays them out.
     */
    public static String shownWord(View control) {
        scrollTo(control);
        int[] at = new int[2];
        control.getLocationInWindow(at);
        List<String> out = new ArrayList<>();
        words(control.getRootView(), new Rect(at[0], at[1], at[0] + control.getWidth(), at[1] + control.getHeight()), out);
        if (out.isEmpty()) {
            throw new AssertionError(name(control) + " shows no word");
        }
        return out.get(out.size() - 1);
    }

    /** Lays the window out and scrolls what holds the view to show it whole. */
    private static void scrollTo(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view's id name, for a failure's message. */
    private static String name(View view) {
        return view.getId() == View.NO_ID ? view.toString() : view.getResources().getResourceEntryName(view.getId());
    }

    private static void words(View v, Rect control, List<String> out) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        Rect r = new Rect(at[0], at[1], at[0] + v.getWidth(), at[1] + v.getHeight());
        if (v instanceof TextView && onScreen(v) && control.contains(r) && r.contains(control.centerX(), control.centerY())) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                words(((ViewGroup) v).getChildAt(i), control, out);
            }
        }
    }
}
