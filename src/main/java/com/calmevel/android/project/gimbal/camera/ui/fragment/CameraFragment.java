/*
 * Shows a gimbal camera's live overlay and turns taps, gestures, a rocker and held buttons into
 * camera and gimbal commands. onCreateView reads gimalType from AppPrefs and picks the link. Type
 * 2 starts a UDP receive thread and a 100 ms polling timer. Type 3 also uses a 100 ms timer, and
 * its replies arrive through listener. Type 4 uses a 40 ms heartbeat timer and
 * x30Control.startLink. Replies from background threads reach MainHandler as Bundles; it parses
 * them on the main thread and fills the temperature, zoom and attitude views. cameraForm decides
 * whether gestures steer the camera or draw a tracking box, and onDestroyView stops the link, the
 * timer and the receive thread.
 */
package com.calmevel.android.project.gimbal.camera.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calmevel.android.project.FlightActivity;
import com.calmevel.android.project.R;
import com.calmevel.android.project.agriculture.ground.mods.BaseModActivity;
import com.calmevel.android.project.base.AppPrefs;
import com.calmevel.android.project.base.BaseApp;
import com.calmevel.android.project.bean.camera.PhotoTakeMode;
import com.calmevel.android.project.bean.camera.PhotoTakeParameters;
import com.calmevel.android.project.bean.camera.RectInfo;
import com.calmevel.android.project.gimbal.camera.ui.activity.GroundActivity;
import com.calmevel.android.project.gimbal.camera.ui.base.TXGBaseFragment;
import com.calmevel.android.project.gimbal.camera.ui.mvp.CameraPresenter;
import com.calmevel.android.project.gimbal.camera.utils.DensityUtil;
import com.calmevel.android.project.gimbal.camera.utils.GestureUtil;
import com.calmevel.android.project.gimbal.pojo.GlobalSetting;
import com.calmevel.android.project.gimbal.pojo.X30.DayNightMode;
import com.calmevel.android.project.gimbal.pojo.X30.Defog;
import com.calmevel.android.project.gimbal.pojo.X30.ExposureDetail;
import com.calmevel.android.project.gimbal.pojo.X30.PhotographDetail;
import com.calmevel.android.project.gimbal.pojo.X30.Resolution;
import com.calmevel.android.project.gimbal.pojo.X30.StorageDevice;
import com.calmevel.android.project.gimbal.pojo.X30.VideoParameter;
import com.calmevel.android.project.gimbal.pojo.X30.WhiteBalance;
import com.calmevel.android.project.gimbal.pojo.X30.X30FileFinding;
import com.calmevel.android.project.gimbal.pojo.X30.X30FileType;
import com.calmevel.android.project.gimbal.setting.CameraSetting;
import com.calmevel.android.project.gimbal.tcp.X30Control;
import com.calmevel.android.project.ivc.util.MoudleConfig;
import com.calmevel.android.project.ivc.util.UDPConnect;
import com.calmevel.android.project.ivc.util.UdpClientThread;
import com.calmevel.android.project.utils.DataUtils;
import com.calmevel.android.project.view.AIMoudleSurfaceView;
import com.calmevel.android.project.view.RockerView;
import com.calmevel.android.project.view.camera.CameraDirectionView;
import com.calmevel.android.project.view.camera.CameraFocusView;
import com.calmevel.android.project.view.camera.CameraGestureView;
import com.calmevel.android.project.view.camera.CameraPtzModeFragment;
import com.calmevel.android.project.view.camera.CameraTrackView;
import com.calmevel.android.project.view.camera.SplashView;
import com.raltatix.android.client.utils.connection.IpConnectionListener;
import com.raltatix.services.android.lib.drone.property.DroneStatus;
import com.raltatix.services.android.lib.util.CommonUtils;
import com.skydroid.fpvlibrary.usbserial.UsbSerialControl;
import com.skydroid.fpvlibrary.video.FPVVideoClient;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.britevel.services.android.impl.communication.model.Global;
import org.britevel.services.android.impl.utils.Utils;
import org.greenrobot.eventbus.EventBus;

/**
 * Implements CameraIView, so the presenter can push attitude, symbol settings and position into
 * it. As View.OnTouchListener it handles the four press-and-hold zoom and focus buttons. As
 * IpConnectionListener it receives raw packets, which go to x30Control.parseData.
 */
public class CameraFragment extends TXGBaseFragment implements CameraPresenter.CameraIView, View.OnTouchListener, IpConnectionListener {
    /**
     * Static and read by the UDP receive thread; together with current_trackModel being 1 or 2, it
     * decides whether a received packet is parsed into AI boxes by setDateList.
     */
    private static boolean isTracking = false;
    /**
     * Static, so every instance of the fragment shares it. setDateList clears it and refills it
     * with 9-byte records on the receive thread.
     */
    public static List<byte[]> dataList = new ArrayList<byte[]>();
    /**
     * Static, like dataList. Holds the screen rectangles that setDateList builds from dataList and
     * hands to aiModuleView.
     */
    public static List<RectInfo> rectlist = new ArrayList<RectInfo>();
    /**
     * Draws the rectangles in rectlist once setDateList has switched it to mode 1.
     */
    @BindView(R.id.rect_view)
    AIMoudleSurfaceView aiModuleView;
    /**
     * Only the values 1 and 2 let the receive thread pass packets to setDateList, and only while
     * isTracking is true.
     */
    private static int current_trackModel = 0;
    /**
     * Filled only by the newFragment overload that takes an activity. When it is null, the
     * floatcam click treats the host as a FlightActivity.
     */
    GroundActivity groundActivity;
    /**
     * Created the first time the PTZ mode button is clicked and reused on later clicks, so its
     * click listener is installed once.
     */
    public CameraPtzModeFragment cameraPtzModeFragment = null;
    ViewGroup rootView;
    @BindView(R.id.fc_ctv)
    CameraTrackView cameraTrackView;
    @BindView(R.id.fc_cgv)
    CameraGestureView cameraGestureView;
    /**
     * 接收相机回复数据并转交给主线程处理
     */
    private final UdpClientThread.serverDataListener listener = new UdpClientThread.serverDataListener() {
        // Turns the first length bytes into a hex string, logs it and posts it as MSG_WHAT_ZT.
        // MainHandler then hands it to parseZt30 on the main thread. This listener is the one
        // passed to X30Control and to every setToZ10CameraListener call.
        @Override
        public void callback2(byte[] data, int length) {
            String hex= CommonUtils.INSTANCE.byteArraytoHex(data,length);
            BaseApp.getInstance().writeLog("局部测温="+ hex);
            // mainHandler is only assigned in onCreateView after init() has built x30Control with
            // this listener.
            Message message = mainHandler.obtainMessage(MSG_WHAT_ZT);
            Bundle bundle = new Bundle();
            bundle.putString("ztStr", hex);
            message.setData(bundle);
            mainHandler.sendMessage(message);
        }

        @Override
        public void callback(String receiveData) {

        }
    };
    /**
     * Created only when gimalType is 2. stopTimer closes its socket and drops the reference.
     */
    public UdpRecivedThread udpRecivedThread;
    /**
     * MSG_WHAT_GIMAL carries raw text from the UDP receive thread, and MSG_WHAT_ZT carries hex
     * frames from listener; MainHandler switches on these two codes.
     */
    private static final int MSG_WHAT_GIMAL = 3;
    private static final int MSG_WHAT_ZT = 4;
    private MainHandler mainHandler;

    /**
     * Local UDP port that UdpRecivedThread binds when it starts.
     */
    public int INPORT = 9004;

    @BindView(R.id.fc_sv)
    SplashView splashView;
    @BindView(R.id.fc_cfv)
    CameraFocusView cameraFocusView;

