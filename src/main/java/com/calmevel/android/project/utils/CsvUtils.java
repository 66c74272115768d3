package com.calmevel.android.project.utils;

import android.os.Environment;

import com.calmevel.android.project.http.modle.entity.CsvData;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The CSV work records kept on the phone, in skyappkj/csv on external storage, listed newest
 * first a page at a time.
 */
public class CsvUtils {

    /** Rows per page, as BaseListActivity.pageSize. */
    public static final int PAGE_SIZE = 15;

    private CsvUtils() {
    }

    public static File getCsvDir() {
        return new File(Environment.getExternalStorageDirectory(), "skyappkj" + File.separator + "csv");
    }

    /** Page 1 is the 15 newest files; a page past the end is empty. */
    public static List<CsvData> listFiles(int page) {
        return listFiles(getCsvDir(), page);
    }

    static List<CsvData> listFiles(File dir, int page) {
        File[] files = dir.listFiles((d, name) -> name.toLowerCase().endsWith(".csv"));
        if (files == null || page < 1) {
            return new ArrayList<>();
        }
        List<File> sorted = new ArrayList<>(Arrays.asList(files));
        Collections.sort(sorted, (a, b) -> {
            int byTime = Long.compare(b.lastModified(), a.lastModified());
            return byTime != 0 ? byTime : a.getName().compareTo(b.getName());
        });
        List<CsvData> result = new ArrayList<>();
        int from = (page - 1) * PAGE_SIZE;
        for (int i = from; i < sorted.size() && i < from + PAGE_SIZE; i++) {
            File f = sorted.get(i);
            result.add(new CsvData(f.getName(), f.getAbsolutePath(), f.length()));
        }
        return result;
    }
}
