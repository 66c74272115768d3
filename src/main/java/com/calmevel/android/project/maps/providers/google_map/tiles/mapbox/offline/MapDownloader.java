/*
 * beginDownloading turns the area into a list of {z, x, y} tiles with tilesFor and opens the map's
 * database. It announces the count, switches to RUNNING and hands each tile to a pool of worker
 * threads. Each task skips tiles already saved, fetches the rest, saves them and reports progress.
 * A shared countdown lets the last task to end call finish, which returns the state to AVAILABLE.
 * cancel only switches the state to CANCELLING; queued tasks check it and skip their work, and
 * finish then omits the completion call.
 */
package com.calmevel.android.project.maps.providers.google_map.tiles.mapbox.offline;

import android.content.Context;
import android.database.SQLException;

import com.calmevel.android.project.base.DatabaseState;
import com.calmevel.android.project.maps.DPMap;
import com.calmevel.android.project.maps.providers.google_map.tiles.offline.MapDownloaderListener;
import com.calmevel.android.project.maps.providers.google_map.tiles.offline.db.OfflineDatabaseHandler;
import com.raltatix.services.android.lib.coordinate.LatLong;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Saves the map tiles covering an area into the offline database of a map, so its offline tile
 * provider can draw them without network. One download runs at a time; listeners hear the count,
 * progress, state changes, errors and completion.
 */
public class MapDownloader {

    public enum OfflineMapDownloaderState {
        AVAILABLE, RUNNING, CANCELLING
    }

    /**
     * Tile addresses of one map in the usual XYZ (slippy) scheme. The first address is the key the
     * tile is saved under; the second is fetched (it may carry credentials).
     */
    public interface TileSource {
        String getTileUrl(int z, int x, int y);

        default String getFetchUrl(int z, int x, int y) {
            return getTileUrl(z, x, y);
        }
    }

    /**
     * The size of the fixed pool, so up to four tiles are fetched at once in each download.
     */
    private static final int THREADS = 4;

    private final Context context;
    /**
     * Pool threads iterate this list while add and remove may run on other threads; a
     * copy-on-write list gives each loop a stable snapshot.
     */
    private final List<MapDownloaderListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Pool tasks read the state without a lock, so volatile makes a cancel visible to them.
     */
    private volatile OfflineMapDownloaderState state = OfflineMapDownloaderState.AVAILABLE;

    public MapDownloader(Context context) {
        this.context = context;
    }

