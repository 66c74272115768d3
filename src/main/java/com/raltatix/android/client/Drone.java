package com.raltatix.android.client;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.raltatix.android.client.interfaces.DroneListener;
import com.raltatix.android.client.interfaces.LinkListener;
import com.raltatix.services.android.lib.drone.connection.ConnectionParameter;
import com.raltatix.services.android.lib.drone.property.Altitude;
import com.raltatix.services.android.lib.drone.property.Attitude;
import com.raltatix.services.android.lib.drone.property.DroneStatus;
import com.raltatix.services.android.lib.drone.property.Gps;
import com.raltatix.services.android.lib.drone.property.JrtkStatus;
import com.raltatix.services.android.lib.drone.property.Parameters;
import com.raltatix.services.android.lib.drone.property.Pump;
import com.raltatix.services.android.lib.drone.property.Radar;
import com.raltatix.services.android.lib.drone.property.SmartStatus;
import com.raltatix.services.android.lib.drone.property.Speed;
import com.raltatix.services.android.lib.drone.property.State;
import com.raltatix.services.android.lib.drone.property.TaskStatus;
import com.raltatix.services.android.lib.gcs.link.LinkConnectionStatus;
import com.raltatix.services.android.lib.model.AbstractCommandListener;
import com.raltatix.services.android.lib.model.AbstractReturnListener;
import com.raltatix.services.android.lib.model.IMissionStateListener;
import com.raltatix.services.android.lib.model.action.Action;

import org.britevel.services.android.impl.core.drone.manager.MavLinkDroneManager;
import org.britevel.services.android.impl.core.drone.variables.RC;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's handle on one drone. It runs in the app's process: connect() opens the link the
 * parameter names, actions run on the drone thread (the handler given by
 * ControlTower.registerDrone, the main looper before that), and drone events reach the
 * registered listeners there.
 */
public class Drone {

    private static final String ACTION = "com.raltatix.services.android.action.";
    private static final String ATTR = "com.raltatix.services.android.lib.attribute.";

    private final Context context;
    private final List<DroneListener> droneListeners = new CopyOnWriteArrayList<>();
    private volatile Handler handler;
    private volatile MavLinkDroneManager manager;
    private volatile ConnectionParameter connectionParameter;
    private volatile LinkListener linkListener;

    public Drone(Context context) {
        this.context = context;
        this.handler = new Handler(Looper.getMainLooper());
    }

    /** Called by the tower: events and actions then run on this handler. */
    void init(Handler handler) {
        if (handler != null) {
            this.handler = handler;
        }
    }

    /** Called by the tower when it lets the drone go: the link is closed. */
    void destroy() {
        disconnect();
    }

    void notifyServiceInterrupted(String errorMsg) {
        for (DroneListener l : droneListeners) {
            l.onDroneServiceInterrupted(errorMsg);
        }
    }

    /** Opens the link; a link already open is closed first. */
    public void connect(ConnectionParameter parameter, LinkListener linkListener) {
        disconnect();
        this.connectionParameter = parameter;
        this.linkListener = linkListener;
        MavLinkDroneManager m = new MavLinkDroneManager(context, parameter, handler,
                new MavLinkDroneManager.Listener() {
                    @Override
                    public void onDroneEvent(String event, Bundle extras) {
                        for (DroneListener l : droneListeners) {
                            l.onDroneEvent(event, extras);
                        }
                    }

                    @Override
                    public void onLinkStateUpdated(LinkConnectionStatus status) {
                        LinkListener ll = Drone.this.linkListener;
                        if (ll != null) {
                            ll.onLinkStateUpdated(status);
                        }
                    }
                });
        manager = m;
        m.connect();
    }

    public void disconnect() {
        MavLinkDroneManager m = manager;
        manager = null;
        if (m != null) {
            m.disconnect();
        }
    }

    /** True while the link is open and the drone's heartbeats keep arriving. */
    public boolean isConnected() {
        MavLinkDroneManager m = manager;
        return m != null && m.isConnected();
    }

    public ConnectionParameter getConnectionParameter() {
        return connectionParameter;
    }

    public void registerDroneListener(DroneListener listener) {
        if (listener != null && !droneListeners.contains(listener)) {
            droneListeners.add(listener);
        }
    }

    public void unregisterDroneListener(DroneListener listener) {
        droneListeners.remove(listener);
    }

    /**
     * The attribute of this name. Before the drone has been heard from, a fresh default object
     * of the attribute's type is returned so callers need not test for null; unknown names give
     * null.
     */
    @SuppressWarnings("unchecked")
    public <T> T getAttribute(String type) {
        MavLinkDroneManager m = manager;
        Object value = m == null ? null : m.getAttribute(type);
        if (value == null) {
            value = defaultAttribute(type);
        }
        return (T) value;
    }

    private static Object defaultAttribute(String type) {
        if (type == null || !type.startsWith(ATTR)) {
            return null;
        }
        switch (type.substring(ATTR.length())) {
            case "STATE":
                return new State();
            case "GPS":
                return new Gps();
            case "ALTITUDE":
                return new Altitude();
            case "SPEED":
                return new Speed();
            case "ATTITUDE":
                return new Attitude();
            case "DRONESTATUS":
                return new DroneStatus();
            case "RADAR":
                return new Radar();
            case "SMART_STATUS":
                return new SmartStatus();
            case "TASK_STATUS":
                return new TaskStatus();
            case "PUMP":
                return new Pump();
            case "JRTK":
                return new JrtkStatus();
            case "PARAMETERS":
            case "PARAMETERS_REMOTE":
                return new Parameters();
            case "event.RC_IN":
                return new RC();
            default:
                return null;
        }
    }

    /**
     * Runs an action with no listener on the drone thread. CONNECT and DISCONNECT open and close
     * the link. Returns false when there is no link for the action.
     */
    public boolean performAsyncAction(Action action) {
        if ((ACTION + "CONNECT").equals(action.getType())) {
            Bundle data = action.getData();
            ConnectionParameter parameter = data == null ? null : data.getParcelable("extra_connect_parameter");
            if (parameter == null) {
                return false;
            }
            connect(parameter, linkListener);
            return true;
        }
        if ((ACTION + "DISCONNECT").equals(action.getType())) {
            disconnect();
            return true;
        }
        return performAsyncActionOnDroneThread(action, null);
    }

    /** Runs the action on the drone thread; the listener hears the vehicle's answer there. */
    public boolean performAsyncActionOnDroneThread(Action action, AbstractCommandListener listener) {
        MavLinkDroneManager m = manager;
        if (m == null) {
            return false;
        }
        return handler.post(() -> m.executeAction(action, listener));
    }

    /** Asks for a value the vehicle answers with a message of its own (the return point). */
    public boolean performAsyncCommonActionOnHandler(Action action, AbstractReturnListener listener) {
        MavLinkDroneManager m = manager;
        if (m == null) {
            return false;
        }
        return handler.post(() -> m.executeReturnAction(action, listener));
    }

    /** Runs a mission upload or download; progress goes to the listener. */
    public boolean performAsyncMissionAction(Action action, IMissionStateListener listener) {
        MavLinkDroneManager m = manager;
        if (m == null) {
            return false;
        }
        return handler.post(() -> m.executeMissionAction(action, listener));
    }
}
