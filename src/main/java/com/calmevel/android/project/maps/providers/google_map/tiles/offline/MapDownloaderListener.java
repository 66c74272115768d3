/*
 * Callbacks an offline map download reports to: the starting file count, per-file progress, state
 * changes, completion of the offline database, and storage, network or HTTP errors.
 */
package com.calmevel.android.project.maps.providers.google_map.tiles.offline;

import com.calmevel.android.project.maps.providers.google_map.tiles.mapbox.offline.MapDownloader;

public interface MapDownloaderListener {
   void initialCountOfFiles(int fileCount);

   void progressUpdate(int filesWritten, int filesExpected);

   void stateChanged(MapDownloader.OfflineMapDownloaderState state);

   void completionOfOfflineDatabaseMap();

   void sqlLiteError(Throwable error);

   void networkConnectivityError(Throwable error);

   void httpStatusError(int statusCode, String url);
}
