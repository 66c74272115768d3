package com.calmevel.android.project.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes a report of every uncaught exception (app version, device, thread, stack trace) to
 * the app's external files folder "crash", one file per crash, then hands the exception on to
 * the handler that was installed before, so the process still ends as usual.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final CrashHandler INSTANCE = new CrashHandler();

    private Context context;
    private Thread.UncaughtExceptionHandler previous;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    /** Installs the handler once; later calls only update the context. */
    public synchronized void init(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            writeReport(thread, ex);
        } catch (Throwable ignored) {
            // the report is best effort; the exception itself goes on below
        }
        if (previous != null) {
            previous.uncaughtException(thread, ex);
        }
    }

    /** The report file, or null when no folder can be written. */
    File writeReport(Thread thread, Throwable ex) throws IOException {
        File dir = context.getExternalFilesDir("crash");
        if (dir == null) {
            dir = new File(context.getFilesDir(), "crash");
        }
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        long now = System.currentTimeMillis();
        String time = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US).format(new Date(now));
        File file = new File(dir, "crash-" + time + "-" + now % 1000 + ".log");
        StringWriter trace = new StringWriter();
        ex.printStackTrace(new PrintWriter(trace));
        try (FileWriter out = new FileWriter(file)) {
            out.write("time=" + time + "\n");
            out.write("app=" + appVersion() + "\n");
            out.write("device=" + Build.MANUFACTURER + " " + Build.MODEL + " sdk " + Build.VERSION.SDK_INT + "\n");
            out.write("thread=" + (thread == null ? "?" : thread.getName()) + "\n\n");
            out.write(trace.toString());
        }
        return file;
    }

    private String appVersion() {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName + " (" + info.versionCode + ")";
        } catch (Exception e) {
            return "?";
        }
    }
}
