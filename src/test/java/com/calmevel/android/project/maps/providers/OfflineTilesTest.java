package com.calmevel.android.project.maps.providers;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.Context;
import android.preference.PreferenceManager;

import com.calmevel.android.project.maps.providers.google_map.tiles.arcgis.ArcGISTileProviderManager;
import com.calmevel.android.project.maps.providers.google_map.tiles.offline.db.OfflineDatabaseHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Tile addresses come from a setting (default: the built-in address); saved tiles by address. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OfflineTilesTest {

    @Test
    public void tileAddressIsASettingWithBuiltInDefault() {
        Context context = RuntimeEnvironment.getApplication();
        ArcGISTileProviderManager.MapType type = ArcGISTileProviderManager.MapType.WORLD_IMAGERY;
        type.loadUrlTemplate(context);
        assertTrue(type.getMapTypeUrl(3, 5, 2).endsWith("/tile/3/2/5"));
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(TileUrlTemplate.PREF_PREFIX + "arcgis_WORLD_IMAGERY", "file:///sdcard/tiles/{z}/{x}/{y}.png").commit();
        type.loadUrlTemplate(context);
        assertEquals("file:///sdcard/tiles/3/5/2.png", type.getMapTypeUrl(3, 5, 2));
        assertNull(type.getMapTypeUrl(type.getMaxZoomLevel() + 1, 0, 0));
        assertEquals("http://mt2.example/6/1", TileUrlTemplate.format("http://mt{s}.example/{x}/{y}", 9, 6, 1));
    }

    @Test
    public void savedTilesAreFoundByAddress() {
        OfflineDatabaseHandler db = new OfflineDatabaseHandler(RuntimeEnvironment.getApplication(), "map1");
        assertNull(db.dataForURL("u1"));
        db.saveData("u1", new byte[]{1, 2});
        db.saveData("u1", new byte[]{3});
        db.saveData("u'2", new byte[]{4});
        assertArrayEquals(new byte[]{3}, db.dataForURL("u1"));
        assertArrayEquals(new byte[]{4}, db.dataForURL("u'2"));
        db.close();
    }
}
