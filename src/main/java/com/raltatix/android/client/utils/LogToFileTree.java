package com.raltatix.android.client.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingQueue;

import timber.log.Timber;

/**
 * A Timber tree that writes every log line to a file of the app's external files folder
 * ("logs/yyyyMMdd_HHmmss.log"). Lines are queued and written by a thread of their own, from
 * createFileStartLogging until stopLoggingThread; lines logged outside that span are dropped.
 */
public class LogToFileTree extends Timber.DebugTree {

    private static final String[] LEVELS = {"", "", "V", "D", "I", "W", "E", "A"};

    private final LinkedBlockingQueue<String> lines = new LinkedBlockingQueue<>();
    private volatile Thread writer;

    /** Opens a new log file and starts the writer thread (a running one is stopped first). */
    public synchronized void createFileStartLogging(Context context) {
        stopLoggingThread();
        File dir = new File(context.getExternalFilesDir(null), "logs");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            Log.e("LogToFileTree", "cannot create " + dir);
            return;
        }
        String name = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".log";
        final File file = new File(dir, name);
        lines.clear();
        Thread t = new Thread(() -> {
            try (Writer w = new FileWriter(file, true)) {
                while (!Thread.currentThread().isInterrupted()) {
                    w.write(lines.take());
                    if (lines.isEmpty()) {
                        w.flush();
                    }
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } catch (IOException e) {
                Log.e("LogToFileTree", "log file write failed", e);
            }
        }, "LogToFileTree");
        writer = t;
        t.start();
    }

    /** Stops the writer thread; lines still queued are lost. */
    public synchronized void stopLoggingThread() {
        Thread t = writer;
        writer = null;
        if (t != null) {
            t.interrupt();
        }
    }

    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
        if (writer == null) {
            return;
        }
        String level = priority >= 0 && priority < LEVELS.length ? LEVELS[priority] : "?";
        String time = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        lines.offer(time + ' ' + level + '/' + tag + ": " + message + '\n');
    }
}
