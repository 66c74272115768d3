/*
 * Turns live telemetry from the connected drone into server uploads, binary and log records, fence
 * and no-fly commands, and operator beeps and speech, and reports results to an ITaskView. Most
 * public methods read drone attributes by string key, build a JSON, form or signed request,
 * subscribe on the IO scheduler and handle the reply on the Android main thread, handing each
 * Disposable to the view; many return early when no view is attached. Many methods are meant to be
 * called over and over from a telemetry loop and limit themselves with last-run timestamps kept in
 * fields. Three java.util.Timer tasks run camera-point logging, fly-point recording and RTK-id
 * polling on background threads, and every append to the shared bin file goes through one lock.
 * Local tasks and ground data are stored with greenDAO, and device bindings are kept as
 * timestamped JSON in AppPrefs.
 */
package com.calmevel.android.project.http.app.user.present;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteConstraintException;
import android.os.SystemClock;
import android.util.Log;
import android.util.SparseIntArray;

import com.MAVLink.Messages.ardupilotmega.mavlink_camera_feedback_t;
import com.data.data.kit.algorithm.geometry.OrderedListPolygon;
import com.data.data.kit.algorithm.geometry.Point;
import com.data.data.kit.algorithm.helpers.OrderedListPolygonHelper;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import com.calmevel.android.project.R;
import com.calmevel.android.project.agriculture.ground.bean.BasePoint;
import com.calmevel.android.project.agriculture.ground.bean.OfflineGroundData;
import com.calmevel.android.project.base.AppPrefs;
import com.calmevel.android.project.base.BaseApp;
import com.calmevel.android.project.bean.CameraPoint;
import com.calmevel.android.project.gen.TaskItemDao;
import com.calmevel.android.project.http.app.main.present.BasePresenterImpl;
import com.calmevel.android.project.http.app.user.view.ITaskView;
import com.calmevel.android.project.http.modle.entity.ApiBaseResult;
import com.calmevel.android.project.http.modle.entity.BData;
import com.calmevel.android.project.http.modle.entity.FileData;
import com.calmevel.android.project.http.modle.entity.GroundItem;
import com.calmevel.android.project.http.modle.entity.IotData;
import com.calmevel.android.project.http.modle.entity.ParamData;
import com.calmevel.android.project.http.modle.entity.Product;
import com.calmevel.android.project.http.modle.entity.QianAccount;
import com.calmevel.android.project.http.modle.entity.Region;
import com.calmevel.android.project.http.modle.entity.RtkBean;
import com.calmevel.android.project.http.modle.entity.SmartBattery;
import com.calmevel.android.project.http.modle.entity.TaskItem;
import com.calmevel.android.project.http.modle.entity.TrackBean;
import com.calmevel.android.project.http.modle.entity.UserInfo;
import com.calmevel.android.project.http.modle.entity.UserNtrip;
import com.calmevel.android.project.http.modle.entity.VideoBaseResult;
import com.calmevel.android.project.http.modle.entity.VideoList;
import com.calmevel.android.project.http.modle.entity.VideoToken;
import com.calmevel.android.project.http.util.BuildApi;
import com.calmevel.android.project.http.util.JsonUtil;
import com.calmevel.android.project.http.util.StringUtil;
import com.calmevel.android.project.map.geotransport.BorderPoint;
import com.calmevel.android.project.map.geotransport.IMapUtils;
import com.calmevel.android.project.map.geotransport.MercatorProjection;
import com.calmevel.android.project.maps.fragments.FlightMapFragment;
import com.calmevel.android.project.rtk.RtkState;
import com.calmevel.android.project.rtk.TcpConnection;
import com.calmevel.android.project.tts.BDSpeaker;
import com.calmevel.android.project.tupdate.util.Utils;
import com.calmevel.android.project.utils.CommonUtil;
import com.calmevel.android.project.utils.DataUtils;
import com.calmevel.android.project.utils.FileUtil;
import com.calmevel.android.project.utils.SoundManager;
import com.calmevel.android.project.utils.StringUtils;
import com.calmevel.android.project.utils.TimeUtil;
import com.calmevel.android.project.view.RadarView;
import com.raltatix.android.client.Drone;
import com.raltatix.android.client.apis.VehicleApi;
import com.raltatix.android.client.utils.GetDeviceId;
import com.raltatix.services.android.lib.coordinate.LatLong;
import com.raltatix.services.android.lib.drone.property.Altitude;
import com.raltatix.services.android.lib.drone.property.Attitude;
import com.raltatix.services.android.lib.drone.property.DroneStatus;
import com.raltatix.services.android.lib.drone.property.Gps;
import com.raltatix.services.android.lib.drone.property.Parameter;
import com.raltatix.services.android.lib.drone.property.Parameters;
import com.raltatix.services.android.lib.drone.property.Pump;
import com.raltatix.services.android.lib.drone.property.Radar;
import com.raltatix.services.android.lib.drone.property.SmartStatus;
import com.raltatix.services.android.lib.drone.property.Speed;
import com.raltatix.services.android.lib.drone.property.State;
import com.raltatix.services.android.lib.drone.property.TaskStatus;
import com.raltatix.services.android.lib.iot.message.msg_device_1;
import com.raltatix.services.android.lib.iot.message.msg_fly_point_23;
import com.raltatix.services.android.lib.iot.message.msg_user_info_21;
import com.raltatix.services.android.lib.iot.message.msg_work_info_22;
import com.raltatix.services.android.lib.model.AbstractCommandListener;
import com.raltatix.services.android.lib.util.CommonUtils;
import com.raltatix.services.android.lib.util.KitGpsPosData;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.britevel.services.android.impl.communication.model.APiData;
import org.britevel.services.android.impl.communication.model.Global;
import org.britevel.services.android.impl.core.MAVLink.connection.MavLinkConnection;
import org.britevel.services.android.impl.core.drone.variables.ParamsRemote;
import org.britevel.services.android.impl.utils.DataApi;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.greendao.AbstractDao;
import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * All throttles, collected track points and the correction connection live in instance fields, so
 * they reset whenever a new presenter is made. Only the constructor that takes a view fills
 * soundManager and the three named Parameter objects, and only that constructor attaches the view
 * that most request methods need before they do anything.
 */
public class TaskPresenterImpl extends BasePresenterImpl<ITaskView> {

    /**
     * Shared by two methods. reportPoint checks it against a 3 s window, while reportHistoryPoint
     * only sets it, so a history report also pushes the next live point back by 3 s.
     */
    private long lastReportTime;
    /**
     * Throttle stamp for sendLocationMessage. It is moved before the GPS position is checked, so a
     * call without a position still blocks the next 3 s.
     */
    private long lastLocationTime;
    /**
     * Throttle stamp for the 5 s upload window in uploadRealData. A call with flyCtrl set ignores
     * the window but still moves the stamp.
     */
    private long lastRealDataTime;
    /**
     * Previous fixtype seen by autoConnectDot. The value 0 means nothing is recorded yet, so a
     * call made while it is 0 only stores the new value and never reports a transition.
     */
    private int lastFixType;
    /**
     * Positions collected by uploadRealData while flying with spraying_flag 1. Each one is also
     * added to flightPoints in the same call, and both lists are emptied together on landing or
     * when flyCtrl is set.
     */
    private final List<LatLong> sprayPoints = new ArrayList<>();
    /**
     * Every position collected by uploadRealData while flying with gpsStatus 2 or more. The list
     * grows for the whole flight and is turned into text in full on every upload, so each request
     * gets longer as the flight goes on.
     */
    private final List<LatLong> flightPoints = new ArrayList<>();
    /**
     * Reused buffer for the four (0, 0) points that ackNoFly sends to clear the no-fly zone. It is
     * emptied and refilled before each send, so it never holds more than four points.
     */
    private ArrayList<LatLong> noFlyPoints = new ArrayList<>();
    /**
     * Last camera image index seen by recordCameraPoint. Only an incoming index larger than this
     * one writes a record, but every new index replaces it.
     */
    private short lastImgIdx;
    /**
     * Throttle stamp for the 2 s window in deviceManager2. It is set after each request is sent.
     */
    private long lastDeviceManagerTime;
    /**
     * Map used to draw and clear fence outlines. It may be null, and every use checks it first.
     */
    private FlightMapFragment mapFragment;

    /**
     * Timer that runs recordCameraPoint every 200 ms. It is non-null only between startBinRtkTimer
     * and stopBinRtkTimer.
     */
    private Timer binRtkTimer = null;
    /**
     * Timer that runs sendFlyPoint every second, paired with binTask. It is created by
     * startBinTimer and cancelled by stopBinTimer.
     */
    private Timer binTimer = null;

    /**
     * RTK state handed to each new TcpConnection. Every call to autoConnectDot or autoConnectRtk
     * replaces it before anything else happens.
     */
    private RtkState rtkState;
    /**
     * Throttle stamp for the 5 s reconnect window in connectDroneRtk.
     */
    private long lastRtkCheckTime;
    /**
     * Named Parameter objects created in the view constructor and reused on every write, with only
     * their value changed. They stay null when the no-argument constructor is used, so getRent and
     * droneManager depend on the view constructor.
     */
    private Parameter rentEnable;
    private Parameter rentDueDate;
    private Parameter armAllow;
    /**
     * Filled by queryDroneParams from the server list. writeParams holds action-0 keys that have a
     * parsed value, readParams holds action-1 keys, and allParams holds both in server order.
     * allParams is also what the 0x13 event matches against when it reports values back.
     */
    private final List<Parameter> writeParams = new ArrayList<>();
    private final List<Parameter> readParams = new ArrayList<>();
    private final List<Parameter> allParams = new ArrayList<>();
    /**
     * Throttle stamp for the 5 s window in appManager. It is not updated when an all-zero battery
     * serial causes an early return.
     */
    private long lastAppManagerTime;

    private TimerTask binTask = null;
    private TimerTask binRtkTask = null;
    /**
     * Monitor taken around every bin-file append in this class (saveTaskToBin, writeDeviceToBin,
     * writeEndRecordToBin and sendFlyPoint), so records written from the timer thread and from
     * callers do not interleave. savetask also holds it while it builds and subscribes its upload.
     */
    private final Object lock = new Object();

    /**
     * Timer that asks the MAVLink connection for the RTK id every 2 s while autoConnectDot sees no
     * serial.
     */
    private Timer requestTimer;
    private TimerTask requestTask;

    /**
     * Last time the code-2 no-fly beep played. It limits that beep to one every 2 s.
     */
    private long lastErrorBeepTime;

    /**
     * True after ackNoFly has sent a real zone and false after it has sent the clearing points. It
     * decides whether code 2 beeps and whether an error turns off noFlyRetry.
     */
    private boolean noFlyZoneActive;
    /**
     * Shared callback for every sendNoFlyZone call. Success and timeout do nothing. Errors drive
     * the beeps and the retry flag, and the three code checks below are independent, so each runs
     * on its own.
     */
    private AbstractCommandListener noFlyListener = new AbstractCommandListener() {
        @Override
        public void onSuccess() {

        }

        @Override
        public void onError(int errorCode) {
            // An error while no zone is active turns noFlyRetry off, and ackNoFly then stops
            // resending the clearing points. Success leaves the flag as it is, so the clearing
            // points are resent on every ackNoFly call until such an error arrives.
            if (!noFlyZoneActive) {
                noFlyRetry = false;
            }
            // Code 2 beeps only while a zone is active, and at most once every 2 s. Two errors 1.5
            // s apart give one beep, and a third error 2.5 s after the first gives a second beep.
            if (errorCode == 2 && noFlyZoneActive && System.currentTimeMillis() - lastErrorBeepTime > 2000) {
                lastErrorBeepTime = System.currentTimeMillis();
                if (soundManager != null) {
                    soundManager.play(R.raw.tomato_beap_1000);
                }
            }
            // Code 3 beeps whether or not a zone is active, at most once every 7 s through
            // lastBeepTime7.
            if (errorCode == 3 && System.currentTimeMillis() - lastBeepTime7 > 7000) {
                lastBeepTime7 = System.currentTimeMillis();
                if (soundManager != null) {
                    soundManager.play(R.raw.tomato_beap_1000);
                }
            }
            // Code 1 plays the short beep on every error, with no throttle.
            if (errorCode == 1) {
                if (soundManager != null) {
                    soundManager.play(R.raw.tomato_beap_100);
                }
            }
        }

        @Override
        public void onTimeout() {

        }
    };

    /**
     * Starts true, so the first ackNoFly call with no stored zone sends the clearing points.
     */
    private boolean noFlyRetry = true;
    /**
     * Throttle stamp for the code-3 no-fly beep.
     */
    private long lastBeepTime7;
    /**
     * Throttle stamp for the 5 s server reconnect in autoConnectDot.
     */
    private long lastFenceTime;
    /**
     * Current correction-stream connection, or null when there is none. closeTcpConnection and the
     * refusal branch of connectRtkServer reset it to null.
     */
    private TcpConnection tcpConnection;
    /**
     * Throttle stamp for the 3 s sampling in dealTrackData.
     */
    private long lastTrackTime;
    /**
     * Reused array of the four multi-radar distances. It is passed to the radar view on every
     * four-direction update.
     */
    private float[] radarDirs = new float[4];
    /**
     * Radar display levels. Keys 1 to 4 are the multi-radar directions, 9 is the forward single
     * radar and 10 the backward one. Values are 1 (far or no reading), 2 (10 to 15) or 3 (under
     * 10). Only the dealAvoidRadar branch that handles isMain clears it at the start.
     */
    private SparseIntArray radarLevels = new SparseIntArray();
    /**
     * Throttle stamp for the 10-to-15 beep of the forward single radar.
     */
    private long lastAvoidBeepTime;
    /**
     * Taken from BaseApp in the view constructor and null with the no-argument one. Every play
     * call checks it for null first.
     */
    private SoundManager soundManager;
    /**
     * One-second throttle shared by the backward single-radar beep and playRadarBeep. A long beep
     * from either of them therefore silences the other for a second.
     */
    private long lastBeepTime10;
    /**
     * Track samples buffered by dealTrackData and drained by sendtrackMessage. sendtrackMessage
     * clears it both on a reply and on an error.
     */
    private List<TrackBean> trackBeans = new ArrayList<>();
    /**
     * Time of the last spoken telemetry. speakRealVoice compares it with the interval in seconds
     * stored in AppPrefs.
     */
    private long lastVoiceTime;

    /**
     * Attaches no view and leaves soundManager and the parameter fields null. Request methods that
     * check mView return at once on an instance built this way.
     */
    public TaskPresenterImpl() {
    }

    /**
     * Meant to be called repeatedly with the current RTK state. The serial from KitGpsPosData
     * decides between polling for an id on a timer and connecting to the correction server, which
     * happens at most every 5 s and not at all while Global.isRTCM is set. The call then reports
     * any fixtype change into or out of 4 together with the current GGA.
     */
    public void autoConnectDot(RtkState state) {
        this.rtkState = state;
        KitGpsPosData kitGpsPosData = KitGpsPosData.getInstance();
        String sn = kitGpsPosData.getSn();
        // Without a serial, start polling the flight link for the RTK id. startRequestTimer
        // ignores repeat calls while its timer is running.
        if (sn == null) {
            startRequestTimer();
        }
        // Once a serial exists the polling timer is no longer needed. cancelRequestTimer does
        // nothing when the timer is already stopped.
        if (sn != null) {
            cancelRequestTimer();
        }
        // The stamp is updated before the Global.isRTCM check. With RTCM on, the 5 s window still
        // moves forward and no connection is made.
        if (sn != null && ((System.currentTimeMillis() - lastFenceTime) > 5000)) {
            lastFenceTime = System.currentTimeMillis();
            if (!Global.isRTCM) {
                // Any existing connection is closed and set to null first, so connectRtkServer can
                // create a fresh one. The 20 ms sleep between the two blocks the calling thread.
                closeTcpConnection();
                SystemClock.sleep(20);
                connectRtkServer(sn, 0, null);
            }
        }
        int fixtype = kitGpsPosData.getFixtype();
        // Skipped while lastFixType is 0, so the first sample after start only seeds the value.
        if (lastFixType != 0) {
            String gga = APiData.getInstance().getGga();

            // Only transitions that involve 4 are reported: 4 to 5 and 2 to 4 are sent, 2 to 5 is
            // not. Nothing is sent while the GGA string is null.
            if (((lastFixType == 4 && fixtype != lastFixType) || (lastFixType != 4 && fixtype == 4)) && gga != null) {
                DataUtils.INSTANCE.uploadRtkBle(gga,fixtype,4, DataApi.ERTK_STATE.rtkFixChange.name());
            }
        }
        // Stored even when it is 0, and the next call then skips the transition check again.
        lastFixType = fixtype;

    }

    /**
     * Flight-controller RTK path, taken only for the 906B, F9p or 482 modules flagged in Global.
     * For any other module it only stores the RTK state.
     */
    public void autoConnectRtk(Drone drone, RtkState state) {
        this.rtkState = state;
        if (Global.is906B || Global.isF9p || Global.is482) {
            connectDroneRtk(drone);
        }
    }

    // RTK on the flight controller: reconnect to the correction server at most every 5 s
    private void connectDroneRtk(Drone drone) {
        // The stamp moves even when RTCM is on or no serial or GGA is available, so an attempt
        // that fails waits the full 5 s before it runs again.
        if (System.currentTimeMillis() - lastRtkCheckTime > 5000) {
            lastRtkCheckTime = System.currentTimeMillis();
            if (!Global.isRTCM) {
                APiData apiData = APiData.getInstance();
                // DataUtils derives the serial from the drone and APiData. Both the serial and a
                // non-blank GGA are needed; without them no connection is closed or opened.
                String rtkSn = DataUtils.INSTANCE.getRtkSn(drone, apiData);
                if (StringUtil.isNotTrimBlank(apiData.getGga()) && rtkSn != null) {
                    closeTcpConnection();
                    SystemClock.sleep(20);
                    // Type 1 makes connectRtkServer report its state through uploadFcInfo with
                    // this drone instead of uploadRtkBle.
                    connectRtkServer(rtkSn, 1, drone);
                }
            }
        }
    }

    /**
     * Cancels both the Timer and its TimerTask and sets them to null, so the both-null guard in
     * startRequestTimer allows a later restart.
     */
    private void cancelRequestTimer() {
        if (requestTimer != null) {
            requestTimer.cancel();
            requestTimer = null;
        }
        if (requestTask != null) {
            requestTask.cancel();
            requestTask = null;
        }
    }

    /**
     * Interrupts the connection thread if it is still running, closes it and drops the reference.
     * It does nothing when there is no connection.
     */
    public void closeTcpConnection() {
        if (tcpConnection != null) {
            if (tcpConnection.isAlive()) {
                tcpConnection.interrupt();
            }
            tcpConnection.close();
            tcpConnection = null;
        }
    }

    /**
     * Deletes the greenDAO row whose key is workid. Only the offline branch of removeTask calls
     * it.
     */
    private void deleteLocalTask(long workid) {
        BuildApi.getDbAPI().getTaskItemDao().deleteByKey(workid);
    }

