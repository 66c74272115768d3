/*
 * Robolectric test of the about screen's version line and update check, against a CloudServer
 * started before the test and stopped after it. The first check runs while the published version
 * is no newer than the installed one and expects the "latest version" toast. The test then
 * publishes a newer version and expects an AlertDialog showing that version's notes.
 */
package com.calmevel.android.project.agriculture.main.ui;

import static com.calmevel.android.project.base.ShellStands.*;
import static org.junit.Assert.*;

import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.calmevel.android.project.R;
import com.calmevel.android.project.base.BaseApp;
import com.calmevel.android.project.sim.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The about screen: the installed version and the update check against the stand-in's version file. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class AboutActivityTest {

    /**
     * One server per test, stopped in tearDown so that the next test starts its own.
     */
    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = startCloud();
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    @Test
    public void updateCheckComparesThePublishedVersionWithTheInstalledOne() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The version line shows the installed version with a "v" prefix.
        assertEquals("v1.0.0", ((TextView) about.findViewById(R.id.tvVersion)).getText().toString());

        about.findViewById(R.id.ll_check_update).performClick();
        // The outcome is polled with waitFor rather than asserted just after the click.
        waitFor("no-update toast", () -> lastToast().equals(about.getString(R.string.this_is_the_lastest_verion)));

        // Publishes 1.1.0, newer than the installed 1.0.0, with release notes.
        cloud.publish(2, "1.1.0", "Faster route upload");
        about.findViewById(R.id.ll_check_update).performClick();
        waitFor("update dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The published notes become the update dialog's message.
        assertEquals("Faster route upload", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }
}
