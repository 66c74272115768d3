/*
 * Boots the app's shared services when the process starts, owns the single drone and control-tower
 * connection, and relays drone, link, Bluetooth and radio callbacks to local broadcasts, EventBus
 * posts, speech and the task presenter. onCreate runs setup in a fixed order: statics and
 * preferences first, then the crash handler, tower and drone with their broadcast receiver, stored
 * flags, the presenter, the hardware managers and, for some remote types, video decoding. Screens
 * register an ApiListener to keep the tower connected; once the last one leaves and the drone is
 * offline, a delayed runnable tears the tower down. onDroneEvent is the central switch:
 * connection, heartbeat, arming and task-status events update APiData, open and close bin
 * recordings and trigger presenter uploads. The static toast helpers rely on context() and hide a
 * repeated message for two seconds.
 */
package com.calmevel.android.project.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.multidex.MultiDexApplication;

import com.zalvavel.station.chuanyun.SensorDevice;
import com.zalvavel.station.chuanyun.entity.Calibrate;
import com.zalvavel.station.chuanyun.entity.PairResponse;
import com.zalvavel.station.chuanyun.entity.Sbus;
import com.zalvavel.station.chuanyun.entity.Status;
import com.zalvavel.station.prorocol.ZalvaVel;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.calmevel.android.project.R;
import com.calmevel.android.project.agriculture.manager.UartManager;
import com.calmevel.android.project.agriculture.manager.UartSdrManager;
import com.calmevel.android.project.agriculture.utils.ClientManager;
import com.calmevel.android.project.gimbal.pojo.GlobalSetting;
import com.calmevel.android.project.http.app.user.present.TaskPresenterImpl;
import com.calmevel.android.project.http.app.user.view.ITaskView;
import com.calmevel.android.project.http.modle.entity.RtkBean;
import com.calmevel.android.project.http.modle.entity.TaskItem;
import com.calmevel.android.project.http.modle.entity.UserInfo;
import com.calmevel.android.project.maps.proxy.mission.MissionProxy;
import com.calmevel.android.project.rtk.RtkState;
import com.calmevel.android.project.tts.BDSpeaker;
import com.calmevel.android.project.tts.TTSNotificationProvider;
import com.calmevel.android.project.tupdate.TUpdate;
import com.calmevel.android.project.utils.CrashHandler;
import com.calmevel.android.project.utils.DataUtils;
import com.calmevel.android.project.utils.DateUtil;
import com.calmevel.android.project.utils.FileUtil;
import com.calmevel.android.project.utils.ImageUtils;
import com.calmevel.android.project.utils.SoundManager;
import com.calmevel.android.project.utils.TLogUtils;
import com.calmevel.android.project.utils.UnitUtils;
import com.raltatix.android.client.ControlTower;
import com.raltatix.android.client.Drone;
import com.raltatix.android.client.apis.VehicleApi;
import com.raltatix.android.client.interfaces.DroneListener;
import com.raltatix.android.client.interfaces.LinkListener;
import com.raltatix.android.client.interfaces.TowerListener;
import com.raltatix.android.client.utils.FileUtils;
import com.raltatix.android.client.utils.GetDeviceId;
import com.raltatix.android.client.utils.LogToFileTree;
import com.raltatix.services.android.lib.drone.connection.ConnectionParameter;
import com.raltatix.services.android.lib.drone.property.State;
import com.raltatix.services.android.lib.drone.property.TaskStatus;
import com.raltatix.services.android.lib.gcs.link.LinkConnectionStatus;
import com.raltatix.services.android.lib.util.CommonUtils;
import com.raltatix.services.android.lib.util.KitGpsPosData;
import com.skydroid.fpvlibrary.serial.SerialPortConnection;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatService;
import com.rallenor.fflibrary.FFJNI;
import com.rallenor.fflibrary.listeners.FFListener;
import com.rallenor.fflibrary.listeners.FFListenerManager;
import com.rallenor.medialibrary.MediaHelper;

import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import me.jessyan.autosize.AutoSizeConfig;
import me.jessyan.autosize.onAdaptListener;
import me.jessyan.autosize.utils.AutoSizeLog;

