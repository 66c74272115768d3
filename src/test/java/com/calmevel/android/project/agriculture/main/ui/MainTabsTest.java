package com.calmevel.android.project.agriculture.main.ui;

import static com.calmevel.android.project.base.ShellStands.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calmevel.android.project.R;
import androidx.fragment.app.Fragment;

import com.calmevel.android.project.agriculture.plane.ui.fragment.FragmentDevice;
import com.calmevel.android.project.agriculture.record.ui.FragmentRecord;
import com.calmevel.android.project.agriculture.user.ui.FragmentMy;
import com.calmevel.android.project.agriculture.user.ui.PointModeActivity;
import com.calmevel.android.project.agriculture.user.ui.ProductActivity;
import com.calmevel.android.project.base.AppPrefs;
import com.calmevel.android.project.base.BaseApp;
import com.calmevel.android.project.base.Screens;
import com.calmevel.android.project.http.app.record.ui.CsvActivity;
import com.calmevel.android.project.http.util.BuildApi;
import com.calmevel.android.project.map.BorderMarker;
import com.calmevel.android.project.maps.providers.DPMapProvider;
import com.calmevel.android.project.sim.CloudServer;
import com.calmevel.android.project.utils.CsvUtils;
import com.calmevel.android.project.view.CardUserView;
import com.calmevel.android.project.view.MCustomUltimateRecyclerview;
import com.calmevel.android.project.view.signal.BadgeView;
import com.raltatix.services.android.lib.coordinate.LatLong;
import com.raltatix.services.android.lib.iot.message.msg_fly_point_23;
import com.raltatix.services.android.lib.iot.message.msg_work_info_22;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

