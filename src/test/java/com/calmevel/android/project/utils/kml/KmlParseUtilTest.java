/*
 * Runs KmlParseUtil on a small KML file and checks which placemarks come back. A polygon's outer
 * ring returns with type 0 and a line with type 1, while a point placemark yields no entry.
 * Robolectric supplies the Android classes, using a plain Application rather than the app's own.
 */
package com.calmevel.android.project.utils.kml;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.calmevel.android.project.http.modle.entity.ParseKmlData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KmlParseUtilTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void ringsAndLinesComeBackWithTheirCoordinates() throws Exception {
        String kml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<kml xmlns=\"http://www.opengis.net/kml/2.2\"><Document>"
                + "<Placemark><name>field</name><Polygon><outerBoundaryIs><LinearRing><coordinates>"
                + " 113.1,22.1,0 113.2,22.1,0 113.2,22.2,0 113.1,22.1,0 "
                + "</coordinates></LinearRing></outerBoundaryIs></Polygon></Placemark>"
                + "<Placemark><LineString><coordinates>113.3,22.3,12 113.4,22.4,15</coordinates></LineString></Placemark>"
                + "<Placemark><Point><coordinates>1,2,3</coordinates></Point></Placemark>"
                + "</Document></kml>";
        File file = tmp.newFile("plots.kml");
        Files.write(file.toPath(), kml.getBytes(StandardCharsets.UTF_8));
        List<ParseKmlData> out = new ArrayList<>();
        out.add(new ParseKmlData()); // a stale entry is cleared
        KmlParseUtil.INSTANCE.load(file, out);
        // Two entries rather than four show that the output list is emptied first and that the
        // point is skipped.
        assertEquals(2, out.size());
        assertEquals(0, out.get(0).getType());
        // The ring's text keeps the spaces written around it in the file, so only the trimmed
        // value is compared. The line's text had no such spaces and is compared exactly.
        assertEquals("113.1,22.1,0 113.2,22.1,0 113.2,22.2,0 113.1,22.1,0", out.get(0).getCoordinates().trim());
        assertEquals(1, out.get(1).getType());
        assertEquals("113.3,22.3,12 113.4,22.4,15", out.get(1).getCoordinates());
    }
}