import org.britevel.services.android.impl.communication.connection.AndroidMavLinkConnection;
import org.britevel.services.android.impl.communication.connection.ble.BleManager;
import org.britevel.services.android.impl.communication.connection.ble.DataReceiverListener;
import org.britevel.services.android.impl.communication.connection.station.BleManager2;
import org.britevel.services.android.impl.communication.connection.station.listener.RadioReceiverListener;
import org.britevel.services.android.impl.communication.model.APiData;
import org.britevel.services.android.impl.communication.model.Global;
import org.britevel.services.android.impl.utils.DataApi;
import org.britevel.services.android.impl.utils.NetworkUtils;
import org.britevel.services.android.impl.utils.Utils;
import org.britevel.services.android.impl.utils.file.IO.ExceptionWriter;
import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class BaseApp extends MultiDexApplication implements DroneListener, TowerListener, LinkListener,
    ITaskView, DataReceiverListener, RadioReceiverListener {

  /**
   * Created while the Application is constructed, so it is bound to the main looper; the managers,
   * the delayed tower disconnect and the five-second onDroneReady call all post through it.
   */
  public final Handler handler = new Handler();
  /**
   * Sent only to this package by the static connectToDrone and disconnectFromDrone helpers and
   * handled by actionReceiver.
   */
  public static final String ACTION_TOGGLE_DRONE_CONNECTION = "com.raltatix.services.android" +
      ".ACTION_TOGGLE_DRONE_CONNECTION";
  /**
   * Boolean extra that picks connect (true) or disconnect (false); when it is absent the receiver
   * toggles the current state instead.
   */
  public static final String EXTRA_ESTABLISH_CONNECTION = "extra_establish_connection";
  /**
   * Assigned in onCreate, so getInstance, context() and every helper built on them must not be
   * used before that.
   */
  private static BaseApp instance;
  private static AppPrefs prefs;
  /**
   * Together with lastToastTime this is process-wide state for the two-second duplicate-toast
   * filter shared by all toast overloads.
   */
  private static String lastToastText = "";
  private static long lastToastTime;
  protected Application application;
  private LocalBroadcastManager localBroadcastManager;
  /**
   * Filled by addApiListener and drained by removeApiListener; it is notified on tower connect and
   * disconnect, and an empty list is one of the two conditions for tearing the tower down.
   */
  private final List<BaseApp.ApiListener> apiListeners = new ArrayList<>();
  private ControlTower controlTower;
  private Drone drone;
  /**
   * Handler that was installed before setupCrashHandler replaced it; every crash is passed on to
   * it after the stack trace is written.
   */
  private Thread.UncaughtExceptionHandler defaultExceptionHandler;
  /**
   * Set when the takeoff branch of STATE_ARMING_LAND creates a bin file and passed to savetask
   * when the landing branch runs; it may be null if creation failed.
   */
  private String binFilePath;
  /**
   * Takeoff time in whole seconds, used as the start of the end record; it stays 0 if no takeoff
   * was seen since launch.
   */
  private long taskStartSeconds;
  /**
   * Last time updateOffineRoute ran; limits that call to about once a second.
   */
  private long lastStatusUpdateTime;
  private TaskPresenterImpl taskPresenter;
  private APiData apiData;
  private boolean realDataEnabled;
  private boolean realVoice;
  private boolean noWarn;
  /**
   * Status from the previous TASK_STATUS_UPDATE, used to spot a move from 5 to 0 or 6.
   */
  private byte lastTaskStatus;
  private DataUtils dataUtils;
  public int remoteType;
  private StationListener stationListener;
  public RssiListener rssiListener;
  private BleManager bleManager;
  private RtkState rtkState;
  private BleManager2 bleManager2;
  public int gimalSource;
  private TTSNotificationProvider ttsProvider;
  private UartManager uartManager;
  private UartSdrManager uartSdrManager;
  private SerialPortConnection serialPort;
  /**
   * Hex text of a serial frame being rebuilt for remoteType 9; null means no frame is in progress
   * and incoming bytes are dropped.
   */
  private StringBuilder hexBuffer;
  /**
   * Written by sendH12Data(String, boolean) and read when a rebuilt remoteType 9 frame is
   * rewritten, choosing which block is copied into it.
   */
  private boolean transientFlag;
  public int ivType;
  public SensorDevice sensorDevice;
  private MissionProxy missionProxy;
  private ClientManager clientManager;
  private LogToFileTree logFileTree;
  private SoundManager soundManager;
  public String deviceId;
  public String gimSn;
  /**
   * Called last in onCreate, after the tower, drone and settings are ready.
   */
  public void initApp() {
    // 程序崩溃信息记录
    CrashHandler.getInstance().init(this);
    // 升级
    TUpdate.init(this);
    //语音
    BDSpeaker.getInstance().init();
    //x5内核
    QbSdk.initX5Environment(this, new QbSdk.PreInitCallback() {
      @Override
      public void onViewInitFinished(boolean isX5Core) {
        Timber.d(" onViewInitFinished is ,%b", isX5Core);
      }

      @Override
      public void onCoreInitFinished() {

      }
    });

    // From Android P a WebView data directory cannot be shared between processes, so any process
    // other than the main package process gets its own suffix, named after the process.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      String processName = getProcessName(this);
      if (!getPackageName().equals(processName)) {
        WebView.setDataDirectorySuffix(processName);
      }
    }

  }
  /**
   * 适配android p 需要
   */
  private String getProcessName(Context context) {
    if (context == null) {
      return null;
    }
    ActivityManager activityManager
        = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    // Finds this process by comparing each running process pid with our own; null is returned if
    // no entry matches.
    for (ActivityManager.RunningAppProcessInfo processInfo :
        activityManager.getRunningAppProcesses()) {
      if (processInfo.pid == android.os.Process.myPid()) {
        return processInfo.processName;
      }
    }
    return null;
  }

  /**
   * Registered in onCreate only when video decoding is set up; successful recordings and snapshots
   * are saved to the album on a new thread, named by the current milliseconds, e.g. 1234567890123
   * or 1234567890123.jpg.
   */
  FFListener ffListener = new FFListener() {

    @Override
    public void onRecordVideo(String filePath, boolean success, int streamId) {
      if (success) {
        new Thread(() -> ImageUtils.save2Album(filePath, "", System.currentTimeMillis() + "", true)).start();
      }
    }

    @Override
    public void onShotFrame(String filePath, boolean success, int streamId) {
      if (success) {
        new Thread(() -> ImageUtils.save2Album(filePath, "jiyi/picture", System.currentTimeMillis() + ".jpg", false)).start();
      }
    }

    @Override
    public void onDowngradeToSwDecode(int streamId) {
    }

    @Override
    public void onSpsPps(byte[] sps, byte[] pps, int streamId) {
    }
  };

  /**
   * Returns null until onCreate has run.
   */
  public static BaseApp getInstance() {
    return instance;
  }

  public static AppPrefs getPrefs() {
    return prefs;
  }

  /**
   * 获取boolean类型资源
   */
  public static Boolean getResBoolean(int res) {
    // The three resource getters go through getInstance, so they are valid only after onCreate.
    return getInstance().getResources().getBoolean(res);
  }

  /**
   * 获取int类型资源
   */
  public static Integer getResInteger(int res) {
    return getInstance().getResources().getInteger(res);
  }

  /**
   * 获取字符串资源
   */
  public static String getResString(int res) {
    return getInstance().getResources().getString(res);
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // application and instance are set before anything below that calls context() or getInstance,
    // such as initManagers reading the device id.
    application = this;
    Fresco.initialize(this);
    final Context context = application.getApplicationContext();
    instance = this;
    // Preferences must be loaded before setupCrashHandler, loadSettings and the remote-type reads
    // below.
    prefs = AppPrefs.getInstance();
    localBroadcastManager = LocalBroadcastManager.getInstance(context);
    soundManager = new SoundManager(context);
    GlobalSetting.GetInstance().init(this);
    // Installing the crash handler before the tower and drone are built means failures during
    // their setup are also written to storage.
    setupCrashHandler();
    // The receiver registered here runs on the main thread, so it cannot fire until onCreate
    // returns; by then apiData, which it uses, has been set below.
    initTowerAndDrone();
    initStatistics();      //腾讯统计
    loadSettings();
    initApp();

    apiData = APiData.getInstance();

    // The presenter reports back through this class's ITaskView methods (loadSuccess, showToast).
    taskPresenter = new TaskPresenterImpl(this);
    taskPresenter.init();
    // Acts only on Android O and later; the receiver's CONNECTIVITY_ACTION branch covers versions
    // below O.
    registerNetworkCallback();//android 8.0之后用此方法
    // Global.t20Source and remoteType must be set before initManagers, because openConnect reads
    // both to pick a serial port.
    Global.t20Source = prefs.getT20Source();
    gimalSource=prefs.getGimalSource();
    ivType = prefs.getIVType();
    uartManager = new UartManager(handler);
    uartSdrManager = new UartSdrManager(handler);
    remoteType = AppPrefs.getInstance().getRemoteType();
    initManagers();
    // The native decoder and album-saving listener are only started for remoteType 10 or 11 or
    // gimalSource 1 or 2.
    if (remoteType == 11 || remoteType == 10||gimalSource==1||gimalSource==2) {
      MediaHelper.init(this);
      FFJNI.init();
      FFJNI.setHwDecode(true);
      FFListenerManager.addListener(this, ffListener);
    }
    //AutoSize 屏幕适配
    AutoSizeConfig.getInstance().setBaseOnWidth(false)//按照高度进行适配
        .setExcludeFontScale(true)//不跟随系统字体缩放
        .setLog(false)//log是否打印
        .setOnAdaptListener(new onAdaptListener() {
          @Override
          public void onAdaptBefore(Object target, Activity activity) {
            AutoSizeLog.d(String.format(Locale.ENGLISH, "%s onAdaptBefore!", target.getClass().getName()));
          }

          @Override
          public void onAdaptAfter(Object target, Activity activity) {
            AutoSizeLog.d(String.format(Locale.ENGLISH, "%s onAdaptAfter!", target.getClass().getName()));
          }
        });

    // Global.isAtti is only ever set to true here, never cleared.
    if (ivType == 2) {
      Global.isAtti = true;
    }

  }

  /**
   * dataUtils must be assigned before isRcEnable is checked; the two BLE managers report to this
   * class through the given handler.
   */
  private void initManagers() {
    clientManager = new ClientManager(handler);
    dataUtils = DataUtils.INSTANCE;
    bleManager = new BleManager();
    bleManager.setBleListener(this, handler);
    rtkState = new RtkState(handler);
    ttsProvider = new TTSNotificationProvider(this);
    ttsProvider.init();
    bleManager2 = BleManager2.INSTANCE;
    bleManager2.setBlueListener(this, handler);
    deviceId = GetDeviceId.getDeviceId(context());
    // The direct serial link is opened at startup only when the remote-control path is disabled.
    if (!dataUtils.isRcEnable()) {
      openConnect();
    }
  }

  /**
   * 初始化控制塔和无人机，并注册广播
   */
  private void initTowerAndDrone() {
    Context context = application.getApplicationContext();
    controlTower = new ControlTower(context);
    drone = new Drone(context);
    missionProxy = new MissionProxy(this, drone);
    // Battery changes are always handled; the connectivity action is added only below Lollipop.
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction(BaseApp.ACTION_TOGGLE_DRONE_CONNECTION);
    intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
      intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
    }
    // From Android 13 the receiver is registered as not exported, so only this app and the system
    // can reach it; the toggle helpers set the package for that reason.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      application.registerReceiver(actionReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
    } else {
      application.registerReceiver(actionReceiver, intentFilter);
    }
  }

  /**
   * Posted one second after the app goes idle and cancelled by addApiListener and STATE_CONNECTED;
   * removeCallbacks drops any extra queued copies once it runs.
   */
  private final Runnable disconnectRunnable = new Runnable() {
    @Override
    public void run() {
      Timber.d("Starting control tower disconnect process...");
      controlTower.unregisterDrone(drone);
      controlTower.disconnect();
      handler.removeCallbacks(this);
    }
  };

  private final BroadcastReceiver actionReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      final String action = intent.getAction();
      if (action == null) {
        return;
      }
      switch (action) {
        case Intent.ACTION_BATTERY_CHANGED:
          Bundle bundle = intent.getExtras();
          if (bundle != null) {
            int level = bundle.getInt(BatteryManager.EXTRA_LEVEL);
            int scale = bundle.getInt(BatteryManager.EXTRA_SCALE);
            // Converts the raw level to a percentage with integer division, e.g. level 45 of scale
            // 100 gives 45, and level 900 of scale 1000 gives 90.
            int percent = level * 100 / scale;
            apiData.setPhonePower(percent);
          }
          break;
        case ACTION_TOGGLE_DRONE_CONNECTION:
          // The default is the inverse of the current state, so an intent without the extra
          // disconnects a connected drone and connects a disconnected one.
          if (intent.getBooleanExtra(EXTRA_ESTABLISH_CONNECTION, !drone.isConnected())) {
            connectToDrone();
          } else {
            disconnectFromDrone();
          }
          break;
        case ConnectivityManager.CONNECTIVITY_ACTION:
          // Only below Android O; later versions get the same handling from
          // registerNetworkCallback.
          if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(
                CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = Objects.requireNonNull(connectivityManager).getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.isAvailable()) {
              UserInfo loginInfo = AppPrefs.getInstance().getLoginInfo();
              // In multi mode the pending-task fetch is skipped, but the toast is still shown.
              if (!Global.isMulti) {
                if (loginInfo != null && taskPresenter != null) {
                  taskPresenter.getAllUndoTask();
                }
              }
              toast(R.string.connect_internet);
            } else {
              toast(R.string.error_no_internet);
            }
          }
          break;
      }
    }
  };

  /**
   * 监听网络可用与断开
   */
  private void registerNetworkCallback() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      ConnectivityManager connectivityManager =
          (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
      // Uses a default request; onAvailable repeats the receiver's fetch-and-toast and onLost
      // shows the no-internet toast.
      connectivityManager.requestNetwork(new NetworkRequest.Builder().build(),
          new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
              super.onAvailable(network);
              UserInfo loginInfo = AppPrefs.getInstance().getLoginInfo();
              if (!Global.isMulti && loginInfo != null && taskPresenter != null) {
                taskPresenter.getAllUndoTask();
              }
              toast(R.string.connect_internet);
            }

            @Override
            public void onLost(Network network) {
              super.onLost(network);
              toast(R.string.error_no_internet);
            }
          });
    }
  }

  /**
   * Static entry point for screens: the intent is limited to this package and reaches
   * actionReceiver, which calls the instance connectToDrone.
   */
  public static void connectToDrone(Context context) {
    final Intent intent =
        new Intent(BaseApp.ACTION_TOGGLE_DRONE_CONNECTION).putExtra(EXTRA_ESTABLISH_CONNECTION,
            true);
    intent.setPackage(context.getPackageName());
    context.sendBroadcast(intent);
  }

  /**
   * Same route as connectToDrone(Context), with the extra set to false so the receiver
   * disconnects.
   */
  public static void disconnectFromDrone(Context context) {
    final Intent intent =
        new Intent(BaseApp.ACTION_TOGGLE_DRONE_CONNECTION).putExtra(EXTRA_ESTABLISH_CONNECTION,
            false);
    intent.setPackage(context.getPackageName());
    context.sendBroadcast(intent);
  }

  private void loadSettings() {
    // These flags are read once at startup; changed preferences take effect only after a restart
    // unless other code sets them again.
    UnitUtils.init();    //单位设置
    realDataEnabled = prefs.getRealData();
    noWarn = prefs.getNoWarn();
    realVoice = prefs.getRealVoice();
    Global.isMulti = prefs.isMultiEnable();
  }

  /**
   * 当前正确的应用程序上下文
   */
  public static synchronized Application context() {
    return instance.application;
  }

  /**
   * Retrieve the drone API.
   */
  public Drone getDrone() {
    // When the field is null a new Drone is returned without being stored or registered, so each
    // such call gets a different object.
    return drone != null ? drone : new Drone(application);
  }

  public MissionProxy getMissionProxy() {
    return missionProxy;
  }

  /**
   * Writes the stack trace to storage and then hands the crash to the previous handler, so the
   * platform's normal crash handling still runs.
   */
  private void handleUncaughtException(Context context, Thread thread, Throwable ex) {
    ExceptionWriter exceptionWriter = new ExceptionWriter(context);
    exceptionWriter.saveStackTraceToSD(ex);
    defaultExceptionHandler.uncaughtException(thread, ex);
  }

  /**
   * 设置未捕获异常处理并启动文件日志
   */
  private void setupCrashHandler() {
    final Context appContext = application.getApplicationContext();
    Thread.UncaughtExceptionHandler ueh = (thread, ex) -> handleUncaughtException(appContext, thread, ex);
    // The current handler is saved before the replacement is installed, so handleUncaughtException
    // can forward to it.
    defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
    Thread.setDefaultUncaughtExceptionHandler(ueh);
    createFileStartLogging();
  }

  public void createFileStartLogging() {
    // Does nothing while logFileTree is null.
    if (logFileTree != null) {
      logFileTree.createFileStartLogging(application.getApplicationContext());
    }
  }

  public void closeLogFile() {
    if (logFileTree != null) {
      logFileTree.stopLoggingThread();
    }
  }

  /**
   * Called to start the connection process.
   */
  public void connectToDrone() {

    // Returns without connecting when no parameters could be built, e.g. an unknown type, or type
    // 2 without 5G and with a remoteType other than 8 or 12.
    final ConnectionParameter connParams = buildConnectionParameter();
    if (connParams == null) {
      return;
    }
    boolean isConnected = drone.isConnected();
    // An existing link with different parameters is dropped first, e.g. USB connected after the
    // preference switched to Bluetooth; with equal parameters and a live link nothing happens.
    if (!connParams.equals(drone.getConnectionParameter()) && isConnected) {
      Timber.d("Drone disconnection before reconnect attempt with different parameters.");
      drone.disconnect();
      isConnected = false;
    }
    if (!isConnected) {
      Timber.d("Connecting to drone using parameter %s", connParams);
      drone.connect(connParams, this);
    }
  }

  private void broadcastEvent(String action, Bundle extras) {
    Intent intent = new Intent(action);
    // Extras are copied only when present; the broadcast stays inside the app.
    if (extras != null) {
      intent.putExtras(extras);
    }
    localBroadcastManager.sendBroadcast(intent);
  }

  public void addApiListener(ApiListener listener) {
    // In GPS-type mode listeners are neither stored nor connected, so removeApiListener ignores
    // them too.
    if (DataApi.isGpsType) {
      return;
    }
    if (listener == null) {
      return;
    }

    // Cancels a pending teardown so the tower is not disconnected just after a new screen arrives.
    handler.removeCallbacks(disconnectRunnable);
    boolean isConnected = controlTower.isTowerConnected();
    // An already connected tower is reported at once; otherwise the listener is added below and
    // hears onApiConnected through notifyApiConnected when the tower connects.
    if (isConnected) {
      listener.onApiConnected();
    }
    if (!isConnected) {
      try {
        // An IllegalStateException from connect is ignored and the listener is still added.
        controlTower.connect(this);
      } catch (IllegalStateException e) {
      }
    }
    // The list allows duplicates, so a listener added twice is notified twice and needs two
    // removals.
    apiListeners.add(listener);
  }

  public void removeApiListener(ApiListener listener) {
    if (DataApi.isGpsType) {
      return;
    }
    if (listener != null) {
      apiListeners.remove(listener);
      // The listener is told about the disconnect only if the tower is still up; teardown is then
      // considered even for a null listener.
      if (controlTower.isTowerConnected()) {
        listener.onApiDisconnected();
      }
    }
    scheduleDisconnectIfIdle();
  }

  private void scheduleDisconnectIfIdle() {
    //没有ApiListener且无人机未连接时延迟断开控制塔
    if (apiListeners.isEmpty() && !drone.isConnected()) {
      handler.postDelayed(disconnectRunnable, 1000L);
    }
  }

  @Override
  public void onTowerConnected() {
    Timber.d("Connecting to the control tower.");
    // Unregistering first keeps this class from being registered twice when the tower reconnects.
    drone.unregisterDroneListener(this);
    controlTower.registerDrone(drone, handler);
    drone.registerDroneListener(this);
    notifyApiConnected();
  }

  @Override
  public void onTowerDisconnected() {
    Timber.d("Disconnection from the control tower.");
    notifyApiDisconnected();
  }

  private void notifyApiConnected() {
    if (apiListeners.isEmpty()) {
      return;
    }
    // Each listener is called in insertion order on the calling thread.
    for (ApiListener listener : apiListeners) {
      listener.onApiConnected();
    }
  }

  private void notifyApiDisconnected() {
    if (apiListeners.isEmpty()) {
      return;
    }
    for (ApiListener listener : apiListeners) {
      listener.onApiDisconnected();
    }
  }

  @Override
  public void onDroneServiceInterrupted(String errorMsg) {
    Timber.d("Drone service interrupted: %s", errorMsg);
    // Detaches the drone from the tower; the drone field itself is kept for later reconnects.
    controlTower.unregisterDrone(drone);
    if (!TextUtils.isEmpty(errorMsg)) {
      Timber.e(errorMsg);
    }
  }

  @Override
  public void onDroneEvent(String event, Bundle extras) {
    // Events arrive as attribute strings; the default branch forwards any unlisted event as both a
    // local broadcast and an EventBus post.
    switch (event) {
      case "com.raltatix.services.android.lib.attribute.event.STATE_CONNECTED":
        broadcastEvent(event, extras);
        EventBus.getDefault().post(event);
        // In GPS-type mode only the broadcast and post happen; otherwise the connection is
        // announced, teardown is cancelled, the service is started, data is reset in mode 0, and
        // after five seconds onDroneReady queries the server.
        if (!DataApi.isGpsType) {
          BDSpeaker.getInstance().push(getResString(R.string.speak_connected), 3);
          handler.removeCallbacks(disconnectRunnable);
          application.startService(new Intent(application.getApplicationContext(), AppService.class));
          dataUtils.initData(0, drone, taskPresenter);

          handler.postDelayed(() -> BaseApp.this.onDroneReady(), 5000L);
        }
        break;
      case "com.raltatix.services.android.lib.attribute.DOT_TIMEOUT":
        resetRtkConnection();
        break;
      case "com.raltatix.services.android.lib.attribute.DOT_GPS":
        // Reposts the connected event on EventBus only, without the local broadcast or the
        // connection setup above.
        EventBus.getDefault().post("com.raltatix.services.android.lib.attribute.event.STATE_CONNECTED");
        break;
      case "com.raltatix.services.android.lib.attribute.event.STATE_CONNECTING":
        Global.isSend = true;
        EventBus.getDefault().post(event);
        break;
      case "com.raltatix.services.android.lib.attribute.event.DOT_DATA":
        // The dot connection is attempted only with network access, but the EventBus post happens
        // in both cases.
        if (NetworkUtils.isNetworkAvailable(this)) {
          taskPresenter.autoConnectDot(rtkState);
        }
        EventBus.getDefault().post("com.raltatix.services.android.lib.attribute.event.DOT_DATA");
        break;
      case "com.raltatix.services.android.lib.attribute.event.HEART_NORMAL":
        // Per-heartbeat work: with network the RTK auto-connect is tried and appManager gets true,
        // otherwise appManager gets false; speech, real-data upload and the no-fly ack run either
        // way.
        if (NetworkUtils.isNetworkAvailable(this)) {
          taskPresenter.autoConnectRtk(drone, rtkState);
          taskPresenter.appManager(drone, apiData, true, prefs);
        } else {
          taskPresenter.appManager(drone, apiData, false, prefs);
        }
        taskPresenter.speakRealVoice(realVoice, isZH(), this);
        // An upload failure is only printed, so the no-fly ack, broadcast and post that follow
        // still run.
        try {
          taskPresenter.uploadRealData(realDataEnabled, false);
        } catch (Exception e) {
          e.printStackTrace();
        }
        taskPresenter.ackNoFly(noWarn);
        broadcastEvent(event, extras);
        EventBus.getDefault().post(event);
        // A normal heartbeat clears the short-band flag that disconnect and heartbeat-timeout set
        // when Global.isShortC is true.
        Global.isShortBand = false;
        break;
      case "com.raltatix.services.android.lib.attribute.event.DRONE_STATUS_UPDATED":
        dataUtils.receivedGgaData(drone, apiData, isZH());
        broadcastEvent(event, extras);
        EventBus.getDefault().post(event);
        break;
      case "com.raltatix.services.android.lib.attribute.event.STATE_DISCONNECTED":
        // 如果任务和执行中断 结束任务 保存bin文件和记录
        if (apiData.getFly_flag() == 4) {
          saveTaskRecords(true);
        }
        // 关闭自动连接服务
        taskPresenter.closeTcpConnection();
        // Lets the tower be torn down if no screen is listening; the event is then broadcast
        // inline with its extras, like broadcastEvent.
        scheduleDisconnectIfIdle();
        Intent disconnected = new Intent(event);
        if (extras != null) {
          disconnected.putExtras(extras);
        }
        localBroadcastManager.sendBroadcast(disconnected);

        EventBus.getDefault().post(event);
        dataUtils.initData(0, drone, taskPresenter);
        if (Global.isShortC) {
          Global.isShortBand = true;
        }
        break;
      case "com.raltatix.services.android.lib.attribute.event.STATE_ARMING":
        broadcastEvent(event, extras);
        // Disarming clears Global.isArmed; arming sets Global.isPsw and refreshes the smart
        // voltage, and Global.isArmed is not set to true here.
        State droneState = drone.getAttribute("com.raltatix.services.android.lib.attribute.STATE");
        if (!droneState.isArmed()) {
          Global.isArmed=false;
        } else {
          Global.isPsw = true;
          taskPresenter.updateSmartVoltage();
        }
        break;
      case "com.raltatix.services.android.lib.attribute.event.STATE_ARMING_LAND":
        EventBus.getDefault().post(event);
        // Reuses the droneState variable declared in the STATE_ARMING case; switch cases share one
        // scope and it is reassigned before use.
        droneState = drone.getAttribute("com.raltatix.services.android.lib.attribute.STATE");
        // isArmed2 true means the flight ended: the record is closed as normal, the task is saved
        // with the path from takeoff, both timers stop, a final upload runs and drone parameters
        // are queried again.
        if (droneState.isArmed2()) {

          //bin 结束计时
          saveTaskRecords(false);
          taskPresenter.savetask(binFilePath);
          taskPresenter.stopBinTimer();
          taskPresenter.stopBinRtkTimer();
          try {
            taskPresenter.uploadRealData(realDataEnabled, true);
          } catch (Exception e) {
            e.printStackTrace();
          }
          taskPresenter.queryDroneParams(getDrone());
        } else {
          // Takeoff branch: the start time is stored in milliseconds for APiData and in seconds
          // for the end record; each timer starts only if its file was created.
          final long takeOffTime = System.currentTimeMillis();
          taskStartSeconds = takeOffTime / 1000;
          apiData.setStartTime(takeOffTime);
          // 创建bin文件
          binFilePath = FileUtil.createBinFile(application, drone);
          String cameraFilePath = FileUtil.createCameraBinFile(application, drone);
          if (binFilePath != null) {
            taskPresenter.writeDeviceToBin(drone);
            taskPresenter.startBinTimer();
          }
          if (cameraFilePath != null) {
            taskPresenter.startBinRtkTimer();
          }
        }
        Global.isQueryTask = true;
        break;
      case "com.raltatix.services.android.lib.attribute.event.AUTOPILOT_MESSAGE":
        // extras is read without a null check, so this event must always carry its bundle.
        final int messageId = extras.getInt(
            "com.raltatix.services.android.lib.attribute.event.extra.AUTOPILOT_MESSAGE_ID");
        final int messageLevel = extras.getInt(
            "com.raltatix.services.android.lib.attribute.event.extra.AUTOPILOT_MESSAGE_LEVEL");
        String droneMessage = extras.getString(
            "com.raltatix.services.android.lib.attribute.event.extra.AUTOPILOT_MESSAGE");
        broadcastEvent(event, extras);

        // Message ids are string resource ids, so alarms are matched by comparing against R.string
        // constants.
        if (messageId == R.string.warn151
            || messageId == R.string.warn152
            || messageId == R.string.warn153
            || messageId == R.string.warn154
            || messageId == R.string.warn155
            || messageId == R.string.warn156) {
          // Flight controllers reporting a version below 230807 use the older device report, sent
          // only with network access; newer ones send a numeric code.
          if (apiData.getFc_version() < 230807) {
            if (NetworkUtils.isNetworkAvailable(this)) {
              taskPresenter.deviceManager(drone);
            }
          } else {
            // 按告警类型映射上报编号
            int value = 0;
            if (messageId == R.string.warn151) {
              value = 6;
            } else if (messageId == R.string.warn153) {
              value = 4;
            } else if (messageId == R.string.warn152) {
              value = 5;
            } else if (messageId == R.string.warn156) {
              value = 1;
            } else if (messageId == R.string.warn155) {
              value = 2;
            } else if (messageId == R.string.warn154) {
              value = 3;
            }
            taskPresenter.deviceManager2(drone, value);
          }

        } else if (messageId == R.string.warn157) {
          switchRemoteMode(1);
        } else if (messageId == R.string.warn57) {
          taskPresenter.droneManager();
        } else if (messageId == R.string.warn120) {
          taskPresenter.uploadProtect();
        } else if (messageId == R.string.warn121) {
          taskPresenter.uploadMotor(droneMessage);
        } else if (messageLevel == 5) {

          taskPresenter.uploadWarn(getResString(messageId), droneMessage);

        }
        break;
      case "com.raltatix.services.android.lib.attribute.event.HEARTBEAT_TIMEOUT":
        // 如果任务和执行中断 结束任务 保存bin文件和记录
        final boolean taskRunning = apiData.getFly_flag() == 4;
        if (!taskRunning) {
          taskPresenter.closeTcpConnection();
          apiData.setGga(null);
        } else {
          saveTaskRecords(true);
        }
        EventBus.getDefault().post(event);

        broadcastEvent(event, extras);
        dataUtils.initData(0, drone, taskPresenter);
        if (Global.isShortC) {
          Global.isShortBand = true;
        }
        break;
      case "com.raltatix.services.android.lib.attribute.event.TASK_STATUS_UPDATE":
        final TaskStatus task = drone.getAttribute("com.raltatix.services.android.lib.attribute.TASK_STATUS");
        final byte taskStatus = task.getTask_status();
        apiData.setTaskstatus(taskStatus);
        apiData.setMissionId(task.getMission_id());
        final long time = System.currentTimeMillis();
        // Route updates are throttled to gaps over 1000 ms, e.g. events at 0, 600 and 1200 ms run
        // it at 0 and 1200; the first event always runs since the field starts at 0.
        if (time - lastStatusUpdateTime > 1000) {
          lastStatusUpdateTime = time;
          dataUtils.updateOffineRoute(task, taskPresenter);
        }
        // Data is reset in mode 1 only when the status leaves 5 for 0 or 6, e.g. 5→6 triggers it
        // but 6→0 does not.
        if ((taskStatus == 0 || taskStatus == 6) && lastTaskStatus == 5) {
          dataUtils.initData(1, drone, taskPresenter);
        }
        lastTaskStatus = taskStatus;
        EventBus.getDefault().post(event);
        break;
      default:
        broadcastEvent(event, extras);
        EventBus.getDefault().post(event);
        break;
    }
  }

  private void saveTaskRecords(boolean isError) {
    // End time in seconds, matching taskStartSeconds, so the record spans takeoff to now.
    long end = System.currentTimeMillis() / 1000;
    taskPresenter.saveTaskToBin(apiData, drone, isError);
    taskPresenter.writeEndRecordToBin(drone, taskStartSeconds, end, isError);
  }

  /**
   * Run five seconds after STATE_CONNECTED so the link has settled before these four server and
   * drone queries.
   */
  private void onDroneReady() {
    taskPresenter.getRent();
    taskPresenter.queryDroneParams(getDrone());
    taskPresenter.queryFencePoints();
    taskPresenter.droneManager();
  }

  /**
   * Shared by DOT_TIMEOUT, onBleTimeOut and onBleDisConnected; it clears GGA and the stored
   * serial, then posts the disconnected event on EventBus only.
   */
  private void resetRtkConnection() {
    taskPresenter.closeTcpConnection();
    apiData.setGga(null);
    KitGpsPosData.getInstance().setSn(null);
    EventBus.getDefault().post("com.raltatix.services.android.lib.attribute.event.STATE_DISCONNECTED");
  }

  private void initStatistics() {
    StatConfig.setDebugEnable(false);
    // Registers activity lifecycle callbacks with the statistics library, with its debug output
    // turned off.
    StatService.registerActivityLifecycleCallbacks(application);
  }

  private void switchRemoteMode(int method) {
    // Method 0 sends the command three times and any other value twice, with a blocking 20 ms
    // sleep between sends on the calling thread.
    if (method == 0) {
      VehicleApi.getApi(drone).swichRemoteMode("");
      SystemClock.sleep(20);
      VehicleApi.getApi(drone).swichRemoteMode("");
      SystemClock.sleep(20);
      VehicleApi.getApi(drone).swichRemoteMode("");

    } else {
      VehicleApi.getApi(drone).swichRemoteMode("");
      SystemClock.sleep(20);
      VehicleApi.getApi(drone).swichRemoteMode("");
    }
  }

  @Override
  public void loadSuccess(Object o, int code) {
    // A TaskItem is stored as the current mission; other results are handled by their code.
    if (o instanceof TaskItem) {
      TaskItem taskItem = (TaskItem) o;
      prefs.saveMissionInfo(taskItem);
    } else {
      switch (code) {

        case -2:
          // For code -2 the result is a list whose first entry is read, so it must hold at least
          // one element; only code 1 is saved, and a null result clears the saved serial.
          if (o != null) {
            List<RtkBean> rtkBeans = (List<RtkBean>) o;
            RtkBean rtkBean = rtkBeans.get(0);
            if (rtkBean.getCode() == 1) {
              prefs.saveRemoteSn(rtkBean);
            }
          } else {
            prefs.saveRemoteSn(null);
          }
          break;
      }
    }
  }

  @Override
  public void showToast(String msg) {
    toast(msg);
  }

  @Override
  public void loadError(String msg) {

  }

  @Override
  public void loadNoDaraSuccess(String msg) {

  }

  @Override
  public void onLinkStateUpdated(@NonNull LinkConnectionStatus connectionStatus) {
    Timber.e("connectionStatus=%s", connectionStatus.getStatusCode());
    // Only FAILED is acted on; the post marks the link as disconnected and the plain Toast skips
    // the duplicate filter, showing "null" when no message was given.
    if ("FAILED".equals(connectionStatus.getStatusCode())) {
      Bundle extras = connectionStatus.getExtras();
      String msg = null;
      if (extras != null) {
        msg = extras.getString("extra_error_message");
      }

      EventBus.getDefault().post("com.raltatix.services.android.lib.attribute.event.STATE_DISCONNECTED");
      Toast.makeText(application.getApplicationContext(), "Connection failed: " + msg,
          Toast.LENGTH_LONG).show();
    }
  }

  @Override
  public void onTerminate() {
    super.onTerminate();
  }

  @Override
  public void onResult(String result) {

  }

  @Override
  public void addRxSubscription(Disposable d) {

  }

  @Override
  public void onReceiverSn(String sn) {
    Timber.d("onReceiverSn");

  }

  @Override
  public void onBleTimeOut() {
    resetRtkConnection();
    BDSpeaker.getInstance().push(getString(R.string.dot_info_6), 3);
  }

  @Override
  public void onBleConnected() {
    EventBus.getDefault().post("com.raltatix.services.android.lib.attribute.event.DOT_CONNECTED");
    Timber.d("onBleConnected");
    BDSpeaker.getInstance().push(getString(R.string.dot_info_4), 3);
  }

  @Override
  public void onBleChannel() {
    Timber.d("");
    EventBus.getDefault().post("com.raltatix.services.android.lib.attribute.event.DOT_CHANNEL");
  }

  @Override
  public void onBleDisConnected() {
    resetRtkConnection();
    Timber.d("");
    BDSpeaker.getInstance().push(getString(R.string.dot_info_3), 3);
  }

  @Override
  public void onBleConnecting() {
    Timber.d("onBleConnecting");
    EventBus.getDefault().post("com.raltatix.services.android.lib.attribute.event.STATE_CONNECTING");
    BDSpeaker.getInstance().push(getString(R.string.dot_info_5), 3);
  }

  @Override
  public void onBleReceiver(byte[] data) {
    // Marks radio data as present until onRadioTimeOut clears it; the bytes go to the MAVLink link
    // as GGA and RTCM only when a link exists, then to the station listener.
    Global.isRadio = true;
    AndroidMavLinkConnection mavLinkConnection = apiData.getMavLinkConnection();
    if (mavLinkConnection != null) {
      mavLinkConnection.sendBleGGA(data);
      DataUtils.INSTANCE.sendRTCM(mavLinkConnection, data);
    }

    if (stationListener != null) {
      stationListener.onBleReceiver(data);
    }
  }

  @Override
  public void onBleReceiver(KitGpsPosData posData) {
    Timber.d("posData=%s", posData.toString());
    // Position data is only logged; subscribers just get a DOT_DATA post without the data.
    EventBus.getDefault().post("com.raltatix.services.android.lib.attribute.event.DOT_DATA");
  }

  @Override
  public void onGGAOk(String gga) {
    // Same network-gated dot auto-connect as the DOT_DATA event.
    if (NetworkUtils.isNetworkAvailable(this)) {
      taskPresenter.autoConnectDot(rtkState);

    }
  }

  @Override
  public void onLowMemory() {
    super.onLowMemory();
  }

  private ConnectionParameter buildConnectionParameter() {

    //根据连接类型构建连接参数
    final int connectionType = prefs.getConnectionParameterType();
    long stamp = System.currentTimeMillis();
    Uri tLog = TLogUtils.getTLogLoggingUri(application.getApplicationContext(), connectionType, stamp);
    ConnectionParameter connParams = null;
    switch (connectionType) {
      // Types 0 and 4 both use USB at DataApi.BAUDRATE; types 5, 8 and any unknown value reach
      // default and return null.
      case 0:
      case 4:
        connParams = ConnectionParameter.newUsbConnection(DataApi.BAUDRATE, tLog, 200L);
        break;
      case 1:
        connParams = remoteType == 12 ? ConnectionParameter.newHUdpConnection("", tLog, 200L) : ConnectionParameter.newHUdpConnection("", tLog, 200L);
        break;

      case 2:
        // A 5G link overrides the saved address; without it remoteType 8 uses the saved host and
        // port, remoteType 12 uses only the saved port, and other remote types get no parameters.
        if (Global.is5GConected) {
          connParams = ConnectionParameter.newTcpConnection(Global.IP, Global.PORT, tLog, 200L);
        } else {
          if (remoteType == 8) {
            connParams = ConnectionParameter.newTcpConnection(prefs.getTcpServerIp(), prefs.getTcpServerPort(), tLog, 200L);
          } else if (remoteType == 12) {
            connParams = ConnectionParameter.newTcpConnection("", prefs.getTcpServerPort(), tLog, 200L);
          }
        }
        break;
      case 3:
        connParams = ConnectionParameter.newBluetoothConnection(1, prefs.getBluetoothDeviceAddress(), tLog, 200L);
        break;
      case 6:
        connParams = ConnectionParameter.newBleConnection(prefs.getBluetoothDeviceAddress(), tLog, 200L);
        break;
      case 7:
        // remoteType 1 uses its own UART connection on port 2; other types use the map 9→3, 10→4,
        // 11→5, 12→6, else 1, e.g. remoteType 11 gives port 5.
        if (remoteType == 1) {
          connParams = ConnectionParameter.newUartMKConnection(2, tLog, 200L);
        } else {
          // 按遥控器类型选择串口
          int uartPort = 1;
          if (remoteType == 9) {
            uartPort = 3;
          } else if (remoteType == 10) {
            uartPort = 4;
          } else if (remoteType == 11) {
            uartPort = 5;
          } else if (remoteType == 12) {
            uartPort = 6;
          }
          connParams = ConnectionParameter.newUartConnection(uartPort, tLog, 200L);
        }
        break;
      case 9:
        connParams = ConnectionParameter.newBluetoothConnection(2, prefs.getBluetoothDeviceAddress(), tLog, 200L);
        break;
      default:
        Timber.e("Unrecognized connection type:%d ", connectionType);
        break;
    }

    return connParams;
  }

  public void disconnectFromDrone() {
    // Only a connected drone is disconnected; the cleanup runs later in the STATE_DISCONNECTED
    // branch of onDroneEvent.
    if (drone.isConnected()) {
      Timber.d("Disconnecting from drone.");
      drone.disconnect();
    }
  }

  /**
   * 预警提示
   */
  public static void toast(int toastMsg) {
    // The int overloads resolve the text through context() and then reach the String overload with
    // the filter; toast(int) and toastLong(int) behave the same.
    toast(toastMsg, Toast.LENGTH_LONG, 0);
  }

  /**
   * 小提示
   */
  public static void toastLong(int toastMsg) {
    toast(toastMsg, Toast.LENGTH_LONG, 0);
  }

  /**
   * 短提示
   */
  public static void toastShort(int toastMsg) {
    toast(toastMsg, Toast.LENGTH_SHORT, 0);
  }

  /**
   * 预警提示
   */
  public static void toast(String toastMsg) {
    toast(toastMsg, Toast.LENGTH_LONG, 0, 55);
  }

  /**
   * 小提示
   */
  public static void toastLong(String toastMsg) {
    toast(toastMsg, Toast.LENGTH_LONG, 0, 55);
  }

  /**
   * 短提示
   */
  public static void toastShort(String toastMsg) {
    toast(toastMsg, Toast.LENGTH_SHORT, 0, 55);
  }

  /**
   * 预警提示
   */
  public static void toast(int toastMsg, int icon) {
    toast(toastMsg, Toast.LENGTH_LONG, icon);
  }

  /**
   * 短提示
   */
  public static void toastShort(int toastMsg, Object... args) {
    // The arguments fill format placeholders in the string resource before display.
    toast(toastMsg, Toast.LENGTH_SHORT, 0, 55, args);
  }

  /**
   * 预警提示
   */
  public static void toast(String toastMsg, int icon) {
    toast(toastMsg, Toast.LENGTH_LONG, icon, 55);
  }

  /**
   * 自定义提示
   */
  public static void toast(int toastMsg, int duration, int icon) {
    toast(toastMsg, duration, icon, 55);
  }

  /**
   * 自定义提示
   */
  public static void toast(int toastMsg, int duration, int icon, int icon_s) {
    Application app = context();
    if (app != null) {
      toast(app.getString(toastMsg), duration, icon, icon_s);
    }
  }

  /**
   * 自定义提示
   */
  public static void toast(int toastMsg, int duration, int icon, int icon_s, Object... args) {
    Application app = context();
    if (app != null) {
      toast(app.getString(toastMsg, args), duration, icon, icon_s);
    }
  }

  /**
   * 自定义提示
   */
  public static void toast(String toastMsg, int duration, int icon, int icon_s) {
    // Null or empty text is dropped before the filter, so it never resets the two-second window.
    if (toastMsg == null || toastMsg.equalsIgnoreCase("")) {
      return;
    }

    long timer = System.currentTimeMillis();
    //相同提示2秒内不重复显示
    if (!toastMsg.equalsIgnoreCase(lastToastText)
        || Math.abs(timer - lastToastTime) > 2 * 1000L) {
      Application app = context();
      if (app != null) {
        View view = LayoutInflater.from(app).inflate(R.layout.view_toast, null);
        ((TextView) view.findViewById(R.id.title_tv)).setText(toastMsg);
        // The icon view shows only for a non-zero resource; 0 means text only.
        if (icon != 0) {
          ((ImageView) view.findViewById(R.id.icon_iv)).setImageResource(icon);
          view.findViewById(R.id.icon_iv).setVisibility(View.VISIBLE);
        }

        Toast toast = new Toast(app);
        toast.setView(view);
        toast.setDuration(duration);
        toast.show();
        // The window is restarted only by toasts actually shown, so suppressed calls do not extend
        // it.
        lastToastText = toastMsg;
        lastToastTime = System.currentTimeMillis();
      }
    }

  }

  @Override
  public void onRadioConnected() {
    if (stationListener != null) {
      stationListener.onStationConnected();

    }
    // Once the radio station connects, the presenter's TCP connection is closed.
    taskPresenter.closeTcpConnection();
  }

  @Override
  public void onRadioDisConnected() {
    if (stationListener != null) {
      stationListener.onStationDisConnected();
    }
  }

  @Override
  public void onRadioConnecting() {
    if (stationListener != null) {
      stationListener.onStationConnecting();
    }
  }

  @Override
  public void onRadioTimeOut() {
    if (stationListener != null) {
      stationListener.onStationTimeOut();
    }
    // Radio data is no longer flagged as present once the radio times out.
    Global.isRadio = false;
  }

  public void setStationListener(StationListener listener) {
    // Holds one listener; a new call replaces the old one, and removeStationListener clears it.
    this.stationListener = listener;
  }

  public void setRssiListener(RssiListener listener) {
    this.rssiListener = listener;
  }

  public void removeStationListener() {
    this.stationListener = null;
  }

  public void removeRssiListener() {
    this.rssiListener = null;
  }

  public void openConnect() {
    // Opens at most one port, and only for remoteType 8 or 9; remoteType 9 with t20Source other
    // than 0 or 1 leaves the port null, so nothing opens.
    if (serialPort == null && (remoteType == 8 || remoteType == 9)) {
      if (remoteType == 8) {
        serialPort = SerialPortConnection.newBuilder("", 57600).build();
      } else {
        if (Global.t20Source == 0) {
          serialPort = SerialPortConnection.newBuilder("/dev/ttyUSB1", 115200).build();
        } else if (Global.t20Source == 1) {
          serialPort = SerialPortConnection.newBuilder("/dev/ttyUSB0", 115200).build();
        }
      }

      if (serialPort != null) {
        serialPort.setDelegate(new SerialPortConnection.Delegate() {
          @Override
          public void connect() {
          }

          @Override
          public void received(byte[] bytes, int length) {
            if (remoteType == 9) {
              // 拼接完整的90字节帧
              String result = CommonUtils.INSTANCE.byteArraytoHex(bytes, length);
              if (result.startsWith("")) {
                hexBuffer = new StringBuilder();
              }
              if (hexBuffer != null) {
                int bufferedLength = hexBuffer.length();
                if (length < 90) {
                  if (bufferedLength < 180) {
                    hexBuffer.append(result);
                  }
                } else {
                  hexBuffer.append(result);
                }
              }
              // Only an exact 180-character buffer becomes a frame, and one that overshoots it is
              // never sent.
              if (hexBuffer != null && hexBuffer.length() == 180) {
                byte[] sbusData = Utils.hexString2Bytes(hexBuffer.toString());
                if (sbusData.length == 90) {
                  byte[] data = new byte[]{};
                  // transientFlag picks the block copied into the frame, byte 1 is set to 0xa4,
                  // the frame is written back to the port, and the buffer is cleared for the next
                  // one.
                  if (transientFlag) {
                    //暂态
                    data = new byte[]{};
                  } else {
                    data = new byte[]{};
                  }

                  System.arraycopy(data, 0, sbusData, 73, 4);
                  sbusData[1] = (byte) 0xa4;
                  serialPort.sendData(sbusData);
                  hexBuffer = null;
                }
              }
            } else {
              // Other remote types send 30-byte packets; the remote serial comes from header bytes
              // 0x66 0x65 and command bytes 0xB4 0x0C at indices 15 and 16.
              if (length == 30) {
                byte home = bytes[0];
                byte flag = bytes[1];
                byte cmd = bytes[15];
                byte cmd2 = bytes[16];
                if (home == (byte) 0x66 && flag == (byte) 0x65 && cmd == (byte) 0xB4 && cmd2 == (byte) 0x0C) {
                  // Hex characters 34 to 58 are bytes 17 to 28, a 12-byte serial; the device
                  // status is queried only when it differs from the saved one or none is saved.
                  String sn = CommonUtils.INSTANCE.byteArraytoHex(bytes, length).substring(34, 58);
                  apiData.setRcSn(sn);
                  RtkBean rtkBean = AppPrefs.getInstance().getRemoteSn();
                  if (rtkBean != null) {
                    if (!Objects.equals(rtkBean.getSn(), sn)) {
                      taskPresenter.queryDeviceStatus(sn, "5", 3, null);
                    }
                  } else {
                    taskPresenter.queryDeviceStatus(sn, "5", 3, null);
                  }
                }
              }
            }

          }
        });
        try {
          // A failed open is only printed and serialPort stays set, so later calls to openConnect
          // do not retry.
          serialPort.openConnection();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }

  }

  public void closeSerial() {
    // The field is cleared only after a successful close; on IOException it keeps the old port.
    if (serialPort != null) {
      try {
        serialPort.closeConnection();
        serialPort = null;
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }

  //获取用户所在地区
  public String getRegion() {
    String country = "" ;
    // Below Android N the single legacy locale is used; from N the first locale of the list; the
    // country code can be empty.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
      country = application.getResources().getConfiguration().locale.getCountry() ;
    } else {
      country = application.getResources().getConfiguration().getLocales().get(0).getCountry() ;
    }
    return country ;
  }



  public boolean isZH() {
    String language;
    // Reads the primary configuration locale's language the same way getRegion reads the country.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
      language = application.getResources().getConfiguration().locale.getLanguage();
    } else {
      language = application.getResources().getConfiguration().getLocales().get(0).getLanguage();
    }
    return language.endsWith("");
  }

  public boolean isTH() {
    String language;
    language = application.getResources().getConfiguration().locale.getLanguage();
    return language.endsWith("");
  }

  public void sendH12Data(String h121Text, boolean flag) {
    // The flag is stored even when nothing is sent; data goes out only for remoteType 9 with an
    // open port.
    transientFlag = flag;
    if (remoteType == 9 && serialPort != null) {
      byte[] h12data = Utils.hexString2Bytes(h121Text);
      serialPort.sendData(h12data);

    }
  }

  public void writeLog(String msg) {
    String path = Environment.getExternalStorageDirectory().getAbsolutePath();
    Date date = new Date(System.currentTimeMillis());
    FileUtils utils = FileUtils.INSTANCE;
    // Same result as writeLog2, except that createPath may run a second time when its first result
    // is not SUCCESS.
    if (utils.createPath(1, path + "" + DateUtil.gpsToTimeDay(date) + "/") == FileUtils.PathStatus.SUCCESS || utils.createPath(1, path + "" + DateUtil.gpsToTimeDay(date) + "/") == FileUtils.PathStatus.EXITS) {
      utils.WriteTXt(path + "" + DateUtil.gpsToTimeDay(date) + "/" + DateUtil.gpsToTime(date) + ".log", msg + "\r\n");
    }
  }

  public void writeLog2(String msg) {
    String path = Environment.getExternalStorageDirectory().getAbsolutePath();
    Date date = new Date(System.currentTimeMillis());
    FileUtils utils = FileUtils.INSTANCE;
    // Creates a day folder under external storage, then appends the message with CRLF to a file
    // named by the current time; nothing is written if the folder cannot be created.
    FileUtils.PathStatus status = utils.createPath(1, path + "" + DateUtil.gpsToTimeDay(date) + "/");
    if (status == FileUtils.PathStatus.SUCCESS || status == FileUtils.PathStatus.EXITS) {
      utils.WriteTXt(path + "" + DateUtil.gpsToTimeDay(date) + "/" + DateUtil.gpsToTime(date) + ".log", msg + "\r\n");
    }
  }

  //切换摄像机画面
  public void switchCamera(int index) {
    // No-op until openT21 has created the sensor device.
    if (sensorDevice != null) {
      sensorDevice.switch201VideoMode(index);
    }
  }

  /**
   * 启动 SensorDevice 连接
   */
  public void openT21() {
    // The device is created and brought online only once; the listener callbacks are empty, and
    // remoteType 10 goes online with mode 2 while others use port 1235 with mode 1.
    if (sensorDevice == null) {
      sensorDevice = SensorDevice.getInstance(this);
      sensorDevice.addListener(new SensorDevice.SensorDeviceListener() {
        @Override
        public void onStatus(Status status) {

        }

        @Override
        public void onSbus(Sbus sbus) {

        }

        @Override
        public void onCalibrate(Calibrate calibrate) {

        }

        @Override
        public void onPairResponse(PairResponse pairResponse) {

        }
      });
      if (!sensorDevice.isConnectionAlive()) {
        if (remoteType == 10) {
          SensorDevice.setDevicePath("");
          SensorDevice.setBaudRate("");
          sensorDevice.onLine(2);
        } else {
          SensorDevice.setIp("");
          SensorDevice.setPort(1235);
          sensorDevice.onLine(1);
        }
      }
    }
  }

  /**
   * 关闭 SensorDevice 连接
   */
  public void closeT21() {
    // The device goes offline only if its link is alive, and the reference is dropped so the next
    // openT21 creates it again.
    if (sensorDevice != null) {
      if (sensorDevice.isConnectionAlive()) {
        sensorDevice.offLine();
      }

      sensorDevice = null;
    }
  }

  //请求遥控器sn
  public void requestSn() {
    // For remoteType 9 to 12 the serial is not requested while the remote-control path is enabled;
    // 10 and 11 read it from the system and skip "unknown", while 9 and 12 use the device id.
    if (remoteType == 9 || remoteType == 10 || remoteType == 11 || remoteType == 12) {
      if (!DataUtils.INSTANCE.isRcEnable()) {
        if (remoteType == 10 || remoteType == 11) {
          try {
            String sn = ZalvaVel.getRCSerialNumber();
            if (!sn.equals("unknown")) {
              apiData.setRcSn(sn);
              taskPresenter.queryDeviceStatus(sn, "5", 3, null);
            }
          } catch (ClassNotFoundException e) {
            e.printStackTrace();
          } catch (NoSuchMethodException e) {
            e.printStackTrace();
          } catch (InvocationTargetException e) {
            e.printStackTrace();
          } catch (IllegalAccessException e) {
            e.printStackTrace();
          } catch (IOException e) {
            e.printStackTrace();
          }
        } else {
          apiData.setRcSn(deviceId);
          taskPresenter.queryDeviceStatus(deviceId, "5", 3, null);
        }
      }
    } else if (remoteType == 8) {
      // For remoteType 8 and other types with an open port, a request is written; the reply is
      // parsed in the serial delegate's 30-byte branch.
      if (serialPort != null) {
        byte[] sendTo = Utils.hexString2Bytes("");
        serialPort.sendData(sendTo);
      }
    } else if (serialPort != null) {
      byte[] sendTo = Utils.hexString2Bytes("");
      serialPort.sendData(sendTo);
    }
  }

  public void sendH12Data(boolean isRecoding) {
    if (sensorDevice != null) {
      // Sends action 1 with ch_jp_am set to 1 while recording and 0 otherwise; no-op without a
      // sensor device.
      Sbus sbus = new Sbus();
      sbus.action = 1;
      if (isRecoding) {
        sbus.ch_jp_am = 1;
      } else {
        sbus.ch_jp_am = 0;
      }
      sensorDevice.writeSbus(sbus);
    }
  }

  public void sendExtras2(String action) {
    // Local broadcast of the bare action, without extras.
    Intent intent = new Intent(action);
    localBroadcastManager.sendBroadcast(intent);
  }

  public BleManager2 getBleManager2() {
    return bleManager2;
  }

  public BleManager getBleManager() {
    return bleManager;
  }

  public TTSNotificationProvider getTtsServer() {
    return ttsProvider;
  }

  public UartManager getUartManager() {
    return uartManager;
  }

  public UartSdrManager getSdrManager() {
    return uartSdrManager;
  }

  public SoundManager getSoundManager() {
    return soundManager;
  }

  public interface ApiListener {

    /**
     * 当设备连接到控制塔时调用。
     */
    void onApiConnected();

    /**
     * 当设备从控制塔断开时调用。
     */
    void onApiDisconnected();
  }

  public interface StationListener {
    /**
     * Receives the same raw radio bytes that onBleReceiver forwards after passing them to the
     * MAVLink link.
     */
    void onBleReceiver(byte[] data);

    void onStationTimeOut();

    void onStationConnected();

    void onStationConnecting();

    void onStationDisConnected();
  }

  public interface RssiListener {
    void onRssiOff();

    void onRssi(int lqi, int rssi);

    void onRssiOn();
  }

  public ClientManager getClientManager() {
    return clientManager;
  }

  public boolean isMultiConnected() {
    // False until initManagers has created the client manager; after that it checks the connection
    // for Global.fcid.
    if (clientManager == null) {
      return false;
    }
    return clientManager.isConnected(Global.fcid);
  }

}
