/*
 * Bridges a serial link to a flight controller and a video feed. Incoming MAVLink packets update
 * the shared MainData and TaskData, post EventBus events and feed the waypoint and command-ack
 * trackers. Incoming capture packets are stitched into image frames for the FPV listener, counting
 * dropped packets along the way. Outgoing commands all pass through sendMessage, which stamps a
 * rolling sequence number and registers the listener with the command tracker. A Handler-driven
 * watchdog, re-armed by each link_short packet, posts a timeout event if telemetry stops.
 */
package com.calmevel.android.project.agriculture.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.ardupilotmega.mavlink_set_task_param_t;
import com.MAVLink.Messages.ardupilotmega.msg_command_ack;
import com.MAVLink.Messages.ardupilotmega.msg_command_long;
import com.MAVLink.Messages.ardupilotmega.msg_heartbeat;
import com.MAVLink.Messages.ardupilotmega.msg_link_short;
import com.MAVLink.Messages.ardupilotmega.msg_mission_item_int;
import com.MAVLink.Messages.ardupilotmega.msg_request_data_stream;
import com.MAVLink.Messages.ardupilotmega.msg_set_mission_id;
import com.MAVLink.Messages.ardupilotmega.msg_set_mode;
import com.MAVLink.Messages.ardupilotmega.msg_statustext;
import com.calmevel.android.k3a.http.modle.entity.TaskData;
import com.calmevel.android.project.base.BaseApp;
import com.calmevel.android.project.http.modle.entity.MainData;
import com.calmevel.android.project.maps.proxy.mission.MissionProxy;
import com.raltatix.android.client.utils.connection.uart.AbstractUartConnection;
import com.raltatix.android.client.utils.connection.uart.Uart2Connection;
import com.raltatix.android.client.utils.connection.uart.UartConnectionListener;
import com.raltatix.services.android.lib.capture.CapMessage;
import com.raltatix.services.android.lib.capture.CapPacket;
import com.raltatix.services.android.lib.capture.CapParser;
import com.raltatix.services.android.lib.capture.msg.msg_cap_data;
import com.raltatix.services.android.lib.model.AbstractCommandListener;
import com.raltatix.services.android.lib.model.ICommandListener;
import com.raltatix.services.android.lib.model.IMissionStateListener;
import com.raltatix.services.android.lib.sdr.SdrPacket;
import com.raltatix.services.android.lib.util.CommonUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import kotlin.Pair;

import org.britevel.services.android.impl.communication.model.APiData;
import org.britevel.services.android.impl.communication.model.Global;
import org.britevel.services.android.impl.core.MAVLink.WaypointManager;
import org.britevel.services.android.impl.core.drone.manager.DCommandTracker;
import org.britevel.services.android.impl.utils.Utils;
import org.greenrobot.eventbus.EventBus;

public class UartManager implements UartConnectionListener {
    /**
     * Null until connectDevice builds it. It is reset to null only in onUartDisconnected, which
     * lets connectDevice create a fresh connection.
     */
    private AbstractUartConnection uartConnection;

    /**
     * Parser used only by parse(). connectFile builds its own so the file replay keeps separate
     * parser state.
     */
    private final CapParser capParser;

    /**
     * Low byte of the last capture seq. A change in this value marks the start of a new frame. It
     * starts at 0.
     */
    private int lastCapSeq;

    /**
     * Collects the payloads of the current frame until the seq changes, then is decoded and reset.
     */
    private final ByteArrayOutputStream frameBuffer = new ByteArrayOutputStream();

    /**
     * Expected or last seen pack_num, kept in 0..255. resetPacketState sets it to -1 so the next
     * packet is taken as the first and not counted as a gap.
     */
    public int lastPacketSeq;
    /**
     * Running total of dropped capture packets since the last resetPacketState; reported with
     * every decoded frame.
     */
    public int lostPacketCount;

    private final WaypointManager waypointManager;

    private final DCommandTracker commandTracker;
    private final MainData mainData;
    private final TaskData taskData;

    /**
     * Set by each link_short packet and cleared by close or a watchdog timeout; while false,
     * heartbeats trigger requestDataStreams.
     */
    private boolean connectionAlive;

    private final MissionProxy missionProxy;
    private final Handler handler;
    private UartListener uartListener;

