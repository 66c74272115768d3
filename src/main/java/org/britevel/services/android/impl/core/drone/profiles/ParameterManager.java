package org.britevel.services.android.impl.core.drone.profiles;

import android.os.Handler;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.ardupilotmega.msg_param_request_list;
import com.MAVLink.Messages.ardupilotmega.msg_param_request_read;
import com.MAVLink.Messages.ardupilotmega.msg_param_set;
import com.MAVLink.Messages.ardupilotmega.msg_param_value;
import com.raltatix.services.android.lib.drone.property.Parameter;

import org.britevel.services.android.impl.core.drone.variables.ParamsRemote;
import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Reads and writes the vehicle's parameters. One exchange runs at a time (a new one replaces it):
 * the whole list (PARAM_REQUEST_LIST), named reads (PARAM_REQUEST_READ) or writes (PARAM_SET).
 * Every PARAM_VALUE that answers an open name closes it. Names still open after a one-second
 * tick are asked again; after five ticks the exchange gives up and "0x08" goes on the EventBus.
 * A finished exchange posts "0x10" (read), "0x09" (write), or a ParamsRemote "0x11" / "0x12" /
 * "0x13" for reads and writes asked by the cloud, whose values go to the remote map instead; a
 * write of nothing ends without a post.
 * All methods run on the handler's thread.
 */
public class ParameterManager {

    public static final int KIND_READ = 0;
    public static final int KIND_WRITE = 1;
    public static final int KIND_REMOTE_READ = 2;
    public static final int KIND_REMOTE_WRITE = 3;
    public static final int KIND_REMOTE_READ_WRITE = 4;

    private static final long TICK_MS = 1000L;
    private static final int MAX_TICKS = 5;

    /** Where the requests go: the drone's data link or a multi-drone TCP client. */
    public interface Sink {
        void send(MAVLinkMessage msg);
    }

    /** Told when an exchange ends, on the handler's thread. */
    public interface ParameterListener {
        void onParametersDone(int kind, boolean complete);
    }

