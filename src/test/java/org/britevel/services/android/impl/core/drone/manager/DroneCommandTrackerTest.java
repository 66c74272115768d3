/*
 * Checks DroneCommandTracker's reply timeout on a paused main looper. idleFor advances
 * Robolectric's clock and runs whatever falls due, so the test drives five seconds of silence
 * without waiting. It also checks that acks are matched by command number.
 */
package org.britevel.services.android.impl.core.drone.manager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.MAVLink.Messages.ardupilotmega.msg_command_ack;
import com.MAVLink.Messages.ardupilotmega.msg_command_long;
import com.raltatix.services.android.lib.model.SimpleCommandListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DroneCommandTrackerTest {

    /** An ack for another command does not answer it; five silent seconds give onTimeout once. */
    @Test
    public void unansweredCommandTimesOut() {
        List<String> heard = new ArrayList<>();
        // The tracker posts its timeout to this handler, so only the looper calls below can make
        // it fire.
        DroneCommandTracker tracker = new DroneCommandTracker(new Handler(Looper.getMainLooper()));
        msg_command_long takeoff = new msg_command_long();
        takeoff.command = 22;
        tracker.onCommandSubmitted(takeoff, new SimpleCommandListener() {
            @Override
            public void onSuccess() {
                heard.add("ok");
            }

            @Override
            public void onTimeout() {
                heard.add("timeout");
            }
        });
        msg_command_ack arm = new msg_command_ack();
        arm.command = 400;
        tracker.onCommandAck(msg_command_ack.MAVLINK_MSG_ID_COMMAND_ACK, arm);
        // At 4.9 s nothing may have run yet, whether success or timeout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertEquals(new ArrayList<>(), heard);
        // The extra 0.2 s takes the clock to 5.1 s, past the five-second limit, so the timeout
        // runs here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        msg_command_ack late = new msg_command_ack();
        late.command = 22;
        // A matching ack after the timeout must not call onSuccess, so the list still holds only
        // "timeout".
        tracker.onCommandAck(msg_command_ack.MAVLINK_MSG_ID_COMMAND_ACK, late);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("timeout"), heard);
    }
}