    /**
     * Samples one TrackBean every 3 s while flying, turning telemetry into the scaled fields the
     * track upload expects. sendtrackMessage later sends the buffer and empties it.
     */
    public void dealTrackData(Drone drone) {
        // Nothing is buffered on the ground, and the 3 s stamp is left as it is, so sampling
        // starts again at once after takeoff.
        if (!((State) drone.getAttribute("com.raltatix.services.android.lib.attribute.STATE")).isFlying()) {
            return;
        }
        if (System.currentTimeMillis() - lastTrackTime > 3000) {
            lastTrackTime = System.currentTimeMillis();
            Gps gps = drone.getAttribute("com.raltatix.services.android.lib.attribute.GPS");
            if (gps != null) {
                LatLong position = gps.getPosition();
                if (position != null) {
                    double lat = position.getLatitude();
                    double lng = position.getLongitude();
                    Speed speed = drone.getAttribute("com.raltatix.services.android.lib.attribute.SPEED");
                    // Ground speed multiplied by 3.6, so 5.0 becomes 18.0.
                    double groundSpeed = speed.getGroundSpeed() * 3.6;
                    double verticalSpeed = speed.getVerticalSpeed();
                    Attitude attitude = drone.getAttribute("com.raltatix.services.android.lib.attribute.ATTITUDE");
                    double yaw = attitude.getYaw();

                    Altitude altitude1 = drone.getAttribute("com.raltatix.services.android.lib.attribute.ALTITUDE");
                    double altitude = altitude1.getAltitude();
                    Radar radar = drone.getAttribute("com.raltatix.services.android.lib.attribute.RADAR");
                    float state = radar.getRadarState();
                    float radarDis = radar.getRadarDis();
                    // Height source. Radar state 1 uses the radar distance (0 when the radar reads
                    // 0), state 0 uses the altitude attribute, and any other state leaves 0.
                    double dis = 0;
                    if (state == 1) {
                        if (radarDis != 0) {
                            dis = radarDis;
                        } else {
                            dis = 0.0;
                        }
                    } else if (state == 0) {
                        dis = altitude;
                    }
                    TaskStatus taskStatus = drone.getAttribute("com.raltatix.services.android.lib.attribute.TASK_STATUS");
                    byte line_space = taskStatus.getLine_space();
                    // The line-space byte divided by 10, so 45 becomes 4.5.
                    double lineSpacing = line_space / 10.0;
                    Pump pump = drone.getAttribute("com.raltatix.services.android.lib.attribute.PUMP");
                    float sprayer_vol = pump.getSprayer_vol();
                    // Flow value multiplied by 1000. The volume is multiplied by 1000 in the same
                    // way when it is stored in I9.
                    float sprayer_vel = pump.getSprayer_vel() * 1000;
                    String formatDate = TimeUtil.getCurFormatDate(System.currentTimeMillis());
                    DroneStatus droneStatus = drone.getAttribute("com.raltatix.services.android.lib.attribute.DRONESTATUS");
                    // Voltage multiplied by 10, so 48.6 becomes 486.0.
                    double volt = droneStatus.getVolt() * 10;
                    TrackBean trackBean = new TrackBean();
                    // Device time and server time are both the same phone-local formatted
                    // timestamp taken here.
                    trackBean.setDevicetime(formatDate);
                    trackBean.setServertime(formatDate);
                    trackBean.setLat(lat);
                    trackBean.setLng(lng);
                    trackBean.setAltitude(altitude);
                    trackBean.setSpeed(groundSpeed);
                    trackBean.setDirection(yaw);
                    trackBean.setI8(lineSpacing);
                    trackBean.setI1(volt);
                    trackBean.setI9(sprayer_vol * 1000);
                    trackBean.setI11(sprayer_vel);
                    trackBean.setI12(verticalSpeed);
                    trackBean.setI0(dis);
                    // The buffer has no size limit. It only shrinks when sendtrackMessage gets a
                    // reply or an error.
                    trackBeans.add(trackBean);
                }
            }
        }
    }

