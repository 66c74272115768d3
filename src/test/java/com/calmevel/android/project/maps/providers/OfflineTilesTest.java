/*
 * Opens an OfflineDatabaseHandler on a Robolectric application and checks that tile bytes saved
 * under a URL are read back by that URL.
 */
package com.calmevel.android.project.maps.providers;

import static org.junit.Assert.*;

import android.app.Application;

import com.calmevel.android.project.maps.providers.google_map.tiles.offline.db.OfflineDatabaseHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Saved map tiles are found by their address. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OfflineTilesTest {

    @Test
    public void savedTilesAreFoundByAddress() {
        OfflineDatabaseHandler db = new OfflineDatabaseHandler(RuntimeEnvironment.getApplication(), "map1");
        // A URL that was never saved reads as null.
        assertNull(db.dataForURL("u1"));
        db.saveData("u1", new byte[]{1, 2});
        // A second save to the same URL must replace the first, so the later read gets {3}, not
        // {1, 2}.
        db.saveData("u1", new byte[]{3});
        // The quote in this URL must be stored and matched as plain text.
        db.saveData("u'2", new byte[]{4});
        assertArrayEquals(new byte[]{3}, db.dataForURL("u1"));
        assertArrayEquals(new byte[]{4}, db.dataForURL("u'2"));
        db.close();
    }
}
