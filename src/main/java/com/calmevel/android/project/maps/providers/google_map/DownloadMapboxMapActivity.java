/*
 * Lets the user save map tiles for offline use. onCreate builds the screen in code, places the map
 * fragment of the chosen provider and registers this activity with a MapDownloader. The button
 * starts a download through the map or cancels one. The listener callbacks report counts, state
 * and errors back on the UI thread. onDestroy unregisters and cancels the download.
 */
package com.calmevel.android.project.maps.providers.google_map;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.calmevel.android.project.R;
import com.calmevel.android.project.base.AppPrefs;
import com.calmevel.android.project.maps.DPMap;
import com.calmevel.android.project.maps.providers.DPMapProvider;
import com.calmevel.android.project.maps.providers.google_map.tiles.mapbox.offline.MapDownloader;
import com.calmevel.android.project.maps.providers.google_map.tiles.offline.MapDownloaderListener;

import java.util.Locale;

/**
 * Offline map download: shows the map; "Download" saves the tiles of the visible area, from the
 * current zoom up to ZOOM_LEVELS deeper, into the offline database the map's offline tiles come
 * from. Pressing it again while running cancels.
 */
public class DownloadMapboxMapActivity extends AppCompatActivity implements MapDownloaderListener {

    /** Zoom levels saved below the current one. */
    static final int ZOOM_LEVELS = 4;

    private DPMap map;
    private MapDownloader mapDownloader;
    private TextView status;
    private Button button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.label_ll_map_download);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        FrameLayout mapContainer = new FrameLayout(this);
        mapContainer.setId(View.generateViewId());
        // Height 0 with weight 1 lets the map take all the height the bar below leaves.
        root.addView(mapContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout bar = new LinearLayout(this);
        status = new TextView(this);
        // Weight 1 gives the status text the width the button leaves.
        bar.addView(status, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        button = new Button(this);
        button.setText(R.string.label_tv_download);
        button.setOnClickListener(v -> onDownloadClick());
        bar.addView(button);
        root.addView(bar);
        setContentView(root);

        AppPrefs prefs = AppPrefs.getInstance();
        // Without an AppPrefs instance the default provider is used.
        DPMapProvider provider = prefs != null ? prefs.getMapProvider() : DPMapProvider.DEFAULT_MAP_PROVIDER;
        map = provider.getMapFragment();
        // replace keeps a single map fragment in the container.
        getSupportFragmentManager().beginTransaction().replace(mapContainer.getId(), (Fragment) map).commit();
        // The application context keeps the downloader from holding on to this activity.
        mapDownloader = new MapDownloader(getApplicationContext());
        mapDownloader.addMapDownloaderListener(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistering before cancel keeps any callback that cancel triggers away from the
        // destroyed views.
        mapDownloader.removeMapDownloaderListener(this);
        mapDownloader.cancel();
        super.onDestroy();
    }

    private void onDownloadClick() {
        // Any state other than AVAILABLE turns the button into a cancel.
        if (mapDownloader.getState() != MapDownloader.OfflineMapDownloaderState.AVAILABLE) {
            mapDownloader.cancel();
            return;
        }
        // The zoom is truncated: at 15.7 the range is 15 to min(max zoom, 19), so with a max zoom
        // of 18 it is 15 to 18.
        int zoom = (int) map.getMapZoomLevel();
        int maxZoom = Math.min((int) map.getMaxZoomLevel(), zoom + ZOOM_LEVELS);
        map.downloadMapTiles(mapDownloader, map.getVisibleMapArea(), zoom, maxZoom);
    }

    @Override
    public void initialCountOfFiles(int fileCount) {
        // Callbacks may arrive off the UI thread; runOnUiThread posts the view change there, or
        // runs it at once when already on it. Locale.US keeps the digits ASCII.
        runOnUiThread(() -> status.setText(String.format(Locale.US, "0/%d", fileCount)));
    }

    @Override
    public void progressUpdate(int filesWritten, int filesExpected) {
        runOnUiThread(() -> status.setText(String.format(Locale.US, "%d/%d", filesWritten, filesExpected)));
    }

    @Override
    public void stateChanged(MapDownloader.OfflineMapDownloaderState state) {
        // The label follows the state, so it reads cancel whenever the state is not AVAILABLE.
        runOnUiThread(() -> button.setText(state == MapDownloader.OfflineMapDownloaderState.AVAILABLE
                ? R.string.label_tv_download : R.string.cancel));
    }

    @Override
    public void completionOfOfflineDatabaseMap() {
        runOnUiThread(() -> status.setText(getString(R.string.downloaded)));
    }

    @Override
    public void sqlLiteError(Throwable error) {
        showError(error.getMessage());
    }

    @Override
    public void networkConnectivityError(Throwable error) {
        showError(getString(R.string.error_no_internet));
    }

    @Override
    public void httpStatusError(int statusCode, String url) {
        // Only the status code is shown; the url is not used.
        showError("HTTP " + statusCode);
    }

    private void showError(String message) {
        runOnUiThread(() -> Toast.makeText(this, message, Toast.LENGTH_SHORT).show());
    }
}
