/*
 * Drives the user, block, record and task presenters against a CloudServer from the CloudStandIn
 * rule, with one Recorder acting as every view. Assertions read the Recorder right after each
 * presenter call, so each call must have delivered its result by the time it returns. loadSuccess
 * payloads and no-data codes share one list, and last() is whatever the latest reporting call
 * added. Accounts are registered with the SMS captcha the server issues, and signUpAndLogIn stores
 * the resulting UserInfo in AppPrefs before the test goes on to fields, tasks, records, licences
 * and the telemetry relay.
 */
package com.calmevel.android.project.http;

import static org.junit.Assert.*;

import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;


import com.calmevel.android.project.base.AppPrefs;
import com.calmevel.android.project.base.CloudStandIn;
import com.calmevel.android.project.http.app.user.present.BlockPresenterImpl;
import com.calmevel.android.project.http.app.user.present.RecordPresenterImpl;
import com.calmevel.android.project.http.app.user.present.TaskPresenterImpl;
import com.calmevel.android.project.http.app.user.present.UserPresenterImpl;
import com.calmevel.android.project.http.app.user.view.IBlockView;
import com.calmevel.android.project.http.app.user.view.IRecordView;
import com.calmevel.android.project.http.app.user.view.ITaskView;
import com.calmevel.android.project.http.app.user.view.IUserView;
import com.calmevel.android.project.http.modle.api.ApiService;
import com.calmevel.android.project.http.modle.entity.ApiBaseResult;
import com.calmevel.android.project.http.modle.entity.GroundItem;
import com.calmevel.android.project.http.modle.entity.KmInfo;
import com.calmevel.android.project.http.modle.entity.Product;
import com.calmevel.android.project.http.modle.entity.RtkBean;
import com.calmevel.android.project.http.modle.entity.TaskItem;
import com.calmevel.android.project.http.modle.entity.UserInfo;
import com.calmevel.android.project.http.util.BuildApi;
import com.calmevel.android.project.sim.CloudServer;

