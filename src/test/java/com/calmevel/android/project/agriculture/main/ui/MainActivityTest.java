package com.calmevel.android.project.agriculture.main.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.calmevel.android.project.FlightActivity;
import com.calmevel.android.project.R;
import com.calmevel.android.project.base.AppPrefs;
import com.calmevel.android.project.base.BaseApp;
import com.calmevel.android.project.base.CloudStandIn;
import com.calmevel.android.project.base.ShellStands;
import com.calmevel.android.project.http.app.user.present.UserPresenterImpl;
import com.calmevel.android.project.http.app.user.view.IUserView;
import com.calmevel.android.project.http.modle.entity.GroundItem;
import com.calmevel.android.project.http.modle.entity.UserInfo;
import com.calmevel.android.project.http.util.BuildApi;
import com.calmevel.android.project.map.geotransport.BorderPoint;
import com.calmevel.android.project.maps.providers.DPMapProvider;
import com.raltatix.services.android.lib.coordinate.LatLong;

import io.reactivex.disposables.Disposable;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;


import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The home screen against the cloud stand-in: offline fields go up at start. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class MainActivityTest {

    @Rule
    public final CloudStandIn cloud = new CloudStandIn();

    @Before
    public void setUp() {
        // Set before any activity is built, so screens that read the map provider from prefs find
        // it already chosen.
        AppPrefs.getInstance().setMapProviderName(DPMapProvider.GOOGLE_MAP.name());
    }

    /**
     * Registration needs an SMS code, so one is requested first and read back from the server with
     * `captchaFor`. The last payload given to `loadSuccess` is taken as the logged-in `UserInfo`
     * and stored in prefs for the screens built later. An empty result list makes `get` throw.
     */
    private void logIn(String account) {
        List<Object> results = new ArrayList<>();
        UserPresenterImpl user = new UserPresenterImpl(new IUserView() {
            public void showToast(String s) { }
            public void addRxSubscription(Disposable d) { }
            // Collects every payload reported to this view, in the order reported.
            public void loadSuccess(Object data) { results.add(data); }
        }, RuntimeEnvironment.getApplication());
        // `blockingFirst` waits for the reply, so the code exists on the server before `register`
        // asks for it.
        BuildApi.getAPIService().getSms("phone", account, "0", "c", "s", "0001", "86").blockingFirst();
        user.register(account, "pw", cloud.server.captchaFor(account), "phone");
        user.login(account, "pw");
        AppPrefs.getInstance().setLoginInfo((UserInfo) results.get(results.size() - 1));
    }

    @Test
    public void fieldSavedOfflineIsStoredThenUploadedWhenTheAppStarts() {
        logIn("13800000011");
        // With the network off, the field saved below can only reach the offline store.
        ShellStands.network(false);
        GroundItem draft = new GroundItem();
        draft.setName("Pond");
        draft.setBorderPoints(new ArrayList<>(Arrays.asList(BorderPoint.buildFromMap(new LatLong(30, -90)),
                BorderPoint.buildFromMap(new LatLong(30, -89.999)), BorderPoint.buildFromMap(new LatLong(30.001, -89.999)))));
        AppPrefs.getInstance().saveGroundInfo(draft);
        Robolectric.buildActivity(FlightActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FlightActivity.class).putExtra("type", 0)).setup();
        // Idling the main looper runs the work the flight screen posted at start before anything
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(BuildApi.getDbAPI().getOfflineGroundDataDao().loadAll().stream().anyMatch(d -> "Pond".equals(d.getGroundName())));
        // An empty first page of blocks shows that nothing reached the server while offline.
        assertTrue(BuildApi.getAPIService().getAllBlocks(1, 15, "", "time", "").blockingFirst().getData().isEmpty());

        ShellStands.network(true);
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        List<GroundItem> blocks = BuildApi.getAPIService().getAllBlocks(1, 15, "", "time", "").blockingFirst().getData();
        assertTrue(blocks.stream().anyMatch(b -> "Pond".equals(b.getName())));
        assertTrue("taken rows leave the offline store", BuildApi.getDbAPI().getOfflineGroundDataDao().loadAll().isEmpty());

        // A second start with the same data: if the uploaded rows had stayed in the offline store,
        // the block count would grow here.
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("the next start sends nothing again", blocks.size(),
                BuildApi.getAPIService().getAllBlocks(1, 15, "", "time", "").blockingFirst().getData().size());
    }

    @Test
    public void factoryIdIsTheDepartmentOfTheCompanyThatBoundTheDrone() {
        logIn("13800000012");
        cloud.server.setGroup("13800000012", 1); // a company account
        BuildApi.getAPIService().addPlane("FC-7", "North", "N1", "K3", "Farm", "", 0).blockingFirst();
        AppPrefs.getInstance().saveFirmWare("FC-7");
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // The expected factory is the logged-in user's id as a string.
        assertEquals(String.valueOf(AppPrefs.getInstance().getLoginInfo().getUserId()), AppPrefs.getInstance().getFactory());
    }
}
