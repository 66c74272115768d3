package com.calmevel.android.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.calmevel.android.project.agriculture.task.bean.VoiceInfoBean;
import com.calmevel.android.project.agriculture.task.ui.EditCameraView;
import com.calmevel.android.project.http.app.user.present.TaskPresenterImpl;
import com.calmevel.android.project.http.util.BuildApi;
import com.calmevel.android.project.http.modle.entity.GroundItem;
import com.calmevel.android.project.http.modle.entity.PathCommon;
import com.calmevel.android.project.http.modle.entity.Plane;
import com.calmevel.android.project.http.modle.entity.UserInfo;
import com.calmevel.android.project.map.geotransport.BorderPoint;
import com.calmevel.android.project.maps.DPMap;
import com.calmevel.android.project.maps.providers.TileUrlTemplate;
import com.calmevel.android.project.sim.CloudServer;
import com.calmevel.android.project.utils.DensityUtil;
import com.calmevel.android.project.utils.DialogUtils;
import com.calmevel.android.project.view.VoicePromptView;
import com.raltatix.android.client.apis.ControlApi;
import com.raltatix.android.client.apis.VehicleApi;
import com.raltatix.services.android.lib.coordinate.LatLong;
import com.raltatix.services.android.lib.drone.property.DroneStatus;
import com.raltatix.services.android.lib.drone.property.State;

import com.calmevel.android.project.base.AppPrefs;
import com.calmevel.android.project.base.Screens;
import com.calmevel.android.project.base.BaseApp;
import com.calmevel.android.project.base.Loopback;
import com.calmevel.android.project.base.ShellStands;
import com.calmevel.android.project.sim.DroneSimulator;

import org.britevel.services.android.impl.communication.model.Global;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.tileprovider.tilesource.OnlineTileSourceBase;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.util.MapTileIndex;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.Polygon;
import org.osmdroid.views.overlay.Polyline;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The flight screen as FragmentConnect opens it (fields, type 0) on a 1280x800 landscape screen,
 * linked to the drone stand-in over UDP; its controls are tapped through the window.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class, qualifiers = "w1280dp-h800dp-land")
public class FlightActivityTest {

    /**
     * Simulated drone listening on the port the UDP link (connection type 1) uses. Tests read its
     * mode, altitude, parameters and fence.
     */
    private DroneSimulator sim;
    private CloudServer cloud;
    private ActivityController<FlightActivity> controller;
    private FlightActivity activity;
    private BaseApp app;

    @Before
    public void openConnected() throws Exception {
        // Global fields are static and shared across tests, and multiDronePanel sets isMulti. Each
        // test therefore starts from the single-drone, non-short-band setting.
        Global.isMulti = false;
        Global.isShortBand = false;
        ShellStands.isolate(); // this test's preferences; the map providers' AMap location SDK calls its servers
        sim = DroneSimulator.overUdp(14550);
        sim.start();
        // The server's URL is passed to BuildApi, so the app's cloud calls reach this server
        // instead of a remote one.
        cloud = new CloudServer(0);
        cloud.start();
        BuildApi.setServer(cloud.url());
        app = BaseApp.getInstance();
        AppPrefs prefs = AppPrefs.getInstance();
        // Set before the Activity is built, so both settings are in place when the screen is
        // created.
        prefs.setMapProviderName("GOOGLE_MAP");
        prefs.setConnectionParameterType(1); // UDP, the picker's row for the handset
        controller = Robolectric.buildActivity(FlightActivity.class,
                new Intent(app, FlightActivity.class).putExtra("type", 0)).setup();
        activity = controller.get();
        mapView().setUseDataConnection(false); // no tile downloads
        // The link is opened only after the screen exists. The wait below blocks until the drone
        // reports connected, so every test starts linked.
        app.connectToDrone();
        await(() -> app.getDrone().isConnected());
    }

    @After
    public void close() throws Exception {
        app.getDrone().disconnect(); // also when a clock jump has run out the heartbeat watchdog
        // Walks the Activity through the end of its life, after the link is down.
        controller.pause().stop().destroy();
        sim.close();
        cloud.stop();
        // Clearing the server and every preference keeps settings such as fence enable or tile
        // templates out of the next test; commit writes them at once.
        BuildApi.setServer(null);
        AppPrefs.getInstance().prefs.edit().clear().commit();
    }

