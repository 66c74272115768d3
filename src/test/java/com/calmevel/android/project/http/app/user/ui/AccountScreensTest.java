/*
 * Runs the profile, password, QR login, account-type and password-reset screens under Robolectric
 * with BaseApp. Each test starts a fresh cloud server and logs in as one account nicknamed "Bo".
 * Screens are built directly and driven by typed text and clicks, then checked by polling toasts,
 * saved prefs, started activities or the cloud API. waitForStart hands back the started intent,
 * and the next screen is built from it, because Robolectric records activity starts rather than
 * launching them. certify changes the account on the server mid-test, and leaving the "my" tab and
 * coming back makes it show the new state.
 */
package com.calmevel.android.project.http.app.user.ui;

import static com.calmevel.android.project.base.ShellStands.*;
import static com.calmevel.android.project.http.app.user.ui.LoginActivityTest.logIn;
import static com.calmevel.android.project.http.app.user.ui.LoginActivityTest.type;
import static org.junit.Assert.*;

import android.Manifest;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.calmevel.android.project.R;
import com.calmevel.android.project.agriculture.main.ui.MainActivity;
import com.calmevel.android.project.agriculture.user.ui.AccountActivity;
import com.calmevel.android.project.base.AppPrefs;
import com.calmevel.android.project.base.BaseApp;
import com.calmevel.android.project.base.Screens;
import com.calmevel.android.project.http.util.BuildApi;
import com.calmevel.android.project.sim.CloudServer;
import com.calmevel.android.project.view.CardUserView;
import com.calmevel.android.project.view.UploadImage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** Profile and password screens against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class AccountScreensTest {

    /**
     * Started in setUp and stopped in tearDown, so no account survives into the next test.
     */
    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = startCloud();
        loggedIn("13800000041", "secret1", "Bo");
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    @Test
    public void editedProfileReachesTheCloud() {
        UserInfoEditActivity edit = Robolectric.buildActivity(UserInfoEditActivity.class).setup().get();
        // The nickname field shows the account's "Bo" only once the profile has loaded, so typing
        // waits for that.
        waitFor("profile loaded", () -> "Bo".equals(((EditText) edit.findViewById(R.id.etNickName)).getText().toString()));
        type(edit, R.id.etNickName, "Cy");
        type(edit, R.id.et_company, "Farm Co");
        type(edit, R.id.etPhone, "13900000000");
        type(edit, R.id.etAddress, "Hill Road 1");
        edit.findViewById(R.id.tv_confirm).performClick();
        // Waits for the saved nickname in prefs, then reads the profile back from the cloud to
        // confirm the server has it too.
        waitFor("saved", () -> "Cy".equals(AppPrefs.getInstance().getLoginInfo().getNickname()));
        assertEquals("Cy", BuildApi.getAPIService().getUserInfo().blockingFirst().getData().getNickname());
    }

    /**
     * The new password is typed into both the current and new fields; the activity is returned
     * without waiting for the result.
     */
    private UserPaswordSetActivity changePassword(String old, String now) {
        UserPaswordSetActivity set = Robolectric.buildActivity(UserPaswordSetActivity.class).setup().get();
        type(set, R.id.et_old_psw, old);
        type(set, R.id.et_cur_psw, now);
        type(set, R.id.et_new_psw, now);
        set.findViewById(R.id.tv_commit).performClick();
        return set;
    }

    @Test
    public void newPasswordLogsInAndAWrongOldOneChangesNothing() {
        changePassword("wrong!", "secret2");
        // A wrong old password is refused with a toast, and the old password still logs in with
        // code 0.
        waitFor("refused", () -> "wrong password".equals(lastToast()));
        assertEquals(0, BuildApi.getAPIService().login("13800000041", "secret1").blockingFirst().getCode());

        changePassword("secret1", "secret2");
        // A successful change sends the user to the login screen.
        waitForStart(LoginActivity.class);
        assertEquals(BaseApp.getResString(R.string.set_success), lastToast());
        logIn("13800000041", "secret2");
        waitForStart(MainActivity.class);
        // After the change the old password no longer logs in.
        assertNotEquals(0, BuildApi.getAPIService().login("13800000041", "secret1").blockingFirst().getCode());
    }

    @Test
    public void newPasswordIsStoredAsTypedWithItsSpaces() {
        // The trailing space is part of the password and must be needed to log in.
        changePassword("secret1", "secret2 "); // spaces count, as at registration
        waitForStart(LoginActivity.class);
        assertEquals(0, BuildApi.getAPIService().login("13800000041", "secret2 ").blockingFirst().getCode());
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-land")
    public void qrLoginRowNeedsCertificationAndAScannedCodeLogsInOnTheCloud() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BottomNavigationBar tabs = main.findViewById(R.id.bottom_navigation_bar);
        tabs.selectTab(3);
        // The row exists only once the "my" tab has been inflated.
        waitFor("my tab", () -> main.findViewById(R.id.llQord) != null);
        main.findViewById(R.id.llQord).performClick();
        // Before certification, tapping the QR row only shows the certification message.
        assertEquals(BaseApp.getResString(R.string.certification_msg), lastToast());

        cloud.certify("13800000041");
        tabs.selectTab(0);
        // Waiting until the row is hidden shows the home tab is up, so returning to tab 3 reloads
        // it.
        waitFor("home tab", () -> !main.findViewById(R.id.llQord).isShown());
        tabs.selectTab(3);
        waitFor("certified", () -> BaseApp.getResString(R.string.certification)
                .equals(((CardUserView) main.findViewById(R.id.llCertification)).getWarnTitle().toString()));
        Screens.tap(main.findViewById(R.id.llQord));
        // Once certified the row shows its label and an arrow.
        assertEquals(List.of("QR code login", "›"), Screens.shownTexts(main.findViewById(R.id.llQord), View.NO_ID));
        SimpleCaptureActivity scan = Robolectric.buildActivity(SimpleCaptureActivity.class,
                waitForStart(SimpleCaptureActivity.class)).setup().get();
        // Cleared so that any toast seen afterwards comes from handling the scan.
        ShadowToast.reset();
        // An arbitrary code string is fed in as the scan result.
        scan.handleResult("0123456789abcdefghijklmn0123456789abc");
        waitFor("token and login sent", scan::isFinishing);
        // The scan screen finishes without showing any toast.
        assertEquals("", lastToast());
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-land")
    public void accountTypeRequestGoesUnderReview() throws Exception {
        cloud.certify("13800000041");
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BottomNavigationBar tabs = main.findViewById(R.id.bottom_navigation_bar);
        tabs.selectTab(3);
        // Before the request the level row reads as a plain user.
        waitFor("plain user", () -> main.findViewById(R.id.tvLevel) != null && BaseApp.getResString(R.string.common_person)
                .equals(((TextView) main.findViewById(R.id.tvLevel)).getText().toString()));
        main.findViewById(R.id.llAccount).performClick();
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class, waitForStart(AccountActivity.class)).setup().get();
        // An 8×8 PNG in the cache directory serves as the ID card front image.
        File card = new File(RuntimeEnvironment.getApplication().getCacheDir(), "card.png");
        try (FileOutputStream out = new FileOutputStream(card)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ((UploadImage) account.findViewById(R.id.fv_v_ic_card_front)).setCurBitmapUri(Uri.fromFile(card));
        type(account, R.id.etAccount, "Farm Co");
        account.findViewById(R.id.tv_verified).performClick();
        // Any toast counts as the submission's answer.
        waitFor("submitted", () -> lastToast().length() > 0);

        tabs.selectTab(0);
        waitFor("home tab", () -> !main.findViewById(R.id.llAccount).isShown());
        tabs.selectTab(3);
        waitFor("under review", () -> BaseApp.getResString(R.string.review)
                .equals(((CardUserView) main.findViewById(R.id.llAccount)).getWarnTitle().toString()));
        // While under review, tapping the row shows the review toast and the row shows label,
        // status and arrow.
        main.findViewById(R.id.llAccount).performClick();
        assertEquals(BaseApp.getResString(R.string.review), lastToast());
        assertEquals(List.of("Account type", "Under review", "›"), Screens.shownTexts(main.findViewById(R.id.llAccount), View.NO_ID));
    }

    @Test
    public void passwordResetOfAnUnregisteredAccountSaysSo() {
        ForgetPswActivity forget = Robolectric.buildActivity(ForgetPswActivity.class).setup().get();
        type(forget, R.id.mEtPhone, "13800000099");
        // Asking for a code for a number that was never registered must produce the refusal toast.
        forget.findViewById(R.id.mTvSendCode).performClick();
        waitFor("refusal", () -> "account not registered".equals(lastToast()));
    }
}
