package com.calmevel.android.project.bean;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;

import android.app.Application;

import java.util.TimerTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlayerThreadTest {

    @Test
    public void releaseEndsTheLoopAndItsTimer() throws Exception {
        PlayerThread player = new PlayerThread(null);
        player.start();
        for (int i = 0; i < 5000 && player.statsTimer == null; i++) {
            Thread.sleep(1);
        }
        assertNotNull(player.statsTimer);
        player.releaseDecord();
        player.join(2000);
        assertFalse(player.isAlive());
        // A cancelled timer takes no more tasks.
        assertThrows(IllegalStateException.class, () -> player.statsTimer.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 1000));
    }
}
