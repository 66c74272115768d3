package com.calmevel.android.project.dialogs.cmds;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.SeekBar;

import androidx.fragment.app.FragmentActivity;

import com.calmevel.android.project.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Sliding to the end posts the flight command once; releasing earlier resets the slider. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SlideCommandDialogTest {

    public static class Events {
        final List<String> posted = new ArrayList<>();

        @Subscribe
        public void on(String event) {
            posted.add(event);
        }
    }

    @Test
    public void fullSlidePostsCommand() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Events events = new Events();
        EventBus.getDefault().register(events);
        DialogLand dialog = new DialogLand();
        dialog.show(activity.getSupportFragmentManager(), "land");
        shadowOf(Looper.getMainLooper()).idle();
        SeekBar bar = dialog.getDialog().findViewById(R.id.sb);
        bar.setProgress(bar.getMax() / 2);
        dialog.onStopTrackingTouch(bar);
        assertEquals(0, bar.getProgress());
        assertTrue(events.posted.isEmpty());
        bar.setProgress(bar.getMax());
        bar.setProgress(bar.getMax() - 1);
        bar.setProgress(bar.getMax());
        EventBus.getDefault().unregister(events);
        assertEquals(List.of("com.raltatix.services.android.lib.attribute.event.STATE_LAND"), events.posted);
    }
}
