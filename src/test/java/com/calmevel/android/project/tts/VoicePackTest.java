/*
 * Serves a voice pack from a CloudStandIn rule and runs SpeexTools.init as the speaker does at
 * start. It then waits for the unpacked .spx files for one phrase and one number to appear under
 * the language folder in the tools' destination path.
 */
package com.calmevel.android.project.tts;

import static org.junit.Assert.assertTrue;

import com.calmevel.android.project.base.BaseApp;
import com.calmevel.android.project.base.CloudStandIn;
import com.calmevel.android.project.base.Screens;
import com.calmevel.android.project.utils.MD5Util;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;

/** The voice pack that BDSpeaker's start fetches through SpeexTools, from the configured server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class VoicePackTest {

    @Rule
    public final CloudStandIn cloud = new CloudStandIn();

    @Test
    public void voicePackIsFetchedAndUnpackedWhereTheSpeakerLooks() throws Exception {
        cloud.server.voicePhrase("Battery");
        SpeexTools tools = SpeexTools.Companion.getInstance();
        tools.init(RuntimeEnvironment.getApplication()); // what BDSpeaker's thread runs at start, now with the server set
        String region = BaseApp.getInstance().getRegion();
        // The folder follows the app's region: CN gives zh, JP gives ja, and any other region
        // gives en.
        String lang = "CN".equals(region) ? "zh" : "JP".equals(region) ? "ja" : "en";
        // Files are named by the MD5 of the UTF-8 text. Battery goes under lang/lang_txt_sp and 42
        // under lang/lang_num_sp, each as <md5>.spx.
        File phrase = new File(tools.getDestPath(), lang + "/" + lang + "_txt_sp/"
                + MD5Util.toMd5("Battery".getBytes(StandardCharsets.UTF_8), false) + ".spx");
        File number = new File(tools.getDestPath(), lang + "/" + lang + "_num_sp/"
                + MD5Util.toMd5("42".getBytes(StandardCharsets.UTF_8), false) + ".spx");
        // await returns true once both files exist.
        assertTrue(Screens.await(() -> phrase.exists() && number.exists()));
    }
}