import io.reactivex.disposables.Disposable;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.britevel.services.android.impl.communication.model.Global;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The presenters as the screens call them, against the cloud stand-in on loopback. Rx runs on the
 * calling thread; the app is the real BaseApp, on a network that offers internet.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudPresenterTest {

    @Rule
    public final CloudStandIn cloud = new CloudStandIn();
    /**
     * Taken from the rule in setUp; used to read issued captchas and to set the telemetry relay.
     */
    private CloudServer server;
    /**
     * JUnit makes a new test instance for each test, so both lists start empty every time.
     */
    private final Recorder view = new Recorder();

    static class Recorder implements IUserView, IBlockView, IRecordView, ITaskView {
        final List<Object> results = new ArrayList<>();
        final List<String> toasts = new ArrayList<>();

        public void showToast(String s) { toasts.add(s); }
        public void addRxSubscription(Disposable d) { }
        public void loadSuccess(Object data) { results.add(data); }
        public void loadSuccess(Object data, int page) { results.add(data); }
        /**
         * No-data codes go into the same list as data, so last() may be a String code such as
         * "0005".
         */
        public void loadNoDaraSuccess(String code) { results.add(code); }
        /**
         * Errors are dropped, so a refused call leaves results unchanged; the wrong-captcha and
         * payment checks rely on this.
         */
        public void loadError(String e) { }

        /**
         * Throws IndexOutOfBoundsException if nothing was recorded yet.
         */
        Object last() { return results.get(results.size() - 1); }
    }

    @Before
    public void setUp() throws Exception {
        // A network that offers internet, as the presenters check before each request.
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // The INTERNET capability is set on a shadow capabilities object, which is then attached
        // to the active network.
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        Shadows.shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        Shadows.shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        server = cloud.server;
    }

    private UserInfo signUpAndLogIn(String account, String password) {
        UserPresenterImpl user = new UserPresenterImpl(view, RuntimeEnvironment.getApplication());
        // Requesting an SMS makes the server hold a captcha for the account; blockingFirst waits
        // for the reply.
        BuildApi.getAPIService().getSms("phone", account, "0", "c", "s", "0001", "86").blockingFirst();
        user.register(account, password, server.captchaFor(account), "phone");
        user.login(account, password);
        // Assumes that login was the last call to record a result and that the result is the
        // UserInfo.
        UserInfo info = (UserInfo) view.last();
        AppPrefs.getInstance().setLoginInfo(info);
        return info;
    }

    @Test
    public void registeredAccountLogsInWithItsPasswordOnly() throws Exception {
        UserPresenterImpl user = new UserPresenterImpl(view, RuntimeEnvironment.getApplication());
        BuildApi.getAPIService().getSms("phone", "13800000001", "0", "c", "s", "0001", "86").blockingFirst();
        // Picks a captcha that is sure to differ from the issued one: "111111" if the real one is
        // "000000", otherwise "000000".
        user.register("13800000001", "pw1", "000000".equals(server.captchaFor("13800000001")) ? "111111" : "000000", "phone");
        assertTrue("wrong captcha is refused", view.results.isEmpty());
        user.register("13800000001", "pw1", server.captchaFor("13800000001"), "phone");
        // Registration reports an ApiBaseResult whose code 0 means it was accepted.
        assertEquals(0, ((ApiBaseResult) view.last()).getCode());

        user.login("13800000001", "wrong");
        // A wrong password is reported to the view as the value 1, while Global.isOffline stays
        // false because the cloud answered.
        assertEquals(1, view.last());
        assertFalse(Global.isOffline);
        user.login("13800000001", "pw1");
        assertEquals("13800000001", ((UserInfo) view.last()).getUserName());
    }

    @Test
    public void fieldIsSavedListedUpdatedAndPublishedAsATask() {
        signUpAndLogIn("13800000003", "pw");
        BlockPresenterImpl blocks = new BlockPresenterImpl(view, RuntimeEnvironment.getApplication());
        blocks.addBlock("East", "Li", "10.5", "[]", "[]", "[]", "[]", "{}", "{\"lat\":22.5}", 0);
        // Saving a field reports the code "0005" rather than data.
        assertEquals("0005", view.last());
        blocks.getAllBlock(1, 15, "", "time", "");
        // Page 1, 15 per page, sorted by "time"; with one field saved, get(0) is that field.
        GroundItem item = ((List<GroundItem>) view.last()).get(0);
        assertEquals("East", item.getName());

        // The edit is addressed by the listed item's blockid; the new name must show up in the
        // next listing.
        blocks.editBlock("East 2", "Li", "139", "12.0", "[]", "[]", "[]", "{}", item.getBlockid(), "{}");
        assertEquals("0005", view.last());
        blocks.getAllBlock(1, 15, "", "time", "");
        assertEquals("East 2", ((List<GroundItem>) view.last()).get(0).getName());

        // Publishes a task for the field using the item read before the edit and its blockid as a
        // string.
        blocks.pushTask(item, String.valueOf(item.getBlockid()), "rice", "[]", "Spray 1", "[]", "[]", 0, 0);
        ApiService api = BuildApi.getAPIService();
        List<TaskItem> open = api.getAllTasks(1, 100, "", 0, "time", "").blockingFirst().getData();
        assertEquals("Spray 1", open.get(0).getName());
        long workid = open.get(0).getWorkid();
        // Setting status 1 removes the task from the open list (the 0 filter), yet getTaskById
        // still returns it with workstatus 1.
        assertEquals(0, api.updateTaskStatus(workid, 1).blockingFirst().getCode());
        assertTrue(api.getAllTasks(1, 100, "", 0, "time", "").blockingFirst().getData().isEmpty());
        assertEquals(1, api.getTaskById(workid).blockingFirst().getData().getWorkstatus());
    }

    @Test
    public void uploadedWorkRecordListsBack() {
        signUpAndLogIn("13800000004", "pw");
        // A three-byte body sent as form part "distdatafile"; the listed record's fcid is expected
        // to equal the FC01 prefix of the file name.
        RequestBody bin = RequestBody.create(MediaType.parse("multipart/form-data"), new byte[]{(byte) 0xFE, 1, 2});
        List<MultipartBody.Part> parts = Collections.singletonList(
                MultipartBody.Part.createFormData("distdatafile", "FC01_1700000000000.bin", bin));
        assertEquals(0, BuildApi.getAPIService().uploadBinRecord(parts, "13800000004", "0", "c", "s").blockingFirst().getCode());
        new RecordPresenterImpl(view).getAllRecords(1);
        KmInfo record = ((List<KmInfo>) view.last()).get(0);
        assertEquals("FC01", record.getFcid());
    }

    @Test
    public void licenceRentAndPaymentStayLocked() {
        signUpAndLogIn("13800000005", "pw");
        UserPresenterImpl user = new UserPresenterImpl(view, RuntimeEnvironment.getApplication());
        user.queryDeviceStatus("RTK123", "1", 1);
        RtkBean rtk = (RtkBean) view.last();
        // The queried RTK device must not be reported as active.
        assertNotEquals(1, rtk.is_active());
        int before = view.results.size();
        user.pay("FC01", 1088);
        // Payment with no order string reports nothing, so the result count is unchanged.
        assertEquals("no order string for payment", before, view.results.size());
        user.getProducts();
        for (Product p : (List<Product>) view.last()) {
            // getDuetime is compared with the current time in seconds; an empty product list
            // passes the loop without any check.
            assertTrue("paid period already over", System.currentTimeMillis() / 1000 > p.getDuetime());
        }
    }

    @Test
    public void videoCloudNamesTheTelemetryRelayOfARegisteredBoxOnly() {
        // Relay host and port that the cloud hands out for a registered box.
        server.setTelemetryRelay("127.0.0.1", 5760);
        TaskPresenterImpl tasks = new TaskPresenterImpl(view);
        // Cleared first, so the assertion shows whether login5G set it.
        Global.IP = "";
        tasks.login5G("BOX-1"); // login, live pull, then the box list
        // An unregistered box leaves Global.IP untouched.
        assertEquals("", Global.IP);
        // Registers "BOX-1" as the third argument; the second login5G then sets IP and PORT from
        // the relay.
        BuildApi.getAPIService().registerIot("1", "2", "BOX-1", "3", "", 1, 1, 0).blockingFirst();
        tasks.login5G("BOX-1");
        assertEquals("127.0.0.1", Global.IP);
        assertEquals(5760, Global.PORT);
    }
}
