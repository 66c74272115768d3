package org.britevel.services.android.impl.utils.file.IO;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import timber.log.Timber;

/**
 * Writes the stack trace of an uncaught exception to a text file in the app's external files
 * folder "exceptions" (internal files folder when no external storage is mounted), one file per
 * exception named by its time.
 */
public class ExceptionWriter {

    private final Context context;

    public ExceptionWriter(Context context) {
        this.context = context;
    }

    /** The file written, or null when it could not be written. */
    public File saveStackTraceToSD(Throwable ex) {
        File dir = context.getExternalFilesDir("exceptions");
        if (dir == null) {
            dir = new File(context.getFilesDir(), "exceptions");
        }
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        String time = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss-SSS", Locale.US).format(new Date());
        File file = new File(dir, time + ".txt");
        try (PrintWriter out = new PrintWriter(new FileWriter(file))) {
            ex.printStackTrace(out);
        } catch (IOException e) {
            Timber.e(e, "stack trace not saved");
            return null;
        }
        return file;
    }
}
