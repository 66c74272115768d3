// Stand-in for ijkplayer's IMediaDataSource (tv.danmaku.ijk.media.player.misc): the random-access
// source a caller hands to IjkMediaPlayer.setDataSource. No registry serves ijkplayer here.
package tv.danmaku.ijk.media.player.misc;

import java.io.IOException;

public interface IMediaDataSource {
    int readAt(long position, byte[] buffer, int offset, int size) throws IOException;

    long getSize() throws IOException;

    void close() throws IOException;
}