    private LowFpvListener fpvListener;

    /**
     * Outgoing MAVLink sequence, 0..255, advanced only when a packet is actually written.
     */
    private int mavSeq = 0;

    /**
     * The handler drives both the trackers and the timeout watchdog. The waypoint manager is also
     * published through the APiData singleton so other code shares this instance.
     */
    public UartManager(Handler handler) {
        this.waypointManager = new WaypointManager(handler);
        this.missionProxy = new MissionProxy(BaseApp.getInstance());
        this.commandTracker = new DCommandTracker(handler);
        this.mainData = new MainData();
        this.taskData = new TaskData();
        this.handler = handler;
        APiData.getInstance().setWaypointManager(waypointManager);
        capParser = new CapParser();
    }

    public void addFpvListener(LowFpvListener fpvListener) {
        this.fpvListener = fpvListener;
    }

    /**
     * Only marks the link dead and asks it to disconnect. uartConnection stays set until
     * onUartDisconnected clears it.
     */
    public void close() {
        if (uartConnection != null) {
            connectionAlive = false;
            uartConnection.disconnect();
        }
    }

    /**
     * Does nothing while a connection object exists. Opens the serial link at 115200 baud and
     * clears any pending watchdog; the first link_short packet re-arms it.
     */
    public void connectDevice(String type, Context context) {
        if (uartConnection == null) {
            uartConnection = new Uart2Connection(context, 115200);
            uartConnection.setIpConnectionListener(this);
            uartConnection.connect(null);
            cancelTimeout();
        }
    }

    /**
     * Replays captured bytes from a file on a new thread, feeding them one by one through a
     * private parser. Complete packets go to onCapReceived on that worker thread, sharing the
     * frame buffer and packet counters.
     */
    public void connectFile() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                CapParser capParser = new CapParser();

                File outputFile = new File("/sdcard/output.bin");
                FileInputStream fis = null;

