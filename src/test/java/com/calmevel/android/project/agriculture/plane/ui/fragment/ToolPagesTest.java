/*
 * Drives ToolActivity's pages against the cloud rule's server and a DroneSimulator linked over
 * UDP: the parameter file, KML import, flight logs, the online-drone list with sharing, and the
 * NTRIP port. openTools signs an account up and in, links the app's drone, and opens the tools
 * screen from MainActivity's device tab. Each test then opens one page by clicking its entry and
 * calling Screens.openPage, and close destroys the tools screen before dropping the link and
 * closing the simulator. Several tests point BuildApi at an unreachable address to force the
 * failure path, then point it back at cloud.server.
 */
package com.calmevel.android.project.agriculture.plane.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.calmevel.android.project.R;
import com.calmevel.android.project.agriculture.main.ui.MainActivity;
import com.calmevel.android.project.agriculture.plane.ui.activity.ToolActivity;
import com.calmevel.android.project.base.AppPrefs;
import com.calmevel.android.project.base.BaseApp;
import com.calmevel.android.project.base.CloudStandIn;
import com.calmevel.android.project.base.Screens;
import com.calmevel.android.project.base.ShellStands;
import com.calmevel.android.project.http.modle.api.ApiService;
import com.calmevel.android.project.http.modle.entity.GroundItem;
import com.calmevel.android.project.http.app.user.present.TaskPresenterImpl;
import com.calmevel.android.project.http.util.BuildApi;
import com.calmevel.android.project.sim.DroneSimulator;
import com.calmevel.android.project.utils.FileUtil;
import com.calmevel.android.project.view.MCustomUltimateRecyclerview;
import com.raltatix.android.client.Drone;
import com.raltatix.android.client.apis.ControlApi;
import com.raltatix.android.client.apis.VehicleApi;
import com.raltatix.android.client.utils.FileUtils;
import com.raltatix.services.android.lib.drone.property.DroneStatus;
import com.raltatix.services.android.lib.drone.property.VehicleMode;