    @BindView(R.id.tmp_layout)
    RelativeLayout tmp_layout;
    @BindView(R.id.center_tmp)
    TextView center_tmp;
    @BindView(R.id.max_tmp)
    TextView max_tmp;
    @BindView(R.id.low_tmp)
    TextView low_tmp;
    @BindView(R.id.fc_tv_location)
    TextView locatoinTV;
    @BindView(R.id.fc_tv_yaw_pitch)
    TextView yawPitchTV;
    @BindView(R.id.fc_tv_video_quality)
    TextView videoQualityTV;
    @BindView(R.id.fc_tv_ram_total)
    TextView ramTotalTV;
    @BindView(R.id.fc_tv_ram_leave)
    TextView ramLeaveTV;
    @BindView(R.id.fc_tv_recording_time)
    TextView recordTimeTV;
    @BindView(R.id.fc_tv_dis)
    TextView rangingDisTV;
    @BindView(R.id.fc_tv_stop)
    TextView stopTV;
    @BindView(R.id.fc_ll_ram)
    LinearLayout ramLL;
    @BindView(R.id.fc_ll_ranging)
    LinearLayout rangingLL;
    @BindView(R.id.fc_ll_nav)
    LinearLayout navLL;
    @BindView(R.id.fc_ll_ctrls)
    LinearLayout ctrlsLL;
    @BindView(R.id.fc_ll_record_time)
    LinearLayout recordTimeLL;
    @BindView(R.id.fc_v_recording_state)
    View recordStateV;
    @BindView(R.id.fc_v_touch)
    View touchV;
    @BindView(R.id.fc_cdv_h)
    CameraDirectionView cameraDirectionViewH;
    @BindView(R.id.fc_cdv_v)
    CameraDirectionView cameraDirectionViewV;
    @BindView(R.id.fc_iv_ctrl_list)
    ImageView cameraListIV;
    @BindView(R.id.fc_iv_ctrl_shoot)
    ImageView shootIV;
    @BindView(R.id.fc_iv_ctrl_setting)
    ImageView cameraSettingIV;
    @BindView(R.id.fc_iv_more)
    ImageView moreIV;
    @BindView(R.id.fc_iv_ctrl_camera_switch)
    ImageView cameraSwitchIV;
    @BindView(R.id.fc_iv_ctrl_camera_zoomcenter)
    ImageView zoomCenterIV;
    @BindView(R.id.fc_iv_floatcam)
    ImageView floatcam;
    @BindView(R.id.fc_iv_haeundae)
    ImageView haeundaeIV;

    @BindView(R.id.addjj)
    Button addjj;

    @BindView(R.id.subjj)
    Button subjj;

    @BindView(R.id.addbj)
    Button addbj;

    @BindView(R.id.subbj)
    Button subbj;

    @BindView(R.id.radar_distance)
    TextView radar_distance;

    @BindView(R.id.bjmsg_text)
    TextView bjmsg_text;

    /**
     * Read from the "littleStyle" argument in init. When true, init hides the sight, nav,
     * controls, storage, PTZ, ranging and direction views. onResume, updateSymbolSetting,
     * getCameraRamInfo and updateCameraInfo then leave those views hidden.
     */
    Boolean isLittleStyle = Boolean.FALSE;
    /**
     * 当前拍摄模式：0拍照；1摄像
     */
    int shootStyle = 0;

    @BindView(R.id.fl_sight_bead)
    FrameLayout sightFL;
    /**
     * Copied from BaseApp in onCreateView after init() has run. init reads it only inside
     * listeners at event time, so it is already set when they fire.
     */
    private int ivType;
    /**
     * Chooses the whole control path: 2 for the text commands over UDPConnect.setToGinball, 3 for
     * the hex packets over setToZ10Camera, and 4 for the x30Control link with heartbeat. Other
     * values get no timer and no receive thread.
     */
    private int gimalType;

    GestureUtil gestureUtil = new GestureUtil();

    CameraPresenter cameraPresenter;
    @BindView(R.id.rockerView_left)
    RockerView rockerViewLeft;

    private int wd_index = 1;
    private int gimbalPIPModeIdx = 1;
    private int linkPort = -1;

    /**
     * Starts as CommonStyle. Only changeCameraStyle changes it, and every gesture callback checks
     * it first.
     */
    CameraForms cameraForm = CameraForms.CommonStyle;

    /**
     * 控制云台
     */
    X30Control x30Control = null;

    /**
     * 通过USB串口发送AT指令：0开始录像；1停止录像；2拍照
     */
    private void atAzp(int type, UsbSerialControl usbSerialControl) {
        // For example, type 2 gives "AT+AZ -p2\r\n". Nothing is logged, sent or toasted when the
        // serial control is null, and type 0 shows no toast.
        String cmd = "AT+AZ -p" + type + "\r\n";
        if (usbSerialControl != null) {
            BaseApp.getInstance().writeLog(cmd);
            usbSerialControl.sendVideo(cmd.getBytes());
            if (type == 1) {
                BaseApp.toastShort(R.string.video_end);
            } else if (type == 2) {
                BaseApp.toastShort(R.string.take_picture_success);
            }
        }
    }

    /**
     * Little-endian: b[0] is the low byte and b[1] the high byte. {0x34, 0x12} gives 0x1234 =
     * 4660. Values above 0x7FFF turn negative through the short cast, so {0x9C, 0xFF} gives -100.
     */
    public static short byteToShort(byte[] b) {
        return (short) (((b[1]&0xff)<< 8)| b[0]&0xff);
    }


    /**
     * res is a hex frame whose last two bytes are a CRC16 of all the bytes before them.
     */
    private boolean checkCRC(String res) {
        byte[] temp = Utils.hexString2Bytes(res);
        // The CRC covers temp.length - 2 bytes, so the two CRC bytes themselves are excluded.
        int sum = DataUtils.INSTANCE.calculateCRC16(temp,temp.length - 2);
        // The CRC is compared low byte first. A sum of 0x1A2B must appear as the hex of 0x2B
        // followed by the hex of 0x1A at the end of res. The check is a plain string comparison,
        // so letter case must match what byteArraytoHex produces.
        return res.endsWith(CommonUtils.INSTANCE.byteArraytoHex(new byte[] {(byte) (sum & 0xff),(byte)(sum >> 8 & 0xff)}, 2));
    }

    /**
     * Same little-endian decoding as byteToShort. {0xE8, 0x03} gives 1000, which the callers
     * divide by 10 or 100.
     */
    private short getShort(byte[] bArr) {
        return (short) ((bArr[1] & 0xFF) << 8 | (bArr[0] & 0xFF));
    }