    public void addMapDownloaderListener(MapDownloaderListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void removeMapDownloaderListener(MapDownloaderListener listener) {
        listeners.remove(listener);
    }

    public OfflineMapDownloaderState getState() {
        return state;
    }

    /**
     * Listeners are called on the caller's thread, which is a pool thread when finish runs from
     * the last task.
     */
    private void setState(OfflineMapDownloaderState newState) {
        state = newState;
        for (MapDownloaderListener l : listeners) l.stateChanged(newState);
    }

    /**
     * The x/y/z of every tile covering the area from minZoom to maxZoom, as {z, x, y}.
     */
    public static List<int[]> tilesFor(DPMap.VisibleMapArea area, int minZoom, int maxZoom) {
        // The bounds start inverted, so the first non-null corner replaces them; if every corner
        // is null, north stays below south.
        double north = -90, south = 90, east = -180, west = 180;
        for (LatLong p : new LatLong[]{area.farLeft, area.nearLeft, area.farRight, area.nearRight}) {
            if (p == null) continue;
            north = Math.max(north, p.getLatitude());
            south = Math.min(south, p.getLatitude());
            east = Math.max(east, p.getLongitude());
            west = Math.min(west, p.getLongitude());
        }
        List<int[]> tiles = new ArrayList<>();
        // Reached when all four corners are null, giving an empty list.
        if (north < south) return tiles;
        // A negative minZoom is raised to 0; a maxZoom below minZoom gives no tiles.
        for (int z = Math.max(0, minZoom); z <= maxZoom; z++) {
            int x0 = tileX(west, z), x1 = tileX(east, z);
            // Tile y grows southward, so the north edge gives the smaller y0.
            int y0 = tileY(north, z), y1 = tileY(south, z);
            for (int x = x0; x <= x1; x++) {
                for (int y = y0; y <= y1; y++) {
                    tiles.add(new int[]{z, x, y});
                }
            }
        }
        return tiles;
    }

    static int tileX(double lon, int z) {
        int n = 1 << z;
        // For example, lon 0 at z 1: n is 2, and 180/360*2 gives x 1. Lon 180 gives 2, which is
        // clamped to 1.
        int x = (int) Math.floor((lon + 180) / 360 * n);
        return Math.max(0, Math.min(n - 1, x));
    }

    static int tileY(double lat, int z) {
        int n = 1 << z;
        // Latitude is clamped to ±85.0511, where the Mercator square ends. At lat 0 and z 1, tan 0
        // + 1/cos 0 is 1 and its log is 0, so y is (1 - 0)/2*2, which is 1.
        double rad = Math.toRadians(Math.max(-85.0511, Math.min(85.0511, lat)));
        int y = (int) Math.floor((1 - Math.log(Math.tan(rad) + 1 / Math.cos(rad)) / Math.PI) / 2 * n);
        return Math.max(0, Math.min(n - 1, y));
    }

    /**
     * Starts saving the tiles of area (zoom minZoom to maxZoom) of source into the database of
     * mapId. Ignored while a download runs.
     */
    public synchronized void beginDownloading(String mapId, DPMap.VisibleMapArea area, int minZoom, int maxZoom,
                                              TileSource source) {
        // A call while RUNNING or CANCELLING returns without any listener call.
        if (state != OfflineMapDownloaderState.AVAILABLE) return;
        final List<int[]> tiles = tilesFor(area, minZoom, maxZoom);
        final OfflineDatabaseHandler db = DatabaseState.getOfflineDatabaseHandlerForMapId(context, mapId);
        // The count is announced before the state turns RUNNING.
        for (MapDownloaderListener l : listeners) l.initialCountOfFiles(tiles.size());
        setState(OfflineMapDownloaderState.RUNNING);
        final AtomicInteger written = new AtomicInteger();
        final AtomicInteger left = new AtomicInteger(tiles.size());
        // With no tiles, finish runs at once, so listeners see RUNNING, then AVAILABLE, then
        // completion.
        if (tiles.isEmpty()) {
            finish();
            return;
        }
        // A new pool is made for each download; shutdown below lets the queued tasks run and then
        // ends the threads.
        ExecutorService executor = Executors.newFixedThreadPool(THREADS);
        for (final int[] t : tiles) {
            executor.execute(() -> {
                try {
                    // After cancel, queued tasks skip the work but still reach the finally block,
                    // so the countdown still ends.
                    if (state == OfflineMapDownloaderState.RUNNING) {
                        String key = source.getTileUrl(t[0], t[1], t[2]);
                        // Tiles already in the database, or with a null key, are not fetched but
                        // still count as progress.
                        if (key != null && db.dataForURL(key) == null) {
                            byte[] data = fetch(source.getFetchUrl(t[0], t[1], t[2]));
                            // A null result (a non-200 status or a null fetch address) saves
                            // nothing, yet the tile still counts as done.
                            if (data != null) db.saveData(key, data);
                        }
                        // Counts tiles handled while running; tasks that end in an SQL or network
                        // exception do not add to it.
                        int done = written.incrementAndGet();
                        for (MapDownloaderListener l : listeners) l.progressUpdate(done, tiles.size());
                    }
                } catch (SQLException e) {
                    for (MapDownloaderListener l : listeners) l.sqlLiteError(e);
                } catch (IOException e) {
                    for (MapDownloaderListener l : listeners) l.networkConnectivityError(e);
                } finally {
                    // left counts every task, including failed and skipped ones. Only the task
                    // that brings it to zero calls finish, so finish runs once per download.
                    if (left.decrementAndGet() == 0) finish();
                }
            });
        }
        executor.shutdown();
    }

    private byte[] fetch(String url) throws IOException {
        // A null fetch address yields null, and the tile is left unsaved.
        if (url == null) return null;
        URLConnection connection = new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        if (connection instanceof HttpURLConnection) {
            int code = ((HttpURLConnection) connection).getResponseCode();
            // A status such as 404 is reported to listeners and returns null instead of throwing,
            // so the task goes on to count progress.
            if (code != HttpURLConnection.HTTP_OK) {
                ((HttpURLConnection) connection).disconnect();
                for (MapDownloaderListener l : listeners) l.httpStatusError(code, url);
                return null;
            }
        }
        // Non-HTTP connections have no status check and are read directly.
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
            return out.toByteArray();
        }
    }

    private void finish() {
        // The state is read before setState overwrites it with AVAILABLE.
        boolean cancelled = state == OfflineMapDownloaderState.CANCELLING;
        setState(OfflineMapDownloaderState.AVAILABLE);
        if (!cancelled) {
            for (MapDownloaderListener l : listeners) l.completionOfOfflineDatabaseMap();
        }
    }

    /**
     * Stops the running download: the tiles not fetched yet are skipped, those saved stay. The
     * state returns to AVAILABLE once the fetches in flight end.
     */
    public synchronized void cancel() {
        // Only a RUNNING download can be cancelled; other states leave it unchanged.
        if (state != OfflineMapDownloaderState.RUNNING) return;
        setState(OfflineMapDownloaderState.CANCELLING);
    }
}