    /**
     * Builds a {type, sn} array of each peripheral whose serial is non-blank and whose module flag
     * in Global is set, then sends it as a type 3 status query. When every returned entry has code
     * 1, queryDeviceStatus activates them. Unlike deviceManager2 it has no throttle and checks
     * every device at once.
     */
    public void deviceManager(Drone drone) {
        DroneStatus droneStatus = drone.getAttribute("com.raltatix.services.android.lib.attribute.DRONESTATUS");
        String firemware = droneStatus.getFiremware();
        SmartStatus smartStatus = drone.getAttribute("com.raltatix.services.android.lib.attribute.SMART_STATUS");
        byte[] rtkSn = smartStatus.getRtk_sn();
        String rfSn = smartStatus.getRfSn();
        String timMrSn = smartStatus.getMrsn();
        String breezeSn = smartStatus.getBrSn();
        String adhocSn = smartStatus.getRaSn();
        String adhocBSn = smartStatus.getBaSn();
        // DataUtils turns the RTK serial bytes into text. The other serials already arrive as
        // strings.
        String rtk = DataUtils.INSTANCE.getRtkSn(rtkSn);

        boolean rtkSnNotNull = StringUtil.isNotTrimBlank(rtk);
        boolean rfSnNotNull = StringUtil.isNotTrimBlank(rfSn);
        boolean timMrSnNotNull = StringUtil.isNotTrimBlank(timMrSn);
        boolean breezeSnNotNull = StringUtil.isNotTrimBlank(breezeSn);
        boolean adhocSnNotNull = StringUtil.isNotTrimBlank(adhocSn);
        boolean adhocBSnNotNull = StringUtil.isNotTrimBlank(adhocBSn);
        JSONArray array = new JSONArray();
        // The RTK serial is sent as type 1, the three radio-link serials as type 3 and the two
        // ad-hoc serials as type 4, each only when its Global flag matches.
        if (rtkSnNotNull && (Global.isF9p || Global.is906B || Global.is482)) {
            JSONObject object = new JSONObject();
            try {
                object.put("type", "1");
                object.put("sn", rtk);
                array.put(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (rfSnNotNull && Global.isTF) {
            JSONObject object = new JSONObject();
            try {
                object.put("type", "3");
                object.put("sn", rfSn);
                array.put(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (timMrSnNotNull && Global.isTM) {
            JSONObject object = new JSONObject();
            try {
                object.put("type", "3");
                object.put("sn", timMrSn);
                array.put(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (breezeSnNotNull && Global.isTB) {
            JSONObject object = new JSONObject();
            try {
                object.put("type", "3");
                object.put("sn", breezeSn);
                array.put(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (adhocSnNotNull && Global.isAdF) {
            JSONObject object = new JSONObject();
            try {
                object.put("type", "4");
                object.put("sn", adhocSn);
                array.put(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (adhocBSnNotNull && Global.isAdB) {
            JSONObject object = new JSONObject();
            try {
                object.put("type", "4");
                object.put("sn", adhocBSn);
                array.put(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // An empty array is still sent as the text "[]". Type 3 takes the postDeviceStatus branch,
        // and num 4 and the firmware id go with it.
        queryDeviceStatus(array.toString(), "3", 4, firemware);
    }

    /**
     * Single-device form of deviceManager, limited to one request every 2 s. dot picks the serial
     * to check (6 for RTK, 1 to 3 for the radio serials, 4 and 5 for the ad-hoc ones) and is
     * passed through, so an approved reply activates only that device through active2.
     */
    public void deviceManager2(Drone drone, int dot) {
        if (System.currentTimeMillis() - lastDeviceManagerTime > 2000) {
            DroneStatus droneStatus = drone.getAttribute("com.raltatix.services.android.lib.attribute.DRONESTATUS");
            String firemware = droneStatus.getFiremware();
            SmartStatus smartStatus = drone.getAttribute("com.raltatix.services.android.lib.attribute.SMART_STATUS");
            byte[] rtkSn = smartStatus.getRtk_sn();
            String rfSn = smartStatus.getRfSn();
            String timMrSn = smartStatus.getMrsn();
            String breezeSn = smartStatus.getBrSn();
            String adhocSn = smartStatus.getRaSn();
            String adhocBSn = smartStatus.getBaSn();

            String rtk = DataUtils.INSTANCE.getRtkSn(rtkSn);

            boolean rtkSnNotNull = StringUtil.isNotTrimBlank(rtk);
            boolean rfSnNotNull = StringUtil.isNotTrimBlank(rfSn);
            boolean timMrSnNotNull = StringUtil.isNotTrimBlank(timMrSn);
            boolean breezeSnNotNull = StringUtil.isNotTrimBlank(breezeSn);
            boolean adhocSnNotNull = StringUtil.isNotTrimBlank(adhocSn);
            boolean adhocBSnNotNull = StringUtil.isNotTrimBlank(adhocBSn);
            JSONArray array = new JSONArray();
            // The RTK case also accepts the RTKA and RTKB modules, which deviceManager does not
            // include.
            if (dot == 6 && rtkSnNotNull && (Global.isF9p || Global.is906B || Global.is482 || Global.isRTKA || Global.isRTKB)) {
                JSONObject object = new JSONObject();
                try {
                    object.put("type", "1");
                    object.put("sn", rtk);
                    array.put(object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (dot == 1 && rfSnNotNull && Global.isTF) {
                JSONObject object = new JSONObject();
                try {
                    object.put("type", "3");
                    object.put("sn", rfSn);
                    array.put(object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (dot == 2 && timMrSnNotNull && Global.isTM) {
                JSONObject object = new JSONObject();
                try {
                    object.put("type", "3");
                    object.put("sn", timMrSn);
                    array.put(object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (dot == 3 && breezeSnNotNull && Global.isTB) {
                JSONObject object = new JSONObject();
                try {
                    object.put("type", "3");
                    object.put("sn", breezeSn);
                    array.put(object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (dot == 4 && adhocSnNotNull && Global.isAdF) {
                JSONObject object = new JSONObject();
                try {
                    object.put("type", "4");
                    object.put("sn", adhocSn);
                    array.put(object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (dot == 5 && adhocBSnNotNull && Global.isAdB) {
                JSONObject object = new JSONObject();
                try {
                    object.put("type", "4");
                    object.put("sn", adhocBSn);
                    array.put(object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The stamp is set after sending even when no condition matched and the array is
            // empty, so a dot that does not match still blocks the other dots for 2 s.
            queryDeviceStatus2(array.toString(), "3", 4, firemware, dot);
            lastDeviceManagerTime = System.currentTimeMillis();
        }

    }

    /**
     * Removes the uploaded bin file. A file that does not exist is ignored, and the result of
     * delete is not checked.
     */
    private void deleteFile(final String path) {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Updates the radar view for one radar sample and plays proximity beeps. Avoid state 2 means
     * four-direction data; any other state handles the backward and forward single radars
     * separately. Beeps need isRealVoice and a num of 2, 3, 5, 16 or 23.
     */
    public void dealAvoidRadar(Radar radar, RadarView radarView, boolean isRealVoice, int num) {
        byte backWarConnected = radar.getBackWarConnected();
        byte avoidRadarState = radar.getAvoidRadarState();

        // Outside Global.isMain the view is only hidden, and radarLevels keeps whatever the last
        // visible call left in it.
        if (Global.isMain) {
            radarView.showRadarView();
            // Levels are rebuilt from nothing on every call, so a direction that goes out of range
            // drops off the display at once.
            if (radarLevels.size() > 0) {
                radarLevels.clear();
            }
            if (avoidRadarState == 2) {
                radarView.setRadarType_multi(true);
                // Raw direction values are in tenths, so 123 becomes 12.3.
                float dir1 = radar.getDir_1() / 10.0f;
                float dir2 = radar.getDir_2() / 10.0f;
                float dir3 = radar.getDir_3() / 10.0f;
                float dir4 = radar.getDir_4() / 10.0f;
                radarDirs[0] = dir1;
                radarDirs[1] = dir2;
                radarDirs[2] = dir3;
                radarDirs[3] = dir4;
                radarView.setDir(radarDirs);

                // The forward indicator shows when any direction lies strictly between 0 and 25.5.
                // The level checks below also accept exactly 25.5, so that value records level 1
                // without turning the indicator on.
                if ((dir1 > 0) && (dir1 < 25.5) || (dir2 > 0) && (dir2 < 25.5) || (dir3 > 0) && (dir3 < 25.5) || (dir4 > 0) && (dir4 < 25.5)) {
                    radarView.setShowFow(true);
                } else {
                    radarView.setShowFow(false);
                }

                // Each in-range direction gets its own level key and beep check, so several close
                // directions can each trigger the unthrottled short beep in a single call.
                if (dir1 > 0 && dir1 <= 25.5) {
                    recordRadarLevel(dir1, 1);
                    playRadarBeep(isRealVoice, num, dir1);
                }
                if (dir2 > 0 && dir2 <= 25.5) {
                    recordRadarLevel(dir2, 2);
                    playRadarBeep(isRealVoice, num, dir2);
                }
                if (dir3 > 0 && dir3 <= 25.5) {
                    recordRadarLevel(dir3, 3);
                    playRadarBeep(isRealVoice, num, dir3);
                }
                if (dir4 > 0 && dir4 <= 25.5) {
                    recordRadarLevel(dir4, 4);
                    playRadarBeep(isRealVoice, num, dir4);
                }
                radarView.setDataRadar(radarLevels);
            } else {

                // With the backward radar connected, its indicator shows only for distances above
                // 0 and up to 20, and its level is stored under key 10.
                if (backWarConnected == 1) {
                    radarView.setRadarType_multi(false);
                    radarView.setShowBac(true);
                    float avoidBackwardDis = radar.getBackWardDistance();
                    if (avoidBackwardDis <= 20.0f && avoidBackwardDis > 0) {
                        radarView.setShowBac(true);
                    } else {
                        radarView.setShowBac(false);
                    }
                    recordBackRadarLevel(avoidBackwardDis, 10);
                    radarView.setSingle_avoid_back(avoidBackwardDis);

                    // Under 10 the short beep plays on every call. From 10 to 15 the long beep
                    // plays at most once a second, and that throttle is shared with playRadarBeep
                    // through lastBeepTime10.
                    if (isRealVoice && (num == 2 || num == 5 || num == 16 || num == 23 || num == 3)) {
                        if (avoidBackwardDis > 0 && avoidBackwardDis <= 10) {
                            if (soundManager != null) {
                                soundManager.play(R.raw.tomato_beap_100);
                            }
                        }
                        if (avoidBackwardDis > 10 && avoidBackwardDis <= 15) {
                            if (System.currentTimeMillis() - lastBeepTime10 > 1000) {
                                lastBeepTime10 = System.currentTimeMillis();
                                if (soundManager != null) {
                                    soundManager.play(R.raw.tomato_beap_1000);
                                }
                            }
                        }
                    }
                } else if (backWarConnected == 0) {
                    radarView.setShowBac(false);
                }
                // Forward single radar, stored under key 9. It has its own beep stamp, so it does
                // not silence the backward beep.
                if (avoidRadarState == 1) {
                    radarView.setRadarType_multi(false);
                    radarView.setShowFow(true);
                    float avoidRadarDis = radar.getAvoidRadarDis();
                    if (avoidRadarDis <= 20.0f && avoidRadarDis > 0) {
                        radarView.setShowFow(true);
                    } else {
                        radarView.setShowFow(false);
                    }
                    recordBackRadarLevel(avoidRadarDis, 9);
                    radarView.setSingle_avoid(avoidRadarDis);

                    if (isRealVoice && (num == 2 || num == 5 || num == 16 || num == 23 || num == 3)) {
                        if (avoidRadarDis > 0 && avoidRadarDis <= 10) {
                            if (soundManager != null) {
                                soundManager.play(R.raw.tomato_beap_100);
                            }
                        }
                        if (avoidRadarDis > 10 && avoidRadarDis <= 15) {
                            if (System.currentTimeMillis() - lastAvoidBeepTime > 1000) {
                                lastAvoidBeepTime = System.currentTimeMillis();
                                if (soundManager != null) {
                                    soundManager.play(R.raw.tomato_beap_1000);
                                }
                            }
                        }
                    }
                } else if (avoidRadarState == 0) {
                    radarView.setShowFow(false);
                }
                // The rebuilt levels are pushed even when neither single radar is connected, and
                // the map is then empty.
                radarView.setDataRadar(radarLevels);
            }
        } else {
            radarView.hideRadarView();
        }
    }

    /**
     * Registers the machine with the IOT service when IOT is turned on in AppPrefs and stored IOT
     * info exists; otherwise nothing is sent. The msg text from the server is shown as a toast.
     */
    public void insertMachineryInfo() throws Exception {
        if (mView == null) {
            return;
        }
        if (AppPrefs.getInstance().getIOTState()) {
            IotData iotInfo = AppPrefs.getInstance().getIOTInfo();
            if (iotInfo != null) {
                String compCode = iotInfo.getCompCode();
                String companyName = iotInfo.getCompanyName();
                String drivingNumber = iotInfo.getDrivingNumber();
                String factoryNumber = iotInfo.getFactoryNumber();
                String iotNumber = iotInfo.getIotNumber();
                String regionCode = iotInfo.getRegionCode();
                String idCard = iotInfo.getIdCard();
                String phone = iotInfo.getPhone();
                String username = iotInfo.getUsername();

                JSONObject jsonObject = new JSONObject();
                // dicName and modelName carry the same fixed category text. The owner, company and
                // region fields come from the stored IOT info.
                jsonObject.put("dicName", "植保无人机");
                jsonObject.put("modelName", "植保无人机");
                jsonObject.put("drivingNumber", drivingNumber);
                jsonObject.put("factoryNumber", factoryNumber);
                jsonObject.put("compCode", compCode);
                jsonObject.put("iotNumber", iotNumber);
                jsonObject.put("companyName", companyName);
                jsonObject.put("regionCode", regionCode);

                jsonObject.put("idCard", idCard);
                jsonObject.put("ownerName", username);
                jsonObject.put("ownerIphone", phone);
                // The service takes a JSON array, which here always holds exactly one object.
                JSONArray array = new JSONArray();
                array.put(jsonObject);
                String json = array.toString();
                BuildApi.getIotAPIService().registerFactory(json).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<ResponseBody>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                // Each subscription is handed to the view through
                                // addRxSubscription, the same way as in every request in this
                                // class.
                                mView.addRxSubscription(d);
                            }

                            @Override
                            public void onNext(ResponseBody result) {
                                try {
                                    // ResponseBody.string() reads the whole body and closes it. A
                                    // body that cannot be read, or text that is not JSON, is only
                                    // logged, and no toast is shown.
                                    String text = result.string();
                                    JSONObject jsonObject = new JSONObject(text);
                                    String msg = jsonObject.optString("msg");
                                    BaseApp.toastShort(msg);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            }
        }
    }

    /**
     * Reports one work record to the IOT service, using the drone's area counter and the given
     * start and end times formatted by TimeUtil. It sends only when IOT is turned on and stored
     * info exists.
     */
    public void insertRecord(Drone drone, long start, long end) throws Exception {
        if (mView == null) {
            return;
        }
        DroneStatus droneStatus = drone.getAttribute("com.raltatix.services.android.lib.attribute.DRONESTATUS");
        int aream = droneStatus.getAream();
        // Area counter multiplied by 0.0015, so 1000 gives 1.5. The product is computed in float
        // before it is widened to double, so it can carry float rounding.
        double areaMu = aream * 0.0015f;
        if (AppPrefs.getInstance().getIOTState()) {
            IotData iotInfo = AppPrefs.getInstance().getIOTInfo();
            if (iotInfo != null) {
                String start_time = TimeUtil.getCurFormatDate(start);
                String end_time = TimeUtil.getCurFormatDate(end);
                String compCode = iotInfo.getCompCode();
                String companyName = iotInfo.getCompanyName();
                String iotNumber = iotInfo.getIotNumber();

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("dicName", "植保无人机");
                jsonObject.put("compCode", compCode);
                jsonObject.put("iotNumber", iotNumber);
                jsonObject.put("companyName", companyName);
                // regionCode is a fixed number here, while insertMachineryInfo sends the stored
                // one.
                jsonObject.put("regionCode", 360000);

                jsonObject.put("startTime", start_time);
                jsonObject.put("endTime", end_time);
                jsonObject.put("mfrsArea", areaMu);

                JSONArray array = new JSONArray();
                array.put(jsonObject);
                String json = array.toString();
                BuildApi.getIotAPIService().insertRecord(json).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<ResponseBody>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                mView.addRxSubscription(d);
                            }

                            @Override
                            public void onNext(ResponseBody body) {

                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            }
        }
    }

    /**
     * First step of a chain of three requests. It logs in with fixed credentials, then
     * request5GRtsp stores the stream URL, and then getBoxList stores the telemetry server address
     * for boxSn.
     */
    public void login5G(final String boxSn) {
        if (mView == null) {
            return;
        }
        // The account code is the MD5 of a fixed password text. It is built the same way as the
        // request signatures elsewhere in this class.
        String md5 = GetDeviceId.getMD5("VIDEO_PASSWORD_PLACEHOLDER", false);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("accountNumber", "VIDEO_ACCOUNT_PLACEHOLDER");
            jsonObject.put("accountCode", md5);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                jsonObject.toString());
        BuildApi.getVideoAPIService().login5G(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<VideoBaseResult<VideoToken>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mView.addRxSubscription(d);
                    }

                    @Override
                    public void onNext(VideoBaseResult<VideoToken> result) {
                        int state = result.state;
                        VideoToken content = result.content;
                        // A reply without content is dropped before anything is stored.
                        if (content == null) {
                            return;
                        }
                        String utoken = content.getUtoken();
                        // USERID and token are written into Global before the state check, so a
                        // reply with content overwrites them even when its state is not 0.
                        int userId = Global.USERID = content.getUserId();
                        Global.token = utoken;
                        // Only state 0 continues the chain, and the box serial is passed on to
                        // request5GRtsp and then to getBoxList.
                        if (state == 0) {
                            request5GRtsp(boxSn, utoken, "" + userId);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Asks the video service to open a stream for devId and only logs the reply's message and
     * content; nothing is stored.
     */
    public void open(String devId, String token, String userId) {
        if (this.mView == null) {
            return;
        }
        BuildApi.getVideoAPIService().openRtsp(devId, userId, token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<VideoBaseResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mView.addRxSubscription(d);
                    }

                    @Override
                    public void onNext(VideoBaseResult baseResult) {
                        Object content = baseResult.content;
                        String message = baseResult.message;
                        if (message != null) {
                            Log.d("hhh", message);
                        }
                        if (content != null) {
                            Log.d("hhh", content.toString());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d("hhh", e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Posts a device list for checking, signed with the current millisecond timestamp, the route
     * code for /parts/get/info and an MD5 of both plus a constant suffix. Types 1, 5 and 9 pass
     * the result list to the view. Other types activate the devices on the flight controller when
     * every returned entry has code 1.
     */
    public void queryDeviceStatus(String dataJson, String type, int num, String firemware) {
        if (mView == null) {
            return;
        }
        long currentTimeMillis = System.currentTimeMillis();
        String timestamp = "" + currentTimeMillis;
        String httpCode = DataUtils.INSTANCE.getHttpCode("/parts/get/info");
        // The signature covers the timestamp and the route code, so both are sent unchanged next
        // to it.
        String md5 = GetDeviceId.getMD5(timestamp + httpCode + "API_SIGN_SECRET_PLACEHOLDER", false);


        // Result codes for the view: -1 for type 9 and -2 for types 1 and 5. A non-zero server
        // code delivers null with the same result code, and an empty list delivers nothing.
        if ("1".equals(type) || "5".equals(type) || "9".equals(type)) {
            BuildApi.getAPIService().postDeviceDot(type, dataJson, num, timestamp, httpCode, md5)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ApiBaseResult<List<RtkBean>>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            mView.addRxSubscription(d);
                        }

                        @Override
                        public void onNext(ApiBaseResult<List<RtkBean>> result) {
                            int code = result.code;
                            String message = result.message;
                            if (code == 0) {
                                List<RtkBean> beans = result.data;
                                if (beans.size() > 0) {
                                    // Type 9 also writes a log line and shows the server message
                                    // as a toast.
                                    if ("9".equals(type)) {
                                        BaseApp.getInstance().writeLog("吊舱接收=onNext");
                                        mView.loadSuccess(beans, -1);
                                        BaseApp.toastShort(message);
                                    } else {
                                        mView.loadSuccess(beans, -2);
                                    }
                                }
                            } else {
                                if ("9".equals(type)) {
                                    mView.loadSuccess(null, -1);
                                } else {
                                    mView.loadSuccess(null, -2);
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } else {
            BuildApi.getAPIService().postDeviceStatus(dataJson, num, timestamp, httpCode, md5, firemware)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ApiBaseResult<List<RtkBean>>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            mView.addRxSubscription(d);
                        }

                        @Override
                        public void onNext(ApiBaseResult<List<RtkBean>> result) {
                            int code = result.code;
                            String message = result.message;

                            BaseApp.getInstance().writeLog("" + code);
                            // For code 11 the message is spoken through BDSpeaker before the
                            // normal handling.
                            if (code == 11) {
                                BDSpeaker.getInstance().push(message, 3);
                            }
                            if (code == 0) {
                                List<RtkBean> beans = result.data;
                                if (beans.size() > 0) {
                                    // Stays true only if every returned entry has code 1 when the
                                    // type is 3 or 6. Other types never clear it, but nothing
                                    // below acts on them. Codes [1, 1] lead to activation and [1,
                                    // 0] do not.
                                    boolean isXed = true;
                                    for (RtkBean bean : beans) {
                                        int code1 = bean.getCode();
                                        if (type.equals("6")) {
                                            if (code1 != 1) {
                                                isXed = false;
                                                break;
                                            }
                                        } else if (type.equals("3")) {
                                            if (code1 != 1) {
                                                isXed = false;
                                                break;
                                            }
                                        }
                                    }
                                    if (type.equals("3")) {
                                        if (isXed) {
                                            // Type 3 (peripherals) activates with the arguments
                                            // (0, 0) and a listener of type 1, which stores
                                            // nothing on success.
                                            VehicleApi.getApi(BaseApp.getInstance().getDrone()).active(0, 0, createRtkBindListener(1, dataJson));
                                        }
                                    } else if (type.equals("6")) {
                                        if (isXed) {
                                            // Type 6 (battery and remote serials from appManager)
                                            // activates with (1, 0) and a type 0 listener. On
                                            // success that listener saves the serials from
                                            // dataJson with a timestamp, so later appManager
                                            // passes find them stored.
                                            VehicleApi.getApi(BaseApp.getInstance().getDrone()).active(1, 0, createRtkBindListener(0, dataJson));
                                        }
                                    }
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    /**
     * Form used by deviceManager2. It sends the same signed postDeviceStatus request, and for type
     * 3 an all-code-1 reply calls active2 with the dot and no listener, so no binding is recorded.
     */
    public void queryDeviceStatus2(String dataJson, String type, int num, String firemware, int dot) {
        if (mView == null) {
            return;
        }
        long currentTimeMillis = System.currentTimeMillis();
        String timestamp = "" + currentTimeMillis;
        String httpCode = DataUtils.INSTANCE.getHttpCode("/parts/get/info");
        String md5 = GetDeviceId.getMD5(timestamp + httpCode + "API_SIGN_SECRET_PLACEHOLDER", false);
        BuildApi.getAPIService().postDeviceStatus(dataJson, num, timestamp, httpCode, md5, firemware)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiBaseResult<List<RtkBean>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mView.addRxSubscription(d);
                    }

                    @Override
                    public void onNext(ApiBaseResult<List<RtkBean>> result) {
                        int code = result.code;
                        String message = result.message;
                        BaseApp.getInstance().writeLog("" + code);
                        if (code == 11) {
                            BDSpeaker.getInstance().push(message, 3);
                        }
                        if (code == 0) {
                            List<RtkBean> beans = result.data;
                            if (beans.size() > 0) {
                                boolean isXed = true;
                                for (RtkBean bean : beans) {
                                    int code1 = bean.getCode();
                                    if (type.equals("3")) {
                                        if (code1 != 1) {
                                            isXed = false;
                                            break;
                                        }
                                    }
                                }
                                if (type.equals("3")) {
                                    if (isXed) {
                                        VehicleApi.getApi(BaseApp.getInstance().getDrone()).active2(dot, null);
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * Fetches the flight-controller parameters the server wants read (action 1) or written (action
     * 0) for this firmware id. It sends them in one combined call when both kinds are present and
     * in separate read and write calls otherwise.
     */
    public void queryDroneParams(Drone drone) {
        if (mView == null) {
            return;
        }
        // The lists are cleared when the request starts, not when it returns, so a 0x13 event that
        // arrives in between sees an empty allParams.
        readParams.clear();
        allParams.clear();
        writeParams.clear();

        DroneStatus droneStatus = drone.getAttribute("com.raltatix.services.android.lib.attribute.DRONESTATUS");
        String firemware = droneStatus.getFiremware();
        BuildApi.getAPIService().queryDroneParams(firemware)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiBaseResult<List<ParamData>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mView.addRxSubscription(d);
                    }

                    @Override
                    public void onNext(ApiBaseResult<List<ParamData>> result) {
                        List<ParamData> paramDatas = result.data;
                        if (paramDatas != null) {
                            boolean isHasRead = false;
                            boolean isHasWrite = false;
                            boolean isReadAndWrite = false;
                            for (ParamData paramData : paramDatas) {
                                String key = paramData.getKey();
                                String value = paramData.getValue();
                                int action = paramData.getAction();
                                // Actions other than 0 and 1 are ignored, and a key whose action
                                // is neither is dropped from every list.
                                if (action == 1) {
                                    Parameter parameter = new Parameter(key);
                                    parameter.setType(1);
                                    readParams.add(parameter);
                                    allParams.add(parameter);
                                    isHasRead = true;
                                }
                                if (action == 0) {
                                    Parameter parameter = new Parameter(key);
                                    parameter.setType(0);
                                    // An action-0 key without a value is left out of both lists
                                    // but still sets isHasWrite. The combined call can then be
                                    // chosen while allParams holds only read keys.
                                    if (StringUtil.isNotTrimBlank(value)) {
                                        // The value text is parsed as a double, so "12.5" becomes
                                        // 12.5, and text that cannot be parsed throws here.
                                        parameter.setValue(Double.parseDouble(value));
                                        writeParams.add(parameter);
                                        allParams.add(parameter);
                                    }
                                    isHasWrite = true;
                                }
                                // Once both flags are true this stays true for the rest of the
                                // loop.
                                if (isHasRead && isHasWrite) {
                                    isReadAndWrite = true;
                                }
                            }
                            // The combined path sends all of allParams in one
                            // readAndWriteRemoteParameters call. The separate path sends reads
                            // before writes, and each only when its list is non-empty.
                            if (isReadAndWrite) {
                                if (allParams.size() > 0) {
                                    Parameters parameters = new Parameters();
                                    parameters.setParametersList(allParams);
                                    VehicleApi.getApi(drone).readAndWriteRemoteParameters(parameters);
                                }
                            } else {
                                if (readParams.size() > 0) {
                                    Parameters parameters = new Parameters();
                                    parameters.setParametersList(readParams);
                                    VehicleApi.getApi(drone).readRemoteParameters(parameters);
                                }
                                if (writeParams.size() > 0) {
                                    Parameters parameters = new Parameters();
                                    parameters.setParametersList(writeParams);
                                    VehicleApi.getApi(drone).writeRemoteParameters(parameters);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Loads the geofence for this drone when fences are turned on in AppPrefs. A valid region is
     * drawn and sent. A zero code with end not after start, or any non-zero code, sends a single
     * (0, 0) point, which sendFence treats as the clearing form.
     */
    public void queryFencePoints() {
        if (mView == null) {
            return;
        }

        if (!AppPrefs.getInstance().isFenceEnable()) {
            return;
        }
        // The firmware id comes from the shared drone in BaseApp and is read before the request.
        DroneStatus droneStatus = BaseApp.getInstance().getDrone().getAttribute("com.raltatix.services.android.lib.attribute.DRONESTATUS");
        String firemware = droneStatus.getFiremware();
        BuildApi.getAPIService().queryFencePoints(firemware)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiBaseResult<Region>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mView.addRxSubscription(d);
                    }

                    @Override
                    public void onNext(ApiBaseResult<Region> result) {
                        int code = result.code;
                        if (code == 0) {
                            Region data = result.getData();
                            int up = data.up;
                            int down = data.down;
                            int start = data.start;
                            int end = data.end;
                            // With end after start but two points or fewer, nothing is sent at
                            // all.
                            if (end > start) {
                                List<Region.RegionBean> region = data.region;
                                if (region.size() > 2) {
                                    drawFenceRegion(region, down, up);
                                }
                            } else {
                                // A list with one point is the clearing form. The success handler
                                // of sendFence clears the drawn fence only when exactly one point
                                // was sent, and its timeout retry never applies to it.
                                ArrayList<LatLong> list = new ArrayList<>();
                                LatLong latLong = new LatLong(0, 0);
                                list.add(latLong);
                                sendFence(0, 0, list);
                            }
                        } else {
                            ArrayList<LatLong> list = new ArrayList<>();
                            LatLong latLong = new LatLong(0, 0);
                            list.add(latLong);
                            sendFence(0, 0, list);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Reads which bound-device checks the server turns on for this firmware and stores the result
     * in AppPrefs as btEnable, which appManager reads on its next pass.
     */
    public void queryManager(Drone drone) {
        if (mView == null) {
            return;
        }
        DroneStatus droneStatus = drone.getAttribute("com.raltatix.services.android.lib.attribute.DRONESTATUS");
        String firemware = droneStatus.getFiremware();
        long currentTimeMillis = System.currentTimeMillis();
        String timestamp = "" + currentTimeMillis;
        String httpCode = DataUtils.INSTANCE.getHttpCode("/parts/ctrl/info");
        // Uses the same signature scheme as queryDeviceStatus, but with the route code for
        // /parts/ctrl/info.
        String md5 = GetDeviceId.getMD5(timestamp + httpCode + "API_SIGN_SECRET_PLACEHOLDER", false);

        BuildApi.getAPIService().queryManager(firemware, timestamp, httpCode, md5)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiBaseResult<LinkedTreeMap<String, Integer>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mView.addRxSubscription(d);
                    }

                    @Override
                    public void onNext(ApiBaseResult<LinkedTreeMap<String, Integer>> result) {
                        int code = result.code;
                        if (code == 0) {
                            LinkedTreeMap<String, Integer> data = result.data;
                            if (data != null) {
                                BaseApp.getInstance().writeLog("queryManager=" + data);
                                Integer smartEnable = data.get("5");
                                Integer apiZContent = data.get("6");
                                // Keys "5" and "6" decide btEnable: (1, 1) gives 3, (1, 0) gives
                                // 2, (0, 1) gives 1, and anything else gives 0, including an
                                // absent key or a value other than 0 or 1.
                                if (smartEnable != null && apiZContent != null && smartEnable == 1 && apiZContent == 1) {
                                    AppPrefs.getInstance().setBtEnable(3);
                                } else if (smartEnable != null && apiZContent != null && smartEnable == 1 && apiZContent == 0) {
                                    AppPrefs.getInstance().setBtEnable(2);
                                } else if (smartEnable != null && apiZContent != null && smartEnable == 0 && apiZContent == 1) {
                                    AppPrefs.getInstance().setBtEnable(1);
                                } else {
                                    AppPrefs.getInstance().setBtEnable(0);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    // Checks the bound smart battery / remote controller serials and activates them, at most every 5 s
    public void appManager(Drone drone, APiData apiData, boolean isNetworkOn, AppPrefs prefs) {
        // The firmware id is read on every call, but the rest runs at most once every 5 s.
        DroneStatus droneStatus = drone.getAttribute("com.raltatix.services.android.lib.attribute.DRONESTATUS");
        String firemware = droneStatus.getFiremware();
        if (System.currentTimeMillis() - lastAppManagerTime > 5000) {
            byte isManager = ((TaskStatus) drone.getAttribute("com.raltatix.services.android.lib.attribute.TASK_STATUS"))
                    .getIs_manger();
            int reverse1 = droneStatus.getReverse1();
            State state = drone.getAttribute("com.raltatix.services.android.lib.attribute.STATE");
            // Runs only when TaskStatus reports is_manger 1 and the drone is on the ground;
            // otherwise the pass only moves the stamp.
            if (isManager == 1 && !state.isFlying()) {
                int btEnable = prefs.isBtEnable();
                String sn = ((SmartStatus) drone.getAttribute("com.raltatix.services.android.lib.attribute.SMART_STATUS"))
                        .getSn();
                BaseApp.getInstance().writeLog("sn:" + sn);
                // An all-zero battery serial returns before the stamp at the end is updated, so
                // this check repeats on every call until a real serial arrives.
                if (sn.equals("00000000000000000000000000000000")) {
                    return;
                }
                String rcSn = apiData.getRcSn();
                boolean smartSnNotNull = StringUtil.isNotTrimBlank(sn);
                boolean rcSnNotNull = StringUtil.isNotTrimBlank(rcSn);
                String bRcSn = prefs.getBRcSn();
                // The stored binding list is parsed twice. beans is iterated while expired entries
                // are removed from the separate keptBeans copy, and keptBeans is what gets saved
                // back.
                List<RtkBean> beans = (List<RtkBean>) JsonUtil.json2Any(bRcSn, new TypeToken<List<RtkBean>>() {
                }.getType());
                List<RtkBean> keptBeans = (List<RtkBean>) JsonUtil.json2Any(bRcSn, new TypeToken<List<RtkBean>>() {
                }.getType());
                boolean isSmartFlag;
                boolean isRcFlag;
                if (beans != null && keptBeans != null) {
                    isSmartFlag = false;
                    isRcFlag = false;
                    // The flags are set by serial match and never reset inside the loop, so once
                    // one is true every later entry with a serial also gets the age check. They
                    // reflect the list as read, before expired entries are removed.
                    for (RtkBean bean : beans) {
                        String deviceSn = bean.getSn();
                        BaseApp.getInstance().writeLog("for循环deviceSn：" + deviceSn + "sn=" + sn);
                        if (deviceSn != null) {
                            if (deviceSn.equals(sn)) {
                                BaseApp.getInstance().writeLog("for循环isSmartFlag：" + true);
                                isSmartFlag = true;
                            } else if (deviceSn.equals(rcSn)) {
                                BaseApp.getInstance().writeLog("for循环isRcFlag：" + true);
                                isRcFlag = true;
                            }
                            if (isSmartFlag || isRcFlag) {
                                long time = bean.getTime();
                                // Age in seconds. An entry stamped 8 days ago gives 691200 and is
                                // removed.
                                long dt = (System.currentTimeMillis() - time) / 1000L;
                                BaseApp.getInstance().writeLog("for循环time：" + time + "dt:" + dt);
                                // bindings older than a week are dropped
                                if (dt > 604800L) {
                                    keptBeans.remove(bean);
                                }
                            }
                        }
                    }
                    // The pruned list is saved on every pass where the stored text parses, even
                    // when nothing was removed.
                    String json = JsonUtil.toJson(keptBeans);
                    BaseApp.getInstance().writeLog("新的Json：" + json);
                    AppPrefs.getInstance().savBRcSn(json);
                } else {
                    isSmartFlag = false;
                    isRcFlag = false;
                }
                BaseApp.getInstance().writeLog("新的Result：isSmartFlag:" + isSmartFlag + ",isRcFlag:" + isRcFlag
                        + ",btEnable:" + btEnable);
                // No stored binding for either serial, so when online the server is asked.
                // queryManager starts at the same time but runs asynchronously, so this pass still
                // uses the btEnable read above.
                if (!isSmartFlag && !isRcFlag) {
                    BaseApp.getInstance().writeLog("isNetworkOn");
                    if (isNetworkOn) {
                        JSONArray array = new JSONArray();
                        queryManager(drone);
                        // btEnable 1 sends the battery serial as type 6 when reverse1 is positive,
                        // 2 sends the remote serial as type 5, and 3 sends both when all three
                        // conditions hold.
                        if (btEnable == 1 && smartSnNotNull && reverse1 > 0) {
                            JSONObject object = new JSONObject();
                            try {
                                object.put("type", "6");
                                object.put("sn", sn);
                                array.put(object);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        if (btEnable == 2 && rcSnNotNull) {
                            JSONObject object = new JSONObject();
                            try {
                                object.put("type", "5");
                                object.put("sn", rcSn);
                                array.put(object);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        if (btEnable == 3 && rcSnNotNull && smartSnNotNull && reverse1 > 0) {
                            JSONObject object = new JSONObject();
                            try {
                                object.put("type", "6");
                                object.put("sn", sn);
                                array.put(object);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            JSONObject object1 = new JSONObject();
                            try {
                                object1.put("type", "5");
                                object1.put("sn", rcSn);
                                array.put(object1);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        String json = array.toString();
                        BaseApp.getInstance().writeLog("btEnable=" + btEnable + ",brc=" + rcSnNotNull + ",b="
                                + smartSnNotNull + ",sn=" + sn);
                        BaseApp.getInstance().writeLog("btEnable=" + json);
                        // Nothing is sent when no condition matched. Otherwise a type 6 query
                        // activates the devices on approval and stores these serials.
                        if (array.length() != 0) {
                            queryDeviceStatus(json, "6", 4, firemware);
                        }
                    }
                } else if (StringUtil.isNotTrimBlank(bRcSn)) {
                    if (btEnable == 3) {
                        if (smartSnNotNull && rcSnNotNull && reverse1 > 0 && isSmartFlag && isRcFlag) {
                            VehicleApi.getApi(drone).active(1, 0, createRtkBindListener(0, bRcSn));
                        }
                    } else if (btEnable == 2) {
                        if (rcSnNotNull && isRcFlag) {
                            VehicleApi.getApi(drone).active(1, 0, createRtkBindListener(0, bRcSn));
                        }
                    } else if (btEnable == 1) {
                        BaseApp.getInstance().writeLog("bbattery=" + smartSnNotNull + ",reverse1=" + reverse1
                                + ",bRc=" + rcSnNotNull + ",isSmartFlag=" + isSmartFlag);
                        if (smartSnNotNull && reverse1 > 0 && isSmartFlag) {
                            VehicleApi.getApi(drone).active(1, 0, createRtkBindListener(0, bRcSn));
                        }
                    }
                }
            }
            // Set after every pass that got past the early return, whether or not anything was
            // sent.
            lastAppManagerTime = System.currentTimeMillis();
        }
    }

    /**
     * Timer-thread task run every 200 ms. While flying, it writes one CameraPoint line to the log
     * file for each new camera feedback index.
     */
    private void recordCameraPoint() {
        APiData apiData = APiData.getInstance();
        Drone drone = BaseApp.getInstance().getDrone();
        State state = drone.getAttribute("com.raltatix.services.android.lib.attribute.STATE");
        if (state.isFlying()) {
            mavlink_camera_feedback_t msg_camera = apiData.getMsg_camera();
            if (msg_camera != null) {
                int lat = msg_camera.getLat();
                int lng = msg_camera.getLng();
                float alt_msl = msg_camera.getAlt_msl();
                float alt_rel = msg_camera.getAlt_rel();
                float roll = msg_camera.getRoll();
                float pitch = msg_camera.getPitch();
                float yaw = msg_camera.getYaw();
                short img_idx = msg_camera.getImg_idx();
                float foc_len = msg_camera.getFoc_len();
                byte cam_idx = msg_camera.getCam_idx();

                Timber.d("last_img_idx=" + lastImgIdx + ",+img_idx=" + img_idx);
                // Only an increase writes a record. With last 5, a new 6 is recorded; a new 2
                // records nothing but becomes the new baseline, so a following 3 is recorded.
                if (lastImgIdx != img_idx) {
                    if (img_idx > lastImgIdx) {
                        CameraPoint cameraPoint = new CameraPoint();
                        cameraPoint.setAlt_msl(alt_msl);
                        cameraPoint.setAlt_rel(alt_rel);
                        cameraPoint.setDateTime(TimeUtil.formatDataTime(System.currentTimeMillis()));
                        cameraPoint.setImg_idx(img_idx);
                        cameraPoint.setLat(lat);
                        cameraPoint.setLng(lng);
                        cameraPoint.setPitch(pitch);
                        cameraPoint.setRoll(roll);
                        cameraPoint.setYaw(yaw);
                        // The focal length is stored through setHang_time and the camera index
                        // through setPoint_index.
                        cameraPoint.setHang_time(foc_len);
                        cameraPoint.setPoint_index(cam_idx);
                        FileUtil.writeToLogFile(cameraPoint.toString());
                    }
                }
                lastImgIdx = img_idx;
            }
        }

    }

    /**
     * Offline, the task is deleted only from the local database and success is reported at once.
     * Online, only the server request is made and the local row is left in place.
     */
    public void removeTask(long id) {
        if (!CommonUtil.isNetworkConnected(BaseApp.context())) {
            deleteLocalTask(id);
            BaseApp.toastShort(R.string.delete_success);
            return;
        }

        if (mView == null) {
            return;
        }
        BuildApi.getAPIService().removeTask(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiBaseResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mView.addRxSubscription(d);
                    }

                    @Override
                    public void onNext(ApiBaseResult result) {
                        String msg = result.getMessage();
                        int code = result.getCode();
                        if (msg != null) {
                            // On non-Chinese locales the server message is replaced by a localized
                            // success or failure string chosen by code. A null message shows no
                            // toast either way.
                            if (!mBaseApp.isZH()) {
                                if (code == 0) {
                                    msg = mBaseApp.getString(R.string.delete_task_success);
                                } else {
                                    msg = mBaseApp.getString(R.string.delete_task_fail);
                                }
                            }
                            mView.showToast(msg);
                        }
                        if (code == 0) {
                            // "0009" tells the view that a removal succeeded.
                            mView.loadNoDaraSuccess("0009");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.showToast(BaseApp.context().getString(R.string.net_fail));
                        mView.loadError(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Sends the current position once, without a throttle, but sets lastReportTime, so reportPoint
     * waits 3 s after it. It needs non-blank imei and compCode and a known position.
     */
    public void reportHistoryPoint(Drone drone, String imei, String compCode) throws Exception {
        if (mView == null) {
            return;
        }
        if (StringUtil.isTrimBlank(imei) || StringUtil.isTrimBlank(compCode)) {
            return;
        }

        lastReportTime = System.currentTimeMillis();
        Gps gps = drone.getAttribute("com.raltatix.services.android.lib.attribute.GPS");
        if (gps != null) {
            LatLong latLong = gps.getPosition();
            if (latLong != null) {
                JSONArray jsonArray = new JSONArray();
                JSONObject jsonObject = new JSONObject();
                double lat = latLong.getLatitude();
                double lng = latLong.getLongitude();
                Speed speed1 = drone.getAttribute("com.raltatix.services.android.lib.attribute.SPEED");
                double speed = speed1.getGroundSpeed() * 3.6;
                Attitude attitude = drone.getAttribute("com.raltatix.services.android.lib.attribute.ATTITUDE");
                double orientation = attitude.getYaw();
                Altitude altitude2 = drone.getAttribute("com.raltatix.services.android.lib.attribute.ALTITUDE");
                double altitude = altitude2.getAltitude();

                Radar radar = drone.getAttribute("com.raltatix.services.android.lib.attribute.RADAR");
                float state = radar.getRadarState();
                float radarDis = radar.getRadarDis();
                // Altitude rule: radar state 1 uses the radar distance (0 when it reads 0), state
                // 0 keeps the altitude attribute, and any other state sends 0.
                if (state == 1) {
                    if (radarDis != 0) {
                        altitude = radarDis;
                    } else {
                        altitude = 0;
                    }
                } else if (state != 0) {
                    altitude = 0;
                }
                State state1 = drone.getAttribute("com.raltatix.services.android.lib.attribute.STATE");
                jsonObject.put("compCode", compCode);
                jsonObject.put("serialNumber", imei);
                jsonObject.put("longitude", lng);
                jsonObject.put("latitude", lat);
                jsonObject.put("reportDate", System.currentTimeMillis());
                jsonObject.put("orientation", orientation);
                jsonObject.put("speed", speed);
                jsonObject.put("altitude", altitude);
                jsonArray.put(jsonObject);
                BuildApi.getRealAPIService().reportHistoryPoint(jsonArray.toString()).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<ResponseBody>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                mView.addRxSubscription(d);
                            }

                            @Override
                            public void onNext(ResponseBody result) {

                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            }
        }
    }

    /**
     * Sends a photo record with the current position, the creation time and a fixed httpFile
     * value. It needs a known position and non-blank imei and compCode.
     */
    public void reportPhoto(Drone drone, String imei, String compCode) throws Exception {
        if (mView == null) {
            return;
        }
        if (StringUtil.isTrimBlank(imei) || StringUtil.isTrimBlank(compCode)) {
            return;
        }

        Gps gps = drone.getAttribute("com.raltatix.services.android.lib.attribute.GPS");
        if (gps != null) {
            LatLong latLong = gps.getPosition();
            if (latLong != null) {
                double lat = latLong.getLatitude();
                double lng = latLong.getLongitude();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("compCode", compCode);
                jsonObject.put("serialNumber", imei);
                jsonObject.put("createTime", System.currentTimeMillis());
                jsonObject.put("longitude", lng);
                jsonObject.put("latitude", lat);
                jsonObject.put("httpFile", "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1561551753656&di=bfe3b6c823edaae0ef9afdedb3dafcd5&imgtype=0&src=http%3A%2F%2Fimg3.redocn.com%2Ftupian%2F20141231%2Fcaodi_3797967.jpg");
                JSONArray jsonArray = new JSONArray();
                jsonArray.put(jsonObject);
                BuildApi.getRealAPIService().reportPhoto(jsonArray.toString()).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<ResponseBody>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                mView.addRxSubscription(d);
                            }

                            @Override
                            public void onNext(ResponseBody result) {

                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            }
        }
    }

    /**
     * Live position report, limited to one every 3 s through the stamp it shares with
     * reportHistoryPoint. The stamp moves even when no GPS position is available.
     */
    public void reportPoint(Drone drone, String imei, String compCode) throws Exception {
        if (mView == null) {
            return;
        }
        if (StringUtil.isTrimBlank(imei) || StringUtil.isTrimBlank(compCode)) {
            return;
        }
        if ((System.currentTimeMillis() - lastReportTime) > 3000) {
            lastReportTime = System.currentTimeMillis();
            Gps gps = drone.getAttribute("com.raltatix.services.android.lib.attribute.GPS");
            if (gps != null) {
                LatLong latLong = gps.getPosition();
                if (latLong != null) {
                    JSONArray jsonArray = new JSONArray();
                    JSONObject jsonObject = new JSONObject();
                    double lat = latLong.getLatitude();
                    double lng = latLong.getLongitude();
                    Speed speed1 = drone.getAttribute("com.raltatix.services.android.lib.attribute.SPEED");
                    double speed = speed1.getGroundSpeed() * 3.6;
                    Attitude attitude = drone.getAttribute("com.raltatix.services.android.lib.attribute.ATTITUDE");
                    double orientation = attitude.getYaw();
                    Altitude altitude2 = drone.getAttribute("com.raltatix.services.android.lib.attribute.ALTITUDE");
                    double altitude = altitude2.getAltitude();

                    Radar radar = drone.getAttribute("com.raltatix.services.android.lib.attribute.RADAR");
                    float state = radar.getRadarState();
                    float radarDis = radar.getRadarDis();

                    if (state == 1) {
                        if (radarDis != 0) {
                            altitude = radarDis;
                        } else {
                            altitude = 0;
                        }
                    } else if (state != 0) {
                        altitude = 0;
                    }

                    jsonObject.put("compCode", compCode);
                    jsonObject.put("serialNumber", imei);
                    jsonObject.put("longitude", lng);
                    jsonObject.put("latitude", lat);
                    jsonObject.put("reportDate", System.currentTimeMillis());
                    jsonObject.put("orientation", orientation);
                    jsonObject.put("speed", speed);
                    jsonObject.put("altitude", altitude);

                    jsonArray.put(jsonObject);
                    BuildApi.getRealAPIService().reportPoint(jsonArray.toString()).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<ResponseBody>() {
                                @Override
                                public void onSubscribe(Disposable d) {
                                    mView.addRxSubscription(d);
                                }

                                @Override
                                public void onNext(ResponseBody result) {

                                }

                                @Override
                                public void onError(Throwable e) {

                                }

                                @Override
                                public void onComplete() {

                                }
                            });
                }
            }
        }
    }

    /**
     * Second step after login5G. It stores the stream URL when the state is 0 and the content has
     * an rtsp field, then always goes on to getBoxList with the same serial, token and user id.
     */
    public void request5GRtsp(final String boxSn, final String token, final String userId) {
        if (this.mView == null) {
            return;
        }
        BuildApi.getVideoAPIService().getRtsp(boxSn, "" + userId, token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<VideoBaseResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mView.addRxSubscription(d);
                    }

                    @Override
                    public void onNext(VideoBaseResult baseResult) {
                        Object content = baseResult.content;
                        int state = baseResult.state;
                        if (state == 0 && content != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(content.toString());
                                // getString throws when the field is absent. A reply without rtsp
                                // is caught here and still goes on to getBoxList.
                                String rtsp = jsonObject.getString("rtsp");
                                if (rtsp != null) {
                                    AppPrefs.getInstance().savRtspUrl(rtsp);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        getBoxList(boxSn, token, userId);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Puts the block id and a crop code into APiData for later bin records. The crop name is
     * compared with localized strings, so codes 0 to 7 match only names in the current app
     * language; anything else, or a null crop, gives 8.
     */
    public void saveApiData(APiData apiData, GroundItem item) {
        byte cropCode = 8;
        if (item != null) {
            String crop = item.getCrop();
            if (crop != null) {
                if (crop.equals(BaseApp.getResString(R.string.rice))) {
                    cropCode = 0;
                } else if (crop.equals(BaseApp.getResString(R.string.wheat))) {
                    cropCode = 1;
                } else if (crop.equals(BaseApp.getResString(R.string.cotton))) {
                    cropCode = 2;
                } else if (crop.equals(BaseApp.getResString(R.string.sugar))) {
                    cropCode = 3;
                } else if (crop.equals(BaseApp.getResString(R.string.fruit))) {
                    cropCode = 4;
                } else if (crop.equals(BaseApp.getResString(R.string.corn))) {
                    cropCode = 5;
                } else if (crop.equals(BaseApp.getResString(R.string.tea))) {
                    cropCode = 6;
                } else if (crop.equals(BaseApp.getResString(R.string.rapeseed))) {
                    cropCode = 7;
                } else {
                    cropCode = 8;
                }
            }

            apiData.setBlockId(item.getBlockid() + "");
            apiData.setCrop_name(cropCode);
        } else {
            // Without an item the block id is "0" and the crop code is 8. saveTaskToBin uses the
            // same "0" default for a null block id.
            apiData.setBlockId("0");
            apiData.setCrop_name((byte) 8);
        }
    }

    /**
     * Works only offline. It marks the task as status 1 and local type 1 and updates its existing
     * row; online it does nothing.
     */
    public void saveLocalTask(TaskItem item) {
        if (!CommonUtil.isNetworkConnected(BaseApp.context())) {
            item.setWorkstatus(1);
            item.setType_task(1);//本地任务
            BuildApi.getDbAPI().getTaskItemDao().update(item);
        }
    }

    public void saveOfflineGroundData(GroundItem item, boolean isUpdate) {
        if (item == null) {
            return;
        }
        UserInfo userInfo = AppPrefs.getInstance().getLoginInfo();
        if (userInfo != null) {
            String nickname = userInfo.getNickname();
            String phone = userInfo.getPhone();
            if (StringUtil.isNotTrimBlank(nickname)) {
                item.setUsername(nickname);
            }
            if (StringUtil.isNotTrimBlank(phone) && StringUtils.isPhone(phone)) {
                item.setPhone(phone);
            }
        }
        List<LatLong> latLongs = new ArrayList<>();
        for (final BasePoint point : item.getBorderPoints()) {
            latLongs.add(new LatLong(point.getWgsLatLng().getLatitude(), point.getWgsLatLng().getLongitude()));
        }
        // The area is computed from WGS coordinates. It is stored as text on the item and cut down
        // to an int on the offline record.
        double area = IMapUtils.computeArea(latLongs);
        item.setArea(area + "");

        Gson gson = new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .create();

        OfflineGroundData offlineData = new OfflineGroundData();
        offlineData.setReferencePoint(gson.toJson(item.getReferencePoint()));
        offlineData.setGroundName(item.getName());
        offlineData.setBorderPoints(gson.toJson(item.getBorderPoints()));
        offlineData.setReferencePoint(gson.toJson(item.getReferencePoint()));
        offlineData.setObstaclePoints(gson.toJson(item.getBarrierPoints()));
        offlineData.setPolygenObstaclePoints(gson.toJson(item.getPolygonBarrierPoints()));
        offlineData.setType(item.getType());
        offlineData.setArea((int) IMapUtils.computeArea(latLongs));
        offlineData.setUsetname(item.getUsername());
        offlineData.setPhone(item.getPhone());
        offlineData.setGroundId(item.getBlockid());
        List<BorderPoint> borderPoints = item.getBorderPoints();
        if (borderPoints != null && borderPoints.size() > 0) {
            LatLong latLngForMap = borderPoints.get(0).getLatLngForMap();
            // firstpoint is the text "lng,lat" taken from the map coordinates of the first border
            // point, unlike the WGS points used for the area.
            offlineData.setFirstpoint(latLngForMap.getLongitude() + "," + latLngForMap.getLatitude());
        }
        // An update relies on the groundId taken from blockid matching an existing row. An insert
        // replaces that id with the current time in milliseconds.
        if (isUpdate) {
            BuildApi.getDbAPI().getOfflineGroundDataDao().update(offlineData);

        } else {
            offlineData.setGroundId(System.currentTimeMillis());
            BuildApi.getDbAPI().getOfflineGroundDataDao().insert(offlineData);
        }
    }

    /**
     * Appends a user-info record to the bin file under the lock. Spray unit and line space come
     * from the APiData singleton or from the drone's TASK_STATUS depending on fromApiData, while
     * the block id and crop code always come from the apiData argument.
     */
    public void saveTaskToBin(APiData apiData, Drone drone, boolean fromApiData) {
        synchronized (lock) {
            float sprayAmount;
            byte lineSpace;
            if (fromApiData) {
                APiData instance = APiData.getInstance();
                sprayAmount = instance.getSpraying_unit();
                lineSpace = instance.getLine_space();
            } else {
                TaskStatus taskStatus = drone.getAttribute("com.raltatix.services.android.lib.attribute.TASK_STATUS");
                sprayAmount = taskStatus.getSpraying_unit();
                lineSpace = taskStatus.getLine_space();
            }
            UserInfo userInfo = AppPrefs.getInstance().getLoginInfo();
            // The user name defaults to "0" when there is no login or no user name, and a null
            // block id also becomes "0".
            String userName = "0";
            if (userInfo != null) {
                userName = userInfo.getUserName();
                if (userName == null) {
                    userName = "0";
                }
            }
            String blockId = apiData.getBlockId();
            if (blockId == null) {
                blockId = "0";
            }
            byte cropName = apiData.getCrop_name();


            msg_user_info_21 msgUserInfo = new msg_user_info_21();
            msgUserInfo.setBlockId(blockId);
            msgUserInfo.setUserInfo(userName);
            msgUserInfo.setSpray_crop(cropName);
            // The spray unit is sent in tenths as a byte, so 2.5 becomes 25. Values above 12.7 go
            // past the byte range and wrap, so 13.0 becomes -126.
            msgUserInfo.setSpray_unit((byte) (sprayAmount * 10));
            msgUserInfo.setSpray_space(lineSpace);
            FileUtil.writeToBinFile(msgUserInfo.pack().encodePacket());

        }
    }

    /**
     * Uploads a finished bin file as the multipart part "distdatafile" with the user name and the
     * usual signature, and deletes the file after a code 0 reply. The lock covers only building
     * the request and subscribing; the upload itself runs later on the IO scheduler.
     */
    public void savetask(final String path) {
        if (this.mView == null) {
            return;
        }
        if (path == null) {
            return;
        }

        synchronized (lock) {
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            File file = new File(path);
            // The request body reads the file when the upload runs, so the file must still exist
            // then. It is deleted only after a successful reply.
            RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            builder.addFormDataPart("distdatafile", file.getName(), fileBody);
            List<MultipartBody.Part> parts = builder.build().parts();

            UserInfo loginInfo = AppPrefs.getInstance().getLoginInfo();
            // Without login info nothing is uploaded and the file stays in place.
            if (loginInfo == null) {
                return;
            }
            String userName = loginInfo.getUserName();
            long currentTimeMillis = System.currentTimeMillis();
            String timestamp = "" + currentTimeMillis;
            String httpCode = DataUtils.INSTANCE.getHttpCode("/parts/get/info");
            String md5 = GetDeviceId.getMD5(timestamp + httpCode + "API_SIGN_SECRET_PLACEHOLDER", false);
            BuildApi.getAPIService().uploadBinRecord(parts, userName, timestamp, httpCode, md5)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ApiBaseResult<FileData>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            mView.addRxSubscription(d);
                        }

                        @Override
                        public void onNext(ApiBaseResult<FileData> result) {
                            String msg = result.getMessage();
                            int code = result.getCode();
                            if (msg != null) {
                                // The message is replaced by a localized one in the same way as in
                                // removeTask.
                                if (!mBaseApp.isZH()) {
                                    if (code == 0) {
                                        msg = mBaseApp.getString(R.string.upload_record_success);
                                    } else {
                                        msg = mBaseApp.getString(R.string.upload_record_fail);
                                    }
                                }
                                mView.showToast(msg);
                            }
                            // The file is kept on any non-zero code or network error, so a later
                            // call can upload it again.
                            if (code == 0) {
                                deleteFile(path);
                            }

                        }

                        @Override
                        public void onError(Throwable e) {
                            BaseApp.toast(R.string.net_fail);
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }

    }

    /**
     * Sends one finished-job area report to the BD service. All four credential strings must be
     * non-blank and a position must be known. Without an item the request body is an empty array.
     */
    public void sendAreaMessage(Drone drone, long startTime, long endTime, String account, String password, String terminal, String address, GroundItem item) throws Exception {
        if (StringUtil.isTrimBlank(account) || StringUtil.isTrimBlank(password)
                || StringUtil.isTrimBlank(terminal) || StringUtil.isTrimBlank(address)) {
            return;
        }
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        Gps gps = drone.getAttribute("com.raltatix.services.android.lib.attribute.GPS");
        DroneStatus droneStatus = drone.getAttribute("com.raltatix.services.android.lib.attribute.DRONESTATUS");
        TaskStatus taskStatus = drone.getAttribute("com.raltatix.services.android.lib.attribute.TASK_STATUS");

        if (gps != null) {
            LatLong position = gps.getPosition();
            if (position != null) {
                double lng = position.getLongitude();
                double lat = position.getLatitude();
                int totalAream = droneStatus.getAream();
                // Area counter multiplied by 0.0015 as in insertRecord, so 2000 gives 3.0.
                double total = totalAream * 0.0015f;
                long duration = endTime - startTime;

                // The cast applies to duration before the divisions, and integer division then
                // gives whole minutes, so 330000 ms gives 5.
                int jobTimes = (int) duration / 1000 / 60;
                String curData = TimeUtil.getCurDate(startTime);
                String startText = TimeUtil.getCurFormatDate(startTime);
                String endText = TimeUtil.getCurFormatDate(endTime);
                // The job width is the line-space byte multiplied by 10, so 45 gives 450, while
                // the track fields divide the same byte by 10.
                double jobWidth = taskStatus.getLine_space() * 10;

                if (item != null) {
                    List<BorderPoint> borderPoints = item.getBorderPoints();
                    JSONArray coordinates = new JSONArray();
                    for (BorderPoint point : borderPoints) {
                        // init() is called on each border point before its WGS coordinate is read.
                        // Coordinates are formatted to six decimals with Locale.US, so the decimal
                        // separator is always a point.
                        point.init();
                        final LatLong latLong = point.getWgsLatLng();
                        final JSONObject coordinate = new JSONObject();
                        coordinate.put("lon", String.format(Locale.US, "%.6f", latLong.getLongitude()));
                        coordinate.put("lat", String.format(Locale.US, "%.6f", latLong.getLatitude()));
                        coordinates.put(coordinate);
                    }
                    jsonObject.put("account", account);
                    jsonObject.put("password", password);
                    jsonObject.put("terminalNumber", terminal);
                    jsonObject.put("jobType", 5);
                    jsonObject.put("jobDateTime", curData);
                    jsonObject.put("jobBeginDateTime", startText);
                    jsonObject.put("jobEndDateTime", endText);
                    jsonObject.put("jobTimes", jobTimes);
                    jsonObject.put("longitude", lng);
                    jsonObject.put("latitude", lat);
                    jsonObject.put("jobWidth", jobWidth);
                    jsonObject.put("jobArea", total);
                    // jobPassRate and jobAvgDepth are fixed values, and the qualified area equals
                    // the total area.
                    jsonObject.put("jobPassRate", 0.01);
                    jsonObject.put("jobQualifiedArea", total);
                    jsonObject.put("address", address);
                    jsonObject.put("jobAvgDepth", 0.1);
                    // The coordinate list is embedded as a JSON string, not as a nested array.
                    jsonObject.put("jobCoordinateGroup", coordinates.toString());
                    jsonArray.put(jsonObject);
                }

                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonArray.toString());

                BuildApi.getBDAPIService().areaMessage(body)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<ResponseBody>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                mView.addRxSubscription(d);
                            }

                            @Override
                            public void onNext(ResponseBody result) {

                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onComplete() {

                            }
                        });

            }
        }
    }

    /**
     * Sends a live position message to the BD service at most every 3 s, using the credentials
     * from bData. bData must be non-null and all three of its fields non-blank.
     */
    public void sendLocationMessage(Drone drone, BData bData) throws Exception {
        if (bData == null) {
            return;
        }
        String account = bData.getBduser();
        String password = bData.getBdpsw();
        String terminal = bData.getTerminal();

        if (StringUtil.isTrimBlank(account) || StringUtil.isTrimBlank(password) || StringUtil.isTrimBlank(terminal)) {
            return;
        }

        if ((System.currentTimeMillis() - lastLocationTime) > 3000) {
            lastLocationTime = System.currentTimeMillis();
            Gps gps = drone.getAttribute("com.raltatix.services.android.lib.attribute.GPS");
            if (gps != null) {
                LatLong latLong = gps.getPosition();
                if (latLong != null) {
                    JSONArray jsonArray = new JSONArray();
                    JSONObject jsonObject = new JSONObject();
                    double lat = latLong.getLatitude();
                    double lng = latLong.getLongitude();

                    Speed speed1 = drone.getAttribute("com.raltatix.services.android.lib.attribute.SPEED");
                    double speed = speed1.getGroundSpeed() * 3.6;
                    double verticalSpeed = speed1.getVerticalSpeed();

                    Attitude attitude = drone.getAttribute("com.raltatix.services.android.lib.attribute.ATTITUDE");
                    double yaw = attitude.getYaw();
                    Altitude altitude2 = drone.getAttribute("com.raltatix.services.android.lib.attribute.ALTITUDE");
                    double altitude = altitude2.getAltitude();


                    Radar radar = drone.getAttribute("com.raltatix.services.android.lib.attribute.RADAR");
                    byte state = radar.getRadarState();
                    float radarDis = radar.getRadarDis();
                    double dis = 0;
                    // I0 height: radar state 1 uses the radar distance, state 0 the altitude
                    // attribute, and any other state 0.
                    if (state == 1) {
                        if (radarDis != 0) {
                            dis = radarDis;
                        } else {
                            dis = 0.0;
                        }
                    } else if (state == 0) {
                        dis = altitude;
                    } else {
                        dis = 0;
                    }
                    Pump pump = drone.getAttribute("com.raltatix.services.android.lib.attribute.PUMP");
                    float sprayer_vol = pump.getSprayer_vol();
                    float sprayer_vel = pump.getSprayer_vel() * 1000;
                    String deviceTime = TimeUtil.getCurFormatDate(System.currentTimeMillis());

                    DroneStatus droneStatus = drone.getAttribute("com.raltatix.services.android.lib.attribute.DRONESTATUS");
                    double i9 = sprayer_vol * 1000;
                    byte spraying_flag = droneStatus.getSpraying_flag();
                    double volt = droneStatus.getVolt();
                    State state1 = drone.getAttribute("com.raltatix.services.android.lib.attribute.STATE");

                    // I1 is the voltage multiplied by 10 and I9 the volume multiplied by 1000,
                    // matching the TrackBean fields filled by dealTrackData.
                    double i1 = volt * 10;
                    TaskStatus taskStatus = drone.getAttribute("com.raltatix.services.android.lib.attribute.TASK_STATUS");
                    byte line_space = taskStatus.getLine_space();
                    double lineSpacing = line_space / 10.0;

                    jsonObject.put("account", account);
                    jsonObject.put("password", password);
                    jsonObject.put("terminalNumber", terminal);
                    jsonObject.put("longitude", lng);
                    jsonObject.put("latitude", lat);
                    jsonObject.put("positionDateTime", deviceTime);
                    jsonObject.put("positionType", 10);
                    // jobStatus is the raw spraying flag, and startStatus is 1 while flying and 0
                    // otherwise.
                    jsonObject.put("jobStatus", spraying_flag);
                    jsonObject.put("startStatus", state1.isFlying() ? 1 : 0);
                    jsonObject.put("jobType", 5);
                    jsonObject.put("direction", yaw);
                    jsonObject.put("speed", speed);
                    jsonObject.put("altitude", altitude);
                    jsonObject.put("I0", dis);
                    jsonObject.put("I1", i1);
                    jsonObject.put("I8", lineSpacing);
                    jsonObject.put("I9", i9);
                    jsonObject.put("I11", sprayer_vel);
                    jsonObject.put("I12", verticalSpeed);
                    jsonArray.put(jsonObject);
                    RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonArray.toString());
                    BuildApi.getBDAPIService().locationMessage(body)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<ResponseBody>() {
                                @Override
                                public void onSubscribe(Disposable d) {
                                    mView.addRxSubscription(d);
                                }

                                @Override
                                public void onNext(ResponseBody result) {

                                }

                                @Override
                                public void onError(Throwable e) {

                                }

                                @Override
                                public void onComplete() {

                                }
                            });

                }
            }
        }
    }

    /**
     * Sends every buffered track sample in one request when the credentials are present and the
     * buffer is not empty. It empties the buffer on the reply and also on an error, so a failed
     * send loses those samples.
     */
    public void sendtrackMessage(String account, String password, String terminal) throws Exception {
        if (trackBeans.size() == 0) {
            return;
        }
        if (StringUtil.isTrimBlank(account) || StringUtil.isTrimBlank(password) || StringUtil.isTrimBlank(terminal)) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("account", account);
        jsonObject.put("password", password);
        jsonObject.put("terminalNumber", terminal);
        JSONArray jsonArray1 = new JSONArray();
        for (TrackBean trackBean : trackBeans) {
            JSONObject jsonObject1 = new JSONObject();
            double lat = trackBean.getLat();
            double lng = trackBean.getLng();

            jsonObject1.put("devicetime", trackBean.getDevicetime());
            // servertime is filled from the device time, so both fields match.
            jsonObject1.put("servertime", trackBean.getDevicetime());
            jsonObject1.put("longitude", String.format(Locale.US, "%.6f", lng));
            jsonObject1.put("latitude", String.format(Locale.US, "%.6f", lat));
            jsonObject1.put("altitude", String.format(Locale.US, "%.2f", trackBean.getAltitude()));
            jsonObject1.put("speed", String.format(Locale.US, "%.2f", trackBean.getSpeed()));
            jsonObject1.put("direction", String.format(Locale.US, "%.2f", trackBean.getDirection()));
            jsonObject1.put("I0", trackBean.getI0());
            jsonObject1.put("I1", trackBean.getI1());
            jsonObject1.put("I8", trackBean.getI8());
            jsonObject1.put("I9", trackBean.getI9());
            jsonObject1.put("I11", trackBean.getI11());
            jsonObject1.put("I12", trackBean.getI12());
            jsonArray1.put(jsonObject1);
        }
        // positionList holds the array as a JSON string, not as a nested array.
        jsonObject.put("positionList", jsonArray1.toString());
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        BuildApi.getBDAPIService().traceMessage(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mView.addRxSubscription(d);
                    }

                    @Override
                    public void onNext(ResponseBody result) {
                        // Samples that dealTrackData added while the request was in flight are
                        // cleared here too.
                        if (trackBeans.size() > 0) {
                            trackBeans.clear();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (trackBeans.size() > 0) {
                            trackBeans.clear();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Sets the map used to draw and clear fences. A null map is allowed and turns the drawing off.
     */
    public void setMap(FlightMapFragment fragment) {
        this.mapFragment = fragment;
    }


    /**
     * Speaks height, speed and either the voltage or the battery levels, at the interval in
     * seconds from AppPrefs. It runs only when isRealVoice is on and the drone is connected.
     */
    public void speakRealVoice(boolean isRealVoice, boolean smart, Context context) {
        if (isRealVoice) {
            Drone drone = BaseApp.getInstance().getDrone();
            if (drone.isConnected()) {
                Speed speed = drone.getAttribute("com.raltatix.services.android.lib.attribute.SPEED");
                DroneStatus droneStatus = drone.getAttribute("com.raltatix.services.android.lib.attribute.DRONESTATUS");

                double groundSpeed = speed.getGroundSpeed();
                double volt = droneStatus.getVolt();

                Altitude altitude = drone.getAttribute("com.raltatix.services.android.lib.attribute.ALTITUDE");
                Radar radar = drone.getAttribute("com.raltatix.services.android.lib.attribute.RADAR");
                float state = radar.getRadarState();
                float radarDis = radar.getRadarDis();
                // Height is the altitude attribute for radar state 0, the radar distance for state
                // 1 when that distance is non-zero, and 0 otherwise.
                double height = 0;
                if (state == 0) {
                    height = altitude.getAltitude();
                } else if (state == 1) {
                    if (radarDis != 0) {
                        height = radarDis;
                    }
                }

                // Negative readings are spoken as their size, and each value is formatted to one
                // decimal with Locale.US.
                if (volt < 0) {
                    volt = -volt;
                }
                if (height < 0) {
                    height = -height;
                }
                if (groundSpeed < 0) {
                    groundSpeed = -groundSpeed;
                }
                String voltText = String.format(Locale.US, "%.1f", volt);
                String heightText = String.format(Locale.US, "%.1f", height);
                String speedText = String.format(Locale.US, "%.1f", groundSpeed);


                int batteryInfo = droneStatus.getReverse1();
                String heightLabel = context.getString(R.string.sp_real_alt);
                String speedLabel = context.getString(R.string.sp_real_speed);
                String voltLabel = context.getString(R.string.sp_real_vol);
                String battery1Label = context.getString(R.string.sp_real_fir);
                String battery2Label = context.getString(R.string.sp_real_sec);
                String batteryLabel = context.getString(R.string.sp_real_bat);
                // A reverse1 of 0 or less means there are no battery levels, so voltage, height
                // and speed are spoken with priority 4.
                if (batteryInfo <= 0) {
                    long intervalTime = AppPrefs.getInstance().getRealVoiceTime() * 1000L;
                    if ((System.currentTimeMillis() - lastVoiceTime) > intervalTime) {
                        lastVoiceTime = System.currentTimeMillis();
                        String speakText = voltLabel + "," + voltText + "," + heightLabel + "," + heightText + "," + speedLabel + "," + speedText;
                        BDSpeaker.getInstance().push(speakText, 4);
                    }
                } else {
                    // Battery levels are packed into reverse1 in bits 0 to 7 and bits 9 to 16, and
                    // each is halved after its lowest bit is dropped. For 77000, low is 200 and
                    // high is 150, which gives 100 and 75.
                    int low = batteryInfo & 0xff;
                    int high = (batteryInfo >> 9) & 0xff;
                    int battery1 = (low - (low & 1)) / 2;
                    int battery2 = (high - (high & 1)) / 2;
                    // A second level above 0 speaks both levels with priority 6; otherwise only
                    // the first level is spoken as a single battery value.
                    if (battery2 > 0) {
                        int intervalTime = AppPrefs.getInstance().getRealVoiceTime();
                        if ((System.currentTimeMillis() - lastVoiceTime) > intervalTime * 1000L) {
                            lastVoiceTime = System.currentTimeMillis();
                            // Levels are integers printed with ".0" appended, so 75 is spoken as
                            // "75.0".
                            String speakText = battery1Label + "," + battery1 + ".0" + "," + battery2Label + "," + battery2 + ".0" + "," + heightLabel + "," + heightText + "," + speedLabel + "," + speedText;
                            BDSpeaker.getInstance().push(speakText, 6);
                        }
                    } else {
                        long intervalTime = AppPrefs.getInstance().getRealVoiceTime() * 1000L;
                        if ((System.currentTimeMillis() - lastVoiceTime) > intervalTime) {
                            lastVoiceTime = System.currentTimeMillis();
                            String speakText = batteryLabel + "," + battery1 + ".0" + "," + heightLabel + "," + heightText + "," + speedLabel + "," + speedText;
                            BDSpeaker.getInstance().push(speakText, 4);
                        }
                    }
                }


            }
        }
    }

    /**
     * Starts the 200 ms camera-point timer after a 14 ms delay. A second call while it runs does
     * nothing.
     */
    public void startBinRtkTimer() {
        if (binRtkTimer == null && binRtkTask == null) {
            binRtkTimer = new Timer();
            binRtkTask = new TimerTask() {
                @Override
                public void run() {
                    recordCameraPoint();
                }
            };
            // Runs on the Timer's own thread, so recordCameraPoint reads drone state off the main
            // thread.
            binRtkTimer.schedule(binRtkTask, 14, 200);
        }

    }

    /**
     * Starts the one-second fly-point timer. Each tick of sendFlyPoint writes to the bin file
     * under the lock.
     */
    public void startBinTimer() {
        if (binTimer == null && binTask == null) {
            binTimer = new Timer();
            binTask = new TimerTask() {
                @Override
                public void run() {
                    sendFlyPoint(BaseApp.getInstance().getDrone());
                }
            };
            binTimer.schedule(binTask, 14, 1000);
        }

    }

    /**
     * Polls the MAVLink connection for the RTK id every 2 s after a 10 ms delay.
     */
    private void startRequestTimer() {
        if (requestTimer == null && requestTask == null) {
            requestTimer = new Timer();
            requestTask = new TimerTask() {
                @Override
                public void run() {
                    APiData apiData = APiData.getInstance();
                    MavLinkConnection mavLinkConnection = apiData.getMavLinkConnection();
                    // A tick is skipped while APiData holds no connection, and the timer keeps
                    // running.
                    if (mavLinkConnection != null) {
                        mavLinkConnection.requestRtkId();
                    }
                }
            };
            requestTimer.schedule(requestTask, 10, 2000);
        }
    }

    /**
     * Cancels both the timer and its task and sets them to null, so startBinRtkTimer can run
     * again.
     */
    public void stopBinRtkTimer() {
        if (binRtkTimer != null) {
            binRtkTimer.cancel();
            binRtkTimer = null;
        }
        if (binRtkTask != null) {
            binRtkTask.cancel();
            binRtkTask = null;
        }
    }

    /**
     * Cancels both the timer and its task and sets them to null, so startBinTimer can run again.
     */
    public void stopBinTimer() {
        if (binTimer != null) {
            binTimer.cancel();
            binTimer = null;
        }
        if (binTask != null) {
            binTask.cancel();
            binTask = null;
        }
    }

    /**
     * Reports a break point for the work. A workId of "0" is skipped, the first argument is always
     * 1, and the reply is ignored.
     */
    public void updateAuto(final String workId, final String breakPoint, int breakNum, int breakFlag) {
        if (this.mView == null) {
            return;
        }
        if (workId.equals("0")) {
            return;
        }

        BuildApi.getAPIService().updateAuto(1, workId, breakPoint, breakNum, breakFlag)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiBaseResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mView.addRxSubscription(d);
                    }

                    @Override
                    public void onNext(ApiBaseResult result) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Copies a GroundItem's planning and break-point state onto the matching local task row, saves
     * it with the given status and tells the view with "0010". When no row has that work id,
     * nothing happens.
     */
    public void updateOffineTask(GroundItem item, int status) {
        if (this.mView == null) {
            return;
        }

        // unique() expects at most one row per work id.
        TaskItem taskItem = BuildApi.getDbAPI().getTaskItemDao().queryBuilder()
                .where(TaskItemDao.Properties.Workid.eq(item.getWorkId())).unique();
        if (taskItem != null) {

            String drone_pos = item.getDrone_pos();
            boolean ismove = item.isIsmove();
            int startIndex = item.getStartIndex();
            int endIndex = item.getEndIndex();
            float xaxis = item.getXaxis();
            float yaxis = item.getYaxis();
            String workmargins = item.getWorkmargins();
            String angle = item.getAngle();
            String contract = item.getContract();
            String spacing = item.getSpacing();
            int startline = item.getStartline();
            String barriermargins = item.getBarriermargins();
            int startpoint = item.getStartpoint();
            long workId = item.getWorkId();
            long blockid = item.getBlockid();


            String mis_break_point = item.getMis_break_point();
            int mis_nav_index = item.getMis_nav_index();
            int mis_task_flag = item.getMis_task_flag();
            int mis_total_num = item.getMis_total_num();

            taskItem.setAngle(angle);
            taskItem.setWorkstatus(status);
            taskItem.setWorkmargins(workmargins);
            taskItem.setContract(contract);
            // dis and spacing both take the item's spacing.
            taskItem.setDis(spacing);
            taskItem.setSpacing(item.getSpacing());
            taskItem.setStartline(startline);
            taskItem.setBarriermargins(barriermargins);
            taskItem.setStartpoint(startpoint);
            taskItem.setWorkid(workId);
            taskItem.setBlockid(blockid);
            taskItem.setMis_break_point(mis_break_point);
            taskItem.setMis_nav_index(mis_nav_index);
            // The field names differ between the two types. mis_task_flag goes to breakflg,
            // mis_total_num to misTotalNum, and startIndex and endIndex to beginpoint and
            // endpoint; updateTask(TaskItem) reads them back the same way.
            taskItem.setBreakflg(mis_task_flag);
            taskItem.setMisTotalNum(mis_total_num);
            taskItem.setCheck(false);
            taskItem.setType_task(1);//本地任务
            taskItem.setXaxis(xaxis);
            taskItem.setYaxis(yaxis);
            taskItem.setBeginpoint(startIndex);
            taskItem.setEndpoint(endIndex);
            taskItem.setIsmove(ismove);
            taskItem.setDrone_pos(drone_pos);

            BuildApi.getDbAPI().getTaskItemDao().update(taskItem);
            mView.loadNoDaraSuccess("0010");
        }
    }

    /**
     * Uploads the smart battery's serial, versions and cycle count in two separate requests. It is
     * skipped when the serial is blank or the cycle count is negative.
     */
    public void updateSmartVoltage() {
        if (this.mView == null) {
            return;
        }
        Drone drone = BaseApp.getInstance().getDrone();
        SmartStatus smartStatus = drone.getAttribute("com.raltatix.services.android.lib.attribute.SMART_STATUS");
        String sn = smartStatus.getSn();
        if (StringUtil.isTrimBlank(sn)) return;
        String soft = "" + smartStatus.getSoftware();//SOFT VERSION
        String manu = "" + smartStatus.getManufac();//MANUFACTURATION
        String cycle = smartStatus.getCycle();//charge time
        // cycle must parse as a short. "120" passes, "-1" returns here, and text that is not a
        // number throws NumberFormatException out of this method.
        short i = Short.parseShort(cycle);
        if (i < 0) return;
        String hard = "" + smartStatus.getHardware();//hard version
        DroneStatus droneStatus = drone.getAttribute("com.raltatix.services.android.lib.attribute.DRONESTATUS");
        String firemware = droneStatus.getFiremware();

        // The first request sends the manufacturer and cycles, the second the hardware and
        // software versions. Neither reply is checked, and their order is not coordinated.
        BuildApi.getAPIService().addSmartVoltage(sn, firemware, manu, cycle)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiBaseResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mView.addRxSubscription(d);
                    }

                    @Override
                    public void onNext(ApiBaseResult result) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
        BuildApi.getAPIService().updateSmartVoltage(sn, firemware, hard, soft, cycle)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiBaseResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mView.addRxSubscription(d);
                    }

                    @Override
                    public void onNext(ApiBaseResult result) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Sends a GroundItem's task state to the server. On code 0 the view gets "0010"; on a network
     * error it gets a toast and loadError.
     */
    public void updateTask(GroundItem item) {
        if (this.mView == null) {
            return;
        }
        boolean ismove = item.isIsmove();
        String drone_pos = item.getDrone_pos();
        float x = item.getXaxis();
        float y = item.getYaxis();
        int beginpoint = item.getStartIndex();
        int endpoint = item.getEndIndex();
        String workmargins = item.getWorkmargins();
        String angle = item.getAngle();
        String contract = item.getContract();
        String dis = item.getSpacing();
        int startline = item.getStartline();
        String barriermargins = item.getBarriermargins();
        int startpoint = item.getStartpoint();
        long workId = item.getWorkId();
        long blockid = item.getBlockid();
        String mis_break_point = item.getMis_break_point();
        int mis_nav_index = item.getMis_nav_index();
        int mis_task_flag = item.getMis_task_flag();
        int mis_total_num = item.getMis_total_num();
        BuildApi.getAPIService().updateTask(workId, blockid, dis, angle,
                workmargins, contract, startpoint, barriermargins,
                startline, mis_break_point, mis_nav_index, mis_task_flag, mis_total_num,
                x, y, beginpoint, endpoint, ismove, drone_pos)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiBaseResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mView.addRxSubscription(d);
                    }

                    @Override
                    public void onNext(ApiBaseResult result) {
                        int code = result.code;
                        if (code == 0) {
                            mView.loadNoDaraSuccess("0010");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.showToast(BaseApp.context().getString(R.string.net_fail));
                        mView.loadError(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Sets a task's status on the server. Only errors reach the view.
     */
    public void updateTaskStatus(long workId, int status) {
        if (this.mView == null) {
            return;
        }
        BuildApi.getAPIService().updateTaskStatus(workId, status)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiBaseResult>() {
                    @Override
                    public void onError(Throwable e) {
                        mView.showToast(BaseApp.context().getString(R.string.net_fail));
                        mView.loadError(e.getMessage());
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        mView.addRxSubscription(d);
                    }

                    @Override
                    public void onNext(ApiBaseResult result) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });


    }

    /**
     * Uploads motor info with the firmware id and the UTC time held in APiData, sent as text.
     */
    public void uploadMotor(String motor) {
        if (mView == null) {
            return;
        }
        DroneStatus droneStatus = BaseApp.getInstance().getDrone().getAttribute("com.raltatix.services.android.lib.attribute.DRONESTATUS");
        String firemware = droneStatus.getFiremware();
        long utcTime = APiData.getInstance().getUtc_time();
        BuildApi.getAPIService().uploadMotor(firemware, motor, "" + utcTime)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiBaseResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mView.addRxSubscription(d);
                    }

                    @Override
                    public void onNext(ApiBaseResult result) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Uploads compass and heading protection fields from SMART_STATUS. Byte fields are sent as
     * decimal text, so an id of 3 is sent as "3".
     */
    public void uploadProtect() {
        if (this.mView == null) {
            return;
        }
        Drone drone = BaseApp.getInstance().getDrone();
        SmartStatus smartStatus = drone.getAttribute("com.raltatix.services.android.lib.attribute.SMART_STATUS");
        byte id = smartStatus.getId();
        String heading_yaw2 = smartStatus.getHeading_yaw2();
        String heading_kf9 = smartStatus.getHeading_kf9();
        byte index_vot_bad = smartStatus.getIndex_vot_bad();
        byte index_vot = smartStatus.getIndex_vot();
        String compass_length1 = smartStatus.getCompass_length1();
        String compass_length2 = smartStatus.getCompass_length2();
        String sacc2 = smartStatus.getSacc2();

        DroneStatus droneStatus = drone.getAttribute("com.raltatix.services.android.lib.attribute.DRONESTATUS");
        String firemware = droneStatus.getFiremware();
        long utcTime = APiData.getInstance().getUtc_time();
        BuildApi.getAPIService().uploadProtect(firemware, id + "", heading_yaw2, heading_kf9, index_vot_bad + "", index_vot + "", compass_length1, compass_length2, sacc2, utcTime + "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiBaseResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mView.addRxSubscription(d);
                    }

                    @Override
                    public void onNext(ApiBaseResult result) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Collects flight and spray tracks and posts a summary at most every 5 s, or at once when
     * flyCtrl is set. It needs isRealData, a connected drone and login info.
     */
    public void uploadRealData(boolean isRealData, boolean flyCtrl) throws Exception {
        if (!isRealData) {
            return;
        }
        Drone drone = BaseApp.getInstance().getDrone();
        if (!drone.isConnected()) {
            return;
        }
        State state = drone.getAttribute("com.raltatix.services.android.lib.attribute.STATE");
        DroneStatus droneStatus = drone.getAttribute("com.raltatix.services.android.lib.attribute.DRONESTATUS");
        int flightStatus = 0;
        if (state.isFlying()) {
            flightStatus = 1;
            int gpsStatus = droneStatus.getGpsStatus();
            // Points are collected only with gpsStatus 2 or higher. Latitude and longitude are the
            // raw integers from DroneStatus, stored in a LatLong.
            if (gpsStatus >= 2) {
                byte spraying_flag = droneStatus.getSpraying_flag();
                int latitude = droneStatus.getLatitude();
                int longitude = droneStatus.getLongitude();
                LatLong latLong = new LatLong(latitude, longitude);
                if (spraying_flag == 1) {
                    sprayPoints.add(latLong);
                }
                flightPoints.add(latLong);
            }
        } else {
            // On the ground both tracks are emptied, so each flight starts with empty lists.
            if (flightPoints.size() > 0) {
                flightPoints.clear();
            }
            if (sprayPoints.size() > 0) {
                sprayPoints.clear();
            }
        }

        // flyCtrl empties the tracks, forces status 0 and skips the 5 s throttle, so the post sent
        // right away reports an empty path.
        if (flyCtrl) {
            if (flightPoints.size() > 0) {
                flightPoints.clear();
            }
            if (sprayPoints.size() > 0) {
                sprayPoints.clear();
            }
            flightStatus = 0;
        }

        if ((System.currentTimeMillis() - lastRealDataTime) > 5000 || flyCtrl) {
            lastRealDataTime = System.currentTimeMillis();
            UserInfo loginInfo = AppPrefs.getInstance().getLoginInfo();
            // The stamp has already moved, so missing login info still delays the next try by 5 s.
            if (loginInfo == null) {
                return;
            }
            Speed speed = drone.getAttribute("com.raltatix.services.android.lib.attribute.SPEED");
            double groundSpeed = speed.getGroundSpeed();
            Pump pump = drone.getAttribute("com.raltatix.services.android.lib.attribute.PUMP");
            float sprayer_vol = pump.getSprayer_vol();

            String firemware = droneStatus.getFiremware();
            int aream = droneStatus.getAream();
            Altitude altitude1 = drone.getAttribute("com.raltatix.services.android.lib.attribute.ALTITUDE");
            double altitude;
            Radar radar = drone.getAttribute("com.raltatix.services.android.lib.attribute.RADAR");
            float radarState = radar.getRadarState();
            float radarDis = radar.getRadarDis();
            // The same height rule as the other reports: the altitude for state 0, the radar
            // distance for state 1 (0 when it reads 0), and 0 otherwise.
            if (radarState == 0) {
                altitude = altitude1.getAltitude();
            } else if (radarState == 1) {
                if (radarDis != 0) {
                    altitude = radarDis;
                } else {
                    altitude = 0;
                }
            } else {
                altitude = 0;
            }
            StringBuilder pathBuilder = new StringBuilder();
            // The path text is [lng,lat] pairs joined by commas with no outer brackets, so two
            // points give "[1.0,2.0],[3.0,4.0]".
            for (int i = 0; i < flightPoints.size(); ++i) {
                pathBuilder.append("[");
                final double lng = flightPoints.get(i).getLongitude();
                pathBuilder.append(lng + "");
                pathBuilder.append(",");
                final double lat = flightPoints.get(i).getLatitude();
                pathBuilder.append(lat + "");
                pathBuilder.append("]");
                if (i != flightPoints.size() - 1) {
                    pathBuilder.append(",");
                }
            }
            StringBuilder sprayPathBuilder = new StringBuilder();
            for (int i = 0; i < sprayPoints.size(); ++i) {
                sprayPathBuilder.append("[");
                final double lng = sprayPoints.get(i).getLongitude();
                sprayPathBuilder.append(lng + "");
                sprayPathBuilder.append(",");
                final double lat = sprayPoints.get(i).getLatitude();
                sprayPathBuilder.append(lat + "");
                sprayPathBuilder.append("]");
                if (i != sprayPoints.size() - 1) {
                    sprayPathBuilder.append(",");
                }
            }

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("droneid", firemware);
            jsonObject.put("account", loginInfo.getUserName());
            jsonObject.put("area", aream + "");
            jsonObject.put("speed", groundSpeed + "");
            jsonObject.put("dose", sprayer_vol + "");
            jsonObject.put("alt", altitude + "");
            jsonObject.put("path", pathBuilder.toString());
            jsonObject.put("bumppath", sprayPathBuilder.toString());
            jsonObject.put("status", flightStatus);
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
            BuildApi.getAPIService().uploadRealData(body)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ApiBaseResult>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            mView.addRxSubscription(d);
                        }

                        @Override
                        public void onNext(ApiBaseResult result) {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });

        }
    }

    /**
     * Uploads a warning code and text together with the RTK serial, its version and an RTK type
     * string chosen from the Global module flags.
     */
    public void uploadWarn(String errorCode, String errorInfo) {
        if (mView == null) {
            return;
        }
        Drone drone = BaseApp.getInstance().getDrone();
        SmartStatus smartStatus = drone.getAttribute("com.raltatix.services.android.lib.attribute.SMART_STATUS");
        byte[] rtkSn = smartStatus.getRtk_sn();
        byte[] compile_time = smartStatus.getCompile_time();
        String rtk = "";
        String version = "";
        String rtktype = "0";
        // F9p passes 5 and RTKB passes 8 as the second argument of byteArraytoHex, both with type
        // "1". 906B sends no serial with type "2". RTKA sends the bytes as text with type "3",
        // while 482 and any other module send the bytes as text with type "0". A null serial sends
        // an empty serial and an empty type.
        if (rtkSn != null) {
            if (Global.isF9p || Global.isRTKB) {
                if (Global.isF9p) {
                    rtk = CommonUtils.INSTANCE.byteArraytoHex(rtkSn, 5);
                } else {
                    rtk = CommonUtils.INSTANCE.byteArraytoHex(rtkSn, 8);
                }
                rtktype = "1";
            } else if (Global.is906B) {
                rtk = "";
                rtktype = "2";
            } else if (Global.is482) {
                rtk = new String(rtkSn);
            } else if (Global.isRTKA) {
                rtk = new String(rtkSn);
                rtktype = "3";
            } else {
                rtk = new String(rtkSn);
            }
        } else {
            rtk = "";
            rtktype = "";
        }
        if (compile_time != null) {
            // For F9p the version is byteArraytoHex with 1 as the second argument; other modules
            // decode the bytes as text.
            if (Global.isF9p) {
                version = CommonUtils.INSTANCE.byteArraytoHex(compile_time, 1);
            } else {
                version = new String(compile_time);
            }
        }

        DroneStatus droneStatus = drone.getAttribute("com.raltatix.services.android.lib.attribute.DRONESTATUS");
        String firemware = droneStatus.getFiremware();
        long utcTime = APiData.getInstance().getUtc_time();
        BuildApi.getAPIService().uploadWarn(firemware, rtk, version, rtktype, errorCode, errorInfo, utcTime + "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiBaseResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mView.addRxSubscription(d);
                    }

                    @Override
                    public void onNext(ApiBaseResult result) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Appends device records for the flight controller, the IOT module and, when rtk_status is
     * above 0, the RTK module. All of them are written inside one lock, so they stay next to each
     * other in the bin file.
     */
    public void writeDeviceToBin(Drone drone) {
        synchronized (lock) {
            DroneStatus droneStatus = drone.getAttribute("com.raltatix.services.android.lib.attribute.DRONESTATUS");
            SmartStatus smartStatus = drone.getAttribute("com.raltatix.services.android.lib.attribute.SMART_STATUS");
            APiData apiData = APiData.getInstance();
            int versionCode = apiData.getIot_version();
            int fcType = droneStatus.getFc_type();

            String version = droneStatus.getFc_version() + "";
            byte major = 0;
            byte min = 0;
            byte dot = 0;
            // The version number as text must have six digits, which are split into pairs. 120304
            // gives 12, 3 and 4; any other digit count, such as 10203, leaves all three at 0.
            if (version.length() == 6) {
                String majorText = version.substring(0, 2);
                String minorText = version.substring(2, 4);
                String patchText = version.substring(4, 6);
                major = Byte.parseByte(majorText);
                min = Byte.parseByte(minorText);
                dot = Byte.parseByte(patchText);
            }

            int sn_1 = droneStatus.getSn_1();
            int sn_2 = droneStatus.getSn_2();
            int sn_3 = droneStatus.getSn_3();
            msg_device_1 deviceFc = new msg_device_1();
            deviceFc.setDeviceName("FC");
            deviceFc.setDevice(1);
            deviceFc.setSn_id_1(sn_1);
            deviceFc.setSn_id_2(sn_2);
            deviceFc.setSn_id_3(sn_3);
            // Controller type codes map to device_type bytes: 306 to 1, 307 to 2, 1 to 5, 917554
            // to 7 and 917555 to 3. Any other code leaves device_type unset.
            if (fcType == 306) {
                deviceFc.setDevice_type((byte) 1);
            } else if (fcType == 307) {
                deviceFc.setDevice_type((byte) 2);
            } else if (fcType == 1) {
                deviceFc.setDevice_type((byte) 5);
            } else if (fcType == 917554) {
                deviceFc.setDevice_type((byte) 7);
            } else if (fcType == 917555) {
                deviceFc.setDevice_type((byte) 3);
            }
            deviceFc.setSoft_version_1(major);
            deviceFc.setSoft_version_2(min);
            deviceFc.setSoft_version_3(dot);
            FileUtil.writeToBinFile(deviceFc.pack().encodePacket());

            version = versionCode + "";
            int iotMajor = 0;
            int iotMinor = 0;
            int iotPatch = 0;
            // The IOT version follows the same six-digit rule, so 100203 gives 10, 2 and 3.
            if (version.length() == 6) {
                String majorText = version.substring(0, 2);
                String minorText = version.substring(2, 4);
                String patchText = version.substring(4, 6);
                iotMajor = Byte.parseByte(majorText);
                iotMinor = Byte.parseByte(minorText);
                iotPatch = Byte.parseByte(patchText);
            }
            msg_device_1 deviceIOT = new msg_device_1();
            deviceIOT.setDeviceName("IOT");
            deviceIOT.setDevice(2);
            deviceIOT.setSoft_version_1((byte) iotMajor);
            deviceIOT.setSoft_version_2((byte) iotMinor);
            deviceIOT.setSoft_version_3((byte) iotPatch);
            FileUtil.writeToBinFile(deviceIOT.pack().encodePacket());


            // DRONESTATUS is read again here, and rtk_status above 0 decides whether an RTK record
            // is written at all.
            DroneStatus droneStatus1 = drone.getAttribute("com.raltatix.services.android.lib.attribute.DRONESTATUS");
            int rtk_status = droneStatus1.getRtk_status();
            if (rtk_status > 0) {
                byte[] rtk_sn = smartStatus.getRtk_sn();
                byte[] compile_time = smartStatus.getCompile_time();

                msg_device_1 deviceRTK = new msg_device_1();
                deviceRTK.setDeviceName("RTK");
                deviceRTK.setDevice(4);
                if (rtk_sn != null) {
                    deviceRTK.setRtk_sn(rtk_sn);
                }
                deviceRTK.setRtk_mode(apiData.getRtk_data_mode());
                if (compile_time != null) {
                    // F9p needs more than one byte and uses only the first as the version, with
                    // device_version 1. 906B takes the last three bytes in reverse order when
                    // there are at least three, and sets device_version 2 either way.
                    if (Global.isF9p) {
                        if (compile_time.length > 1) {
                            deviceRTK.setSoft_version_1(compile_time[0]);
                            deviceRTK.setDevice_version((byte) 1);
                        }
                    } else if (Global.is906B) {
                        if (compile_time.length >= 3) {
                            int length = compile_time.length;
                            deviceRTK.setSoft_version_1(compile_time[length - 1]);
                            deviceRTK.setSoft_version_2(compile_time[length - 2]);
                            deviceRTK.setSoft_version_3(compile_time[length - 3]);
                        }
                        deviceRTK.setDevice_version((byte) 2);
                    } else {
                        // Other modules hold date-like text split on "/". For "2024/05/17", the
                        // first part gives 24 after its first two characters are dropped, the
                        // second goes through CommonUtil.dealMonth, and the third gives 17 from
                        // its first two characters. Any parse failure is swallowed and leaves the
                        // versions unset.
                        String s = new String(compile_time);
                        if (StringUtil.isNotTrimBlank(s) && s.contains("/")) {
                            String[] split = s.split("/");
                            if (split.length == 3) {
                                try {
                                    String soft1 = split[0];
                                    String soft2 = split[1];
                                    String soft3 = split[2];
                                    byte software1 = (byte) Integer.parseInt(soft1.substring(2));
                                    byte software2 = CommonUtil.dealMonth(soft2);
                                    int software3 = Integer.parseInt(soft3.substring(0, 2));
                                    deviceRTK.setSoft_version_3((byte) software3);
                                    deviceRTK.setSoft_version_1(software1);
                                    deviceRTK.setSoft_version_2(software2);
                                } catch (Exception e) {
                                }
                            }
                        }
                        // device_version 0 is set for these modules even when the text could not
                        // be parsed.
                        deviceRTK.setDevice_version((byte) 0);
                    }
                }

                FileUtil.writeToBinFile(deviceRTK.pack().encodePacket());

            }
        }
    }

    /**
     * Appends the end-of-work record under the lock: area and dose from APiData or from the drone,
     * the elapsed time, and the app version.
     */
    public void writeEndRecordToBin(Drone drone, long startTime, long endTime, boolean fromApiData) {
        synchronized (lock) {
            short spray_area, spray_dose;
            if (fromApiData) {
                APiData apiData = APiData.getInstance();
                spray_area = (short) apiData.getTotalArea();
                // The dose is multiplied by 1000 and cast to short, so values above 32.767 wrap:
                // 40.0 gives 40000, which becomes -25536.
                spray_dose = (short) (apiData.getSprayDosage() * 1000);
            } else {
                DroneStatus droneStatus = drone.getAttribute("com.raltatix.services.android.lib.attribute.DRONESTATUS");
                Pump pump = drone.getAttribute("com.raltatix.services.android.lib.attribute.PUMP");
                spray_area = (short) droneStatus.getAream();
                spray_dose = (short) (pump.getSprayer_vol() * 1000);
            }

            // The time difference is cast to short, which keeps only its low 16 bits. 30000 stays
            // as it is, and 70000 becomes 4464.
            short spray_time = (short) (endTime - startTime);
            msg_work_info_22 workInfo = new msg_work_info_22();
            workInfo.setSpray_area(spray_area);
            workInfo.setSpray_dose(spray_dose);
            workInfo.setSpray_time(spray_time);
            try {
                // The APK version number is narrowed to a byte. If the package lookup fails, the
                // field stays unset and the record is still written.
                workInfo.setApp_version((byte) Utils.getApkVersion(BaseApp.context()));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            FileUtil.writeToBinFile(workInfo.pack().encodePacket());
        }
    }

    /**
     * Timer task. While flying, it appends one fly point with the raw latitude, longitude and
     * spray flag, and takes the lock only for the write.
     */
    private void sendFlyPoint(Drone drone) {
        if (drone == null) {
            return;
        }
        State state = drone.getAttribute("com.raltatix.services.android.lib.attribute.STATE");
        if (state.isFlying()) {
            DroneStatus droneStatus = drone.getAttribute("com.raltatix.services.android.lib.attribute.DRONESTATUS");
            int lat = droneStatus.getLatitude();
            int lng = droneStatus.getLongitude();
            byte spray_flag = droneStatus.getSpraying_flag();
            msg_fly_point_23 flyPoint = new msg_fly_point_23();
            flyPoint.setLat(lat);
            flyPoint.setLng(lng);
            flyPoint.setSpray_flag(spray_flag);
            synchronized (lock) {
                FileUtil.writeToBinFile(flyPoint.pack().encodePacket());

            }
        }


    }

    /**
     * Returns every local task with the given status, with the check flag cleared on the returned
     * objects. The flag is not written back to the database.
     */
    public List<TaskItem> getOffineBlocks(int status) {
        final List<TaskItem> lists = BuildApi.getDbAPI().getTaskItemDao().queryBuilder().
                where(TaskItemDao.Properties.Workstatus.eq(status))
                .list();
        for (TaskItem taskItem : lists) {
            taskItem.setCheck(false);
        }
        return lists;
    }

    /**
     * Paged form with 15 rows per page, newest ctime first. Page 1 starts at offset 0 and page 3
     * at offset 30.
     */
    public List<TaskItem> getOffineBlocks(int status, int page) {
        final List<TaskItem> lists = BuildApi.getDbAPI().getTaskItemDao().queryBuilder()
                .where(TaskItemDao.Properties.Workstatus.eq(status))
                .offset((page - 1) * 15)
                .limit(15)
                .orderDesc(TaskItemDao.Properties.Ctime).list();
        for (TaskItem taskItem : lists) {
            taskItem.setCheck(false);
        }
        return lists;
    }

    /**
     * Looks up the factory for this firmware and stores its departid in AppPrefs. An absent field
     * stores an empty string.
     */
    public void getFactoryId(String firemware) {
        if (mView == null) {
            return;
        }
        BuildApi.getAPIService().getFactory(firemware)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiBaseResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mView.addRxSubscription(d);
                    }

                    @Override
                    public void onNext(ApiBaseResult result) {
                        if (result != null) {
                            int code = result.code;
                            Object data = result.getData();
                            if (data != null && code == 0) {
                                try {
                                    // data is parsed from its toString text, and a parse failure
                                    // is only logged.
                                    JSONObject jsonObject = new JSONObject(data.toString());
                                    String departid = jsonObject.optString("departid");
                                    AppPrefs.getInstance().saveFactory(departid);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Checks the drone's management status, with getPays started first as a separate request.
     * Status 2 reports 1 and writes ARM_ALLOW 0, status 3 reports 0 and writes ARM_ALLOW 1, and
     * other statuses change nothing.
     */
    public void droneManager() {
        if (mView == null) {
            return;
        }
        DroneStatus droneStatus = BaseApp.getInstance().getDrone().getAttribute("com.raltatix.services.android.lib.attribute.DRONESTATUS");
        String firemware = droneStatus.getFiremware();
        getPays(firemware);
        BuildApi.getAPIService().droneManage(firemware)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiBaseResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mView.addRxSubscription(d);
                    }

                    @Override
                    public void onNext(ApiBaseResult result) {
                        if (result != null) {
                            int code = result.code;
                            Object data = result.getData();
                            if (data != null && code == 0) {
                                try {
                                    JSONObject jsonObject = new JSONObject(data.toString());
                                    // status arrives as text and is parsed to an int.
                                    int status = Integer.parseInt(jsonObject.optString("status"));
                                    if (status == 2) {
                                        //停用
                                        updateManageStatus2(1);
                                        // armAllow is the shared Parameter built in the view
                                        // constructor, and its value is overwritten before each
                                        // write.
                                        armAllow.setValue(0);
                                        Parameters parameters = new Parameters();
                                        List<Parameter> list = new ArrayList<>();
                                        list.add(armAllow);
                                        parameters.setParametersList(list);
                                        VehicleApi.getApi(BaseApp.getInstance().getDrone()).writeParameters(parameters);
                                    } else if (status == 3) {
                                        //启用
                                        updateManageStatus2(0);
                                        armAllow.setValue(1);
                                        Parameters parameters = new Parameters();
                                        List<Parameter> list = new ArrayList<>();
                                        list.add(armAllow);
                                        parameters.setParametersList(list);
                                        VehicleApi.getApi(BaseApp.getInstance().getDrone()).writeParameters(parameters);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Reports the management state back to the server, and the replies are ignored.
     */
    private void updateManageStatus2(int status) {
        if (this.mView == null) {
            return;
        }

        DroneStatus droneStatus = BaseApp.getInstance().getDrone().getAttribute("com.raltatix.services.android.lib.attribute.DRONESTATUS");
        String firemware = droneStatus.getFiremware();
        BuildApi.getAPIService().updateManageStatus(firemware, status)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiBaseResult>() {
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        mView.addRxSubscription(d);
                    }

                    @Override
                    public void onNext(ApiBaseResult result) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });


    }

    /**
     * Sends the stored no-fly zone to the flight controller or, when AppPrefs holds "no", the
     * clearing form of four (0, 0) points. It does nothing when noFlyZone is false.
     */
    public void ackNoFly(boolean noFlyZone) {
        if (!noFlyZone) return;
        String noFlyZoneJson = AppPrefs.getInstance().getNoFlyZone();
        if (!noFlyZoneJson.equals("no")) {
            // Stored points are Mercator x/y values. The polygon goes through shrink with 10.0,
            // then each point is turned back into latitude and longitude and passed through
            // BasePoint to get the WGS coordinate that is sent.
            List<Point> zonePoints = (List<Point>) JsonUtil.json2Any(noFlyZoneJson, new TypeToken<List<Point>>() {
            }.getType());
            if (zonePoints != null && zonePoints.size() > 0) {
                OrderedListPolygon fatherPolygon = new OrderedListPolygon();
                for (Point p : zonePoints) {
                    fatherPolygon.addPoint(p);
                }
                List<Point> points = OrderedListPolygonHelper.shrink(fatherPolygon, 10.0).getPoints();
                ArrayList<LatLong> list = new ArrayList<>();
                for (Point point : points) {
                    double lat = MercatorProjection.yToLatitude(point.getY());
                    double lng = MercatorProjection.xToLongitude(point.getX());
                    BasePoint pointLatlng = new BasePoint();
                    pointLatlng.initPointer(lat, lng, 0);
                    list.add(pointLatlng.getWgsLatLng());
                }
                // A real zone marks the zone active and turns retries back on for the next time
                // the stored zone becomes "no".
                noFlyZoneActive = true;
                noFlyRetry = true;
                VehicleApi.getApi(BaseApp.getInstance().getDrone()).sendNoFlyZone(list, noFlyListener);
            }
        } else {
            // Clearing is sent only while noFlyRetry is true, and noFlyListener turns it off on an
            // error when no zone is active.
            if (noFlyRetry) {
                noFlyZoneActive = false;
                noFlyPoints.clear();
                LatLong latLong = new LatLong(0, 0);
                noFlyPoints.add(latLong);
                noFlyPoints.add(latLong);
                noFlyPoints.add(latLong);
                noFlyPoints.add(latLong);
                VehicleApi.getApi(BaseApp.getInstance().getDrone()).sendNoFlyZone(noFlyPoints, noFlyListener);
            }

        }
    }

    /**
     * Queries paid features for this firmware with the usual signature. For chargeid 1088,
     * openArgc(1) is sent while duetime is still ahead and openArgc(0) once it has passed, each
     * with a toast. A null product list also sends openArgc(0), while a non-zero code sends
     * nothing.
     */
    public void getPays(String firemware) {
        if (mView == null) {
            return;
        }
        long currentTimeMillis = System.currentTimeMillis();
        String timestamp = "" + currentTimeMillis;
        String httpCode = DataUtils.INSTANCE.getHttpCode("/api/paidFeaturesQuery");
        String md5 = GetDeviceId.getMD5(timestamp + httpCode + "API_SIGN_SECRET_PLACEHOLDER", false);


        BuildApi.getAPIService().queryProducts(firemware, timestamp, httpCode, md5)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiBaseResult<List<Product>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mView.addRxSubscription(d);
                    }

                    @Override
                    public void onNext(ApiBaseResult<List<Product>> result) {
                        int code = result.getCode();
                        if (code == 0) {
                            final List<Product> products = result.getData();
                            if (products != null) {
                                for (final Product product : products) {
                                    long duetime = product.getDuetime();
                                    int chargeid = product.getChargeid();
                                    if (chargeid == 1088) {
                                        // Now is taken in seconds to match duetime, and equal
                                        // values count as not yet due.
                                        long utcTime = System.currentTimeMillis() / 1000;
                                        Drone drone = BaseApp.getInstance().getDrone();
                                        if (utcTime > duetime) {
                                            VehicleApi.getApi(drone).openArgc(0, null);
                                            BaseApp.toastShort("植保功能开通失败");
                                        } else {
                                            VehicleApi.getApi(drone).openArgc(1, null);
                                            BaseApp.toastShort("植保功能开通成功");
                                        }
                                    }
                                }
                            } else {
                                VehicleApi.getApi(BaseApp.getInstance().getDrone()).openArgc(0, null);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        BaseApp.toastShort(R.string.net_fail);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Requests the delay time and throws the reply away. Errors are only printed.
     */
    public void getDelay() {
        if (mView == null) {
            return;
        }
        BuildApi.getAPIService().getDelayTime()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mView.addRxSubscription(d);
                    }

                    @Override
                    public void onNext(ResponseBody result) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * Gets correction data for RTK serial sn and needs a view and a GGA string. typeBase from the
     * stored Ntrip settings (0 when there are none) picks the path: 3 connects directly with those
     * settings, below 2 first asks the RTK service for an account, and 2 or above 3 does nothing.
     * type 0 reports through uploadRtkBle, and type 1 through uploadFcInfo with drone.
     */
    private void connectRtkServer(String sn, int type, Drone drone) {
        if (mView == null) {
            return;
        }
        // getDelay runs first, and its reply is not used here.
        getDelay();
        final APiData apiData = APiData.getInstance();
        final String gga = apiData.getGga();
        if (StringUtil.isTrimBlank(gga)) {
            return;
        }
        long timestamp = System.currentTimeMillis();
        // The signature is the MD5 of the serial, the millisecond timestamp and a constant suffix.
        // It must have at least 6 characters, because the account path sends only its first six.
        String accountMd5 = sn + timestamp + "RTK_SIGN_SECRET_PLACEHOLDER";
        accountMd5 = GetDeviceId.getMD5(accountMd5, false);
        if (StringUtil.isTrimBlank(accountMd5)) {
            return;
        }
        if (accountMd5.length() < 6) {
            return;
        }
        UserNtrip ntrip = AppPrefs.getInstance().getNtrip();
        int typeBase = 0;
        if (ntrip == null) {
            typeBase = 0;
        } else {
            typeBase = ntrip.getTypeBase();
        }
        int fixtype = KitGpsPosData.getInstance().getFixtype();
        if (typeBase == 3) {
            if (type == 0) {
                DataUtils.INSTANCE.uploadRtkBle(gga,fixtype,2, DataApi.ERTK_STATE.connSvrSucc.name());
            } else {
                DataUtils.INSTANCE.uploadFcInfo(drone,gga,2, DataApi.ERTK_STATE.connSvrSucc.name());
            }
            // A connection is made only when none exists. The callers shown here close the old one
            // and set it to null right before calling.
            if (tcpConnection == null) {
                tcpConnection = new TcpConnection(ntrip, rtkState);
                tcpConnection.start();
            }
        } else if (typeBase < 2) {//千寻
            accountMd5 = accountMd5.substring(0, 6);
            if (type == 0) {
                DataUtils.INSTANCE.uploadRtkBle(gga,fixtype,1, DataApi.ERTK_STATE.rtkFixChange.name());
            } else {
                DataUtils.INSTANCE.uploadFcInfo(drone,gga, 1, DataApi.ERTK_STATE.rtkFixChange.name());
            }

            int rtktype = apiData.getRtktype();
            BuildApi.getRtkAPIService().connectRtk("client", sn, gga, accountMd5, timestamp, "" + rtktype)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<QianAccount>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            mView.addRxSubscription(d);
                        }

                        @Override
                        public void onNext(QianAccount qianAccount) {
                            int code = qianAccount.getCode();
                            // The returned code is stored in APiData whatever its value, and only
                            // 1 carries an account.
                            apiData.setRtkStatus(code);
                            if (code == 1) {
                                String qianxunaccount = qianAccount.getQianxunaccount();
                                String password = qianAccount.getPassword();
                                // If a connection was set while the request was in flight, it is
                                // closed here but kept in the field, and no new one starts.
                                if (tcpConnection == null) {
                                    tcpConnection = new TcpConnection(qianxunaccount, password, rtkState, sn);
                                    tcpConnection.start();
                                } else {
                                    tcpConnection.close();
                                }
                                if (type == 0) {
                                    DataUtils.INSTANCE.uploadRtkBle(gga,fixtype,2, DataApi.ERTK_STATE.connSvrSucc.name());
                                } else {
                                    DataUtils.INSTANCE.uploadFcInfo(drone,gga,2, DataApi.ERTK_STATE.connSvrSucc.name());
                                }
                            } else {
                                // On a refused account the current connection is closed and
                                // dropped, and the failure is reported.
                                if (tcpConnection != null) {
                                    tcpConnection.close();
                                    tcpConnection = null;
                                }

                                if (type == 0) {
                                    DataUtils.INSTANCE.uploadRtkBle(gga,fixtype,2, DataApi.ERTK_STATE.connSvrFail.name());
                                } else {
                                    DataUtils.INSTANCE.uploadFcInfo(drone,gga,2, DataApi.ERTK_STATE.connSvrFail.name());
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });

        }

    }

    /**
     * Fetches one task when Global.isQueryTask is set and the id is non-zero. A non-zero reply
     * code turns querying off for later calls, and a success goes to the view with code 3.
     */
    public void findTaskById(long taskId) {
        if (mView == null) {
            return;
        }

        if (!Global.isQueryTask) {
            return;
        }
        if (taskId == 0) {
            return;
        }
        BuildApi.getAPIService().getTaskById(taskId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiBaseResult<TaskItem>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mView.addRxSubscription(d);
                    }

                    @Override
                    public void onNext(ApiBaseResult<TaskItem> result) {
                        if (result.code == 0) {
                            TaskItem data = result.getData();
                            mView.loadSuccess(data, 3);
                        } else {
                            Global.isQueryTask = false;
                        }

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Registers this presenter with EventBus so onEvent receives ParamsRemote messages. It must
     * run before such messages are expected.
     */
    public void init() {
        EventBus.getDefault().register(this);
    }

    /**
     * Runs on the main thread for each ParamsRemote event while Global.isMain is set. 0x11 reports
     * every remote parameter as action 0, 0x12 as action 1, and 0x13 only the names in allParams
     * with their read or write type. A non-empty list goes to ackDroneParams.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ParamsRemote paramsRemote) {
        if (!Global.isMain) {
            return;
        }
        String msg = paramsRemote.getMsg();

        // Any other message text falls through the switch and sends nothing.
        switch (msg) {
            case "0x11": {
                Drone drone = BaseApp.getInstance().getDrone();
                JSONArray jsonArray = new JSONArray();
                if (drone != null) {

                    Parameters attribute = drone.getAttribute("com.raltatix.services.android.lib.attribute.PARAMETERS_REMOTE");
                    List<Parameter> parameters = attribute.getParameters();

                    for (Parameter parameter : parameters) {
                        String name = parameter.getName();
                        double value = parameter.getValue();
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("action", 0);
                            jsonObject.put("key", name);
                            jsonObject.put("value", "" + value);
                            // The key is spelled "stutas" in every entry, and values are sent as
                            // decimal text, so 1.0 becomes "1.0".
                            jsonObject.put("stutas", 1);
                            jsonArray.put(jsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (jsonArray.length() > 0) {
                        String s = jsonArray.toString();
                        BaseApp.getInstance().writeLog(s);
                        ackDroneParams(s);
                    }


                }
            }
            break;
            case "0x12": {
                Drone drone = BaseApp.getInstance().getDrone();
                JSONArray jsonArray = new JSONArray();
                if (drone != null) {

                    Parameters attribute = drone.getAttribute("com.raltatix.services.android.lib.attribute.PARAMETERS_REMOTE");
                    List<Parameter> parameters = attribute.getParameters();

                    for (Parameter parameter : parameters) {
                        String name = parameter.getName();
                        double value = parameter.getValue();
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("action", 1);
                            jsonObject.put("key", name);
                            jsonObject.put("value", "" + value);
                            jsonObject.put("stutas", 1);
                            jsonArray.put(jsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (jsonArray.length() > 0) {

                        ackDroneParams(jsonArray.toString());
                    }


                }
            }
            break;
            case "0x13": {
                Drone drone = BaseApp.getInstance().getDrone();
                JSONArray jsonArray = new JSONArray();

                if (drone != null) {
                    Parameters attribute = drone.getAttribute("com.raltatix.services.android.lib.attribute.PARAMETERS_REMOTE");
                    List<Parameter> remoteParams = attribute.getParameters();

                    // Matching is by name in a nested loop. A name listed twice in allParams, or
                    // present twice among the remote parameters, produces one entry for each pair.
                    for (Parameter wanted : allParams) {
                        for (Parameter parameter : remoteParams) {
                            String wantedName = wanted.getName();
                            String name = parameter.getName();
                            if (name.equals(wantedName)) {
                                double value = parameter.getValue();
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    int type = wanted.getType();
                                    jsonObject.put("action", type);
                                    jsonObject.put("key", name);
                                    jsonObject.put("value", "" + value);
                                    jsonObject.put("stutas", 1);
                                    jsonArray.put(jsonObject);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    if (jsonArray.length() > 0) {
                        ackDroneParams(jsonArray.toString());
                    }

                }
            }
            break;
        }


    }

    /**
     * Sends the parameter values back for this firmware id, and the reply is ignored.
     */
    public void ackDroneParams(String json) {
        if (mView == null) {
            return;
        }
        DroneStatus droneStatus = BaseApp.getInstance().getDrone().getAttribute("com.raltatix.services.android.lib.attribute.DRONESTATUS");
        String firemware = droneStatus.getFiremware();
        BaseApp.getInstance().writeLog("ackDroneParams" + firemware);
        BuildApi.getAPIService().ackDroneParams(firemware, json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiBaseResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mView.addRxSubscription(d);
                    }

                    @Override
                    public void onNext(ApiBaseResult result) {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    // After a successful activation of type 0, the bound serials are merged into the stored list with a timestamp
    @NotNull
    private AbstractCommandListener createRtkBindListener(final int type, final String json) {
        // Type 1 listeners only log. The json text is parsed only on success.
        return new AbstractCommandListener() {
            @Override
            public void onError(int errorCode) {
                Timber.d("失败");
            }

            @Override
            public void onSuccess() {
                Timber.d("成功");
                if (type == 0 && StringUtil.isNotTrimBlank(json)) {
                    List<RtkBean> beans = (List<RtkBean>) JsonUtil.json2Any(json, new TypeToken<List<RtkBean>>() {
                    }.getType());
                    String bRcSn = AppPrefs.getInstance().getBRcSn();
                    if (StringUtil.isNotTrimBlank(bRcSn)) {
                        List<RtkBean> savedBeans = (List<RtkBean>) JsonUtil.json2Any(bRcSn, new TypeToken<List<RtkBean>>() {
                        }.getType());
                        // If either list fails to parse, nothing is saved.
                        if (savedBeans != null && beans != null) {
                            for (RtkBean bean : beans) {
                                // contains uses RtkBean.equals, so a serial that is already stored
                                // keeps its old timestamp and is not added again.
                                if (!savedBeans.contains(bean)) {
                                    bean.setTime(System.currentTimeMillis());
                                    savedBeans.add(bean);
                                }
                            }
                            String s = JsonUtil.toJson(savedBeans);
                            AppPrefs.getInstance().savBRcSn(s);
                            BaseApp.getInstance().writeLog("result NotTrim:s1+" + s);
                        }
                    } else if (beans != null) {
                        // With nothing stored yet, every serial is saved with the current time.
                        List<RtkBean> newBeans = new ArrayList<>();
                        for (RtkBean bean : beans) {
                            bean.setTime(System.currentTimeMillis());
                            newBeans.add(bean);
                        }
                        String s = JsonUtil.toJson(newBeans);
                        AppPrefs.getInstance().savBRcSn(s);
                        BaseApp.getInstance().writeLog("result:s1+" + s);
                    }
                }
            }

            @Override
            public void onTimeout() {

            }
        };
    }

    /**
     * Merges server tasks into the local database. A task that is not stored locally is inserted
     * as local type 1. A local copy with status 1 is pushed back with updateTask and marked status
     * 1 on the server, and other local copies are left alone.
     */
    private void syncTasks(final List<TaskItem> tasks) {
        final AbstractDao<TaskItem, Long> taskItemDao = BuildApi.getDbAPI().getTaskItemDao();
        try {
            for (final TaskItem item : tasks) {
                long workId = item.getWorkid();
                TaskItem stored = taskItemDao.queryBuilder().where(TaskItemDao.Properties.Workid.eq(workId)).unique();
                if (stored != null) {
                    int workstatus = stored.getWorkstatus();
                    if (workstatus == 1) {
                        updateTask(stored);
                        updateTaskStatus(stored.getWorkid(), 1);
                    }
                } else {
                    item.setType_task(1);
                    taskItemDao.insert(item);
                }
            }
        } catch (SQLiteConstraintException e) {
            // A constraint error ends the loop, so later tasks in the list are not processed.
            e.printStackTrace();
        }
    }

    /**
     * Syncs the first page of up to 100 tasks, ordered by time, through syncTasks. Later pages are
     * not fetched.
     */
    public void getAllUndoTask() {
        if (mView == null) {
            return;
        }

        BuildApi.getAPIService().getAllTasks(1, 100, "", 0, "time", "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiBaseResult<List<TaskItem>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mView.addRxSubscription(d);
                    }

                    @Override
                    public void onNext(ApiBaseResult<List<TaskItem>> result) {
                        int code = result.code;
                        if (code == 0) {
                            List<TaskItem> data = result.data;
                            syncTasks(data);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Loads one page of tasks. Offline or on a network error the view gets a null list for that
     * page. A server error still passes on any list it returned, after the message is shown as a
     * toast.
     */
    public void getAllTask(final int page, final int pageSize, String orderBy, int status, final String point, String keyword) {
        if (mView == null) {
            return;
        }
        if (!CommonUtil.isNetworkConnected(BaseApp.context())) {
            mView.loadSuccess(null, page);
            return;
        }

        BuildApi.getAPIService().getAllTasks(page, pageSize, point, status, orderBy, keyword)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiBaseResult<List<TaskItem>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mView.addRxSubscription(d);
                    }

                    @Override
                    public void onNext(ApiBaseResult<List<TaskItem>> result) {
                        int code = result.code;
                        List<TaskItem> list = result.data;
                        String msg = result.getMessage();
                        if (code == 0) {
                            if (list != null) {
                                mView.loadSuccess(list, page);
                            } else {
                                mView.showToast(msg);
                            }
                        } else {
                            if (msg != null) {
                                mView.showToast(msg);
                            }
                            if (list != null) {
                                mView.loadSuccess(list, page);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.loadSuccess(null, page);
                        mView.loadError(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Pushes a local task row to the server, mapping beginpoint, endpoint, breakflg and
     * misTotalNum back to the request fields that updateTask(GroundItem) sends. The reply is
     * ignored.
     */
    public void updateTask(TaskItem item) {
        if (mView == null) {
            return;
        }
        boolean ismove = item.getIsmove();
        String drone_pos = item.getDrone_pos();
        int beginpoint = item.getBeginpoint();
        int endpoint = item.getEndpoint();
        float x = item.getXaxis();
        float y = item.getYaxis();
        String workmargins = item.getWorkmargins();
        String angle = item.getAngle();
        String contract = item.getContract();
        String dis = item.getSpacing();
        int startline = item.getStartline();
        String barriermargins = item.getBarriermargins();
        int startpoint = item.getStartpoint();
        long workId = item.getWorkid();
        long blockid = item.getBlockid();
        String mis_break_point = item.getMis_break_point();
        int mis_nav_index = item.getMis_nav_index();
        int mis_task_flag = item.getBreakflg();
        int mis_total_num = item.getMisTotalNum();
        BuildApi.getAPIService().updateTask(workId, blockid, dis, angle,
                workmargins, contract, startpoint, barriermargins,
                startline, mis_break_point, mis_nav_index, mis_task_flag, mis_total_num,
                x, y, beginpoint, endpoint, ismove, drone_pos)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiBaseResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mView.addRxSubscription(d);
                    }

                    @Override
                    public void onNext(ApiBaseResult result) {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * Last step of the video chain. For box devId, it stores the telemetry server address and port
     * of the first returned box in Global; an empty list or a non-zero state changes nothing.
     */
    public void getBoxList(String devId, String userToken, String userId) {
        if (mView == null) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("boxSn", devId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                jsonObject.toString());
        BuildApi.getVideoAPIService().boxList(body, userId, userToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<VideoBaseResult<List<VideoList>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mView.addRxSubscription(d);
                    }

                    @Override
                    public void onNext(VideoBaseResult<List<VideoList>> result) {
                        List<VideoList> content = result.content;
                        int state = result.state;
                        if (state == 0) {
                            if (content != null && !content.isEmpty()) {
                                VideoList videoList = content.get(0);
                                String telemetryServerIp = videoList.getTelemetryServerIp();
                                int telemetryServerPort = videoList.getTelemetryServerPort();
                                Global.IP = telemetryServerIp;
                                Global.PORT = telemetryServerPort;
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Reads the rent settings for this firmware and writes RENT_ENABLE, plus RENT_DUE_DATE when
     * rentenable is 1, to the flight controller in one call.
     */
    public void getRent() {
        if (mView == null) {
            return;
        }
        DroneStatus droneStatus = BaseApp.getInstance().getDrone().getAttribute("com.raltatix.services.android.lib.attribute.DRONESTATUS");
        String firemware = droneStatus.getFiremware();
        BuildApi.getAPIService().getRentDetail(firemware)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiBaseResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mView.addRxSubscription(d);
                    }

                    @Override
                    public void onNext(ApiBaseResult result) {
                        if (result != null) {
                            int code = result.code;
                            Object data = result.getData();
                            if (data != null && code == 0) {
                                try {
                                    JSONObject jsonObject = new JSONObject(data.toString());
                                    String rentduedate = jsonObject.optString("rentduedate");
                                    int rentenable = Integer.parseInt(jsonObject.optString("rentenable"));
                                    Parameters parameters = new Parameters();
                                    List<Parameter> list = new ArrayList<>();
                                    rentEnable.setValue(rentenable);
                                    // rentduedate must be integer text. Its bits become the float
                                    // value below unchanged, so 1065353216 would become 1.0.
                                    int valueInt = Integer.valueOf(rentduedate);
                                    list.add(rentEnable);
                                    if (rentenable == 1) {
                                        // the due date is carried as raw int bits in a float parameter
                                        rentDueDate.setValue(Float.intBitsToFloat(valueInt));
                                        list.add(rentDueDate);

                                    }
                                    parameters.setParametersList(list);
                                    VehicleApi.getApi(BaseApp.getInstance().getDrone()).writeParameters(parameters);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Fetches battery details by serial and passes them to the view with code 0 when the reply
     * code is 0.
     */
    public void getSmartDetail(String sn) {
        if (mView == null) {
            return;
        }
        BuildApi.getAPIService().getSmartDetail(sn)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiBaseResult<SmartBattery>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mView.addRxSubscription(d);
                    }

                    @Override
                    public void onNext(ApiBaseResult<SmartBattery> result) {
                        if (result.code == 0) {
                            SmartBattery data = result.data;
                            mView.loadSuccess(data, 0);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Main constructor. It attaches the view, takes the shared SoundManager and creates the three
     * named Parameter objects that getRent and droneManager reuse.
     */
    public TaskPresenterImpl(ITaskView view) {
        attachView(view);
        soundManager = BaseApp.getInstance().getSoundManager();
        rentEnable = new Parameter("RENT_ENABLE");
        rentDueDate = new Parameter("RENT_DUE_DATE");
        armAllow = new Parameter("ARM_ALLOW");
    }

    /**
     * Turns fence points from integers scaled by 1e7 into degrees, so 301234567 becomes
     * 30.1234567. It draws the raw outline and the adjusted one on the map and sends the adjusted
     * WGS points.
     */
    private void drawFenceRegion(List<Region.RegionBean> regionBeans, final int down, final int up) {
        double lat;
        double lng;
        OrderedListPolygon fatherPolygon = new OrderedListPolygon();
        ArrayList<LatLong> lists = new ArrayList<>();
        for (Region.RegionBean regionBean : regionBeans) {
            lat = regionBean.lat;
            lat = lat / 10000000;
            lng = regionBean.lng;
            lng = lng / 10000000;
            fatherPolygon.addPoint(new Point(MercatorProjection.longitudeToX(lng), MercatorProjection.latitudeToY(lat)));
            LatLong latLong = new LatLong(lat, lng);
            lists.add(latLong);
        }

        // The polygon, held in Mercator x/y, goes through shrink with -5.0, whereas ackNoFly uses
        // 10.0.
        List<Point> points = OrderedListPolygonHelper.shrink(fatherPolygon, -5.0).getPoints();
        List<LatLong> latLongsMap = new ArrayList<>();
        final ArrayList<LatLong> arrayList = new ArrayList<>();
        for (Point point : points) {
            lat = MercatorProjection.yToLatitude(point.getY());
            lng = MercatorProjection.xToLongitude(point.getX());
            BasePoint pointLatlng = new BasePoint();
            pointLatlng.initPointer(lat, lng, 0);
            latLongsMap.add(pointLatlng.getLatLngForMap());
            arrayList.add(pointLatlng.getWgsLatLng());
        }
        // The first adjusted point is added again only to the map list, which closes the drawn
        // ring; the list sent to the drone stays open.
        lat = MercatorProjection.yToLatitude(points.get(0).getY());
        lng = MercatorProjection.xToLongitude(points.get(0).getX());
        LatLong latLong = new LatLong(lat, lng);
        latLongsMap.add(latLong);
        if (mapFragment != null) {
            mapFragment.drawFence(lists, latLongsMap);
        }
        sendFence(up, down, arrayList);
    }

    /**
     * Sends the fence with its altitude limits; up and down are passed to sendFenceRegion in the
     * order (down, up).
     */
    private void sendFence(final int up, final int down, final ArrayList<LatLong> points) {
        Drone drone = BaseApp.getInstance().getDrone();
        VehicleApi.getApi(drone).sendFenceRegion(points, down, up, new AbstractCommandListener() {
            @Override
            public void onSuccess() {
                // A send with one point is the clearing form, so success also clears the drawn
                // fence.
                if (points.size() == 1) {
                    if (mapFragment != null) {
                        mapFragment.clearFence();
                    }
                }
            }

            @Override
            public void onError(int code) {

            }

            @Override
            public void onTimeout() {
                // A timeout resends the same list when it has 3 to 16 points, with no retry limit.
                // One-point clears and larger fences are not resent.
                if (points.size() > 2 && points.size() <= 16) {
                    sendFence(up, down, points);
                }
            }
        });

    }

    /**
     * Beep rule shared by the four multi-radar directions. Under 10 the short beep plays on every
     * call, and from 10 to 15 the long beep plays at most once a second.
     */
    private void playRadarBeep(boolean isRealVoice, int num, float distance) {
        if (isRealVoice && (num == 2 || num == 5 || num == 16 || num == 23 || num == 3)) {
            if (distance > 0 && distance <= 10) {
                if (soundManager != null) {
                    soundManager.play(R.raw.tomato_beap_100);
                }
            }
            if (distance > 10 && distance <= 15) {
                if ((System.currentTimeMillis() - lastBeepTime10) > 1000) {
                    lastBeepTime10 = System.currentTimeMillis();
                    if (soundManager != null) {
                        soundManager.play(R.raw.tomato_beap_1000);
                    }
                }
            }
        }
    }

    /**
     * Level for the single radars. A distance of 0 or less, or above 15, gives 1; 10 to 15 gives
     * 2; above 0 and under 10 gives 3. So 12.0 gives 2 and 0 gives 1.
     */
    private void recordBackRadarLevel(float distance, int key) {
        if ((distance > 15) || (distance <= 0)) {
            radarLevels.put(key, 1);
        } else if (distance >= 10 && distance <= 15) {
            radarLevels.put(key, 2);
        } else if (distance > 0 && distance < 10) {
            radarLevels.put(key, 3);
        }
    }

    /**
     * Level for the multi-radar directions, which callers pass only when above 0. Above 15 gives
     * 1, 10 to 15 gives 2, and under 10 gives 3.
     */
    private void recordRadarLevel(float distance, int key) {
        if (distance > 15) {
            radarLevels.put(key, 1);
        } else if (distance >= 10 && distance <= 15) {
            radarLevels.put(key, 2);
        } else if (distance < 10) {
            radarLevels.put(key, 3);
        }
    }
}
