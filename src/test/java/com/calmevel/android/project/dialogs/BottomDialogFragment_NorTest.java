package com.calmevel.android.project.dialogs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothAdapter;

/** The two-list Bluetooth picker on a handset without Bluetooth. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BottomDialogFragment_NorTest {

    @Test
    public void withoutBluetoothTheDialogAsksToEnableIt() {
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BottomDialogFragment_Nor dialog = new BottomDialogFragment_Nor();
        dialog.show(activity.getSupportFragmentManager(), "fragment");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.getDialog().isShowing());
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }
}
