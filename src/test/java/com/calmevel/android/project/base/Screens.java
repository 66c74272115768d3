package com.calmevel.android.project.base;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calmevel.android.project.R;
import com.calmevel.android.project.view.MCustomUltimateRecyclerview;

import org.robolectric.Robolectric;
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
        collect(root, id, out);
        return out;
    }

    /** The row at this adapter position of the app's list under root, after laying root out. */
    public static View row(View root, int position) {
        texts(root, View.NO_ID);
        return ((MCustomUltimateRecyclerview) root.findViewById(R.id.ultimate_recycler_view)).mRecyclerView
                .findViewHolderForAdapterPosition(position).itemView;
    }

    private static void collect(View v, int id, List<String> out) {
        if (v.getId() == id && v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), id, out);
            }
        }
    }

    /** Idles the main looper in step with real time until the condition holds (10 s at most). */
    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        return condition.getAsBoolean();
    }
}