/** The main screen's record, device and my tabs (the home tab: FragmentConnectTest), each showing what the cloud stand-in holds for the logged-in user. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class, qualifiers = "w1280dp-h800dp-land")
public class MainTabsTest {

    /**
     * Not final, because the session test stops this server and assigns a new one.
     */
    private CloudServer cloud;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // The cloud must run before the login and the upload, both of which talk to it.
        cloud = startCloud();
        loggedIn("13800000021", "secret1", "Ann");
        upload("FC07_1700000000000.bin");
        // Built last, so its first requests already find the user and one work record on the
        // server.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Uploads a work record of the flight below as the app does, started at the time its file name gives. */
    private static void upload(String file) throws Exception {
        // The part name `distdatafile` and the file name are both sent. For
        // `FC07_1700000000000.bin`, the start time is 1700000000000 ms. The account is always the
        // one logged in by `setUp`.
        RequestBody bin = RequestBody.create(MediaType.parse("multipart/form-data"), flightRecord());
        BuildApi.getAPIService().uploadBinRecord(Collections.singletonList(
                MultipartBody.Part.createFormData("distdatafile", file, bin)),
                "13800000021", "0", "c", "s").blockingFirst();
    }

    /** A record .bin as the app writes it: two track points 0.0002° (22.2 m) apart, then the job's 600 s. */
    private static byte[] flightRecord() throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        // Coordinates are stored scaled by 10^7: 300000000 is 30°, and the step of 2000 is the
        // 0.0002° of latitude, about 22.2 m at 111 km per degree.
        for (int lat : new int[]{300000000, 300002000}) {
            msg_fly_point_23 point = new msg_fly_point_23();
            point.setLat(lat);
            point.setLng(1140000000);
            out.write(point.pack().encodePacket());
        }
        msg_work_info_22 work = new msg_work_info_22();
        // 600 s, which the record list shows as a duration of 00:10:00.
        work.setSpray_time((short) 600);
        out.write(work.pack().encodePacket());
        return out.toByteArray();
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        cloud.stop();
    }

    private View tab(int position, Class<? extends Fragment> screen) {
        // Touches the tab item at `position`: 0 is connect, 1 record, 2 device, 3 my.
        Screens.touch(((ViewGroup) main.findViewById(com.ashokvarma.bottomnavigation.R.id.bottom_navigation_bar_item_container)).getChildAt(position));
        // A one-element array, so the polling lambda can hand the fragment back; if several
        // visible fragments match, the last one in the manager's list wins.
        Fragment[] shown = new Fragment[1];
        waitFor(screen.getSimpleName(), () -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (screen.isInstance(f) && f.isVisible()) shown[0] = f;
            }
            return shown[0] != null;
        });
        // Switching tabs must never hide the bar: its four titles stay shown.
        assertEquals("the tab bar stays on screen", 4, Screens.shownTexts(main.findViewById(R.id.bottom_navigation_bar),
                com.ashokvarma.bottomnavigation.R.id.fixed_bottom_navigation_title).size());
        return shown[0].requireView();
    }

    @Test
    public void recordTabListsTheUsersWorkRecords() throws Exception {
        // A second record one hour later (1700003600000 − 1700000000000 = 3600000 ms), so the list
        // has two rows to compare.
        upload("FC07_1700003600000.bin");
        View records = tab(1, FragmentRecord.class);
        waitFor("both record rows whole on screen", () -> Screens.shownTexts(records, R.id.tv_subtask_by).size() == 2);
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US);
        String started = format.format(new java.util.Date(1700000000000L));
        assertTrue(Screens.shownTexts(records, R.id.tv_subtask_date).containsAll(List.of(started, format.format(new java.util.Date(1700003600000L)))));
        // Each 22.2 m track is shown as 0.022 with the km unit, rounded to three decimals.
        assertEquals(List.of("0.022" + main.getString(R.string.km), "0.022" + main.getString(R.string.km)), Screens.shownTexts(records, R.id.tv_subtask_area));
        assertTrue(Screens.shownTexts(records, R.id.tv_subtask_costtime).get(0).endsWith("00:10:00"));
        Screens.touch(records.findViewById(R.id.ll_item_root)); // the row picked
        // Selecting the row shows a flight count of 1 in `tv_fly_time`.
        assertEquals(List.of("1"), Screens.shownTexts(records, R.id.tv_fly_time));
    }

    /**
     * Depth-first search that returns the text of the first `BadgeView` found, or null when the
     * tree holds none; a view that is not a group ends its branch.
     */
    private static String badge(View root) {
        if (root instanceof BadgeView) return ((BadgeView) root).getText().toString();
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            String found = badge(((ViewGroup) root).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void deviceTabTilesFollowTheAccountType() {
        // One unread notice for this account, which the badge must show as "1".
        cloud.notice("13800000021", "Spraying season starts");
        View device = tab(2, FragmentDevice.class);
        waitFor("notice badge", () -> "1".equals(badge(device.getRootView())));
        assertEquals(List.of("Drone list", "›"), Screens.shownTexts(device.findViewById(R.id.llPlaneList), View.NO_ID));
        assertEquals(List.of("Point recording", "›"), Screens.shownTexts(device.findViewById(R.id.llPointMode), View.NO_ID));
        device.findViewById(R.id.llPlaneList).performClick();
        // The drone list is refused for this account, with the account error toast.
        assertEquals(BaseApp.getResString(R.string.account_error), lastToast());
        device.findViewById(R.id.llPointMode).performClick();
        android.content.Intent pointMode = waitForStart(PointModeActivity.class);

        // Point mode: "mark point" marks the map's place under the pin, as drawn over the map.
        AppPrefs.getInstance().setMapProviderName(DPMapProvider.GOOGLE_MAP.name());
        // Built from the intent that the tile click started, so the activity gets the same extras
        // the app passed.
        PointModeActivity points = Robolectric.buildActivity(PointModeActivity.class, pointMode).setup().get();
        MapView map = points.findViewById(R.id.map_osm);
        map.setUseDataConnection(false); // no tile downloads
        // A known centre, so the mark can be projected back to pixels and compared with the pin.
        map.getController().setCenter(new GeoPoint(30, -90));
        Screens.tap(points, R.id.tvDot);
        // The marker is a private field of the map fragment, read by reflection.
        LatLong marked = ReflectionHelpers.<BorderMarker>getField(points.getMapFragment(), "dirPointMarker").getPosition();
        android.graphics.Point on = map.getProjection().toPixels(new GeoPoint(marked.getLatitude(), marked.getLongitude()), null);
        View pin = points.findViewById(R.id.locationIV);
        android.graphics.Rect under = Screens.underPin(pin, map);
        // The pin must be visible, and the marked point's pixel must fall inside the map area
        // `Screens.underPin` finds under it.
        assertTrue("marked at " + on + " under the pin " + under, pin.isShown() && under.contains(on.x, on.y));

        // The coordinate dialog refuses a latitude written with a comma and leaves the mark.
        Screens.tap(points, R.id.tvHeight);
        android.app.Dialog coordinates = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.EditText) coordinates.findViewById(R.id.etLat)).setText("30,5");
        Screens.tap(coordinates.findViewById(R.id.dialog_tv_confirm));
        assertEquals(BaseApp.getResString(R.string.input_error), lastToast());
        // After the refusal the dialog stays open, so the input can be corrected.
        assertTrue(coordinates.isShowing());
        LatLong target = ReflectionHelpers.getField(points, "targetPoint");
        // A delta of 0 requires the target to equal the mark exactly, showing that the refused
        // input changed nothing.
        assertEquals(marked.getLatitude(), target.getLatitude(), 0);
        assertEquals(marked.getLongitude(), target.getLongitude(), 0);
    }

    @Test
    public void myTabShowsTheNicknameAndTheCloudsReviewState() {
        cloud.certify("13800000021");
        View my = tab(3, FragmentMy.class);
        assertEquals("Ann", ((TextView) my.findViewById(R.id.tvName)).getText().toString());
        // The review state arrives asynchronously, so the test polls until the certification card
        // shows the certified title.
        waitFor("certified", () -> BaseApp.getResString(R.string.certification)
                .equals(((CardUserView) my.findViewById(R.id.llCertification)).getWarnTitle().toString()));
        // The cached login info is updated too, with an id status of 1 after certification.
        assertEquals(1, AppPrefs.getInstance().getLoginInfo().getIdStatus());
        assertEquals(List.of("Identity verification", "Verified", "›"), Screens.shownTexts(my.findViewById(R.id.llCertification), View.NO_ID));
        my.findViewById(R.id.llCertification).performClick();
        assertEquals("Your identity is verified", lastToast());
    }

    @Test
    public void myTabAvatarPhotoCancelledKeepsTheSavedAvatar() {
        // Granted up front, so choosing the photo item starts the camera directly instead of
        // asking for permission.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        String saved = AppPrefs.getInstance().getLoginInfo().getUserAvatar();
        tab(3, FragmentMy.class).findViewById(R.id.ivAvatar).performClick();
        shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // take a photo
        org.robolectric.shadows.ShadowActivity.IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // A cancelled capture comes back with no data intent, and the saved avatar URL must stay
        // as it was.
        shadowOf(main).receiveResult(camera.intent, android.app.Activity.RESULT_CANCELED, null);
        assertEquals(saved, AppPrefs.getInstance().getLoginInfo().getUserAvatar());
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-land")
    public void myTabOpensWhenTheCloudHasLostTheSession() throws Exception {
        cloud.stop();
        // The new server does not know the app's session cookie, so the my tab's profile request
        // meets a lost session.
        cloud = startCloud(); // the cloud started again: the app's session cookie is unknown there
        // With trampoline, IO work runs inline on the calling thread; `tearDown` undoes this with
        // `RxJavaPlugins.reset`.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline()); // the reply is in when the tap's looper run ends
        Screens.tap(((ViewGroup) main.findViewById(com.ashokvarma.bottomnavigation.R.id.bottom_navigation_bar_item_container)).getChildAt(3));
        // Tapping the same tab again, the name must still show as Ann, taken from the stored
        // login, even though the session is lost.
        View my = tab(3, FragmentMy.class);
        assertEquals("Ann", ((TextView) my.findViewById(R.id.tvName)).getText().toString());
    }

    @Test
    public void theFirstTabIsNamedForTheConnectScreen() {
        assertEquals("Connect", Screens.shownTexts(main.findViewById(R.id.bottom_navigation_bar),
                com.ashokvarma.bottomnavigation.R.id.fixed_bottom_navigation_title).get(0));
    }

    @Test
    public void theNetworkComingBackIsToldAsConnected() {
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Simulates the network returning by calling every registered callback's `onAvailable`;
        // null is passed because no real `Network` exists here.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) callback.onAvailable(null);
        waitFor("toast", () -> "Connected to the internet".equals(lastToast()));
    }

    @Test
    public void myTabRecordRowListsTheLocalCsvFilesAndDeletesOne() throws Exception {
        File csv = new File(CsvUtils.getCsvDir(), "work_1.csv");
        File other = new File(CsvUtils.getCsvDir(), "work_2.csv");
        // The CSV directory may not exist yet, so it is created before the files are written.
        csv.getParentFile().mkdirs();
        // Each file is 8 bytes (`lat,lng` plus a newline), which the list shows as "8B".
        Files.write(csv.toPath(), "lat,lng\n".getBytes());
        Files.write(other.toPath(), "lat,lng\n".getBytes());
        Screens.touch(tab(3, FragmentMy.class).findViewById(R.id.llRecord));
        assertEquals(List.of("Local records (CSV)", "›"), Screens.shownTexts(main.findViewById(R.id.llRecord), View.NO_ID));
        CsvActivity records = Screens.startList(CsvActivity.class, waitForStart(CsvActivity.class));
        MCustomUltimateRecyclerview list = records.findViewById(R.id.ultimate_recycler_view);
        // Also waits for pull-to-refresh to end, so the delete below does not race with a reload.
        waitFor("both csv rows on screen", () -> Screens.shownTexts(list, R.id.tv_csv_name).containsAll(List.of("work_1.csv", "work_2.csv"))
                && Screens.shownTexts(list, R.id.tv_csv_size).contains("8B") && !list.mPtrFrameLayout.isRefreshing());
        // `findViewById` returns the first delete icon in the tree, so which file goes is not
        // fixed.
        Screens.touch(records.findViewById(R.id.iv_subtask_delete));
        // Exactly one file must remain, and the list must name only that file.
        waitFor("one deleted", () -> csv.exists() != other.exists()
                && Screens.shownTexts(list, R.id.tv_csv_name).equals(List.of(csv.exists() ? "work_1.csv" : "work_2.csv")));
    }

    @Test
    public void deviceTabPaidFeaturesListEveryProduct() {
        // The paid features tile opens the product list.
        tab(2, FragmentDevice.class).findViewById(R.id.llUpdate).performClick();
        assertEquals(List.of("Paid features", "›"), Screens.shownTexts(main.findViewById(R.id.llUpdate), View.NO_ID));
        ProductActivity products = Screens.startList(ProductActivity.class, waitForStart(ProductActivity.class));
        View list = products.findViewById(R.id.ultimate_recycler_view);
        // The rows must be exactly these two product names, in this order.
        waitFor("both product rows on screen", () -> Screens.shownTexts(list, R.id.tvProductName).equals(List.of("crop spraying", "multi-drone")));
    }
}
