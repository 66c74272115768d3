/*
 * Runs SettingsActivity under Robolectric against a CloudServer from ShellStands.startCloud, with
 * a user signed in through loggedIn. setUp builds a fresh activity for each test, and tearDown
 * stops the server. One test confirms logout through the dialog's positive button. The other opens
 * the QR screen and reads its image back with ZXing.
 */
package com.calmevel.android.project.agriculture.user.ui;

import static com.calmevel.android.project.base.ShellStands.*;
import static org.junit.Assert.*;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.calmevel.android.project.R;
import com.calmevel.android.project.base.AppPrefs;
import com.calmevel.android.project.base.BaseApp;
import com.calmevel.android.project.http.app.user.ui.LoginActivity;
import com.calmevel.android.project.http.modle.entity.UserInfo;
import com.calmevel.android.project.sim.CloudServer;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.britevel.services.android.impl.communication.model.Global;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The settings screen: logging out, and the QR card it opens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class SettingsActivityTest {

    private CloudServer cloud;
    private UserInfo user;
    private SettingsActivity settings;

    @Before
    public void setUp() throws Exception {
        cloud = startCloud();
        // Kept so the QR test can build the expected userid parameter.
        user = loggedIn("13800000031", "secret1", "Bo");
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    @Test
    public void logoutForgetsTheUserAndOpensLogin() {
        // The click opens an AlertDialog, and logout runs only after its positive button is
        // pressed.
        settings.findViewById(R.id.tvLoginOut).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Logout must start LoginActivity and leave AppPrefs reporting no login.
        waitForStart(LoginActivity.class);
        assertFalse(AppPrefs.getInstance().isLogin());
    }

    @Test
    public void qrCardEncodesTheUsersUploadAddress() throws Exception {
        settings.findViewById(R.id.llQrCode).performClick();
        // Builds QrCodeActivity from the Intent that waitForStart returns, so it gets the same
        // extras the click passed.
        QrCodeActivity qr = Robolectric.buildActivity(QrCodeActivity.class, waitForStart(QrCodeActivity.class)).setup().get();
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.img_qr)).getDrawable()).getBitmap();
        // One ARGB int per pixel, with a row stride equal to the width, the layout
        // RGBLuminanceSource reads.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // HybridBinarizer turns luminance into black and white, and QRCodeReader.decode throws if
        // it finds no code.
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        // With userId 5, for example, the expected text is serBackUp followed by
        // "/kbox/payinfo/upload?userid=5&datatype=2".
        assertEquals(Global.serBackUp + "/kbox/payinfo/upload?userid=" + user.getUserId() + "&datatype=2", text);
    }
}