import org.britevel.services.android.impl.communication.model.Global;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/** Device tab → tools → parameter file, KML import and flight logs, against the cloud and drone stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class, qualifiers = "w1280dp-h800dp-land")
public class ToolPagesTest {

    @Rule
    public final CloudStandIn cloud = new CloudStandIn();
    private DroneSimulator sim;
    private ActivityController<ToolActivity> toolsScreen;
    private ToolActivity tools;
    private ApiService api;

    /** A signed-in account, the drone linked over UDP, and the tool screen opened from the device tab. */
    @Before
    public void openTools() throws Exception {
        api = BuildApi.getAPIService();
        api.signup("13800000021", "pw", "Ma", "13800000021").blockingFirst();
        AppPrefs.getInstance().setLoginInfo(api.login("13800000021", "pw").blockingFirst().getData());
        sim = DroneSimulator.overUdp(14550);
        sim.start();
        AppPrefs.getInstance().setConnectionParameterType(1); // the picker's UDP row
        Global.isMain = true; // as at the program's start (an earlier test may have left settings open)

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BaseApp.connectToDrone(main);
        // The tests below drive the drone through this link, so it must be up before the tools
        // screen opens.
        assertTrue(Screens.await(() -> BaseApp.getInstance().getDrone().isConnected()));
        main.onTabSelected(2);
        shadowOf(Looper.getMainLooper()).idle();
        // Launches made so far are cleared, so getNextStartedActivity returns the ToolActivity
        // intent that the llParams click starts.
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.llParams).performClick();
        toolsScreen = Robolectric.buildActivity(ToolActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        tools = toolsScreen.get();
    }

    @After
    public void close() throws Exception {
        toolsScreen.pause().stop().destroy(); // its pages leave the event bus, as when the user leaves
        BaseApp.getInstance().getDrone().disconnect();
        sim.close();
    }

    @Test
    public void kmlFieldBecomesAFieldOnTheCloud() throws Exception {
        // The KML page looks for its files in this folder on external storage.
        File dir = new File(Environment.getExternalStorageDirectory(), "jiyikjj/kitJson");
        // A closed ring of three distinct corners, about 0.002 degrees along each leg, so the
        // resulting field has an area above zero.
        String kml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><kml xmlns=\"http://www.opengis.net/kml/2.2\"><Document>"
                + "<Placemark><name>east</name><Polygon><outerBoundaryIs><LinearRing><coordinates>"
                + "113.1,22.1,0 113.102,22.1,0 113.102,22.102,0 113.1,22.1,0"
                + "</coordinates></LinearRing></outerBoundaryIs></Polygon></Placemark></Document></kml>";
        File file = new File(dir, "east.kml");
        Files.write(file.toPath(), kml.getBytes(StandardCharsets.UTF_8));

        tools.findViewById(R.id.tv_tool_kml).performClick();
        Screens.openPage(tools);
        TextView content = tools.findViewById(R.id.tv_content_kml);
        BuildApi.setServer("http://127.0.0.1:1"); // the cloud out of reach: the file stays for another try
        tools.findViewById(R.id.parse_kml).performClick();
        String failed = tools.getString(R.string.add_block_fail);
        assertTrue(Screens.await(() -> failed.equals(content.getText().toString())));
        assertTrue(file.exists());
        BuildApi.setServer(cloud.server.url());
        tools.findViewById(R.id.parse_kml).performClick();
        String done = tools.getString(R.string.kml_success, "east.kml", 0);
        assertTrue(Screens.await(() -> done.equals(content.getText().toString())));
        // The newly signed-up account has no fields before this, so the import must have added
        // exactly one.
        List<GroundItem> fields = api.getAllBlocks(1, 15, "", "", "").blockingFirst().getData();
        assertEquals(1, fields.size());
        // The cloud names the field after the file, so the name begins with east.kml.
        assertTrue(fields.get(0).getName().startsWith("east.kml"));
        assertTrue(Double.parseDouble(fields.get(0).getArea()) > 0);
    }

    @Test
    public void parametersGoToAFileAndFromItBackToTheDrone() throws Exception {
        tools.findViewById(R.id.tv_tool_params).performClick();
        Screens.openPage(tools);
        // import_params copies the drone's parameters into the file at FileUtils.getFileDir, with
        // the firmware stored under fw.
        tools.findViewById(R.id.import_params).performClick();
        String imported = tools.getString(R.string.import_data_success);
        assertTrue(Screens.await(() -> imported.equals(ShellStands.lastToast())));
        // The file is parsed as one JSON object keyed by parameter name.
        JSONObject file = new JSONObject(new String(Files.readAllBytes(FileUtils.INSTANCE.getFileDir().toPath()), StandardCharsets.UTF_8));
        assertEquals("K++", file.getString("fw"));
        assertEquals(3000, file.getDouble("ANGLE_MAX"), 0);

        // Only ANGLE_MAX is edited; RTL_ALT keeps the value read from the drone, so finding 15 on
        // the simulator shows that export_params also writes back values that were not changed.
        file.put("ANGLE_MAX", 2800);
        Files.write(FileUtils.INSTANCE.getFileDir().toPath(), file.toString().getBytes(StandardCharsets.UTF_8));
        tools.findViewById(R.id.export_params).performClick();
        String exported = tools.getString(R.string.export_data_success);
        assertTrue(Screens.await(() -> exported.equals(ShellStands.lastToast())));
        assertEquals(2800f, sim.getParam("ANGLE_MAX"), 0);
        assertEquals(15f, sim.getParam("RTL_ALT"), 0);
    }

    @Test
    public void logListShowsTheDronesLogs() throws Exception {
        // Times are kept in seconds to match the one-second resolution of the log names, so a log
        // stamped in the same second as this still passes.
        long before = System.currentTimeMillis() / 1000;
        Drone drone = BaseApp.getInstance().getDrone();
        for (int flight = 0; flight < 2; flight++) {
            // Each pass is one flight: arm, take off to 1, then a mode change that the simulator
            // treats as a landing, ending disarmed.
            VehicleApi.getApi(drone).arm(true, null);
            assertTrue(Screens.await(() -> sim.isArmed()));
            ControlApi.getApi(drone).takeoff(1, null);
            assertTrue(Screens.await(() -> sim.getAltitude() > 0.9));
            VehicleApi.getApi(drone).setVehicleMode(VehicleMode.PLANE_MANUAL, null); // land
            assertTrue(Screens.await(() -> !sim.isArmed()));
        }

        tools.findViewById(R.id.tv_tool_logs).performClick();
        Screens.openPage(tools);
        assertTrue(Screens.await(() -> Screens.shownTexts(tools.getWindow().getDecorView(), R.id.tv_id).size() == 2)); // both rows on screen
        List<String> rows = Screens.shownTexts(tools.getWindow().getDecorView(), R.id.tv_id);
        // A row reads as the log number, a space, then the stamp, so substring(2) below drops the
        // "1 " or "2 ".
        assertTrue(rows.toString(), rows.get(0).startsWith("1 ") && rows.get(1).startsWith("2 "));
        for (String row : rows) { // each log stamped with its flight's time
            long at = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US).parse(row.substring(2)).getTime() / 1000;
            assertTrue(row, at >= before && at <= System.currentTimeMillis() / 1000);
        }

        // Touching the first row's tv_download fetches log 1.
        Screens.touch(tools.getWindow().getDecorView().findViewById(R.id.tv_download));
        File dir = new File(FileUtil.createLogDir(tools));
        assertTrue("the downloaded log, decoded", Screens.await(() -> {
            File[] got = dir.listFiles();
            try {
                // Exactly one file must appear, and its ASCII text must start with the simulator's
                // takeoff line for the takeoff(1) above.
                return got != null && got.length == 1
                        && new String(Files.readAllBytes(got[0].toPath()), StandardCharsets.US_ASCII).startsWith("takeoff 1.0\n");
            } catch (java.io.IOException e) {
                return false;
            }
        }));
    }

    /** BaseApp's live-data post (switched on) for the linked drone; its droneid. */
    private static String reportLiveData() throws Exception {
        // The drone's firmware is awaited because both the live-data report and the fc value that
        // the tests compare depend on it.
        DroneStatus status = BaseApp.getInstance().getDrone().getAttribute("com.raltatix.services.android.lib.attribute.DRONESTATUS");
        assertTrue(Screens.await(() -> status.getFiremware() != null && !status.getFiremware().isEmpty()));
        // taskPresenter is private to BaseApp, so reflection is used to reach it and post one
        // report on demand.
        java.lang.reflect.Field tasks = BaseApp.class.getDeclaredField("taskPresenter");
        tasks.setAccessible(true);
        ((TaskPresenterImpl) tasks.get(BaseApp.getInstance())).uploadRealData(true, false);
        // The firmware string is what the online list shows in tv_id and what the cloud returns as
        // fcid.
        return status.getFiremware();
    }

    @Test
    public void onlineListShowsTheReportedDroneAndSharesIt() throws Exception {
        // The drone is reported as online first, so the list has a row to share.
        String fc = reportLiveData();
        api.signup("13800000022", "pw", "Bo", "13800000022").blockingFirst(); // the account it is shared with
        tools.findViewById(R.id.tv_tool_drones).performClick();
        Screens.openPage(tools);
        assertTrue(Screens.await(() -> Screens.shownTexts(tools.getWindow().getDecorView(), R.id.tv_id).contains(fc)));
        Screens.touch(tools.findViewById(R.id.tv_share));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The first child of the share dialog's custom area is the field for the recipient's
        // account.
        android.view.ViewGroup custom = dialog.findViewById(androidx.appcompat.R.id.custom);
        ((EditText) custom.getChildAt(0)).setText("13800000022");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(Screens.await(() -> tools.getString(R.string.share_t1).equals(ShellStands.lastToast())));
        // The owner's first online plane now has status 1, the value the share sets.
        assertEquals(1, api.getAllOnlinePlanes(1, 15).blockingFirst().getData().get(0).getStatus());

        View screen = tools.getWindow().getDecorView();
        MCustomUltimateRecyclerview list = tools.findViewById(R.id.ultimate_recycler_view);
        ShellStands.loggedIn("13800000022", "pw", "Bo"); // the recipient on this handset pulls its list: shared by someone else
        list.mPtrFrameLayout.autoRefresh();
        // The recipient sees the shared drone but no tv_share button on its row.
        assertTrue(Screens.await(() -> Screens.shownTexts(screen, R.id.tv_id).equals(List.of(fc)) && !screen.findViewById(R.id.tv_share).isShown()));
        ShellStands.loggedIn("13800000021", "pw", "Ma"); // the owner ends the share from its row
        list.mPtrFrameLayout.autoRefresh();
        // Back as the owner, the row's button now offers share_cancel.
        assertTrue(Screens.await(() -> Screens.shownTexts(screen, R.id.tv_share).equals(List.of(tools.getString(R.string.share_cancel)))));
        Thread.sleep(1000); // the row takes one click a second
        // Clearing the toasts first means the share_t1 awaited below must come from this second
        // click and not from the first share.
        ShadowToast.reset();
        Screens.touch(screen.findViewById(R.id.tv_share));
        assertTrue(Screens.await(() -> tools.getString(R.string.share_t1).equals(ShellStands.lastToast())));
        ShellStands.loggedIn("13800000022", "pw", "Bo");
        list.mPtrFrameLayout.autoRefresh();
        // After the owner's cancel, the recipient's list is empty.
        assertTrue(Screens.await(() -> Screens.shownTexts(screen, R.id.tv_id).isEmpty()));
    }

    @Test
    public void onlineListEndsAFailedRefreshWithTheMessage() throws Exception {
        tools.findViewById(R.id.tv_tool_drones).performClick();
        Screens.openPage(tools);
        MCustomUltimateRecyclerview list = tools.findViewById(R.id.ultimate_recycler_view);
        BuildApi.setServer("http://127.0.0.1:1"); // the cloud out of reach
        ShadowToast.reset();
        // autoRefresh goes through the pull-to-refresh path, and the check below needs both the
        // net_fail toast and the refresh to have stopped.
        list.mPtrFrameLayout.autoRefresh();
        String failed = tools.getString(R.string.net_fail);
        assertTrue(Screens.await(() -> failed.equals(ShellStands.lastToast()) && !list.mPtrFrameLayout.isRefreshing()));
    }

    @Test
    public void onlineListHoldsOnlyTheAccountsDronesStillReporting() throws Exception {
        String fc = reportLiveData(); // by 13800000021
        BaseApp.getInstance().getDrone().disconnect(); // unlinked: no more reports
        ShellStands.loggedIn("13800000022", "pw", "Bo"); // another account on this handset
        tools.findViewById(R.id.tv_tool_drones).performClick(); // as above: a tap's click would start the list's refresh before openPage readies it
        Screens.openPage(tools);
        // The other account sees none of the owner's drones.
        assertEquals(List.of(), Screens.texts(tools.getWindow().getDecorView(), R.id.tv_id));
        // Logging the API back in as the owner makes the two queries below ask for that account's
        // list.
        api.login("13800000021", "pw").blockingFirst();
        assertEquals(fc, api.getAllOnlinePlanes(1, 15).blockingFirst().getData().get(0).getFcid());
        Thread.sleep(15_100); // the stand-in's freshness window
        // With the link dropped, no new report refreshes the drone, so after 15.1 s it is no
        // longer listed.
        assertEquals(0, api.getAllOnlinePlanes(1, 15).blockingFirst().getData().size());
    }

    @Test
    public void logOfWholeChunksDownloadsToTheEnd() throws Exception {
        // 2 × 248 = 496 bytes, so the log ends exactly on a 248-byte boundary, the case the test
        // name calls whole chunks.
        sim.addLog(new byte[2 * 248]);
        tools.findViewById(R.id.tv_tool_logs).performClick();
        Screens.openPage(tools);
        View screen = tools.getWindow().getDecorView();
        assertTrue(Screens.await(() -> Screens.shownTexts(screen, R.id.tv_id).size() == 1));
        Screens.touch(screen.findViewById(R.id.tv_download));
        String downloaded = tools.getString(R.string.downloaded);
        // The first row's tv_name ends with the downloaded word only once the download has
        // finished.
        assertTrue(Screens.await(() -> Screens.shownTexts(screen, R.id.tv_name).get(0).endsWith("/" + downloaded)));
    }

    @Test
    public void ntripPortTakesDigitsOnly() throws Exception {
        tools.findViewById(R.id.tv_tool_ntrip).performClick();
        Screens.openPage(tools);
        ((EditText) tools.findViewById(R.id.et_port)).getText().append("21x1"); // as typed
        tools.findViewById(R.id.btnSetNtrip).performClick();
        assertEquals(tools.getString(R.string.set_success), ShellStands.lastToast());
        // The x is dropped from "21x1", leaving 211, and set_success shows the value was accepted.
        assertEquals(211, AppPrefs.getInstance().getNtrip().getPort());
    }
}
