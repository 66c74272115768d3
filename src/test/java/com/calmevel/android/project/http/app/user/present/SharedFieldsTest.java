/*
 * Checks which shared fields BlockPresenterImpl.getAllShare returns around a location, first by
 * direct presenter calls against the rule's cloud server, then through FlightActivity's ground
 * list screen. The view keeps only the latest paged loadSuccess payload in last. The first test
 * saves three fields at different latitudes, shares all three, disables one, and expects only the
 * near, enabled field. The second saves a field whose reference is the text "null" and whose point
 * sits in another argument, shares it, and expects the location-sorted list to show it around the
 * drone's position.
 */
package com.calmevel.android.project.http.app.user.present;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.calmevel.android.project.FlightActivity;
import com.calmevel.android.project.R;
import com.calmevel.android.project.base.CloudStandIn;
import com.calmevel.android.project.base.Screens;
import com.calmevel.android.project.base.ShellStands;
import com.calmevel.android.project.http.app.user.view.IBlockView;
import com.calmevel.android.project.http.modle.entity.GroundItem;
import com.calmevel.android.project.http.util.BuildApi;

import com.raltatix.services.android.lib.coordinate.LatLong;

import io.reactivex.disposables.Disposable;

import org.britevel.services.android.impl.communication.model.APiData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The shared-field list the field screen asks for around its location, against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SharedFieldsTest {

    @Rule
    public final CloudStandIn cloud = new CloudStandIn();
    /**
     * Written only by loadSuccess(Object, int); every other callback is ignored.
     */
    private Object last;

    private final IBlockView view = new IBlockView() {
        public void showToast(String s) { }
        public void addRxSubscription(Disposable d) { }
        public void loadNoDaraSuccess(String m) { }
        public void loadError(String e) { }
        public void loadSuccess(Object o, int page) { last = o; }
    };

    @Test
    public void onlyEnabledSharedFieldsWithinTheRadiusAreListed() {
        ShellStands.loggedIn("13800000071", "pw", "Fa");
        BlockPresenterImpl blocks = new BlockPresenterImpl(view, RuntimeEnvironment.getApplication());
        // Name and latitude pairs at longitude 113.9: from the 22.5 centre, 0.02° of latitude is
        // about 2.2 km and 0.2° about 22 km, and "Closed" is within reach but gets disabled.
        String[][] fields = {{"Near", "22.52"}, {"Far", "22.7"}, {"Closed", "22.51"}};
        for (String[] f : fields) {
            // The reference point goes in as JSON in the ninth argument.
            blocks.addBlock(f[0], "Li", "1", "[]", "[]", "[]", "[]", "{}", "{\"lat\":" + f[1] + ",\"lon\":113.9}", 0);
        }
        for (GroundItem item : BuildApi.getAPIService().getAllBlocks(1, 15, "", "time", "").blockingFirst().getData()) {
            // Every field is shared with "123456"; only "Closed" is then disabled.
            blocks.shareBlock(item.getBlockid(), "123456");
            if (item.getName().equals("Closed")) blocks.disableBlock(item.getBlockid());
        }
        // The centre is given as "lon,lat" (113.9, 22.5), with radius 10.0f, 100 per page, page 1.
        blocks.getAllShare("113.9,22.5", 10.0f, 100, 1);
        List<String> names = new ArrayList<>();
        for (GroundItem item : (List<GroundItem>) last) names.add(item.getName());
        assertEquals(List.of("Near"), names);
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-land")
    public void fieldSavedWithoutAReferencePointIsListedByItsFirstPoint() throws Exception {
        ShellStands.isolate();
        ShellStands.network(true);
        ShellStands.loggedIn("13800000072", "pw", "Fa");
        BlockPresenterImpl blocks = new BlockPresenterImpl(view, RuntimeEnvironment.getApplication());
        // The point "113.9,22.52" goes in the eighth argument and the literal text "null" stands
        // as the reference.
        blocks.addBlock("Orchard", "Fa", "1", "[]", "[]", "[]", "[]", "113.9,22.52", "null", 0); // as GroundListComp saves it
        blocks.shareBlock(BuildApi.getAPIService().getAllBlocks(1, 15, "", "time", "").blockingFirst().getData().get(0).getBlockid(), "123456");
        // LatLong takes latitude first, the opposite order of the "lon,lat" strings above.
        APiData.getInstance().setLatLong(new LatLong(22.5, 113.9)); // the drone's last position
        FlightActivity flight = Robolectric.buildActivity(FlightActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FlightActivity.class).putExtra("type", 0)).setup().get();
        flight.showFragment(0);
        Screens.openPage(flight);
        // Tapping sort-by-location and opening the page again lets the list reload around the
        // drone's position.
        Screens.tap(flight.getGroundListComp().requireView().findViewById(R.id.sortByLocationTV));
        Screens.openPage(flight);
        assertEquals(List.of("Orchard"), Screens.texts(flight.getGroundListComp().requireView(), R.id.tv_ground_name));
    }
}
