package org.britevel.services.android.impl.core.drone.manager;

import android.os.Handler;
import android.os.RemoteException;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.ardupilotmega.msg_command_ack;
import com.MAVLink.Messages.ardupilotmega.msg_command_long;
import com.MAVLink.Messages.ardupilotmega.msg_mission_ack;
import com.MAVLink.Messages.ardupilotmega.msg_mission_item;
import com.MAVLink.Messages.ardupilotmega.msg_mission_item_int;
import com.MAVLink.Messages.ardupilotmega.msg_rtl_location;
import com.MAVLink.Messages.ardupilotmega.msg_set_mode;
import com.raltatix.services.android.lib.model.AbstractReturnListener;
import com.raltatix.services.android.lib.model.ICommandListener;
import com.raltatix.services.android.lib.model.IMultiReturnListener;

import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

/**
 * Matches the vehicle's answers to the commands sent with a listener. A COMMAND_ACK answers the
 * pending command with the same key: the MAV_CMD of a COMMAND_LONG, 11 for SET_MODE, the message
 * id for the vendor messages. A MISSION_ACK answers a guided mission item. Result 0 calls
 * onSuccess, any other result onError(result); no answer within five seconds calls onTimeout.
 * A newer command with the same key replaces the older one, which then times out silently.
 * Return-point replies (RTL_LOCATION) go to the return listener that asked for them.
 * The handler decides the thread of every callback.
 */
public class DroneCommandTracker {

    public static final long COMMAND_TIMEOUT_MS = 5000L;
    private static final int MISSION_ACK_KEY = -msg_mission_ack.MAVLINK_MSG_ID_MISSION_ACK;

    private final Handler handler;
    private final Map<Integer, Pending> pending = new HashMap<>();
    private IMultiReturnListener returnAckListener;
    private AbstractReturnListener returnListener;

    private final class Pending implements Runnable {
        final int key;
        final ICommandListener listener;

        Pending(int key, ICommandListener listener) {
            this.key = key;
            this.listener = listener;
        }

        @Override
        public void run() {
            synchronized (pending) {
                if (pending.get(key) != this) {
                    return;
                }
                pending.remove(key);
            }
            try {
                listener.onTimeout();
            } catch (RemoteException e) {
                Timber.e(e);
            }
        }
    }

    public DroneCommandTracker(Handler handler) {
        this.handler = handler;
    }

    /** The key an answer to this message carries. */
    static int keyOf(MAVLinkMessage command) {
        if (command instanceof msg_command_long) {
            return ((msg_command_long) command).command;
        }
        if (command instanceof msg_set_mode) {
            return msg_set_mode.MAVLINK_MSG_ID_SET_MODE;
        }
        if (command instanceof msg_mission_item_int || command instanceof msg_mission_item) {
            return MISSION_ACK_KEY;
        }
        return command.msgid;
    }

    public void onCommandSubmitted(MAVLinkMessage command, ICommandListener listener) {
        if (command == null || listener == null) {
            return;
        }
        Pending p = new Pending(keyOf(command), listener);
        Pending old;
        synchronized (pending) {
            old = pending.put(p.key, p);
        }
        if (old != null) {
            handler.removeCallbacks(old);
        }
        handler.postDelayed(p, COMMAND_TIMEOUT_MS);
    }

    /** Takes COMMAND_ACK (77) and MISSION_ACK (47); other ids are ignored. */
    public void onCommandAck(int msgId, MAVLinkMessage ack) {
        final int key;
        final int result;
        if (msgId == msg_command_ack.MAVLINK_MSG_ID_COMMAND_ACK) {
            key = ((msg_command_ack) ack).command & 0xFFFF;
            result = ((msg_command_ack) ack).result & 0xFF;
        } else if (msgId == msg_mission_ack.MAVLINK_MSG_ID_MISSION_ACK) {
            key = MISSION_ACK_KEY;
            result = ((msg_mission_ack) ack).type & 0xFF;
        } else {
            return;
        }
        final Pending p;
        synchronized (pending) {
            p = pending.remove(key);
        }
        if (p == null) {
            return;
        }
        handler.removeCallbacks(p);
        handler.post(() -> {
            try {
                if (result == 0) {
                    p.listener.onSuccess();
                } else {
                    p.listener.onError(result);
                }
            } catch (RemoteException e) {
                Timber.e(e);
            }
        });
    }

    /** Drops every pending command without calling its listener (the link went away). */
    public void clear() {
        synchronized (pending) {
            for (Pending p : pending.values()) {
                handler.removeCallbacks(p);
            }
            pending.clear();
        }
    }

    public void setReturnAckListener(IMultiReturnListener listener) {
        this.returnAckListener = listener;
    }

    public void setReturnListener(AbstractReturnListener listener) {
        this.returnListener = listener;
    }

    /** A return point from one drone of the multi-drone link. */
    public void onMultiReturnAck(int msgId, MAVLinkMessage msg, String fcid) {
        final IMultiReturnListener l = returnAckListener;
        if (msgId != msg_rtl_location.MAVLINK_MSG_ID_RTL_LOCATION || l == null) {
            return;
        }
        final msg_rtl_location rtl = (msg_rtl_location) msg;
        handler.post(() -> {
            try {
                l.onSuccess(rtl.type, rtl.latitude, rtl.longitude, fcid);
            } catch (RemoteException e) {
                Timber.e(e);
            }
        });
    }

    /** A return point from the single drone; the listener hears it once. */
    public void onReturnAck(msg_rtl_location rtl) {
        final AbstractReturnListener l = returnListener;
        if (l == null) {
            return;
        }
        returnListener = null;
        handler.post(() -> l.onSuccess(rtl.type, rtl.latitude, rtl.longitude));
    }
}