    private final Handler handler;
    private final Map<String, Parameter> parameters = new LinkedHashMap<>();
    private final Map<String, Parameter> remoteParameters = new LinkedHashMap<>();
    private final Map<String, MAVLinkMessage> open = new LinkedHashMap<>();
    private final Set<Integer> receivedIndexes = new LinkedHashSet<>();
    private ParameterListener listener;
    private Sink sink;
    private int kind;
    private boolean listing;
    private int expectedCount = -1;
    private int ticks;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (++ticks >= MAX_TICKS) {
                finish(false);
                return;
            }
            resendOpen();
            handler.postDelayed(this, TICK_MS);
        }
    };

    public ParameterManager(Handler handler) {
        this.handler = handler;
    }

    public void setParameterListener(ParameterListener listener) {
        this.listener = listener;
    }

    /** Every parameter the vehicle has reported, by name (a live view). */
    public Map<String, Parameter> getParameters() {
        return parameters;
    }

    /** The values of the last exchange the cloud asked for, by name. */
    public Map<String, Parameter> getRemoteParameters() {
        return remoteParameters;
    }

    public boolean isBusy() {
        return sink != null;
    }

    /** Asks for the whole list. */
    public void refreshParameters(Sink sink) {
        start(sink, KIND_READ);
        listing = true;
        msg_param_request_list msg = new msg_param_request_list();
        msg.target_system = 1;
        msg.target_component = 1;
        sink.send(msg);
        restartTicks();
    }

    /** Asks for the named parameters. */
    public void readParameters(Collection<String> names, Sink sink, int kind) {
        start(sink, kind);
        for (String name : names) {
            open.put(name, readRequest(name));
        }
        sendAllOpen();
    }

    /**
     * Writes the parameters; for KIND_REMOTE_READ_WRITE a parameter of type 1 (the cloud's read
     * action) is only read and any other type is written.
     */
    public void writeParameters(Collection<Parameter> params, Sink sink, int kind) {
        start(sink, kind);
        for (Parameter p : params) {
            if (kind == KIND_REMOTE_READ_WRITE && p.getType() == 1) {
                open.put(p.getName(), readRequest(p.getName()));
            } else {
                msg_param_set set = new msg_param_set();
                set.target_system = 1;
                set.target_component = 1;
                set.setParam_Id(p.getName());
                set.param_value = (float) p.getValue();
                set.param_type = 9; // MAV_PARAM_TYPE_REAL32
                open.put(p.getName(), set);
            }
        }
        sendAllOpen();
    }

    /** Takes the PARAM_VALUE messages; returns true for those. */
    public boolean processMessage(MAVLinkMessage msg) {
        if (msg.msgid != msg_param_value.MAVLINK_MSG_ID_PARAM_VALUE) {
            return false;
        }
        msg_param_value value = (msg_param_value) msg;
        String name = value.getParam_Id();
        Parameter parameter = new Parameter(name);
        parameter.setValue(value.param_value);
        parameter.setType(value.param_type);
        boolean remote = kind >= KIND_REMOTE_READ && sink != null;
        if (remote && open.containsKey(name)) {
            remoteParameters.put(name, parameter);
        }
        parameters.put(name, parameter);
        if (sink == null) {
            return true;
        }
        open.remove(name);
        if (listing) {
            expectedCount = value.param_count;
            receivedIndexes.add(value.param_index);
            if (receivedIndexes.size() >= expectedCount) {
                finish(true);
                return true;
            }
            restartTicks();
        } else if (open.isEmpty()) {
            finish(true);
        } else {
            restartTicks();
        }
        return true;
    }

    private void start(Sink sink, int kind) {
        handler.removeCallbacks(tick);
        this.sink = sink;
        this.kind = kind;
        listing = false;
        expectedCount = -1;
        open.clear();
        receivedIndexes.clear();
        if (kind >= KIND_REMOTE_READ) {
            remoteParameters.clear();
        }
    }

    private void sendAllOpen() {
        if (open.isEmpty() && kind == KIND_WRITE) {
            sink = null; // an empty write writes nothing, so it is not reported written
            return;
        }
        if (open.isEmpty()) {
            finish(true);
            return;
        }
        for (MAVLinkMessage m : new ArrayList<>(open.values())) {
            sink.send(m);
        }
        restartTicks();
    }

    private void resendOpen() {
        if (listing) {
            // Ask by index for what the list did not bring; with no count yet ask for the list.
            if (expectedCount < 0) {
                msg_param_request_list msg = new msg_param_request_list();
                msg.target_system = 1;
                msg.target_component = 1;
                sink.send(msg);
                return;
            }
            for (int i = 0; i < expectedCount; i++) {
                if (!receivedIndexes.contains(i)) {
                    msg_param_request_read read = readRequest("");
                    read.param_index = (short) i;
                    sink.send(read);
                }
            }
            return;
        }
        for (MAVLinkMessage m : new ArrayList<>(open.values())) {
            sink.send(m);
        }
    }

    private void restartTicks() {
        handler.removeCallbacks(tick);
        ticks = 0;
        handler.postDelayed(tick, TICK_MS);
    }

    private void finish(boolean complete) {
        handler.removeCallbacks(tick);
        int doneKind = kind;
        sink = null;
        listing = false;
        open.clear();
        if (!complete) {
            EventBus.getDefault().post("0x08");
        } else {
            switch (doneKind) {
                case KIND_READ:
                    EventBus.getDefault().post("0x10");
                    break;
                case KIND_WRITE:
                    EventBus.getDefault().post("0x09");
                    break;
                case KIND_REMOTE_READ:
                    EventBus.getDefault().post(new ParamsRemote("0x11"));
                    break;
                case KIND_REMOTE_WRITE:
                    EventBus.getDefault().post(new ParamsRemote("0x12"));
                    break;
                default:
                    EventBus.getDefault().post(new ParamsRemote("0x13"));
                    break;
            }
        }
        if (listener != null) {
            listener.onParametersDone(doneKind, complete);
        }
    }

    private static msg_param_request_read readRequest(String name) {
        msg_param_request_read read = new msg_param_request_read();
        read.target_system = 1;
        read.target_component = 1;
        read.param_index = -1;
        read.setParam_Id(name);
        return read;
    }

    /** Names of the given parameters, in order. */
    public static List<String> names(Collection<Parameter> params) {
        List<String> names = new ArrayList<>();
        for (Parameter p : params) {
            names.add(p.getName());
        }
        return names;
    }
}
