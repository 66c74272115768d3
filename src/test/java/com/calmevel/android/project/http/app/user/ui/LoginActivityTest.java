/*
 * Walks the account flow from the choice screen through registration and login to the main screen,
 * and covers login's input checks and offline login, against a CloudServer started fresh for each
 * test. type and logIn are package helpers that AccountScreensTest also uses. logIn builds a new
 * LoginActivity, fills both fields and taps sign in, then returns without waiting, so callers wait
 * on toasts or started activities. Offline, only the account that last logged in online gets in,
 * with its own password, and its login mode becomes 1 instead of 0.
 */
package com.calmevel.android.project.http.app.user.ui;

import static com.calmevel.android.project.base.ShellStands.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.calmevel.android.project.R;
import com.calmevel.android.project.agriculture.main.ui.MainActivity;
import com.calmevel.android.project.agriculture.user.ui.ChooseStatusActivity;
import com.calmevel.android.project.agriculture.user.ui.CountryCodeActivity;
import com.calmevel.android.project.base.AppPrefs;
import com.calmevel.android.project.base.BaseApp;
import com.calmevel.android.project.base.Screens;
import com.calmevel.android.project.http.util.BuildApi;
import com.calmevel.android.project.sim.CloudServer;
import com.calmevel.android.project.utils.MD5Util;

import org.britevel.services.android.impl.communication.model.Global;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Choice screen → registration → login → main screen, against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class LoginActivityTest {

    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = startCloud();
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    /**
     * Throws if the id is missing from the activity or is not an EditText.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static LoginActivity logIn(String account, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.mEtPhoneNo, account);
        type(login, R.id.mEtPassword, password);
        login.findViewById(R.id.tv_sign_in).performClick();
        return login;
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-land")
    public void registeringThenLoggingInOpensMain() {
        ChooseStatusActivity choose = Robolectric.buildActivity(ChooseStatusActivity.class).setup().get();
        choose.findViewById(R.id.tv_register).performClick();
        RegisterEmailActivity register = Robolectric.buildActivity(RegisterEmailActivity.class,
                waitForStart(RegisterEmailActivity.class)).setup().get();
        Screens.tap(register.findViewById(R.id.tvCountry)); // the country list, left by its toolbar's Back
        CountryCodeActivity country = Robolectric.buildActivity(CountryCodeActivity.class,
                waitForStart(CountryCodeActivity.class)).setup().get();
        // The Back control is the second child of the toolbar's parent; it must show the word
        // "Back" and close the country screen when tapped.
        View back = ((ViewGroup) country.findViewById(R.id.mToolbar).getParent()).getChildAt(1);
        assertEquals("Back", Screens.shownWord(back));
        Screens.tap(back);
        assertTrue(country.isFinishing());
        type(register, R.id.mEtPhone, "13800000011");
        register.findViewById(R.id.mTvSendCode).performClick();
        // Waits until the server has issued a captcha for the number, then types that captcha into
        // the code field.
        waitFor("captcha sent", () -> cloud.captchaFor("13800000011") != null);
        type(register, R.id.mEtPhoneNo, cloud.captchaFor("13800000011"));
        type(register, R.id.mEtSetPwd, "secret1");
        ((CheckBox) register.findViewById(R.id.rb_police)).setChecked(true);
        register.findViewById(R.id.tv_register).performClick();
        waitForStart(LoginActivity.class);

        logIn("13800000011", "secret1");
        waitForStart(MainActivity.class);
        assertEquals("13800000011", AppPrefs.getInstance().getLoginInfo().getUserName());
        // Mode 0 marks an online login.
        assertEquals(0, AppPrefs.getInstance().getLoginInfo().getMode());
    }

    @Test
    public void emptyFieldsAreRefusedBeforeAnyRequest() {
        // Each empty field is caught with its own toast; no cloud call is needed for this check.
        logIn("", "secret1");
        assertEquals(BaseApp.getResString(R.string.please_input_phone), lastToast());
        logIn("13800000012", "");
        assertEquals(BaseApp.getResString(R.string.please_input_password), lastToast());
    }

    @Test
    public void unreachableCloudLetsOnlyTheLastUserInOffline() {
        // Signs up through the API directly, skipping the registration screens.
        BuildApi.getAPIService().signup("13800000013", "secret1", "Li", "13800000013").blockingFirst();
        logIn("13800000013", "secret1");
        waitForStart(MainActivity.class);
        // The password the app stored is not the plain MD5 of the typed password.
        assertNotEquals(MD5Util.toMd5("secret1".getBytes(), false), AppPrefs.getInstance().getPassword());
        cloud.stop();

        // With the cloud down, a wrong password sets Global.isOffline but starts no activity.
        logIn("13800000013", "wrong!");
        waitFor("network error", () -> Global.isOffline);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        logIn("13800000013", "secret1");
        waitForStart(MainActivity.class);
        // Mode 1 marks an offline login; the user counts as logged in and stays offline.
        assertEquals(1, AppPrefs.getInstance().getLoginInfo().getMode());
        assertTrue(AppPrefs.getInstance().isLogin());
        assertTrue(Global.isOffline);
    }
}
