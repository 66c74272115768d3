package com.calmevel.android.project.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks downloaded archives (voice packs).
 */
public class ZipUtils {

    private ZipUtils() {
    }

    /**
     * Extracts every entry of the zip file into outPath, keeping the folders of the archive.
     * An entry that would land outside outPath ("../x") stops the extraction with an IOException.
     */
    public static void UnZipFolder(String zipFileString, String outPath) throws Exception {
        File outDir = new File(outPath);
        String root = outDir.getCanonicalPath() + File.separator;
        try (InputStream in = new FileInputStream(zipFileString);
             ZipInputStream zip = new ZipInputStream(in)) {
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File target = new File(outDir, entry.getName());
                if (!target.getCanonicalPath().startsWith(root)) {
                    throw new IOException("Zip entry outside the target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                File parent = target.getParentFile();
                if (parent != null) {
                    parent.mkdirs();
                }
                try (OutputStream out = new FileOutputStream(target)) {
                    int n;
                    while ((n = zip.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        }
    }
}