    /** Idles the main looper in step with real time until the condition holds (10 s at most). */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Screens.await gives false on timeout, and assertTrue turns that into a failure instead
        // of letting the test run on.
        assertTrue(Screens.await(condition));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private String card(int id) {
        return text(id, R.id.textValue);
    }

    /**
     * Looks up id inside the view parent, so several value cards can share R.id.textValue.
     */
    private String text(int parent, int id) {
        return ((TextView) activity.findViewById(parent).findViewById(id)).getText().toString();
    }

    private MapView mapView() {
        return activity.findViewById(R.id.map_osm);
    }

    /**
     * Scans the map's current overlays on each call, keeping those of the given class in their
     * drawing order.
     */
    private <T extends Overlay> List<T> overlays(Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Overlay o : mapView().getOverlays()) {
            if (type.isInstance(o)) found.add(type.cast(o));
        }
        return found;
    }

    /** Opens the flight-command panel with its button through the window, as its 200 ms animation shows it. */
    private void openCommands() {
        Screens.tap(activity, R.id.iv_ab_point);
        // 300 ms of looper time outlasts the 200 ms animation, so the command buttons are shown
        // before they are tapped.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
    }

    /** The flight-command button on the control panel, then the slide of the dialog it opens. */
    private void slideCommand(int button, String tag) {
        openCommands();
        Screens.tap(activity, button);
        // Each command opens a DialogFragment under its own tag (launch, return or land). Setting
        // its bar to the maximum is the full slide.
        SeekBar bar = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag))
                .getDialog().findViewById(R.id.sb);
        bar.setProgress(bar.getMax());
    }

    private List<String> prompts() {
        // The texts come from the adapter of the RecyclerView inside the voice prompt view, in
        // list order.
        RecyclerView list = activity.findViewById(R.id.voicePromptView).findViewById(R.id.recycler_view);
        List<String> texts = new ArrayList<>();
        for (VoiceInfoBean item : ((VoicePromptView.VoicePromptAdapter) list.getAdapter()).getList()) {
            texts.add(item.getVoiceContent());
        }
        return texts;
    }

    private void arm() throws Exception { // the pilot's arming, sent as the remote would
        VehicleApi.getApi(app.getDrone()).arm(true, null);
        // Waits until the simulator itself reports armed, not only the app.
        await(() -> sim.isArmed());
    }

    @Test
    public void telemetryShows() throws Exception {
        // Values as the simulator reports them: 18 satellites, position 30 and 114 shown to seven
        // decimals, and a voltage starting with 50.4. The link label must show the connect-success
        // text.
        await(() -> text(R.id.tvSatNum).equals("18") && text(R.id.tvLat).equals("30.0000000")
                && text(R.id.tvLon).equals("114.0000000") && text(R.id.tvVolt).startsWith("50.4")
                && text(R.id.arsTvLink).equals(activity.getString(R.string.state_connect_success)));
    }

    @Test
    public void takeOffReturnAndLandReachTheDrone() throws Exception {
        arm();
        // shownWord reads the word a control shows. The panel starts closed, so the command
        // buttons are hidden.
        assertEquals("Flight commands", Screens.shownWord(activity.findViewById(R.id.iv_ab_point)));
        assertFalse("the commands wait in their panel", activity.findViewById(R.id.iv_mode_att).isShown());
        openCommands();
        assertEquals("Take off", Screens.shownWord(activity.findViewById(R.id.iv_mode_att)));
        assertEquals("Return home", Screens.shownWord(activity.findViewById(R.id.iv_mode_ab)));
        assertEquals("Land", Screens.shownWord(activity.findViewById(R.id.iv_mode_manual)));
        Screens.tap(activity, R.id.iv_ab_point); // closes the panel again
        // The same button toggles the panel, and 400 ms covers its closing before the buttons are
        // checked again.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
        assertFalse(activity.findViewById(R.id.iv_mode_att).isShown());
        slideCommand(R.id.iv_mode_att, "launch");
        // Take-off must end in guided mode near 2.5 m, agreed by both the simulator's altitude and
        // the height card.
        await(() -> sim.isFlying() && sim.getAltitude() > 2.4 && card(R.id.viewHeight).startsWith("2.5")
                && text(R.id.tvFlightMode).equals(activity.getString(R.string.mode_guided)));
        // goTo is sent through the API, not the screen; the shown latitude must follow to 30.0002.
        ControlApi.getApi(app.getDrone()).goTo(new LatLong(30.0002, 114.0), false, null);
        await(() -> text(R.id.tvLat).startsWith("30.0002"));

        slideCommand(R.id.iv_mode_ab, "return");
        // Return and land each change the simulator's mode and the flight-mode text. Landing also
        // adds the success prompt.
        await(() -> sim.getMode() == DroneSimulator.MODE_RTL
                && text(R.id.tvFlightMode).equals(activity.getString(R.string.back_success)));
        slideCommand(R.id.iv_mode_manual, "land");
        await(() -> sim.getMode() == DroneSimulator.MODE_LAND
                && text(R.id.tvFlightMode).equals(activity.getString(R.string.land_success))
                && prompts().contains(activity.getString(R.string.excute_success)));
        // Without a further command, the simulator ends the flight disarmed, and the height card
        // falls to 0.
        await(() -> !sim.isFlying() && !sim.isArmed() && card(R.id.viewHeight).startsWith("0"));
    }

    @Test
    public void homePointIsDrawn() throws Exception {
        // The home marker is found by its title. Its drawn position must match the map feature's
        // home marker to 1e-9 degrees, and its WGS latitude must be the simulator's 30.0.
        await(() -> overlays(Marker.class).stream().anyMatch(m -> "Home".equals(m.getTitle())));
        GeoPoint drawn = overlays(Marker.class).stream().filter(m -> "Home".equals(m.getTitle())).findFirst().get().getPosition();
        LatLong home = activity.getMapFeature().getHomeMarker().getPosition();
        assertEquals(home.getLatitude(), drawn.getLatitude(), 1e-9);
        assertEquals(home.getLongitude(), drawn.getLongitude(), 1e-9);
        assertEquals(30.0, activity.getMapFeature().getHomeMarker().getObject().getWgsLatLng().getLatitude(), 1e-7);
    }

    @Test
    public void returnWhileDisarmedIsRefused() throws Exception {
        // Unarmed, the return command adds the failure prompt and the simulator stays in stabilize
        // mode.
        slideCommand(R.id.iv_mode_ab, "return");
        await(() -> prompts().contains(activity.getString(R.string.excute_fail)));
        assertEquals(DroneSimulator.MODE_STABILIZE, sim.getMode());
        for (int i = 1; i <= 5; i++) activity.getVoicePromptView().addItemData("prompt " + i, 3);
        assertTrue(prompts().contains("prompt 5")); // a full list drops its oldest and takes the new one
    }

    @Test
    public void fieldBorderAndTrackAreDrawn() throws Exception {
        GroundItem field = new GroundItem();
        List<BorderPoint> border = new ArrayList<>();
        // Four corners of a square 0.0003 degrees on a side, each built as an edited border point.
        double[][] corners = {{30.0001, 114.0001}, {30.0001, 114.0004}, {30.0004, 114.0004}, {30.0004, 114.0001}};
        for (double[] c : corners) border.add(BorderPoint.buildFromEdit(c[0], c[1]));
        field.setBorderPoints(border);
        // The markers already on the map are counted first, so the check below counts only those
        // drawZone adds.
        int markers = overlays(Marker.class).size();
        activity.getMapFeature().drawZone(field);
        // drawZone must add at least one marker per corner and exactly one polygon holding at
        // least the four corners.
        assertTrue(overlays(Marker.class).size() >= markers + 4);
        assertEquals(1, overlays(Polygon.class).size());
        assertTrue(overlays(Polygon.class).get(0).getActualPoints().size() >= 4);

        arm();
        slideCommand(R.id.iv_mode_att, "launch");
        await(() -> sim.isFlying());
        ControlApi.getApi(app.getDrone()).goTo(new LatLong(30.0002, 114.0002), false, null);
        // At least three points on the flown-path line show the track grows while the drone moves.
        await(() -> track() >= 3);
        slideCommand(R.id.iv_mode_manual, "land");
        // Waits until both the simulator and the app's STATE attribute are disarmed, so the next
        // arm starts a new flight.
        await(() -> !sim.isArmed() && !app.getDrone().<State>getAttribute("com.raltatix.services.android.lib.attribute.STATE").isArmed());
        arm();
        slideCommand(R.id.iv_mode_att, "launch"); // a new flight starts a new track
        // track() is 0 when no flight-path line has points, so the old track is gone.
        await(() -> sim.isFlying() && track() == 0);
    }

    private List<PathCommon> flownPath(String droneid, long workid) {
        // blockingFirst waits for the first response of the path query. The test passes its start
        // time in seconds as workid.
        return BuildApi.getAPIService().getPath(droneid, workid).blockingFirst().getData();
    }

    @Test
    public void liveDataReachesTheCloudAsTheFlownPath() throws Exception {
        ShellStands.loggedIn("13800000061", "secret1", "Di");
        // Taken in seconds before arming, so the points flown later come after it.
        long start = System.currentTimeMillis() / 1000;
        arm();
        slideCommand(R.id.iv_mode_att, "launch");
        await(() -> sim.isFlying());
        ControlApi.getApi(app.getDrone()).goTo(new LatLong(30.0002, 114.0), false, null);
        await(() -> text(R.id.tvLat).startsWith("30.0002"));
        // taskPresenter is a private BaseApp field, read by reflection so the upload can be posted
        // directly.
        java.lang.reflect.Field tasks = BaseApp.class.getDeclaredField("taskPresenter");
        tasks.setAccessible(true);
        TaskPresenterImpl presenter = (TaskPresenterImpl) tasks.get(app);
        // The firmware id from DroneStatus is the key the path query below uses.
        String fc = app.getDrone().<DroneStatus>getAttribute("com.raltatix.services.android.lib.attribute.DRONESTATUS").getFiremware();
        await(() -> { // BaseApp's live-data post with the switch on, as each heartbeat makes it (one post in 5 s)
            try {
                // Each poll posts the current live data. The wait ends once the cloud returns a
                // non-empty path.
                presenter.uploadRealData(true, false);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            return !flownPath(fc, start).isEmpty();
        });
        PathCommon flown = flownPath(fc, start).get(0);
        // The cloud keeps coordinates as integers scaled by 1e7, for example 30.0002 stored as
        // 300002000.
        assertEquals(30.0002, flown.getLat() / 1e7, 0.00005);
        assertEquals(114.0, flown.getLng() / 1e7, 0.00005);
    }

    @Test
    public void cloudParameterRequestsAndFenceReachTheDroneWhenItIsReady() throws Exception {
        DroneStatus status = app.getDrone().getAttribute("com.raltatix.services.android.lib.attribute.DRONESTATUS");
        // The cloud requests are keyed by this id, so the test waits until the drone has reported
        // it.
        await(() -> status.getFiremware() != null && !status.getFiremware().isEmpty());
        String fc = status.getFiremware();
        // Two pending requests with last arguments 0 and 1; only the first carries a value, 3,
        // which the simulator must end up holding.
        cloud.requestParam(fc, "BATT_WARN_PERS", "3", 0);
        cloud.requestParam(fc, "BATT_VOLT_MULT", null, 1);
        AppPrefs.getInstance().setFenceEnable(true);
        long now = System.currentTimeMillis() / 1000;
        cloud.setFence(fc, 0, 30, now - 60, now + 3600, new double[][]{{30, 114}, {30, 114.001}, {30.001, 114.001}, {30.001, 114}});
        app.disconnectFromDrone(); // BaseApp asks the cloud 5 s after the link comes up
        app.connectToDrone();
        // Waits until the app has posted its parameter replies and the simulator holds a fence.
        await(() -> cloud.reports("/control/app/reply/params") > 0 && sim.getFence() != null);
        assertEquals(3f, sim.getParam("BATT_WARN_PERS"), 0);
        assertTrue("answered requests are not asked again", BuildApi.getAPIService().queryDroneParams(fc).blockingFirst().data.isEmpty());
        // The four corners reach the drone, with the 30 m ceiling as alt_max.
        assertEquals(4, sim.getFence().count);
        assertEquals(30f, sim.getFence().alt_max, 0);
        // Fence coordinates are integers in 1e-7 degrees, so a 0.001-degree side is 10000 units. A
        // span above 10000 on both axes shows the fence was widened.
        java.util.IntSummaryStatistics lat = java.util.Arrays.stream(sim.getFence().latitude, 0, 4).summaryStatistics();
        java.util.IntSummaryStatistics lng = java.util.Arrays.stream(sim.getFence().longitude, 0, 4).summaryStatistics();
        assertTrue("the fence is widened by 5 m", lat.getMax() - lat.getMin() > 10000 && lng.getMax() - lng.getMin() > 10000);
    }

    /** Points of the flown path drawn on the map (0 when none is drawn). */
    private int track() {
        // The flown path is picked from the polylines by its outline colour. The longest such line
        // gives the count.
        return overlays(Polyline.class).stream().filter(l -> l.getOutlinePaint().getColor() == DPMap.FLIGHT_PATH_DEFAULT_COLOR)
                .mapToInt(l -> l.getActualPoints().size()).max().orElse(0);
    }

    @Test
    public void multiDronePanelShowsTheBatteryAsTheDirectLink() throws Exception {
        // The direct link is dropped and the voltage text cleared, so any voltage that reappears
        // comes from the relayed drone.
        app.disconnectFromDrone();
        await(() -> !app.getDrone().isConnected());
        ((TextView) activity.findViewById(R.id.tvVolt)).setText("");
        DroneSimulator relayed = new DroneSimulator(0); // a drone behind the multi-drone relay
        relayed.start();
        // The relay address and the drone id are set in Global before the client is added. isMulti
        // switches the app to the multi-drone path.
        Global.IP = "127.0.0.1";
        Global.PORT = relayed.getPort();
        Global.fcid = "fc-multi";
        Global.isMulti = true;
        try {
            app.getClientManager().addClient("fc-multi", new Plane()); // as the plane list adds a bound plane
            await(() -> text(R.id.tvVolt).startsWith("50.4"));
        } finally {
            app.getClientManager().removeClient("fc-multi");
            Global.isMulti = false;
            relayed.close();
        }
    }

    @Test
    public void newSurveyCameraIsEditedFromTheCameraPopup() {
        DialogUtils.INSTANCE.showCameraInfo(activity); // as the camera page's cameraSetIv opens it, on "New"
        Dialog camera = ShadowDialog.getLatestDialog();
        ((EditText) camera.findViewById(R.id.et_name)).setText("Cam");
        ((EditText) camera.findViewById(R.id.et_sensor_width)).setText("13,2"); // a comma: refused
        ((EditText) camera.findViewById(R.id.et_sensor_height)).setText("8.8");
        ((EditText) camera.findViewById(R.id.et_resolution)).setText("20");
        ((EditText) camera.findViewById(R.id.et_focal_length)).setText("8.8");
        // Confirming with the comma value must show the range error as the last toast and leave
        // the dialog open.
        camera.findViewById(R.id.dialog_tv_confirm).performClick();
        assertEquals(BaseApp.getResString(R.string.input_range_error), ShellStands.lastToast());
        assertTrue(camera.isShowing());
        ((EditText) camera.findViewById(R.id.et_sensor_width)).setText("13.2");
        // With 13.2 the confirm goes through; the flight screen's survey camera button is then
        // checked and opened.
        camera.findViewById(R.id.dialog_tv_confirm).performClick();

        assertEquals("Survey camera", Screens.shownWord(activity.findViewById(R.id.imgCamera)));
        Screens.tap(activity, R.id.imgCamera);
        EditCameraView editor = (EditCameraView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        SeekBar alt = editor.findViewById(R.id.sb_alt);
        // The altitude is read only when the drag ends, so onStopTrackingTouch is called by hand.
        // The first survey detail must then hold 30.0.
        alt.setProgress(30);
        editor.onStopTrackingTouch(alt); // the drag ends
        assertEquals(30.0, AppPrefs.getInstance().getSurveyDetails().get(0).getAltitude(), 1e-6);
    }

    @Test
    public void layerButtonSwitchesBetweenSatelliteAndRoadTilesOfTheTileSetting() {
        AppPrefs.getInstance().prefs.edit() // tile folders on this machine, as the tile setting names them
                .putString(TileUrlTemplate.PREF_PREFIX + "GOOGLE_SATELLITE", "file:///tiles/sat/{z}/{x}/{y}.png")
                .putString(TileUrlTemplate.PREF_PREFIX + "GOOGLE_ROAD", "file:///tiles/road/{z}/{x}/{y}.png").commit();
        // Tile index for zoom 17, x 5, y 6. Its URL shows which template the map uses.
        long tile = MapTileIndex.getTileIndex(17, 5, 6);
        assertEquals("Map layer", Screens.shownWord(activity.findViewById(R.id.ivMapLayer)));
        // The first tap switches to road tiles and the second back to satellite. Each time the
        // saved template is used with {z}/{x}/{y} filled in as 17/5/6.
        Screens.tap(activity, R.id.ivMapLayer);
        assertEquals("file:///tiles/road/17/5/6.png", tileUrl(tile));
        Screens.tap(activity, R.id.ivMapLayer);
        assertEquals("file:///tiles/sat/17/5/6.png", tileUrl(tile));
    }

    private String tileUrl(long tile) {
        // Builds the URL for one tile index from the map's current tile source.
        return ((OnlineTileSourceBase) mapView().getTileProvider().getTileSource()).getTileURLString(tile);
    }

    @Test
    public void videoSwitchPutsTheMapInTheCorner() {
        // isOpen is static and is set false first, so the tap itself must turn it true.
        Global.isOpen = false;
        assertEquals("Switch view", Screens.shownWord(activity.findViewById(R.id.tb_select)));
        Screens.tap(activity, R.id.tb_select);
        ViewGroup container = activity.findViewById(R.id.mContainer);
        View map = activity.findViewById(R.id.mapContainer);
        assertTrue(Global.isOpen);
        // After the switch, the map is the container's last child, drawn on top at 160 dp wide.
        // The video frame takes the container's full width.
        assertEquals(map, container.getChildAt(container.getChildCount() - 1));
        assertEquals(DensityUtil.dip2px(activity, 160f), map.getWidth());
        assertEquals(container.getWidth(), activity.findViewById(R.id.frameVideo).getWidth());
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-land")
    public void radarHeightIsTheOneTheDroneHolds() throws Exception {
        // TERRAIN_ALT as the stand-in keeps it, and main data (with the radar's state) on screen too
        await(() -> text(R.id.tvRadarAlt).equals("3.0") && text(R.id.tvSatNum).equals("18"));
        // Opens the radar popup and then its value field. That field opens an edit dialog showing
        // the current 3.0.
        Screens.tap(activity, R.id.llRadar);
        Screens.tap(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_value));
        ArrayList<View> found = new ArrayList<>();
        View edit = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The edit field is found by its shown text. found is reused, so the view tapped at index
        // 1 follows the field, among those showing the confirm text.
        edit.findViewsWithText(found, "3.0", View.FIND_VIEWS_WITH_TEXT);
        ((EditText) found.get(0)).setText("7.2"); // as typed, not a tenth below
        edit.findViewsWithText(found, activity.getString(R.string.confirm), View.FIND_VIEWS_WITH_TEXT);
        Screens.tap(found.get(1));
        // The simulator must receive TERRAIN_ALT as exactly 7.2.
        await(() -> sim.getParam("TERRAIN_ALT") == 7.2f);
        ((TextView) activity.findViewById(R.id.tvRadarAlt)).setText("");
        await(() -> text(R.id.tvRadarAlt).equals("7.2")); // as the drone reports it back
    }

    @Test
    public void connectEntryBehindRemoteLockShowsItsMessage() throws Exception {
        app.disconnectFromDrone();
        await(() -> !app.getDrone().isConnected());
        UserInfo user = new UserInfo();
        // A user with id status 1 and remote type 8 are set while unlinked. Tapping the connect
        // entry then shows remote_not_bind, and no link is made.
        user.setIdStatus(1);
        AppPrefs.getInstance().setLoginInfo(user);
        app.remoteType = 8; // this remote needs its serial bound to the account
        Screens.tap(activity, R.id.recyStatus);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.remote_not_bind), message.getText().toString());
        assertFalse(app.getDrone().isConnected());
    }
}