    /**
     * Frames are hex strings that begin with "556602". Hex characters 14–16 (byte 7) select the
     * command, and the payload starts at character 16. Each case requires an exact total length
     * and a valid CRC; a frame that fails either check is dropped without a message. MainHandler
     * passes the fragment twice, so cameraFragment is this instance.
     */
    private void parseZt30(String str ,CameraFragment cameraFragment) {
        // The length of at least 16 guards the substring(14,16) that reads the command byte.
        if (str.startsWith("556602") && str.length() >= 16) {
            switch (str.substring(14,16)) {
                case "02":
                    // 44 hex characters make 22 bytes. Characters 16–36 are 10 bytes of serial
                    // text, which new String decodes with the platform default charset.
                    if (str.length() == 44 && checkCRC(str)) {
                        byte[] serialBytes =  Utils.hexString2Bytes(str.substring(16,36));

                        String serial = new String(serialBytes);
                        BaseApp.getInstance().gimSn = serial;
                        EventBus.getDefault().post("com.raltatix.services.android.lib.attribute.event.GET_GIMAL_SN");
                        // Clearing the flag stops the timer from requesting the serial again, and
                        // the type-3 tick switches to its other requests.
                        Global.isGetGm = false;
                        return;
                    }
                    break;
                case "05":
                    // 24 hex characters make 12 bytes, and the payload is a little-endian short in
                    // tenths. Bytes 0x1E 0x00 give 30, which shows as "3.0X".
                    if (str.length() == 24 && checkCRC(str)) {
                        byte[] m = Utils.hexString2Bytes(str.substring(16,20));
                        float pv = (float) getShort(m)/10;
                        // Only INVISIBLE is switched to VISIBLE; a GONE label stays hidden.
                        if(cameraFragment.bjmsg_text.getVisibility() == View.INVISIBLE){
                            cameraFragment.bjmsg_text.setVisibility(View.VISIBLE);
                        }
                        BaseApp.getInstance().writeLog("聚焦="+str+"zoom="+pv);
                        cameraFragment.bjmsg_text.setText(String.format(Locale.US,"%.1fX", pv));
                    }
                    break;
                case "0A":
                    // The record state the camera reports for the main channel: 1 recording.
                    if (str.length() == 24 && checkCRC(str) && "00".equals(str.substring(16,18))) {
                        boolean recording = "01".equals(str.substring(18,20));
                        cameraFragment.recordStateV.setVisibility(recording ? View.VISIBLE : View.GONE);
                    }
                    break;
                case "0E":
                    // The gimbal's attitude: yaw and pitch in tenths of a degree, which feed the
                    // yaw bar and the pitch bar.
                    if (str.length() == 28 && checkCRC(str)) {
                        float yaw = (float) getShort(Utils.hexString2Bytes(str.substring(16,20)))/10;
                        float pitch = (float) getShort(Utils.hexString2Bytes(str.substring(20,24)))/10;
                        // yaw is passed both as yaw and as az, so the horizontal bar follows it.
                        // laserDistance 0 hides the ranging and location texts, and videoQuality
                        // is fixed at 0.1.
                        cameraFragment.updateCameraInfo(pitch, yaw, 0, 0, 0, 0, 0, yaw, 0.1f);
                    }
                    break;
                case "12":
                    // Spot temperature frame. Three little-endian shorts follow: the temperature
                    // in hundredths, then x and y. Only the temperature is shown; the coordinates
                    // are only logged.
                    if (str.length() == 32 && checkCRC(str)) {
                        String h = str.substring(16,20);
                        String m = str.substring(20,24);
                        String l = str.substring(24,28);
                        byte[] h_ = Utils.hexString2Bytes(h);
                        byte[] m_ = Utils.hexString2Bytes(m);
                        byte[] l_ = Utils.hexString2Bytes(l);
                        // Hundredths of a degree: 0x0A28 = 2600 gives 26.0, shown as "26.0".
                        float point_temp = (float) getShort(h_) /100;
                        short point_x = getShort(m_);
                        short point_y = getShort(l_);

                        cameraFragment.center_tmp.setText(String.format(Locale.US,"%.1f",point_temp));
                        BaseApp.getInstance().writeLog("point temp="+point_temp+",x="+point_x+",y="+point_y);
                    }
                    break;
                case "13":
                    // A valid frame of this length is accepted and ignored.
                    if (str.length() == 60 && checkCRC(str)) {
                        return;
                    }
                    break;
                case "14":
                    // Global temperature frame: max and min in hundredths, followed by the x and y
                    // of each. Only max and min reach the views; the coordinates go to the log.
                    if (str.length() == 44 && checkCRC(str)) {
                        String h0 = str.substring(16,20);
                        String l0 = str.substring(20,24);
                        String h1 = str.substring(24,28);
                        String h2 = str.substring(28,32);
                        String l1 = str.substring(32,36);
                        String l2 = str.substring(36,40);
                        byte[] h0_ = Utils.hexString2Bytes(h0);
                        byte[] l0_ = Utils.hexString2Bytes(l0);
                        byte[] h1_ = Utils.hexString2Bytes(h1);
                        byte[] h2_ = Utils.hexString2Bytes(h2);
                        byte[] l1_ = Utils.hexString2Bytes(l1);
                        byte[] l2_ = Utils.hexString2Bytes(l2);

                        // For example, 0x1770 = 6000 gives 60.0, and 0xFC18 becomes -1000 through
                        // the short cast and gives -10.0.
                        float temp_max = ((float) getShort(h0_))/100;
                        float temp_min = ((float) getShort(l0_))/100;
                        short temp_max_x = getShort(h1_);
                        short temp_max_y = getShort(h2_);
                        short temp_min_x = getShort(l1_);
                        short temp_min_y = getShort(l2_);
                        cameraFragment.max_tmp.setText(String.format(Locale.US,"%.1f",temp_max));
                        cameraFragment.low_tmp.setText(String.format(Locale.US,"%.1f",temp_min));
                        BaseApp.getInstance().writeLog("global temp_max="+temp_max+",temp_min="+temp_min+",temp_max_x="+temp_max_x
                                +",temp_max_y="+temp_max_y+","+temp_min_x+","+temp_min_y);
                        return;
                    }
                    break;
                case "15":
                    // Distance in tenths of a metre. 0x007B = 123 shows as "Dis:12.3m".
                    if (str.length() == 24 && checkCRC(str)) {
                        byte[] m = Utils.hexString2Bytes(str.substring(16,20));
                        float pv = (float) getShort(m)/10;
                        cameraFragment.radar_distance.setText(String.format(Locale.US,"Dis:%.1fm",pv));

                        // After each distance frame, a global temperature request goes out with
                        // listener, so its reply comes back through callback2 into this parser.
                        x30Control.getGlobalTemp((byte) 1, listener);
                        BaseApp.getInstance().writeLog("distance="+pv);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 为了区分是普通相机控制方式，还是跟踪模式
     */
    enum CameraForms {
        //普通相机控制方式：手势控制
        CommonStyle,
        //跟踪相机控制方式：手势画框
        TrackStyle
    }

    /**
     * The activity is kept only in a field, not in the arguments Bundle. A fragment rebuilt from
     * its arguments therefore has groundActivity null.
     */
    public static CameraFragment newFragment(Boolean isLittle, GroundActivity activity) {
        CameraFragment cameraFragment = new CameraFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("littleStyle", isLittle);
        cameraFragment.setArguments(bundle);
        cameraFragment.setGroundActivity(activity);
        return cameraFragment;
    }

    private void setGroundActivity(GroundActivity groundActivity) {
        this.groundActivity = groundActivity;
    }

    /**
     * Without an activity, groundActivity stays null, and the floatcam click casts getActivity()
     * to FlightActivity.
     */
    public static CameraFragment newFragment(Boolean isLittle) {
        CameraFragment cameraFragment = new CameraFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("littleStyle", isLittle);
        cameraFragment.setArguments(bundle);
        return cameraFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Order matters. Views are bound before init() uses them, mainHandler is created before the
     * timer or receive thread can post to it, and the gimbal type is read before choosing which
     * loops to start.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // ButterKnife needs the inflated view, so bind and init must both follow this line.
        View view = inflater.inflate(R.layout.fragment_camera, container, false);
        rootView = view.findViewById(R.id.root_view);
        ButterKnife.bind(this, view);
        init();
        // The handler binds to the looper of the thread running onCreateView, the main thread, so
        // MainHandler touches views there.
        mainHandler = new MainHandler(this);
        gimalType = AppPrefs.getInstance().getGimalType();
        ivType = BaseApp.getInstance().ivType;
        // Only type 2 needs the local UDP listener on INPORT; the other types receive replies
        // through listener or the x30Control link.
        if(gimalType == 2) {
            startUdpReceiveThread();
        }
        if(gimalType == 2 || gimalType == 3) {
            // When ivType is 3, the Z10 control address is replaced through MoudleConfig.at before
            // the polling starts.
            if(ivType == 3) {
                MoudleConfig.CAMERA_CONTROL_Z10_IP = MoudleConfig.at("192.168.144.26");
            }
            // Calls after the first are ignored while a timer exists, so at most one poll period
            // applies.
            startTimer(100);
        }
        // Type 4 polls faster, every 40 ms, so heartbeats go out at that rate.
        if(gimalType == 4) {
            startTimer(40);
        }
        // Type 4 hides the temperature layout and opens the x30Control link on port 9554, which
        // reports back through mainHandler.
        if(gimalType == 4) {
            tmp_layout.setVisibility(View.INVISIBLE);
            x30Control.startLink(9554,mainHandler);
        }
        return view;
    }

    /**
     * Builds x30Control and the presenter and sets the ranges of the direction bars. It then wires
     * the rocker, gestures, buttons and the PTZ dialog, applies the focus mode and the little
     * style, and labels the resolution. The listeners read gimalType, ivType and cameraForm when
     * they fire, not when they are installed.
     */
    private void init() {
        Log.d("oninit---","----|");
        // listener is handed to X30Control here, so replies to requests made through x30Control
        // also reach callback2.
        x30Control = new X30Control(this, listener);
        if (getArguments() != null) {
            isLittleStyle = getArguments().getBoolean("littleStyle", false);
        }
        cameraPresenter = new CameraPresenter();
        cameraPresenter.attachView(this);
        setTransmissionQuality(0.1f);

        // The vertical bar is turned 180 degrees and spans -100 to 75. updateCameraInfo feeds it
        // the pitch.
        cameraDirectionViewV.setOrientation(1);
        cameraDirectionViewV.setRotation(180);
        cameraDirectionViewV.setMin(-100);
        cameraDirectionViewV.setMax(75);
        // The horizontal bar spans -175 to 175 and is fed az by updateCameraInfo.
        cameraDirectionViewH.setOrientation(0);
        cameraDirectionViewH.setMin(-175);
        cameraDirectionViewH.setMax(175);

        // First storage query; it is repeated after photos and after a recording stops.
        getCameraRamInfo();

        // All four buttons share onTouch, which tells them apart by view id.
        addjj.setOnTouchListener(this);
        subjj.setOnTouchListener(this);
        addbj.setOnTouchListener(this);
        subbj.setOnTouchListener(this);
        // Each direction the rocker reports is mapped by getDirection to a label. The label picks
        // one fixed command string for setToGinball, and onFinish sends the stop string.
        rockerViewLeft.setCallBackMode(RockerView.CallBackMode.CALL_BACK_MODE_STATE_CHANGE);
        rockerViewLeft.setOnShakeListener(RockerView.DirectionMode.DIRECTION_16, new RockerView.OnShakeListener() {
            @Override
            public void direction(RockerView.Direction direction) {

                // A direction that getDirection does not list gives null here.
                String msg = getDirection(direction);

                if(msg.equals("上")){
                    UDPConnect.setToGinball("#TPPG2wPTZ0166");
                }
                if(msg.equals("下")){
                    UDPConnect.setToGinball("#TPPG2wPTZ0267");
                }
                if(msg.equals("左")){
                    UDPConnect.setToGinball("#TPPG2wPTZ0368");
                }
                if(msg.equals("右")){
                    UDPConnect.setToGinball("#TPPG2wPTZ0469");
                }
                if(msg.equals("左上")){
                    UDPConnect.setToGinball("#tpPG4wGSME2EC2F");
                }
                if(msg.equals("左上1")){
                    UDPConnect.setToGinball("#tpPG4wGSMECE22F");
                }
                if(msg.equals("左下")){
                    UDPConnect.setToGinball("#tpPG4wGSME2140C");
                }
                if(msg.equals("左下1")){
                    UDPConnect.setToGinball("#tpPG4wGSMEC1E2E");
                }
                if(msg.equals("右上")){
                    UDPConnect.setToGinball("#tpPG4wGSM1EEC2E");
                }
                if(msg.equals("右上1")){
                    UDPConnect.setToGinball("#tpPG4wGSM14E20C");
                }
                if(msg.equals("右下")){
                    UDPConnect.setToGinball("#tpPG4wGSM141E0B");
                }
                if(msg.equals("右下1")){
                    UDPConnect.setToGinball("#tpPG4wGSM1E140B");
               }
            }

            @Override
            public void onFinish() {
                // Sent when the rocker is released, ending the motion started by the direction
                // commands.
                UDPConnect.setToGinball("#TPPG2wPTZ0065");
            }

            @Override
            public void onStart() {
            }
        });

        // GestureUtil gets every touch on touchV and turns it into these callbacks. Most of them
        // act only in CommonStyle; onSlide and onRelease also handle TrackStyle.
        gestureUtil.setGestureListener(new GestureUtil.GestureListener() {
            @Override
            public void onTap(GestureUtil.Point point) {
            }

            // A single tap shows the focus ring. With type 3 and ivType 1 it also asks for the
            // temperature at the tapped pixel, and the reply reaches parseZt30 through listener.
            // With focus mode index 3 it sends a finger-focus point together with the screen size.
            @Override
            public void onClick(GestureUtil.Point point) {
                if (cameraForm == CameraForms.CommonStyle) {
                    cameraFocusView.showFocus(point.posX, point.posY);

                    if(gimalType == 3 && ivType == 1) {
                        x30Control.getTemp((short) point.posX, (short) point.posY, (byte) 1, listener);
                    }

                    if(GlobalSetting.GetInstance().getFocusModeParameter().getIndex() == 3){
                        x30Control.cameraFocusFinger(new Point((int) point.posX, (int) point.posY), DensityUtil.getScreenWidth(getContext()), DensityUtil.getScreenHeight(getContext()));
                    }
                }
            }

            @Override
            public void onSlide(GestureUtil.Point startPoint, GestureUtil.Point endPoint) {

                if (cameraForm == CameraForms.CommonStyle) {

                    cameraGestureView.showDirection(startPoint.posX, startPoint.posY, endPoint.posX, endPoint.posY);

                } else if (cameraForm == CameraForms.TrackStyle) {
                    cameraTrackView.showTrackChoose(startPoint.posX, startPoint.posY, endPoint.posX, endPoint.posY);
                }
            }

            // In CommonStyle, releasing stops motion by sending zero speed three times, plus three
            // empty IVC4 frames for type 4. In TrackStyle it hides the drawn box and starts
            // tracking with the box corners and the screen size.
            @Override
            public void onRelease() {
                if (cameraForm == CameraForms.CommonStyle) {
                    cameraGestureView.hideAll();
                    x30Control.control(0, 0,gimalType);
                    x30Control.control(0, 0,gimalType);
                    x30Control.control(0, 0,gimalType);
                    if(gimalType == 4){
                        x30Control.setEmptyIVC4();
                        x30Control.setEmptyIVC4();
                        x30Control.setEmptyIVC4();
                    }
                } else if (cameraForm == CameraForms.TrackStyle) {
                    cameraTrackView.hideTrackChoose();

                    x30Control.startTrack(cameraTrackView.getTrackViewLeftTop(), cameraTrackView.getTrackViewBottomRight(), DensityUtil.getScreenWidth(getContext()), DensityUtil.getScreenHeight(getContext()), getContext());
                }
            }

            @Override
            public void scaleIn() {
                if (cameraForm == CameraForms.CommonStyle) {
                    cameraGestureView.hideAll();

                    Log.d("CameraFragment", "scaleIn");
                    x30Control.cameraZoomIn();
                }
            }

            @Override
            public void scaleOut() {
                if (cameraForm == CameraForms.CommonStyle) {

                    Log.d("CameraFragment", "scaleOut");
                    cameraGestureView.hideAll();

                    x30Control.cameraZoomOut();
                }
            }

            @Override
            public void scaleStop() {
                if (cameraForm == CameraForms.CommonStyle) {
                    Log.d("CameraFragment", "scaleStop");
                    cameraGestureView.hideAll();

                    x30Control.cameraStopZoom();
                }
            }

            // Converts the tap into an offset from the screen centre, scaled to ±10000 per half
            // screen, with y pointing up. On a 2000×1000 screen, a tap at (1500, 250) gives x =
            // (1500 − 1000) / 2000 × 20000 = 5000 and y = (−250 + 500) / 1000 × 20000 = 5000.
            @Override
            public void onDoubleClick(GestureUtil.Point point) {
                if (cameraForm == CameraForms.CommonStyle) {
                    int width = DensityUtil.getScreenWidth(getContext());
                    int height = DensityUtil.getScreenHeight(getContext());
                    float xValue = ((point.posX - (width / 2)) / width) * 20000;
                    float yValue = ((-point.posY + (height / 2)) / height) * 20000;

                    Log.d("onDoubleClick---",xValue + "----|"+yValue);
                    x30Control.fingerZoom(xValue,yValue);
                }
            }

            // Only CommonStyle forwards the drag speed; gimalType is passed so x30Control can
            // choose the protocol.
            @Override
            public void goMoveing(int speedX, int speedY) {

                Log.d("CameraFragment-angle", speedX + "----|" + speedY);

                if (cameraForm == CameraForms.CommonStyle) {

                    x30Control.control(speedX, speedY,gimalType);
                }
            }

            // Only types 2 and 4 have a direction command; other types ignore this callback.
            @Override
            public void onDirection(int type) {


                if (cameraForm == CameraForms.CommonStyle) {
                    if(gimalType == 2){
                        x30Control.controlIVC1(type);
                    }else if(gimalType == 4){
                        x30Control.controlIVC4(type);
                    }
                }
            }
        });
        // Consumes every event, so views under touchV never see these touches.
        touchV.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureUtil.receiveGesture(event);
                return true;
            }
        });
        cameraListIV.setOnClickListener(v ->{
            x30Control.cameraC2(getContext());

        });
        // Zoom returns to 1 through x30Control, which receives the context.
        zoomCenterIV.setOnClickListener(v -> x30Control.cameraZoomToOne(getContext()));
        // Switches the shoot button between photo and video; goRecord depends on the tag that this
        // switch sets.
        cameraSwitchIV.setOnClickListener(v -> {
            changeShootStyle();
        });
        // In photo mode, a present FPV client plus firmware containing "K++P3" sends the photo
        // through the FPV snapshot and the serial AT command, and then returns. Otherwise the
        // photo mode index picks single, continuous or delayed capture. In video mode goRecord
        // toggles recording.
        shootIV.setOnClickListener(v -> {


            // Assumes the host is a BaseModActivity, since both video client and serial control
            // come from it.
            FPVVideoClient fpvVideoClient = ((BaseModActivity)getActivity()).getMFPVVideoClient();
            UsbSerialControl usbSerialControl = ((BaseModActivity)getActivity()).getMUsbSerialControl();
            String moudleVer = ((DroneStatus) BaseApp.getInstance().getDrone().getAttribute("com.raltatix.services.android.lib.attribute.DRONESTATUS")).getFirmwareVersion();


            if (shootStyle == 0) {
                if(fpvVideoClient != null && moudleVer.contains("K++P3")){

                    fpvVideoClient.captureSnapshot(null,null);
                    atAzp(2,usbSerialControl);

                    return;
                }

                PhotoTakeParameters photoTakeParameters = GlobalSetting.GetInstance().getPhotoTakeParameters();
                PhotoTakeMode photoTakeMode = photoTakeParameters.getMode();
                if(photoTakeMode.getIndex() == 0){
                    x30Control.cameraTakePhotoOnce();
                    ((BaseModActivity)getActivity()).takePicture();
                    splashView.splash();
                    // The storage view is refreshed 10 s after the shot, once the camera has had
                    // time to write the file.
                    splashView.postDelayed(this::getCameraRamInfo,10000);
                }else if(photoTakeMode.getIndex() == 1){
                    x30Control.cameraTakePhotoContinuous(photoTakeParameters.getSnapshotCount());
                    splashView.postDelayed(this::getCameraRamInfo,10000);
                }else if(photoTakeMode.getIndex() == 2){
                    x30Control.cameraTakePhotoDelay(GlobalSetting.GetInstance().getPhotoTakeParameters().getTime().getTime());
                    splashView.postDelayed(this::getCameraRamInfo,10000);
                }
            } else {
                goRecord(fpvVideoClient,moudleVer,usbSerialControl);


            }
        });
        // Only types 2 and 4 have a frame-rate setting.
        cameraSettingIV.setOnClickListener(view -> {
            if(gimalType == 2 || gimalType == 4) {
                x30Control.setFps(getContext(),gimalType);
            }
        });
        floatcam.setOnClickListener(view -> {
            // Only GroundActivity has the floating window; on the flight screen the video floats
            // in its corner window over the map, as a map tap leaves it.
            if (groundActivity != null) {
                groundActivity.showFloatingWindow();
            } else {
                ((FlightActivity) getActivity()).onMapClick();
            }
        });
        // Every button in the dialog dismisses it after acting. The target-follow button switches
        // to TrackStyle; any id not listed switches back to CommonStyle.
        haeundaeIV.setOnClickListener(v -> {
            if (cameraPtzModeFragment == null) {
                cameraPtzModeFragment = new CameraPtzModeFragment();
                cameraPtzModeFragment.setOnClickListener(view -> {
                    switch (view.getId()) {
                        case R.id.tv_ptz_follow_mode:
                            x30Control.followNose();
                            break;
                        case R.id.tv_ptz_fixed_mode:
                            x30Control.lockNose();
                            break;
                        case R.id.tv_ptz_one_key_down:
                            x30Control.oneKeyDown();
                            break;
                        case R.id.tv_ptz_one_key_center:
                            x30Control.oneKeyCenter();
                            break;
                        case R.id.tv_ptz_target_follow:
                            changeCameraStyle(CameraForms.TrackStyle);
                            break;
                        case R.id.tv_ptz_fpv_mode:
                            UDPConnect.setToZ10Camera("556601010000000c05919e");
                            break;
                        case R.id.btn_one_key_adjust:
                            x30Control.oneKeyAdjust();
                            break;
                        default:
                            changeCameraStyle(CameraForms.CommonStyle);
                            break;
                    }

                    cameraPtzModeFragment.dismiss();
                });
            }
            // The same dialog instance is shown again on each click, with the tag "".
            cameraPtzModeFragment.show(getFragmentManager(), "");
        });
        // Aim and range symbols start hidden when the global settings turn them off.
        if (!GlobalSetting.GetInstance().getSymbolSettingParameters().isHasAimOpen()) {
            sightFL.setVisibility(View.GONE);
        }
        if (!GlobalSetting.GetInstance().getSymbolSettingParameters().isHasRangeOpen()) {
            rangingLL.setVisibility(View.GONE);
        }
        // Focus mode index 0 is auto, 1 is distant and 2 is near, and each is applied once here.
        // Index 3 acts only when the user taps.
        if (GlobalSetting.GetInstance().getFocusModeParameter().getIndex() == 0) {
            x30Control.cameraFocusAuto();
        }
        if (GlobalSetting.GetInstance().getFocusModeParameter().getIndex() == 1) {
            x30Control.cameraFocusDistant();
        }
        if (GlobalSetting.GetInstance().getFocusModeParameter().getIndex() == 2) {
            x30Control.cameraFocusNear();
        }
        // The small overlay keeps only the video, gestures and text labels.
        if (isLittleStyle) {
            sightFL.setVisibility(View.GONE);
            navLL.setVisibility(View.GONE);
            ctrlsLL.setVisibility(View.GONE);
            ramLL.setVisibility(View.GONE);
            ((View) haeundaeIV.getParent()).setVisibility(View.GONE);
            rangingLL.setVisibility(View.GONE);
            cameraDirectionViewH.setVisibility(View.GONE);
            cameraDirectionViewV.setVisibility(View.GONE);
        }
        // A resolution that is not SD, HD or FHD leaves the label as the layout defines it.
        Resolution resolution = GlobalSetting.GetInstance().getResolution();
        if (Resolution.SD == resolution) {
            videoQualityTV.setText("SD");
        } else if (Resolution.HD == resolution) {
            videoQualityTV.setText("HD");
        } else if (Resolution.FHD == resolution) {
            videoQualityTV.setText("FHD");
        }
    }

    /**
     * The recording state lives in the tag of recordTimeTV. "notStart" starts recording. Any other
     * tag, null included, takes the stop branch, and that branch sets "notStart", so the next call
     * starts.
     */
    public void goRecord(FPVVideoClient fpvVideoClient,String moudleVer, UsbSerialControl usbSerialControl){
        if ("notStart".equals(recordTimeTV.getTag())) {
            recordTimeTV.setTag("recording");
            recordStateV.setVisibility(View.VISIBLE);
            shootIV.setImageResource(R.mipmap.fc_ctrl_recording);
            // Start and stop each send two commands through x30Control.
            x30Control.cameraStartTakeVideo();
            x30Control.cameraStartTakeVideo2();

            // With the FPV client and "K++P3" firmware, a local FPV recording and the serial AT
            // start also run alongside the camera command.
            if(fpvVideoClient != null && moudleVer.contains("K++P3")){

                fpvVideoClient.startRecord(null,null);
                atAzp(0,usbSerialControl);
            }


        } else {
            // Stopping resets the shown time to "00:00:00" and restores the record icon before the
            // stop commands go out.
            recordTimeTV.setTag("notStart");
            recordStateV.setVisibility(View.GONE);
            recordTimeTV.setText("00:00:00");
            shootIV.setImageResource(R.mipmap.fc_ctrl_record);
            x30Control.cameraStopTakeVideo();
            x30Control.cameraVideoStop();
            // Stopping ends a file, so used storage is read again right away.
            getCameraRamInfo();

            if(fpvVideoClient != null && moudleVer.contains("K++P3")){

                fpvVideoClient.stopRecord();
                atAzp(1,usbSerialControl);

            }
        }
    }

    /**
     * Disables all three gesture views, then enables only those that fit the new form, so exactly
     * one input mode is live.
     */
    public void changeCameraStyle(CameraForms cameraForms) {
        cameraForm = cameraForms;
        cameraGestureView.setEnAble(false);
        cameraTrackView.setEnAble(false);
        cameraFocusView.setEnAble(false);
        if (cameraForms == CameraForms.CommonStyle) {
            cameraGestureView.setEnAble(true);
            cameraFocusView.setEnAble(true);
            stopTV.setVisibility(View.GONE);
            ((View) haeundaeIV.getParent()).setVisibility(View.VISIBLE);
        } else if (cameraForms == CameraForms.TrackStyle) {
            cameraTrackView.setEnAble(true);
            stopTV.setVisibility(View.VISIBLE);
            ((View) haeundaeIV.getParent()).setVisibility(View.GONE);
            // The listener is set again on every switch to TrackStyle. Tapping the stop label
            // returns to CommonStyle and then stops tracking.
            stopTV.setOnClickListener(view -> {
                changeCameraStyle(CameraForms.CommonStyle);
                x30Control.stopTrack();
            });
        }
    }

    /**
     * shootStyle toggles between 0 (photo) and 1 (video).
     */
    public void changeShootStyle() {

        if (shootStyle == 0) {
            shootStyle = 1;
            // Switching to video keeps the recording icon if a recording is running. Otherwise it
            // writes the "notStart" tag that goRecord needs to start.
            if ("recording".equals(recordTimeTV.getTag())) {
                shootIV.setImageResource(R.mipmap.fc_ctrl_recording);
            } else {
                shootIV.setImageResource(R.mipmap.fc_ctrl_record);
                recordStateV.setVisibility(View.GONE);
                recordTimeTV.setTag("notStart");
            }
        } else {
            shootStyle = 0;
            shootIV.setImageResource(R.mipmap.fc_ctrl_shoot);
        }
    }

    /**
     * Asks CameraSetting for the storage device, and only onGetStorageDevice uses the answer.
     */
    public void getCameraRamInfo() {
        // Checked before the request and again in the callback, since the answer can come after
        // the fragment has detached.
        if (isDetached()) {
            return;
        }
        // Of all the callbacks, only storage is handled here; the others are empty.
        CameraSetting.GetInstance().getStorageDevice(new CameraSetting.CameraSettingCallback() {
            @Override
            public void onGetStorageDevice(StorageDevice storageDevice) {
                if (isDetached()) {
                    return;
                }
                if (null == storageDevice) {
                    return;
                }
                // Integer division rounds down. 3221225472 bytes give 3072 MB and 3 GB, shown as
                // "3G". 524288000 bytes give 500 MB and 0 GB, shown as "500M".
                long totalBytes = storageDevice.getTotalBytes();
                int totalMB = (int) (totalBytes / 1024 / 1024);
                int totalGB = (int) (totalBytes / 1024 / 1024 / 1024);
                long usedBytes = storageDevice.getUsedBytes();
                int usedMB = (int) (usedBytes / 1024 / 1024);
                int usedGB = (int) (usedBytes / 1024 / 1024 / 1024);
                // ramLeaveTV is given the used bytes, not the free space.
                if (totalGB > 0) {
                    ramTotalTV.setText(totalGB + "G");
                } else {
                    ramTotalTV.setText(totalMB + "M");
                }
                if (usedGB > 0) {
                    ramLeaveTV.setText(usedGB + "G");
                } else {
                    ramLeaveTV.setText(usedMB + "M");
                }
                // A total of 0 MB hides the storage row. The little style never shows it.
                if (totalMB == 0) {
                    ramLL.setVisibility(View.GONE);
                } else if (!isLittleStyle) {
                    ramLL.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSetX30Parameter(boolean isSet) {

            }

            @Override
            public void onGetMainFormatSuccess(VideoParameter videoParameter) {

            }

            @Override
            public void onGetMainFormatFailure() {

            }

            @Override
            public void onSyncSystemTimeFailure() {

            }

            @Override
            public void onGetVideoInDefog(Defog defog) {

            }

            @Override
            public void onGetVideoInExposure(ExposureDetail exposureDetail) {

            }

            @Override
            public void onGetVideoInWhiteBalance(WhiteBalance whiteBalance) {

            }

            @Override
            public void onGetVideoInDayNight(DayNightMode dayNightMode) {

            }

            @Override
            public void onGetPhotographDetail(PhotographDetail photographDetail) {

            }

            @Override
            public void onCreateFileFindingHandle(long handle) {

            }

            @Override
            public void onSetFileFindingConditionFailure() {

            }

            @Override
            public void onX30FileFinding(X30FileFinding x30FileFinding) {

            }

            @Override
            public void onDestroyFileFindingHandle(boolean isFinish) {

            }

            @Override
            public void onDownloadFileSuccess(String filePath, X30FileType x30FileType) {


            }

            @Override
            public void onDownloadFileFailure() {

            }

            @Override
            public void onGetVideoModeConfig(int videoModeConfig) {

            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Teardown mirrors onCreateView: the presenter is detached, the x30Control link is stopped,
     * and stopTimer ends both the timer and the receive thread.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        cameraPresenter.detachView();

        x30Control.stopLink();

        stopTimer();


    }


    /**
     * Only one timer runs at a time, and later calls are ignored while it exists. The first run
     * comes 10 ms after scheduling and then every periodMs ms. The task runs on the Timer thread,
     * not the main thread.
     */
    private void startTimer(long periodMs){
        // The timer and the task are created together, and stopTimer clears them together, so the
        // inner null check only matters if the two get out of step.
        if (this.timer == null) {
            this.timer = new Timer();
            if (this.task == null) {
                this.task = new TimerTask() {
                    @Override
                    public void run() {
                        // Type 2 sends the same query string on every tick.
                        if(gimalType == 2) {
                            UDPConnect.setToGinball("#tpPG2rVER008F");
                            BaseApp.getInstance().writeLog("吊舱发送" );
                        }else if(gimalType == 3){
                            // globalDisTime starts at 0, so the first tick passes. After that the
                            // ivType 1 request goes at most every 3 s, and only once the serial
                            // has been received.
                            if(System.currentTimeMillis() - globalDisTime >=3000){
                                if(ivType == 1) {
                                if (!Global.isGetGm)
                                    UDPConnect.setToZ10CameraListener("5566010000000015D196", listener);
                                }
                                // The time stamp is updated even when ivType is not 1, so the 3 s
                                // window advances for every type-3 setup.
                                globalDisTime = System.currentTimeMillis();
                            }
                            //温度
                            if(System.currentTimeMillis() - globalTempTime >=2000){
                                // Every 2 s while the serial is still missing, the request goes
                                // out with listener, and case "02" in parseZt30 clears
                                // Global.isGetGm when the answer arrives.
                                globalTempTime = System.currentTimeMillis();

                                if(Global.isGetGm) {
                                    UDPConnect.setToZ10CameraListener("556601000000000207f4", listener);
                                }

                            }

                            // With ivType 2 and the serial already known, the drone's attitude is
                            // sent on every tick.
                            if(gimalType == 3 && (ivType == 2)){
                                if(!Global.isGetGm) {

                                    x30Control.sendAtti(BaseApp.getInstance().getDrone());
                                }
                            }
                        }else if(gimalType == 4){
                            // Type 4 sends a heartbeat on every 40 ms tick and asks for the serial
                            // every 2 s until it is known.
                            x30Control.sendHeart();
                            if(System.currentTimeMillis() - globalTempTime >=2000){
                                globalTempTime = System.currentTimeMillis();
                                if(Global.isGetGm){
                                    x30Control.getGimalSn();
                                }
                            }

                        }
                    }
                };
                // Runs 10 ms after scheduling and then every periodMs.
                this.timer.schedule(task, 10, periodMs);
            }
        }
    }

    /**
     * Starts at most one receive thread; a second call does nothing while udpRecivedThread is set.
     */
    private void startUdpReceiveThread() {
        if(udpRecivedThread == null) {
            udpRecivedThread = new UdpRecivedThread();
            udpRecivedThread.start();
        }
    }

    /**
     * Clearing both timer and task lets startTimer create a new pair later. Timer.cancel drops
     * queued runs, though a run already executing finishes.
     */
    private void stopTimer() {
        if(this.timer != null){
            timer.cancel();
            task.cancel();
            timer = null;
            task = null;
        }

        // Closing the socket makes the blocked receive() fail and run() return; interrupt() alone
        // does not wake a DatagramSocket receive.
        if(this.udpRecivedThread != null){
            if (udpRecivedThread.socket[0] != null) {
                // The socket can still be null if the thread has not reached its bind yet.
                udpRecivedThread.socket[0].close();
            }
            udpRecivedThread.interrupt();
            udpRecivedThread = null;
        }

    }

    /**
     * Both start at 0, so the first tick of each 2 s or 3 s window always fires.
     */
    private long globalTempTime;
    private long globalDisTime;

    private TimerTask task = null;

    private Timer timer = null;

    /**
     * Binds INPORT and loops on receive(). For type 2 it may parse AI boxes and checks for a
     * serial reply, and it forwards every packet's text to mainHandler.
     */
    public class UdpRecivedThread extends Thread {
        public boolean isStop = false;
        /**
         * One 1000-byte buffer is reused for every packet, and longer datagrams are cut to its
         * size.
         */
        public byte buf[] = new byte[1000];
        public DatagramPacket dp = new DatagramPacket(buf, buf.length);
        /**
         * An array holder, so stopTimer can reach the socket created inside run() and close it
         * from another thread.
         */
        public DatagramSocket socket[] = new DatagramSocket[1];

        public UdpRecivedThread(){

        }

        @Override
        public void run() {
            try {
                // Creating the socket fails with SocketException if the port is taken, which ends
                // the thread after a stack trace.
                socket[0] = new DatagramSocket(INPORT);
                while (!isStop) {
                    socket[0].receive(dp);
                    // gimalType is read for each packet, but the thread is only started for type
                    // 2.
                    if(gimalType == 2) {
                        // Only the received length is decoded, so bytes left in buf from earlier
                        // packets are not included.
                        String packetText = new String(dp.getData(), 0, dp.getLength());

                        if (isTracking){
                            if(current_trackModel == 1 || current_trackModel == 2) {
                                setDateList(dp.getData());
                            }
                        }

                        // A serial reply is handled only while Global.isGetGm is still set. The
                        // last two characters are a checksum computed by Add_Check over everything
                        // before them.
                        if(packetText.contains("#tpGPErVER") && Global.isGetGm) {

                            BaseApp.getInstance().writeLog("吊舱接收=" + packetText);
                            if (packetText.length() >= 20) {
                                String baseData = packetText.substring(0,packetText.length() - 2);
                                String check_sum = packetText.substring(packetText.length() - 2);
                                if(check_sum.equals(DataUtils.INSTANCE.Add_Check(baseData.toCharArray()))){
                                    // The serial runs from character 10 to just before the
                                    // checksum. Clearing isGetGm stops both the timer requests and
                                    // this branch.
                                    String gmSn = packetText.substring(10,packetText.length() - 2);
                                    Global.isGetGm = false;
                                    BaseApp.getInstance().gimSn = gmSn;
                                    BaseApp.getInstance().writeLog("吊舱接收SN=" + gmSn);
                                    EventBus.getDefault().post("com.raltatix.services.android.lib.attribute.event.GET_GIMAL_SN");
                                }
                            }
                        }
                        // Every type-2 packet goes to MainHandler, including serial replies and AI
                        // box packets.
                        Message message = mainHandler.obtainMessage(MSG_WHAT_GIMAL);
                        Bundle bundle = new Bundle();
                        bundle.putString("gimalStr", packetText);
                        message.setData(bundle);
                        mainHandler.sendMessage(message);
                    }

                }
            } catch (SocketException e) {
                // Any receive failure, including the one caused by closing the socket in
                // stopTimer, ends the loop here.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Static, with only a weak reference to the fragment, so messages still queued do not keep a
     * destroyed fragment in memory.
     */
    static class MainHandler extends Handler {
        private final WeakReference<CameraFragment> fragmentRef;

        public MainHandler(CameraFragment fragment) {
            fragmentRef = new WeakReference<CameraFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // get() returns null once the fragment has been collected.
            CameraFragment fragment = fragmentRef.get();
            switch (msg.what) {
                case MSG_WHAT_GIMAL:

                    String moudleMsg = msg.getData().getString("gimalStr");
                    // Ten characters are the minimum for the type checks below; shorter text is
                    // dropped.
                    if(moudleMsg == null || moudleMsg.length() < 10){
                        return;
                    }
                    BaseApp.getInstance().writeLog(moudleMsg);

                    // Characters 7–10 are checked for "PIP", and characters 6–10 for "wTMP" and
                    // "6TMP". Only "6TMP" with at least 32 characters is parsed; the other two are
                    // ignored.
                    String msg_type = moudleMsg.substring(7,10);
                    if("PIP".equals(msg_type)) {

                    }else if("wTMP".equals(moudleMsg.substring(6,10))){

                    }else if("6TMP".equals(moudleMsg.substring(6,10)) && moudleMsg.length() >= 32){
                        // ztData holds the 22 characters from 10 to 32. The max comes from
                        // characters 5–9, the min from 14–18 and the centre from 18 to the end,
                        // each as four hex digits.
                        String ztData = moudleMsg.substring(10,32);
                        float temp_max;
                        float tempCenter;
                        float temp_min;
                        try {
                            // The short cast makes the value signed before it is scaled by 0.1 and
                            // rounded to two decimals. "00FA" gives 250 and 25.0; "FF9C" gives
                            // -100 and -10.0.
                            temp_max = BigDecimal.valueOf((float) ((short) Integer.parseInt(ztData.substring(5, 9), 16) * 0.1)).setScale(2,BigDecimal.ROUND_HALF_UP).floatValue();
                            tempCenter = BigDecimal.valueOf((float) ((short) Integer.parseInt(ztData.substring(18), 16) * 0.1)).setScale(2,BigDecimal.ROUND_HALF_UP).floatValue();
                            temp_min = BigDecimal.valueOf((float) ((short) Integer.parseInt(ztData.substring(14, 18), 16) * 0.1)).setScale(2,BigDecimal.ROUND_HALF_UP).floatValue();
                        } catch (NumberFormatException e) {
                            return;
                        }

                        fragment.max_tmp.setText(temp_max+"C°");
                        fragment.center_tmp.setText(tempCenter+"C°");
                        fragment.low_tmp.setText(temp_min+"C°");
                    }
                    break;
                // The hex frame that listener posted goes to parseZt30, which checks prefix,
                // length and CRC itself.
                case MSG_WHAT_ZT:
                    String ztStr = msg.getData().getString("ztStr");
                    if(ztStr == null){
                        return;
                    }
                    fragment.parseZt30(ztStr,fragment);
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Can only hide the sight; passing true leaves it as it is.
     */
    public void setsightFL(boolean value){
        if(!value)  sightFL.setVisibility(View.GONE);
    }

    /**
     * Pressing a button starts a zoom or focus move, and releasing it sends the matching stop for
     * the current gimalType. Returning false leaves the event to the button's own handling.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()){
            case R.id.addbj:
                // Pressing addbj starts one zoom direction: a text command for type 2, a hex
                // packet for type 3, zoom(1,false) for type 4.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    if(gimalType == 2) {
                        UDPConnect.setToGinball("#TPUM2wZMC025E");
                    }else if(gimalType == 3){
                        UDPConnect.setToZ10Camera("5566010100000005018d64");
                    }else if(gimalType == 4){
                        x30Control.zoom(1,false);
                    }
                }

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if(gimalType == 2) {
                        // For types 2 and 4, the stop command is sent twice.
                        UDPConnect.setToGinball("#TPUM2wZMC005C");
                        UDPConnect.setToGinball("#TPUM2wZMC005C");
                    }else if(gimalType == 3){
                        // The type-3 stop is sent with listener, so its reply enters parseZt30.
                        UDPConnect.setToZ10CameraListener("556601010000000500ac74", listener);
                    }
                    else if(gimalType == 4){
                        x30Control.zoom(0,false);
                        x30Control.zoom(0,false);
                    }
                }

                break;
            case R.id.addjj:

                // addjj and subjj use the focus variants: type 4 calls zoom with true, 4 and 5 to
                // move and 0 to stop.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if(gimalType == 2) {
                        UDPConnect.setToGinball("#TPUM2wFCC013F");
                    }else if(gimalType == 3){
                        UDPConnect.setToZ10Camera("556601010000000601de31");
                    }else if(gimalType == 4){
                        x30Control.zoom(4, true);
                    }
                }

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if(gimalType == 2) {
                        UDPConnect.setToGinball("#TPUM2wFCC003E");
                    }else if(gimalType == 3){
                        UDPConnect.setToZ10Camera("556601010000000600ff21");
                    }else if(gimalType == 4){
                        x30Control.zoom(0,true);
                    }
                }
                break;

            case R.id.subbj:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if(gimalType == 2) {
                        UDPConnect.setToGinball("#TPUM2wZMC015D");
                    }else if(gimalType == 3){
                        UDPConnect.setToZ10Camera("5566010100000005FF5c6a");
                    }else if(gimalType == 4){
                        x30Control.zoom(2,false);
                    }
                }

                if (event.getAction() == MotionEvent.ACTION_UP) {
                if(gimalType == 2) {
                        UDPConnect.setToGinball("#TPUM2wZMC005C");
                        UDPConnect.setToGinball("#TPUM2wZMC005C");
                    }else if(gimalType == 3){
                        UDPConnect.setToZ10CameraListener("556601010000000500ac74", listener);
                    }else if(gimalType == 4){
                        x30Control.zoom(0,false);
                        x30Control.zoom(0,false);
                    }

                }

                break;
            case R.id.subjj:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if(gimalType == 2) {
                        UDPConnect.setToGinball("#TPUM2wFCC0240");
                    }else if(gimalType == 3){
                        UDPConnect.setToZ10Camera("5566010100000006ff0f3f");
                    }else if(gimalType == 4){
                        x30Control.zoom(5, true);
                    }
                }

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if(gimalType == 2) {
                        UDPConnect.setToGinball("#TPUM2wFCC003E");
                    }else if(gimalType == 3){
                        UDPConnect.setToZ10Camera("556601010000000600ff21");
                    }else if(gimalType == 4){
                        x30Control.zoom(0,true);
                    }

                }
                break;
        }
        // Never consumes the event.
        return false;
    }


    @Override
    public void onResume() {
        super.onResume();

        // Only the range row is turned back on here; a hidden sight stays hidden until the view is
        // created again.
        if (!isLittleStyle) {
            if (!GlobalSetting.GetInstance().getSymbolSettingParameters().isHasAimOpen()) {
                sightFL.setVisibility(View.GONE);
            }
            if (!GlobalSetting.GetInstance().getSymbolSettingParameters().isHasRangeOpen()) {
                rangingLL.setVisibility(View.GONE);
            } else {
                rangingLL.setVisibility(View.VISIBLE);
            }
        }

    }

    private String focusPoint;
    private int focusNum;
    public void showFocus(){
        bjmsg_text.setText(focusNum+"."+focusPoint+"X");
    }


    @Override
    public void hideLoadDialog() {

    }

    @Override
    public void showLoadDialog() {

    }

    @Override
    public void showNoConnectedToast() {

    }

    /**
     * Maps the twelve listed directions to the Chinese labels the rocker listener compares
     * against. Any other direction returns null.
     */
    public String getDirection(RockerView.Direction direction) {
        String message = null;
        switch (direction) {
            case DIRECTION_LEFT:
                message = "左";
                break;
            case DIRECTION_RIGHT:
                message = "右";
                break;
            case DIRECTION_UP:
                message = "上";
                break;
            case DIRECTION_DOWN:
                message = "下";
                break;
            case DIRECTION_UP_LEFT:
                message = "左上";
                break;
            case DIRECTION_UP_LEFT_1:
                message = "左上1";
                break;
            case DIRECTION_UP_RIGHT:
                message = "右上";
                break;
            case DIRECTION_UP_RIGHT_1:
                message = "右上1";
                break;
            case DIRECTION_DOWN_LEFT:
                message = "左下";
                break;
            case DIRECTION_DOWN_LEFT_1:
                message = "左下1";
                break;
            case DIRECTION_DOWN_RIGHT:
                message = "右下";
                break;
            case DIRECTION_DOWN_RIGHT_1:
                message = "右下1";
                break;
        }
        return message;
    }

    /**
     * Both parameters are ignored; the visibility is read again from GlobalSetting, the same way
     * as in onResume.
     */
    @Override
    public void updateSymbolSetting(boolean aim, boolean rangeShow) {
        if (!isLittleStyle) {
            if (!GlobalSetting.GetInstance().getSymbolSettingParameters().isHasAimOpen()) {
                sightFL.setVisibility(View.GONE);
            }
            if (!GlobalSetting.GetInstance().getSymbolSettingParameters().isHasRangeOpen()) {
                rangingLL.setVisibility(View.GONE);
            } else {
                rangingLL.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void updateFccPos(int lat, int lon, int alt) {
        // Sends the position at most once per second. lastPositionSentTime starts at 0, so the first
        // call always sends.
        if (System.currentTimeMillis() - lastPositionSentTime > 1000) {
            x30Control.sendPosition(lat, lon);
            lastPositionSentTime = System.currentTimeMillis();
        }
    }

    /**
     * Copies bytes 0 up to limit() of the backing array, without regard to the buffer's position,
     * and passes them to x30Control.parseData.
     */
    @Override
    public void onPacketReceived(ByteBuffer byteBuffer) {
        byte[] b = byteBuffer.array();
        byte[] data = new byte[byteBuffer.limit()];
        System.arraycopy(b, 0, data, 0, data.length);
        x30Control.parseData(data);
    }

    @Override
    public void onIpConnected() {
    }

    @Override
    public void onIpDisconnected() {
    }

    @Override
    public void updateFccInfo(float fctemp, float ch4, float co) {
    }

    /**
     * Needs at least 462 bytes. Bytes 10–459 are 450 bytes split into 50 records of 9. In each
     * record the first eight bytes are x, y, w and h as big-endian shorts, read by swapping each
     * pair before byteToShort. These are centre and size, scaled by 3 into rectangle corners and
     * moved down by 60.
     */
    public void setDateList(byte[] data) {
        dataList.clear();
        rectlist.clear();
        // Both lists have already been cleared, so a short packet leaves no boxes.
        if (data.length < 462) return;
        int recordOffset = 0;
        byte[] temp = new byte[9];
        // recordOffset counts 0..8 inside a record. When it reaches 8 the 9-byte record is stored,
        // and it is reset to -1 so the following ++ brings it back to 0.
        for (int i = 10; i < 460; i++) {
            temp[recordOffset] = data[i];
            if (recordOffset != 0 && recordOffset % 8 == 0) {
                dataList.add(temp);
                temp = new byte[9];
                recordOffset = -1;
            }
            recordOffset++;
        }
        // With at least 462 bytes there are always 50 records, so this return only matters if the
        // split loop changes.
        if (dataList.size() <= 0) {
            return;
        }
        Iterator<byte[]> it = dataList.iterator();
        while (it.hasNext()) {
            byte[] record = it.next();
            byte[] rx = new byte[2];
            byte[] ry = new byte[2];
            byte[] rw = new byte[2];
            byte[] rh = new byte[2];
            for (int i = 0; i < record.length; i++) {
                rx[0] = record[1];
                rx[1] = record[0];
                ry[0] = record[3];
                ry[1] = record[2];
                rw[0] = record[5];
                rw[1] = record[4];
                rh[0] = record[7];
                rh[1] = record[6];
                int x = byteToShort(rx);
                int y = byteToShort(ry);
                int w = byteToShort(rw);
                int h = byteToShort(rh);
                // For example, x = 100, y = 50, w = 20 and h = 10 become 300, 150, 60 and 30. The
                // rectangle is then (300 − 30, 150 − 15 + 60, 300 + 30, 150 + 15 + 60) = (270,
                // 195, 330, 225).
                x = x * 3;
                y = y * 3;
                w = w * 3;
                h = h * 3;
                // A record of all zeros means no box and adds nothing.
                if (x == 0 && y == 0 && w == 0 && h == 0) {

                } else {
                    int pw = w / 2;
                    int ph = h / 2;
                    rectlist.add(new RectInfo(x - pw, y - ph+60, x + pw, y + ph+60));
                }

            }
        }
        // Mode 1 makes the view draw the rectangle list set on the next line.
        aiModuleView.setMode(1);
        aiModuleView.setRectlist(rectlist);
    }

    public void drawTest(){
        aiModuleView.setVisibility(View.VISIBLE);
        aiModuleView.drawHottestPoint(1455,90);
    }

    private long lastPositionSentTime;




    /**
     * Called by the presenter and by parseZt30 case "0E". Both bars take their values truncated
     * toward zero, so −12.7 becomes −12. The text shows yaw and pitch unchanged.
     */
    @Override
    public void updateCameraInfo(
            float pitch,
            float yaw,
            int laserDistance,
            float laserTemperature,
            float zoom,
            double lng,
            double lat,
            float az,
            float videoQuality) {
        // The vertical bar gets the pitch and the horizontal bar gets az, not yaw.
        cameraDirectionViewV.setCur((int) pitch);
        cameraDirectionViewH.setCur((int) az);
        yawPitchTV.setText(getString(R.string.yaw) + " " + yaw + " " + getString(R.string.pitch) + " " + pitch);
        setTransmissionQuality(videoQuality);


        // Only laserDistance equal to 1 shows the ranging and location texts. laserTemperature is
        // then shown in metres, with lng and lat. Any other value, or the little style, hides them
        // and sets "N/A".
        if (laserDistance == 1 && !isLittleStyle) {
            rangingDisTV.setVisibility(View.VISIBLE);
            locatoinTV.setVisibility(View.VISIBLE);
            rangingDisTV.setText(laserTemperature + "m");
            locatoinTV.setText("Lat " + lng + " Lon " + lat);
        } else {
            rangingDisTV.setVisibility(View.GONE);
            locatoinTV.setVisibility(View.GONE);
            rangingDisTV.setText("N/A");
            locatoinTV.setText("N/A");
        }


    }

    private void setTransmissionQuality(float videoQuality) {

    }
}
