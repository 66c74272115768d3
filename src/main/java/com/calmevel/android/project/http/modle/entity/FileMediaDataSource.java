/*
 * Feeds a local file to the ijk player's IMediaDataSource: opened read-only with its length
 * cached, read at absolute offsets, released on close.
 */
package com.calmevel.android.project.http.modle.entity;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import tv.danmaku.ijk.media.player.misc.IMediaDataSource;

public class FileMediaDataSource implements IMediaDataSource {
    private RandomAccessFile mFile;
    private long mFileSize;

    public FileMediaDataSource(File file) throws IOException {
        mFile = new RandomAccessFile(file, "r");
        mFileSize = mFile.length();
    }

    public int readAt(long position, byte[] buffer, int offset, int size) throws IOException {
        // Seeks only when the pointer is elsewhere, so back-to-back reads skip the seek.
        if (mFile.getFilePointer() != position)
            mFile.seek(position);
        if (size == 0)
            return 0;
        else
            return mFile.read(buffer, offset, size);
    }

    public long getSize() throws IOException {
        return mFileSize;
    }

    public void close() throws IOException {
        // mFile becomes null, so no readAt or close may follow.
        mFileSize = 0;
        mFile.close();
        mFile = null;
    }
}
