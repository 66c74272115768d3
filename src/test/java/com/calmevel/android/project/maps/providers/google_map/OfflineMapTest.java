/*
 * Runs the offline map end to end under Robolectric. It points the satellite tile template at a
 * temporary folder, enables the map in MapSetActivity and opens the download screen. It then
 * writes blank tiles for exactly the area that screen shows, starts the download and waits for the
 * status to read downloaded. Finally it opens FlightActivity and waits for its map's tile provider
 * to hold the first of those tiles. Each step uses the state the previous one left, so the order
 * matters.
 */
package com.calmevel.android.project.maps.providers.google_map;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.calmevel.android.project.FlightActivity;
import com.calmevel.android.project.R;
import com.calmevel.android.project.base.AppPrefs;
import com.calmevel.android.project.base.BaseApp;
import com.calmevel.android.project.base.ShellStands;
import com.calmevel.android.project.maps.DPMap;
import com.calmevel.android.project.maps.providers.TileUrlTemplate;
import com.calmevel.android.project.maps.providers.google_map.tiles.mapbox.offline.MapDownloader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.util.MapTileIndex;
import org.osmdroid.views.MapView;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

/** The offline map: switched on in the map settings, tiles saved from the tile setting, drawn on the flight screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class OfflineMapTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void downloadedTilesAreDrawnOnTheOfflineMap() throws Exception {
        // Runs before any activity is built, ahead of the ShellStands wait calls further down.
        ShellStands.isolate();
        File tiles = folder.newFolder("tiles"); // a local tile folder, as the tile setting may name it
        // The template is a file URI ending in {z}/{x}/{y}.png, so a tile resolves to
        // tiles/z/x/y.png, the same layout the loop below writes.
        AppPrefs.getInstance().prefs.edit()
                .putString(TileUrlTemplate.PREF_PREFIX + "GOOGLE_SATELLITE", tiles.toURI() + "{z}/{x}/{y}.png").commit();
        MapSetActivity settings = Robolectric.buildActivity(MapSetActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MapSetActivity.class).putExtra("mapType", "GOOGLE_MAP")).setup().get();
        ((CheckBox) settings.findViewById(R.id.cb_map)).setChecked(true);
        // The click starts the download screen. waitForStart hands back the Intent for that start,
        // which is then built as a real activity.
        settings.findViewById(R.id.llMapDownload).performClick();

        DownloadMapboxMapActivity download = Robolectric.buildActivity(DownloadMapboxMapActivity.class,
                ShellStands.waitForStart(DownloadMapboxMapActivity.class)).setup().get();
        View root = download.getWindow().getDecorView();
        // Measuring and laying out at 480 by 800 gives the map a real size, and the visible area
        // read below depends on that size.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        MapView map = download.findViewById(R.id.map_osm);
        // With the data connection off, tiles can come only from the local folder.
        map.setUseDataConnection(false);
        map.getController().setZoom(19.0);
        map.getController().setCenter(new GeoPoint(30.0, 114.0));
        // The first fragment on the download screen is taken as the map whose visible area is
        // read.
        DPMap shown = (DPMap) download.getSupportFragmentManager().getFragments().get(0);
        List<int[]> wanted = MapDownloader.tilesFor(shown.getVisibleMapArea(), 19, 20); // from the shown zoom down
        // Every tile is the same blank 256-pixel PNG; only the file's presence matters.
        BufferedImage png = new BufferedImage(256, 256, BufferedImage.TYPE_INT_RGB);
        for (int[] t : wanted) {
            // Each entry t holds zoom, x and y, in that order.
            File file = new File(tiles, t[0] + "/" + t[1] + "/" + t[2] + ".png");
            // The check also passes when mkdirs fails because an earlier tile already created the
            // folder.
            assertTrue(file.getParentFile().isDirectory() || file.getParentFile().mkdirs());
            ImageIO.write(png, "png", file);
        }
        // The start button is the first Button found in the window; the status text is taken as
        // the first child of the button's parent.
        Button start = button(root);
        TextView status = (TextView) ((ViewGroup) start.getParent()).getChildAt(0);
        start.performClick();
        ShellStands.waitFor("download", () -> download.getString(R.string.downloaded).contentEquals(status.getText()));

        FlightActivity flight = Robolectric.buildActivity(FlightActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FlightActivity.class).putExtra("type", 0)).setup().get();
        MapView flightMap = flight.findViewById(R.id.map_osm);
        // MapTileIndex packs zoom, x and y into the single long the tile provider uses as its key.
        long first = MapTileIndex.getTileIndex(wanted.get(0)[0], wanted.get(0)[1], wanted.get(0)[2]);
        // The test passes once the flight screen's map returns the first saved tile.
        ShellStands.waitFor("saved tile", () -> flightMap.getTileProvider().getMapTile(first) != null);
    }

    /** The download screen's one button. */
    private static Button button(View v) {
        if (v instanceof Button) return (Button) v;
        if (v instanceof ViewGroup) {
            // Children are searched in order, depth first, and the search stops at the first
            // Button. Null means this subtree holds none.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = button(((ViewGroup) v).getChildAt(i));
                if (b != null) return b;
            }
        }
        return null;
    }
}
