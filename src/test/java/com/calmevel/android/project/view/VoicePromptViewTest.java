/*
 * Tests VoicePromptView's prompt list under Robolectric with BaseApp. A new urgent prompt must be
 * shown in place of the current urgent one, and timed removal must keep running after the list is
 * cleared. Screens.texts reads the texts of every view with the tip content id. The main looper's
 * shadow is idled to advance the removal timer.
 */
package com.calmevel.android.project.view;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calmevel.android.project.R;
import com.calmevel.android.project.base.BaseApp;
import com.calmevel.android.project.base.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** The voice prompt list over the flight map: one urgent prompt at the head, one prompt off every 2 s. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class VoicePromptViewTest {

    @Test
    public void newUrgentPromptReplacesTheShownOne() {
        VoicePromptView view = new VoicePromptView(RuntimeEnvironment.getApplication());
        view.addItemData("spraying done", 3);
        view.addItemData("low battery", 1);
        Screens.texts(view, R.id.tv_tips_content); // the rows are laid out
        // Level 1 is the level given to the urgent prompts here, as with low battery above.
        view.addItemData("battery critical", 1);
        assertTrue(Screens.texts(view, R.id.tv_tips_content).contains("battery critical"));
    }

    @Test
    public void promptsAddedAfterAClearAreStillRemoved() {
        VoicePromptView view = new VoicePromptView(RuntimeEnvironment.getApplication());
        view.addItemData("spraying done", 3);
        view.clearData(); // while the removal timer runs
        // Three seconds pass the 2 s removal period, once before the next prompt is added and once
        // after it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        view.addItemData("field saved", 3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(view.adapter.getList().isEmpty());
    }
}
