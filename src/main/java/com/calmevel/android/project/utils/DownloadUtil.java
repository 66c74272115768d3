/*
 * Streams a URL's body to disk through one shared OkHttp client and reports progress, success or
 * failure to a listener. download builds the request and enqueues it, the callback checks the HTTP
 * status, and save writes a temporary file and then moves it to the final name, replacing any
 * older file. IOExceptions from save reach the listener as failures.
 */
package com.calmevel.android.project.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads one file into a folder on OkHttp's worker thread. The listener is called on that
 * thread. The file is written under a ".part" name and renamed when complete, so a broken
 * download never leaves a file with the final name.
 */
public class DownloadUtil {

    public interface OnDownloadListener {
        void onDownloadSuccess(File file);

        /** Percent done, 0..100; only when the server sends the length. */
        void onDownloading(int progress);

        void onDownloadFailed(Exception e);
    }

    private static DownloadUtil instance;
    private final OkHttpClient client;

    private DownloadUtil() {
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Synchronized so that concurrent first calls create only one instance and one client.
     */
    public static synchronized DownloadUtil get() {
        if (instance == null) {
            instance = new DownloadUtil();
        }
        return instance;
    }

    public void download(String url, String destDir, String fileName, OnDownloadListener listener) {
        Request request;
        try {
            // A malformed URL makes the builder throw here, so in that case the failure callback
            // runs on the caller's thread, not on a worker.
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            listener.onDownloadFailed(e);
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onDownloadFailed(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Closing the body on every path releases the connection back to the client.
                try (ResponseBody body = response.body()) {
                    // A non-2xx status and a missing body both become an IOException, so they end
                    // in the same onDownloadFailed call as network errors.
                    if (!response.isSuccessful() || body == null) {
                        throw new IOException("HTTP " + response.code() + " for " + url);
                    }
                    File file = save(body, destDir, fileName, listener);
                    listener.onDownloadSuccess(file);
                } catch (IOException e) {
                    listener.onDownloadFailed(e);
                }
            }
        });
    }

    private static File save(ResponseBody body, String destDir, String fileName, OnDownloadListener listener) throws IOException {
        File dir = new File(destDir);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        File part = new File(dir, fileName + ".part");
        // contentLength is -1 when the length is unknown, which skips progress reporting below.
        long total = body.contentLength();
        long done = 0;
        int lastPercent = -1;
        byte[] buffer = new byte[8192];
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(part)) {
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                done += n;
                if (total > 0) {
                    // Multiplying before dividing keeps precision, and long math avoids overflow:
                    // 4096 done of 8192 gives 50.
                    int percent = (int) (done * 100 / total);
                    // Reporting only on change limits the listener to at most 101 progress calls.
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        listener.onDownloading(percent);
                    }
                }
            }
        }
        File file = new File(dir, fileName);
        // Because && binds tighter than ||, this fails when an existing file cannot be deleted or
        // when the rename fails.
        if (file.exists() && !file.delete() || !part.renameTo(file)) {
            throw new IOException("Cannot move " + part + " to " + file);
        }
        return file;
    }
}
