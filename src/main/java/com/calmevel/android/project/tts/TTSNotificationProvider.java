package com.calmevel.android.project.tts;

import android.speech.tts.TextToSpeech;

import com.calmevel.android.project.base.BaseApp;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The phone's own text-to-speech engine for voice prompts (BDSpeaker uses it when
 * Global.isLocalTts). Texts spoken before the engine is ready are kept and spoken once it is;
 * prompts queue behind each other.
 */
public class TTSNotificationProvider implements TextToSpeech.OnInitListener {

    private final BaseApp app;
    private TextToSpeech tts;
    private boolean ready;
    private boolean failed;
    private final List<String> pending = new ArrayList<>();
    private int utterance;

    public TTSNotificationProvider(BaseApp app) {
        this.app = app;
    }

    /** Starts the engine; a second call does nothing. */
    public synchronized void init() {
        if (tts == null) {
            tts = new TextToSpeech(app, this);
        }
    }

    @Override
    public void onInit(int status) {
        synchronized (this) {
            if (status != TextToSpeech.SUCCESS || tts == null) {
                failed = true;
                pending.clear();
                return;
            }
            int result = tts.setLanguage(Locale.getDefault());
            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                tts.setLanguage(Locale.ENGLISH);
            }
            ready = true;
            for (String text : pending) {
                say(text);
            }
            pending.clear();
        }
    }

    /** Speaks text after any prompt still being spoken; empty texts are skipped. */
    public synchronized void speak(String text) {
        if (text == null || text.trim().isEmpty() || failed) {
            return;
        }
        if (!ready) {
            pending.add(text);
            init();
            return;
        }
        say(text);
    }

    public synchronized boolean isReady() {
        return ready;
    }

    private void say(String text) {
        tts.speak(text, TextToSpeech.QUEUE_ADD, null, "prompt" + (utterance++));
    }
}