                try {
                    fis = new FileInputStream(outputFile);
                    byte[] buffer = new byte[1024];
                    int bytesRead;
                    while ((bytesRead = fis.read(buffer)) != -1) {
                        for (int i = 0; i < bytesRead; i++) {
                            CapPacket packet = capParser.box_parse_char(buffer[i] & 0xFF);
                            if (packet != null) {
                                onCapReceived(packet);
                            }
                        }
                        // Pauses 10 ms per 1024-byte chunk so the replay arrives at a paced rate
                        // rather than all at once.
                        Thread.sleep(10);
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    // An interrupt ends the replay thread with an unchecked exception; the finally
                    // block still closes the stream.
                    throw new RuntimeException(e);
                } finally {
                    if (fis != null) {
                        try {
                            fis.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Sends a COMMAND_LONG with command 241 and param1 set to type. type 21 forces param2 to 0,
     * otherwise param2 carries command. For example, command 3 with targetId 7 gives param3 = 7.0,
     * and any other command sends param3 = 0.
     */
    public void doControlMission(float command, byte targetId, float type, AbstractCommandListener listener) {
        msg_command_long command_long = new msg_command_long();
        command_long.target_component = 1; // 飞控id
        command_long.target_system = 1; //发送M1
        command_long.command = 241;
        if (type == 21) {
            command_long.param2 = 0;
        } else {
            command_long.param2 = command;
        }
        command_long.param1 = type;
        if (command == 3) {
            command_long.param3 = targetId;
        } else {
            command_long.param3 = 0;
        }

        sendMessage(command_long, listener);
    }

    public MainData getMainData() {
        return mainData;
    }

    public MissionProxy getMissionProxy() {
        return missionProxy;
    }

    public TaskData getTaskData() {
        return taskData;
    }

    /**
     * Assembles image frames from msgid 1 capture packets. Packets that share one seq byte belong
     * to one frame. When a packet arrives with a different seq, the bytes buffered so far are
     * decoded as a Bitmap and passed to the listener before the new payload is appended.
     */
    @Override
    public void onCapReceived(CapPacket capPacket) {
        if (capPacket != null) {
            CapMessage capMessage = capPacket.unpack();
            if (capMessage != null && capMessage.msgid == 1) {
                msg_cap_data data = (msg_cap_data) capMessage;
                // Only the low 8 bits are kept, so seq is always 0..255 and compares directly with
                // lastCapSeq.
                short seq = (short) (data.seq & 0xFF);
                byte[] payloadData = data.data;

                if (lastCapSeq != seq) {
                    // new packet started
                    if (frameBuffer.size() > 0) {
                        // complete current frame and callback
                        byte[] frameData = frameBuffer.toByteArray();
                        // BitmapFactory returns null when the bytes are not a decodable image, so
                        // the listener can receive a null bitmap. The seq it receives is that of
                        // the packet starting the next frame.
                        final Bitmap bitmap = BitmapFactory.decodeByteArray(frameData, 0, frameData.length);
                        if (fpvListener != null) {
                            fpvListener.onBitmapReceived(bitmap, frameData.length, lostPacketCount, seq);
                        }
                        frameBuffer.reset();
                    }
                }

                // Packet-loss accounting runs for every capture packet, not only at frame
                // boundaries.
                handleCapSequence(data);
                try {
                    frameBuffer.write(payloadData);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                lastCapSeq = seq;
            }
        }
    }

    @Override
    public void onCapReceivedLength(int length) {
        if (fpvListener != null) {
            fpvListener.onCapReceivedLength(length);
        }
    }

    /**
     * Every unpacked message goes to the waypoint manager first, then is dispatched by id, and
     * finally its id is reported to the UartListener whatever its type.
     */
    @Override
    public void onPacketReceived(MAVLinkPacket mavlinkPacket) {
        if (mavlinkPacket != null) {
            MAVLinkMessage msg = mavlinkPacket.unpack();
            if (msg != null) {
                waypointManager.processMessage(msg);
                int id = msg.msgid;
                if (id == msg_link_short.MAVLINK_MSG_ID_LINK_SHORT) {
                    //main data
                    msg_link_short linkShort = (msg_link_short) msg;
                    float alt = linkShort.alt;

                    byte flight_mode = linkShort.flight_mode;

                    int latitude = linkShort.latitude;
                    int longitude = linkShort.longitude;
                    byte reserve_2 = linkShort.reserve_2;

                    // The task speed is always written as 200, and the task status comes from
                    // reserve_2.
                    taskData.setTask_speed(200);
                    taskData.setTask_status(reserve_2);

                    byte sensor_status = linkShort.sensor_status;
                    // sensor_status bit 1 carries the voltage flag and bit 0 the GPS flag. For
                    // example, 0b10 gives voltage 1 and gps 0.
                    byte voltage_status = (byte) ((sensor_status >> 1) & 0x1);
                    byte gps_status = (byte) (sensor_status & 0x1);

                    // The two flags map in opposite senses: gps bit 0 gives state 3, while voltage
                    // bit 0 gives state 1.
                    if (gps_status == 0) {
                        mainData.setGps_state((byte) 3);
                    } else {
                        mainData.setGps_state((byte) 1);
                    }

                    if (voltage_status == 0) {
                        mainData.setVoltage_state((byte) 1);
                    } else {
                        mainData.setVoltage_state((byte) 3);
                    }

                    // These four states are fixed at 1 because the packet carries no bits for
                    // them.
                    mainData.setImu_state((byte) 1);
                    mainData.setBaro_state((byte) 1);
                    mainData.setRc_state((byte) 1);
                    mainData.setCompass_state((byte) 1);

                    //orientation

                    short yaw = linkShort.yaw;

                    connectionAlive = true;

                    mainData.setRelative_alt(alt);
                    mainData.setLatitude(latitude);
                    mainData.setLongitude(longitude);
                    mainData.setFlihgt_mode(flight_mode);

                    // Stores yaw reversed against 360, so yaw 90 becomes 270 and yaw 0 becomes
                    // 360.
                    mainData.setYaw((short) (360 - yaw));
                    EventBus.getDefault().post("com.raltatix.services.android.lib.attribute.event.GPS_POSITION");
                    BaseApp.getInstance().sendExtras2("com.raltatix.services.android.lib.attribute.event.GPS_POSITION");
                    // Each telemetry packet pushes the watchdog back by 5 s, so a timeout fires
                    // only after 5 s with no link_short.
                    scheduleTimeout(5000L);
                } else if (id == msg_command_ack.MAVLINK_MSG_ID_COMMAND_ACK) {
                    forwardCommandAck((msg_command_ack) msg);
                } else if (id == msg_heartbeat.MAVLINK_MSG_ID_HEARTBEAT) {
                    // heartbeat
                    if (!connectionAlive) {
                        // Stream requests are sent only while telemetry is not flowing, so
                        // heartbeats repeat them until the first link_short arrives.
                        requestDataStreams();
                    }

                } else if (id == msg_statustext.MAVLINK_MSG_ID_STATUSTEXT) {
                    String text = ((msg_statustext) msg).getText();
                    // 使用Pair<Integer, Integer>接收解析结果
                    Pair<Integer, Integer> pair = CommonUtils.INSTANCE.parseText(text);

                    // 从pair中提取两个整数值
                    Integer severity = pair.getFirst();
                    // parseText returns a pair, which is unpacked into the log level and ids
                    // fields next to the raw text.
                    Integer eventConfidence = pair.getSecond();

                    mainData.setLogLevel(severity);
                    mainData.setIds(eventConfidence);
                    mainData.setMessage(text);

                    EventBus.getDefault().post("com.raltatix.services.android.lib.attribute.event.AUTOPILOT_MESSAGE");
                }
                if (uartListener != null) {
                    uartListener.onPacketReceived(id);
                }
            }
        }
    }

    @Override
    public void onUartConnected() {
        // The global flag lets other code see that the short link is up. Packet counters are reset
        // so the first capture packet is not counted as lost.
        Global.isShortC = true;
        resetPacketState();
        if (uartListener != null) {
            uartListener.onUartConnected();
        }
    }

    @Override
    public void onUartDisconnected() {
        Global.isShortC = false;
        // Clearing the connection allows a later connectDevice to open a new one, and makes
        // sendMessage drop packets meanwhile.
        uartConnection = null;
        if (uartListener != null) {
            uartListener.onUartDisconnected();
        }
    }

    @Override
    public void onUartTimeout() {
        Global.isShortC = false;
        if (uartListener != null) {
            uartListener.onUartTimeout();
        }
    }

    @Override
    public void onSdrReceived(SdrPacket sdrPacket) {

    }

    /**
     * Runs a fixed hex byte sequence through this instance's parser. Resulting packets go to the
     * application's UartManager rather than necessarily to this object.
     */
    public void parse() {
        String hex_str = "AA 24 01 E1 0F FF D8 FF C0 00 11 08 00 F0 01 40 03 01 22 00 02 11 01 03 11 01 FF FE 00 0B 47 50 45 6E 63 6F 64 65 72 FF DB 00 43 00 0E 0A 0B 0D 0B 09 0E 0D 0C 0D 10 0F 0E 11 16 24 17 16 14 14 16 2C 20 21 1A 24 34 2E 37 36 33 2E 32 32 3A 41 53 46 3A 3D 4E 3E 32 32 48 62 49 4E 56 58 5D 5E 5D 38 45 66 6D 65 5A 6C 53 5B 5D 59 FF DB 00 43 01 0F 10 10 16 13 16 2A 17 17 2A 59 3B 32 3B 59 59 59 59 59 59 59 59 59 59 59 59 59 59 59 59 59 59 59 59 59 59 59 59 59 59 59 59 59 59 59 59 59 59 59 59 59 59 59 59 59 59 59 59 59 59 FF DD 00 04 00 00 FF C4 00 1F 00 00 01 05 01 01 01 01 01 01 00 00 00 00 00 00 00 00 01 02 03 04 05 06 07 08 09 0A 0B FF C4 00 B5 10 00 02 01 03 03 02 04 03 80 ";
        String newStr = hex_str.replaceAll(" ", "");

        byte[] arr = Utils.hexString2Bytes(newStr);
        for (int i = 0; i < arr.length; i++) {
            CapPacket packet = capParser.box_parse_char(arr[i] & 0xFF);
            if (packet != null) {
                BaseApp.getInstance().getUartManager().onCapReceived(packet);
            }
        }
    }

    public void removeFpvListener() {
        this.fpvListener = null;
    }

    public void removeListener() {
        this.uartListener = null;
    }

    /**
     * Builds a MISSION_ITEM_INT for a single point. Coordinates are scaled by 1E7 and truncated to
     * int, so latitude 31.2345678 becomes 312345678. Altitude is sent as a float.
     */
    public void sendGuidePoint(double latiude, double longitude, double altitude, ICommandListener listener) {
        msg_mission_item_int packet = new msg_mission_item_int();

        // 航点的序列号，Mission Item 0 被认为是 home point
        packet.seq = 0;

        // 标记此点是否为 mission 当前的点
        packet.current = 2;

        // 坐标系
        packet.frame = 0;

        // task指令类型 MAV_CMD
        packet.command = 16;

        // param 1-4 根据任务指令类型传递
        packet.param1 = 0;
        packet.param2 = 0;
        packet.param3 = 0;
        packet.param4 = 0;

        // 飞行经纬度，高度单位为米
        packet.x = (int) (latiude * 1E7);
        packet.y = (int) (longitude * 1E7);
        packet.z = (float) altitude;

        // autocontinue to next wp
        packet.autocontinue = 1;

        packet.target_system = 1; //发送M1飞控
        packet.target_component = 1; // 飞控id为1
        sendMessage(packet, listener);
    }

    /**
     * Sends only the mission id; acknowledgements are matched through the command tracker when a
     * listener is given.
     */
    public void sendMissionId(long missionId, AbstractCommandListener listener) {
// 通知飞控上mission_id
        msg_set_mission_id packet1 = new msg_set_mission_id();
        packet1.mission_id = missionId;

        sendMessage(packet1, listener);
    }

    /**
     * Mission upload is delegated to MissionProxy over the current link and is skipped while no
     * connection exists.
     */
    public void sendMisson(IMissionStateListener listener) {
        if (uartConnection != null) {
            missionProxy.sendMission(uartConnection, listener);
        }
    }

    public void sendTaskParams(mavlink_set_task_param_t auxParams, AbstractCommandListener listener) {
        // 发送task的参数表格
        sendMessage(auxParams, listener);
    }

    public void setListener(UartListener listener) {
        this.uartListener = listener;
    }

    /**
     * base_mode is fixed to 1, and the requested mode travels in custom_mode.
     */
    public void setMode(int customMode, AbstractCommandListener listener) {
        msg_set_mode setMode = new msg_set_mode();
        setMode.base_mode = 1;
        setMode.custom_mode = customMode;
        setMode.target_system = 1;
        sendMessage(setMode, listener);
    }

    /**
     * Sends COMMAND_LONG 300 with the mission id in param7. actionType 0, 1 and 2 map to param1
     * values 0, 2 and 3. Any other value leaves param1 as the message was created.
     */
    public void startMission(AbstractCommandListener listener, float missionId, int actionType) {
        msg_command_long startPack = new msg_command_long();
        startPack.target_system = 1;
        startPack.target_component = 1;
        startPack.command = 300;

        switch (actionType) {
            case 0:
                startPack.param1 = 0;
                break;
            case 1:
                startPack.param1 = 2;
                break;
            case 2:
                startPack.param1 = 3;
                break;
        }
        startPack.param7 = missionId;
        sendMessage(startPack, listener);
    }

    public void take_off(float height, AbstractCommandListener listener) {
        msg_command_long command = new msg_command_long();
        command.target_system = 1; //发送M1
        command.target_component = 1; // 飞控id
        command.command = 22; // 起飞

        // The target height travels in param7, and params 1 to 6 keep their defaults.
        command.param7 = height;

        sendMessage(command, listener);
    }

    private void cancelTimeout() {
        if (handler != null) {
            handler.removeCallbacks(timeoutRunnable);
        }
    }

    /**
     * Counts missing packets between the expected and received pack_num modulo 256. With expected
     * 255 and received 1, 1 - 255 + 256 = 2 packets are added to lostPacketCount.
     */
    private int computeLostPackets(msg_cap_data msgCapData) {
        int lost = 0;
        if (msgCapData.pack_num - lastPacketSeq < 0) {
            lost = msgCapData.pack_num - lastPacketSeq + 256;
        } else {
            lost = msgCapData.pack_num - lastPacketSeq;
        }
        lostPacketCount += lost;
        return lost;
    }

    private void forwardCommandAck(msg_command_ack ack) {
        if (commandTracker != null) {
            commandTracker.onCommandAck(msg_command_ack.MAVLINK_MSG_ID_COMMAND_ACK, ack);
        }
    }

    /**
     * Advances the expected number, compares it with the packet and then syncs to the packet's
     * number. With lastPacketSeq 5 and pack_num 9, the expected value is 6, the gap gives 3 lost,
     * and lastPacketSeq becomes 9.
     */
    private void handleCapSequence(msg_cap_data data) {
        // Must be read before incrementPacketSeq, because the increment turns -1 into 0 and the
        // first packet could no longer be told apart.
        boolean firstPacket = lastPacketSeq < 0;
        incrementPacketSeq();
        if (!firstPacket && isSequenceGap(data)) {
            computeLostPackets(data);
        }
        lastPacketSeq = data.pack_num;
    }

    private void incrementPacketSeq() {
        // Masking keeps the value in 0..255, so 255 wraps to 0 in step with the one-byte pack_num.
        lastPacketSeq = ((lastPacketSeq + 1) & 0xFF);
    }

    private boolean isSequenceGap(msg_cap_data cap) {
        // The first packet after resetPacketState is excluded by handleCapSequence; a wrap from
        // 255 to an expected 0 is still checked.
        return cap.pack_num != lastPacketSeq;
    }

    /**
     * Re-arms itself first, so the watchdog keeps firing every 5 s until a packet or cancelTimeout
     * intervenes. While Global.isSendMission is set, the link is not marked dead.
     */
    private void onTimeout() {
        scheduleTimeout(5000L);
        if (!Global.isSendMission) {
            connectionAlive = false;
            EventBus.getDefault().post("com.raltatix.services.android.lib.attribute.event.UART_SHORT_TIMEOUT");
        }
    }

    /**
     * Asks the controller to start stream 11 at rate 1. No listener is passed, so nothing tracks
     * an acknowledgement.
     */
    private void requestDataStreams() {
        msg_request_data_stream streamMsg = new msg_request_data_stream();
        streamMsg.req_message_rate = 1;
        streamMsg.req_stream_id = 11;
        streamMsg.target_system = 1;
        streamMsg.target_component = 1;
        streamMsg.start_stop = 1;
        sendMessage(streamMsg, null);
    }

    private void resetPacketState() {
        lastPacketSeq = -1;
        lostPacketCount = 0;
    }

    /**
     * Removing the previous callback first keeps at most one pending timeout.
     */
    private void scheduleTimeout(long timeout) {
        if (handler != null) {
            handler.removeCallbacks(timeoutRunnable);
            handler.postDelayed(timeoutRunnable, timeout);
        }
    }

    /**
     * Every outgoing command funnels through here. The packet gets the current sequence number. If
     * no connection exists, the message is dropped, the sequence does not advance and the listener
     * is never registered, so it gets no callback.
     */
    private void sendMessage(MAVLinkMessage message, ICommandListener listener) {
        MAVLinkPacket packet = message.pack();
        if (packet != null) {
            packet.seq = mavSeq;
            if (uartConnection != null) {
                uartConnection.sendMavPacket(packet);
                mavSeq = (mavSeq + 1) % 256;
                if (listener != null) {
                    // Registration happens after the write, so the tracker only waits for
                    // acknowledgements of packets that were sent.
                    commandTracker.onCommandSubmitted(message, listener, uartConnection);
                }
            }
        }
    }

    /**
     * Holding one Runnable instance lets removeCallbacks cancel exactly the pending watchdog.
     */
    private final Runnable timeoutRunnable = this::onTimeout;

    /**
     * Downloads the vehicle's waypoints through the shared WaypointManager, and only while a
     * connection exists.
     */
    public void loadWaypoints(IMissionStateListener listener) {
        if (uartConnection != null) {
            waypointManager.getWaypoints(uartConnection, listener);
        }
    }

    /**
     * Link state callbacks plus the message id of every unpacked MAVLink message.
     */
    public interface UartListener {
        void onPacketReceived(int id);

        void onUartConnected();

        void onUartDisconnected();

        void onUartTimeout();
    }

    /**
     * Receives raw capture lengths and each decoded frame together with its byte length and the
     * running lost-packet total.
     */
    public interface LowFpvListener {
        void onCapReceivedLength(int len);

        void onBitmapReceived(Bitmap bitmap, int frameLength, int lostPacketCount, short seq);
    }
}
