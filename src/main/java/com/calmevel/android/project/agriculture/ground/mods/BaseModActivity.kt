/*
 * Base activity for the ground operation screens. It sets up one video link according to
 * remoteType and gimalSource: a USB serial feed, a serial port feed, an RTSP/file media player, a
 * USB device stream, or an extra TextureView for connection type 2. It keeps a stack of BaseMod
 * views inside the container from getModsWrap, and parses a GroundItem's boundary and obstacle
 * JSON before drawing it on the map fragment. It also runs a pilot authorisation flow that
 * combines a dialog, RC channel changes, a 10 second timer and a stored user list, and it
 * throttles warning prompts. remoteType, gimbalType and gimalSource must be set before initFpv,
 * and initPresent must run before initGround or updateRadarView, because those use mapFragment and
 * recordPresenter with !!.
 */
package com.calmevel.android.project.agriculture.ground.mods

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import android.hardware.usb.UsbDevice
import android.media.MediaFormat
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.Gravity
import android.view.PixelCopy
import android.view.Surface
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.zalvavel.station.listen.ArlinkDataListener
import com.zalvavel.station.listen.ArlinkListen
import com.zalvavel.station.prorocol.ProtocolListener
import com.zalvavel.station.prorocol.bean.ACK
import com.zalvavel.station.prorocol.bean.BaseZalvavelPacket
import com.zalvavel.station.prorocol.bean.DeviceInfo
import com.zalvavel.station.prorocol.bean.UartRx
import com.zalvavel.station.prorocol.bean.WirelessInfo
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.calmevel.android.project.R
import com.calmevel.android.project.agriculture.ground.BaseMod
import com.calmevel.android.project.agriculture.ground.GroundListComp
import com.calmevel.android.project.agriculture.manager.UartManager
import com.calmevel.android.project.agriculture.task.ui.TaskListComp
import com.calmevel.android.project.base.BaseActivity
import com.calmevel.android.project.base.BaseApp
import com.calmevel.android.project.gimbal.camera.ui.fragment.CameraFragment
import com.calmevel.android.project.gimbal.camera.utils.FragmentManagerUtil
import com.calmevel.android.project.http.app.user.present.TaskPresenterImpl
import com.calmevel.android.project.http.app.user.view.ITaskView
import com.calmevel.android.project.http.modle.entity.GroundItem
import com.calmevel.android.project.http.modle.entity.MainParamDtas
import com.calmevel.android.project.http.util.JsonUtil
import com.calmevel.android.project.map.geotransport.BarrierPoint
import com.calmevel.android.project.map.geotransport.BorderPoint
import com.calmevel.android.project.map.geotransport.PolygonBarrierPoint
import com.calmevel.android.project.maps.DPMap
import com.calmevel.android.project.maps.fragments.FlightMapFragment
import com.calmevel.android.project.tts.BDSpeaker
import com.calmevel.android.project.utils.CommonUtil
import com.calmevel.android.project.utils.DataUtils
import com.calmevel.android.project.utils.DensityUtil
import com.calmevel.android.project.utils.ImageUtils
import com.calmevel.android.project.utils.StringUtil
import com.calmevel.android.project.utils.TrafficStatsUtils
import com.calmevel.android.project.utils.VTransToggle
import com.calmevel.android.project.view.ABPointView
import com.calmevel.android.project.view.RadarView
import com.calmevel.android.project.view.VoicePromptView
import com.calmevel.android.project.view.camera.DualCameraView
import com.calmevel.android.project.view.video.T4VideoView
import com.raltatix.android.client.apis.VehicleApi
import com.raltatix.android.client.interfaces.DroneListener
import com.raltatix.services.android.lib.coordinate.LatLong
import com.raltatix.services.android.lib.drone.property.DroneStatus
import com.raltatix.services.android.lib.drone.property.Radar
import com.raltatix.services.android.lib.model.AbstractCommandListener
import com.siyi.imagetransmission.connection.ConnectionListener
import com.siyi.imagetransmission.connection.ConnectionManager
import com.skydroid.android.usbserial.DeviceFilter
import com.skydroid.android.usbserial.USBMonitor
import com.skydroid.fpvlibrary.serial.SerialPortConnection
import com.skydroid.fpvlibrary.serial.SerialPortControl
import com.skydroid.fpvlibrary.usbserial.UsbSerialConnection
import com.skydroid.fpvlibrary.usbserial.UsbSerialControl
import com.skydroid.fpvlibrary.utils.BusinessUtils
import com.skydroid.fpvlibrary.video.FPVVideoClient
import com.skydroid.fpvlibrary.widget.GLHttpVideoSurface
import com.rallenor.aoalibrary.accessory.AccessoryHelper
import com.rallenor.aoalibrary.accessory.AccessoryListener
import com.rallenor.aoalibrary.host.UsbDeviceHelper
import com.rallenor.aoalibrary.host.UsbDeviceListener
import com.rallenor.fflibrary.FFJNI
import com.rallenor.fflibrary.listeners.FFListener
import com.rallenor.fflibrary.listeners.FFListenerManager
import com.rallenor.medialibrary.H264Extractor
import com.rallenor.medialibrary.MediaHelper
import com.rallenor.medialibrary.MediaListener

import java.io.IOException
import java.nio.ByteBuffer
import java.util.ArrayList
import java.util.Collections
import java.util.Stack

import org.britevel.services.android.impl.communication.model.Global
import org.britevel.services.android.impl.core.drone.variables.RC
import org.greenrobot.eventbus.EventBus

import timber.log.Timber

/**
 * Subclasses supply the map fragment, the view group that holds the mods and the voice prompt
 * view; everything else here builds on those three plus the drone, dpApp and aPiData members
 * inherited from BaseActivity.
 */
abstract class BaseModActivity : BaseActivity(), DPMap.OnMarkerClickListener, SurfaceHolder.Callback,
    ITaskView, DroneListener, ConnectionListener, BaseApp.RssiListener, UartManager.LowFpvListener {

    /**
     * Button that shows the FPV mode: refreshFpvState sets image level 1 when Global.isFpvAuto is
     * on and 0 when it is off.
     */
    protected var tbFpv: ImageView? = null
    protected var tbFlash: ImageView? = null

    /**
     * Needed with !! by initFpv for remote types 3, 4, 5, 8, 9 and 12, so it must be assigned
     * before that call; disconnect stops it when gimalSource is 0.
     */
    protected var txVideoView: T4VideoView? = null
    /**
     * Selects the video link in initFpv, disconnect, openLed and the surface callbacks: 0 is the
     * USB serial feed, 7 the serial port feed, 1 and 11 the media player, 10 the USB device
     * stream, and 6 makes all of them do nothing.
     */
    var remoteType: Int = 0
    /**
     * Passed to the RTSP setup and the traffic statistics, and picks the replay path in
     * switchVideoSource (2 or 4).
     */
    protected var gimbalType = 0
    /**
     * 0 plays through the T4VideoView, 1 through mediaHelper file or RTSP playback, and 2 or more
     * makes initFpv skip link setup altogether.
     */
    var gimalSource = 0
    /**
     * One of the three switches that updateRadarView checks before drawing radar data; the radar
     * stays hidden only when all three are off.
     */
    protected var isAvoid: Boolean = false
    var groundListComp: GroundListComp? = null
    var groundItem: GroundItem? = null
    /**
     * Holds the authorisation prompt builder; while it is non-null authBle will not build another
     * prompt, and only dismiss() sets it back to null.
     */
    var dialog: AlertDialog.Builder? = null
    protected var mainParamDtas: MainParamDtas? = null
    var isStop: Boolean = false
    protected var time_last_refresh: Long = 0
    protected var recordPresenter: TaskPresenterImpl? = null
    protected var mapFragment: FlightMapFragment? = null
    protected var cameraFragment: CameraFragment? = null
    var taskListComp: TaskListComp? = null
    /**
     * hideGim does nothing while this is null.
     */
    protected var mainWin: FragmentManagerUtil? = null

    //usb连接视频通讯
    private var usbSerialConnection: UsbSerialConnection? = null
    /**
     * Created in initUartVideo around usbSerialConnection; openLed uses it to toggle the LED when
     * remoteType is 0.
     */
    var mUsbSerialControl: UsbSerialControl? = null

    //串口连接视频通讯
    protected var mSerialPortConnection: SerialPortConnection? = null
    /**
     * Created after the serial port open attempt in initSerialVideo, even if opening threw;
     * openLed uses it when remoteType is 7.
     */
    private var serialControl: SerialPortControl? = null
    /**
     * Surface that wraps the extra TextureView's texture; it is created when the texture becomes
     * available and released and cleared when the texture is destroyed.
     */
    var mSuraface: Surface? = null
    /**
     * Extra 160x120 dp preview that handleConnected adds for connection type 2; refreshFpvState
     * hides it in automatic FPV mode.
     */
    var mSurfaceView: TextureView? = null

    //打开遥控器图传模式
    protected var mUsbConnectionManager: ConnectionManager? = null
    /**
     * Registered in initUartVideo and unregistered, destroyed and cleared by disconnect for
     * remoteType 0.
     */
    private var usbMonitor: USBMonitor? = null
    /**
     * Device whose serial connection is open. While it is set, newly attached devices are ignored;
     * releaseVideo clears it so the next attach asks for permission again.
     */
    private var connectedUsbDevice: UsbDevice? = null
    /**
     * Decodes the H.264 data from the USB or serial link and hands I420 frames to the GL surface;
     * disconnect stops and clears it for remoteType 7.
     */
    var mFPVVideoClient: FPVVideoClient? = null
    /**
     * Last RC value of channel index 4 seen by authBle; 0 means no reading yet, so the first
     * sample is never counted as a change.
     */
    var lastMode = 0
    /**
     * Number of channel changes counted while authState is set; saveAuth resets it to 0.
     */
    var modeCount = 0
    /**
     * Set by the positive button of the prompt; only then does authBle count channel changes, and
     * it is cleared once three changes are seen.
     */
    var authState = false
    var classType = 0

    /**
     * Top of the stack is the active mod: pushMod pauses the previous top, and popMod resumes the
     * new top after removing the old one.
     */
    var modsStack = Stack<BaseMod<*>>()
    protected var toggleGimba = true
    /**
     * Buffer reused by initGround for the flat coordinate format; it is cleared at the start of
     * every call and then assigned to the item.
     */
    private val borderPoints = ArrayList<BorderPoint>()
    /**
     * Asks the vehicle API to change the data stream rate using type. Errors and timeouts retry
     * with the same arguments with no limit. On success with type 0, runnable (failOnAuth) is
     * posted for 10 seconds later, which gives the pilot that long to finish the channel toggles
     * in authBle before the connection is dropped.
     */
    private fun openRc(userName: String, pw: String, type: Int) {
        VehicleApi.getApi(drone).updateVehicleDataStreamRate(type, object : AbstractCommandListener() {
            override fun onSuccess() {
                if (type == 0) {
                    // 10 * 1000 = 10000 ms; authBle removes this callback after three channel
                    // changes, and saveAuth then calls this method with type 1, which schedules
                    // nothing.
                    dpApp.handler.postDelayed(runnable, (10 * 1000).toLong())
                }
            }

            override fun onError(executionError: Int) {
                openRc(userName, pw, type)
            }

            override fun onTimeout() {
                openRc(userName, pw, type)
            }
        })
    }

    /**
     * Runs when the 10 second authorisation timer in runnable fires.
     */
    private fun failOnAuth() {
        onFailed()
    }

    /**
     * Synchronized on the activity because both disconnect and the USB monitor callbacks call it.
     * Close errors are only printed, so playback is still stopped and connectedUsbDevice still
     * cleared even when closing fails.
     */
    @Synchronized
    private fun releaseVideo() {
        if (usbSerialConnection != null) {
            try {
                usbSerialConnection!!.closeConnection()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        mFPVVideoClient?.stopPlayback()

        connectedUsbDevice = null
    }

    /**
     * Only connection type 2 does anything, and only once, because the view is created only while
     * mSurfaceView is null. The work is posted to the UI thread since it creates and adds views.
     * The new TextureView passes its Surface to mUsbConnectionManager as the second output
     * surface.
     */
    private fun handleConnected(value: Int) {
        runOnUiThread {
            if (value == 2 && mSurfaceView == null) {
                mSurfaceView = TextureView(this@BaseModActivity)
                mSurfaceView?.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
                    // If the texture is null, mSuraface keeps its previous value, and that value
                    // is what gets passed to the connection manager.
                    override fun onSurfaceTextureAvailable(surface: SurfaceTexture?, width: Int, height: Int) {
                        val surfaceTexture = mSurfaceView!!.surfaceTexture
                        if (surfaceTexture != null) {
                            mSuraface = Surface(surfaceTexture)
                        }
                        if (mUsbConnectionManager != null) {
                            mUsbConnectionManager!!.notifySecondSurfaceCreate(mSuraface)
                        }
                        Timber.d("surfaceCreated")
                    }

                    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture?, width: Int, height: Int) {
                    }

                    // The manager is told before the Surface is released, so it stops drawing
                    // before the Surface goes away. Returning false tells TextureView not to
                    // release the SurfaceTexture itself.
                    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture?): Boolean {
                        if (mUsbConnectionManager != null) {
                            mUsbConnectionManager!!.notifySecondSurfaceDestroy(mSuraface)
                        }
                        if (mSuraface != null)
                            mSuraface!!.release()
                        mSuraface = null

                        return false
                    }

                    override fun onSurfaceTextureUpdated(surface: SurfaceTexture?) {
                    }
                }
                // 160x120 dp, anchored at the bottom-start of mContainer with an 8 dp left margin
                // and a 130 dp bottom margin.
                val layoutParams = FrameLayout.LayoutParams(
                    DensityUtil.dip2px(this@BaseModActivity, 160f),
                    DensityUtil.dip2px(this@BaseModActivity, 120f)
                )
                layoutParams.leftMargin = DensityUtil.dip2px(getContext(), 8f)
                layoutParams.bottomMargin = DensityUtil.dip2px(getContext(), 130f)
                layoutParams.gravity = Gravity.BOTTOM or Gravity.START

                findViewById<FrameLayout>(R.id.mContainer).addView(mSurfaceView, layoutParams)
            }
        }
    }

    /**
     * Flips the global FPV mode and at once re-applies the icon, preview visibility and RSSI
     * state.
     */
    private fun onFpvToggleClicked(view: View) {
        Global.isFpvAuto = !Global.isFpvAuto
        refreshFpvState()
    }

    /**
     * Self-rescheduling loop on the main looper: each CALCULATE_BANDWIDTH message refreshes the
     * bandwidth text and posts the next one after TrafficStatsUtils.INTERVAL. It runs once a first
     * message is sent and keeps going until that message is removed from the handler.
     */
    protected val mainHandler: Handler =
        object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                if (msg.what == CALCULATE_BANDWIDTH) {
                    refreshBandwidth()
                    sendEmptyMessageDelayed(CALCULATE_BANDWIDTH, TrafficStatsUtils.INTERVAL.toLong())
                }
            }
        }
    /**
     * Given to TrafficStatsUtils together with mainHandler, so the statistics code can restart the
     * video stream through switchVideoSource.
     */
    private val bandwidthRunnable: Runnable = Runnable { switchVideoSource() }
    protected val CALCULATE_BANDWIDTH: Int = 1
    /**
     * Handle shared by MediaHelper, FFJNI.stop and the filter in ffListener; it must be the same
     * value in all three for format updates and shutdown to reach the right decoder.
     */
    private val videoChannel = 1
    /**
     * Stream port whose data arlinkDataListener forwards to the decoder; with the value 1,
     * decoderIndex evaluates to 2.
     */
    private val streamChannel = 1
    protected var mediaHelper: MediaHelper? = null
    private var ffListenerManager: FFListenerManager? = null
    private var mediaFormat: MediaFormat? = null
    /**
     * Only onConfigure does anything: it keeps the format that the helper reports in mediaFormat
     * and attaches two byte buffers to it. The other callbacks are ignored.
     */
    private val mediaListener = object : MediaListener {
        override fun onStart() {
        }

        override fun onConfigure(mediaFormat: MediaFormat) {
            this@BaseModActivity.mediaFormat = mediaFormat
            this@BaseModActivity.mediaFormat!!.setByteBuffer(
                "",
                ByteBuffer.wrap(
                    byteArrayOf(
                    )
                )
            )
            this@BaseModActivity.mediaFormat!!.setByteBuffer(
                "",
                ByteBuffer.wrap(
                    byteArrayOf(
                    )
                )
            )

        }

        override fun onBitRate(bitRate: Float) {
        }

        override fun onFrameData(frame: H264Extractor.SyncFrame) {
        }

        override fun onRelease() {
        }
    }
    /**
     * Resizes mediaHelper's output when the decoder reports a format on videoChannel; formats from
     * other handles are ignored. It is registered only after mediaHelper has been created in
     * initMediaPlayer or initArlink.
     */
    private val ffListener = object : FFListener {
        override fun onMediaFormat(
            mediaType: String, width: Int, height: Int, bitrate: Long, handle: Int,
        ) {
            if (handle == videoChannel) {
                mediaHelper!!.updateVideoSize(width, height)
            }
        }
    }

    /**
     * Does nothing when no media helper has been created.
     */
    private fun playPathFile(filePath: String?) {
        if (mediaHelper != null) {
            mediaHelper!!.playFile(filePath)
        }
    }

    //重启视频流
    private fun switchVideoSource() {
        if (gimalSource == 0) {
            findViewById<T4VideoView>(R.id.mVideoView).stop()
            findViewById<T4VideoView>(R.id.mVideoView).openVideo()
        } else if (gimalSource == 1) {
            var path: String? = null
            if (gimbalType == 2) {
                // For gimbalType 2 the path is CameraipConfig.X30_RTSP followed by "/stream=0".
                path = com.calmevel.android.project.gimbal.setting.CameraipConfig.X30_RTSP + "/stream=0"
            } else if (gimbalType == 4) {
                path = ""
            }
            mediaHelper?.stopPlayFile()
            dpApp.handler.postDelayed({ playPathFile(path) }, 200L)
        }
    }

    /**
     * In automatic mode the icon shows level 1, the extra preview becomes invisible (it keeps its
     * layout space) and RSSI reporting is turned off; in manual mode all three are reversed.
     */
    private fun refreshFpvState() {
        if (Global.isFpvAuto) {
            tbFpv?.setImageLevel(1)
            mSurfaceView?.visibility = View.INVISIBLE
            dpApp.rssiListener.onRssiOff()
        } else {
            tbFpv?.setImageLevel(0)
            mSurfaceView?.visibility = View.VISIBLE
            dpApp.rssiListener.onRssiOn()
        }
    }

    /**
     * Shows the text returned by the traffic statistics update in tvBandDesc; the zeros and empty
     * strings are passed to that call unchanged.
     */
    private fun refreshBandwidth() {
        val token = TrafficStatsUtils.updateTrafficStats(
            gimbalType, bandwidthRunnable, mainHandler, 0, 0, "", ""
        )
        findViewById<TextView>(R.id.tvBandDesc).text = token
    }

    /**
     * Open so that subclasses can choose another decoder index; the default is streamChannel + 1.
     */
    open val decoderIndex: Int
        get() = streamChannel + 1

    /**
     * Resets the frame counter and initialises the GL surface, then sets up exactly one link based
     * on remoteType, unless gimalSource is 2 or more or remoteType is 6. For example, remoteType 1
     * with gimalSource 0 sets up no link at all and only wires the FPV button.
     */
    fun initFpv(sfv_video: GLHttpVideoSurface) {
        mainParamDtas = DataUtils.initMainDtas()
        Global.frame_count = 0
        sfv_video.init()

        if (gimalSource >= 2 || remoteType == 6) {
        } else {
            when (remoteType) {
                0 -> initUartVideo(sfv_video)
                1 -> {
                    if (gimalSource == 1) {
                        val view = findViewById<SurfaceView>(R.id.sFpvView)
                        initMediaPlayer(view, 0)
                    }
                }
                // These remote types send video through txVideoView, which must not be null here.
                3, 4, 5, 8, 9, 12 -> {
                    DataUtils.initH16Ctr(txVideoView!!, remoteType, gimbalType)
                }
                11 -> {
                    val view = findViewById<SurfaceView>(R.id.sFpvView)
                    initMediaPlayer(view, 1)
                }
                10 -> {
                    //Arlink
                    val view = findViewById<SurfaceView>(R.id.sFpvView)
                    initArlink(view)
                }
                7 -> initSerialVideo(sfv_video)
            }
        }

        // The FPV toggle is wired only in single-drone mode; in multi mode the button gets no
        // click listener from this method.
        if (!Global.isMulti) {
            tbFpv?.setOnClickListener { view: View -> this.onFpvToggleClicked(view) }
        }
    }

    /**
     * The radar view is hidden only when the local switch, the stored config and the radar's
     * mult_avoid_on flag are all off. For example, isAvoid false and config false with
     * mult_avoid_on 1 still draws through the presenter, which requires initPresent to have run.
     */
    protected fun updateRadarView(
        radarView: RadarView, radar: Radar, flying: Boolean, flightMode: Int,
    ) {
        val readConfig = aPiData.isAvoid()
        val globalAvoid = radar.mult_avoid_on
        if (!isAvoid && !readConfig && globalAvoid.toInt() != 1) {
            radarView.hideRadarView()
        } else {
            recordPresenter!!.dealAvoidRadar(
                radar, radarView, flying, flightMode
            )
        }
    }

    /**
     * Low-rate FPV bitmaps are shown in ivLowFpv on the UI thread; a null bitmap leaves the last
     * picture in place.
     */
    override fun onBitmapReceived(bitmap: Bitmap?, length: Int, lostPacketCount: Int, seq: Short) {
        runOnUiThread {
            if (bitmap != null)
                findViewById<ImageView>(R.id.ivLowFpv).setImageBitmap(bitmap)
        }
    }

    fun showEFence() {

    }

    abstract fun getMapFeature(): FlightMapFragment?
    private var calibrateState = 0

    /**
     * calibrateState holds the previous result, so each message is spoken once per transition.
     * Success (2) and failure (3) are reported only right after an in-progress result (1), and 1
     * is reported only when the previous state was 0, 2 or 3. Example: results 1, 1, 2 give
     * "calibrating" once and then "success".
     */
    protected fun doPumpCalibrate(calibrateResult: Int) {
        val promptView = getVoicePromptView()
        if (calibrateResult == 2 && calibrateState == 1) {
            promptView!!.addItemData(BaseApp.getResString(R.string.flow_calbrate_success), 3)
            BaseApp.toast(R.string.flow_calbrate_success)
        } else if (calibrateResult == 3 && calibrateState == 1) {
            promptView!!.addItemData(BaseApp.getResString(R.string.flow_calbrate_fail), 3)
            BaseApp.toast(R.string.flow_calbrate_fail)
        } else if ((calibrateResult == 1 && calibrateState == 0) || (calibrateResult == 1
                    && calibrateState == 3) || (calibrateResult == 1 && calibrateState == 2)
        ) {
            promptView!!.addItemData(BaseApp.getResString(R.string.flow_calbrating), 3)
            BaseApp.toast(R.string.flow_calbrating)
        }
        // Stored after the checks, so the next call compares against this result.
        calibrateState = calibrateResult
    }

    /**
     * Replaced by each DeviceInfo packet that protocolListener receives.
     */
    private var deviceInfo = DeviceInfo()
    /**
     * Shared by the level 2/4 and level 5 throttles in showWarnLogs, so a warning of one level
     * also holds back the other for 500 ms.
     */
    private var lastWarnTime: Long = 0L
    protected var fpvDotLine: View? = null
    /**
     * Of the packet types handled here, only DeviceInfo changes state, by replacing deviceInfo.
     */
    private val protocolListener: ProtocolListener = object : ProtocolListener {
        override fun onReadCmd(baseZalvavelPacket: BaseZalvavelPacket) {
            if (baseZalvavelPacket is DeviceInfo) {
                deviceInfo = baseZalvavelPacket
                val device = baseZalvavelPacket.skyGround
            } else if (baseZalvavelPacket is UartRx) {
                val data = baseZalvavelPacket.data
                if (data != null && data.isNotEmpty()) {
                    val sb = java.lang.StringBuilder(data.size)
                    for (i in data.indices) {
                        sb.append(String.format("", data[i]))
                    }
                }
            } else if (baseZalvavelPacket is WirelessInfo) {
            } else if (baseZalvavelPacket is ACK) {
            }
        }

        // Outgoing protocol bytes go out through usbDeviceHelper only while the accessory is not
        // connected and the helper reports status 0; otherwise they are dropped.
        override fun onWrite(data: ByteArray) {
            if (AccessoryHelper.UsbStatus != AccessoryHelper.USB_CONNECTED && usbDeviceHelper!!.usbStatus == 0) {
                usbDeviceHelper!!.writeData(data)
            }
        }
    }

    /**
     * Connection callback from the image transmission manager; only type 2 leads to visible work,
     * the extra preview.
     */
    override fun onConnected(connectionType: Int) {
        handleConnected(connectionType)
    }

    override fun onDisconnected(connectionType: Int) {
    }

    override fun onCapReceivedLength(len: Int) {
    }

    /**
     * The EventBus and RSSI registrations made here are undone in onDestroy.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        keepScreenOn()
        EventBus.getDefault().register(this)
        BaseApp.getInstance().setRssiListener(this)
    }

    /**
     * disconnect() still relies on remoteType to choose what to tear down, so remoteType must not
     * change between setup and destruction.
     */
    override fun onDestroy() {
        super.onDestroy()
        disconnect()
        drone.unregisterDroneListener(this)
        BaseApp.getInstance().removeRssiListener()
        EventBus.getDefault().unregister(this)
        dpApp.uartManager.removeFpvListener()
    }

    /**
     * Only the USB device link (remoteType 10) needs resume forwarding.
     */
    override fun onResume() {
        super.onResume()
        if (remoteType == 10) {
            usbDeviceHelper?.onResume()
        }
    }

    public override fun onStart() {
        super.onStart()
    }

    /**
     * Must run before initGround and updateRadarView, which use mapFragment and recordPresenter
     * with !!.
     */
    protected fun initPresent() {
        initComponents()
        recordPresenter = TaskPresenterImpl(this)
        recordPresenter!!.setMap(mapFragment)
    }

    /**
     * Reuses a map fragment already attached to R.id.mapFrag, for example after the activity is
     * recreated, and adds a new one otherwise. Both list components are created once and kept.
     */
    private fun initComponents() {
        val supportFragmentManager = supportFragmentManager
        if (mapFragment == null) {
            mapFragment = supportFragmentManager.findFragmentById(R.id.mapFrag) as FlightMapFragment?
        }
        if (mapFragment == null) {
            mapFragment = FlightMapFragment()
            val fragmentTransaction = supportFragmentManager.beginTransaction()
            fragmentTransaction.add(R.id.mapFrag, mapFragment as FlightMapFragment).commit()
        }
        if (groundListComp == null) {
            groundListComp = GroundListComp.newInstance(2, false, this)
        }
        if (taskListComp == null) {
            taskListComp = TaskListComp.newInstance(2, false)
        }
    }

    /**
     * Works on a clone, so the caller's item is not changed unless parsing fails, in which case
     * the original item is used as is. The boundary is parsed from JSON objects when workarea
     * contains "lat", otherwise from a flat nested array. Obstacles are parsed next, then the map
     * is cleared and redrawn.
     */
    fun initGround(groundItem: GroundItem?): GroundItem? {
        borderPoints.clear()
        var item: GroundItem? = CommonUtil.cloneTo(groundItem)
        if (item != null) {
            try {
                // Only fields marked with @Expose are filled by this Gson instance.
                val baseGson: Gson = GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()
                val workarea = item.workarea
                if (workarea.contains("lat")) {
                    item.borderPoints = baseGson
                        .fromJson(workarea, object : TypeToken<List<BorderPoint?>?>() {}.type)
                } else {
                    // Example: "[[113.1,22.5],[113.2,22.6]]" becomes "113.1,22.5,113.2,22.6", and
                    // the loop builds LatLong(22.5, 113.1) and LatLong(22.6, 113.2). The second
                    // number of each pair is the first LatLong argument.
                    val flatCoords = workarea.replace(
                        "],[", ","
                    ).replace("[", "").replace("]", "")
                    val array = flatCoords.split(Regex(",")).toTypedArray()
                    var i = 1
                    // Starts at 1 and steps by 2, so an odd trailing number is ignored; an empty
                    // workarea splits into one empty element and gives an empty boundary.
                    while (i < array.size) {
                        val point = BorderPoint.buildFromMap(
                            LatLong(array[i].toDouble(), array[i - 1].toDouble())
                        )
                        borderPoints.add(point)
                        i += 2
                    }
                    item.borderPoints = borderPoints
                }
                // A null parse result leaves the item's existing obstacle list in place instead of
                // clearing it.
                val barrierPoints = baseGson.fromJson(
                    item.obstaclepoints,
                    object : TypeToken<List<BarrierPoint?>?>() {}.type
                ) as List<BarrierPoint>?
                if (barrierPoints != null) {
                    item.barrierPoints = barrierPoints
                }
                val plist = baseGson.fromJson(
                    item.obstaclearea,
                    object : TypeToken<List<PolygonBarrierPoint?>?>() {}.type
                ) as List<PolygonBarrierPoint>?
                if (plist != null) {
                    item.polygonBarrierPoints = plist
                }
            } catch (e: Exception) {
                // Any parse error, such as a non-numeric coordinate, throws away the partly filled
                // clone.
                item = groundItem
            }
        }
        // The map is cleared even when item is null, which leaves it empty.
        mapFragment!!.clearAll()
        if (item != null) {
            val blockType = DataUtils.judgeBlockType(item)
            // Block types 1 and 2 are drawn as 3D zones with classType; every other type uses the
            // 2D zone and route.
            if (blockType == 1 || blockType == 2) {
                mapFragment!!.init3dZoneAndRoute(item, true, classType)
            } else {
                mapFragment!!.initZoneAndRoute(item, true)
            }
        }
        this.groundItem = item
        return item
    }

    /**
     * Acts only when the firmware check passes and the stored connection parameter type is 9. In
     * flight, a user whose name is not in the stored authorised list is disconnected at once. On
     * the ground, it counts changes of RC channel index 4 after the pilot accepts the prompt, and
     * it shows the prompt while the user is not authorised.
     */
    fun authBle(status: DroneStatus, flying: Boolean) {
        val firmwareVersion = status.getFirmwareVersion()
        if (firmwareVersion.contains("") && BaseApp.getPrefs().getConnectionParameterType() == 9) {
            val rc = drone.getAttribute("com.raltatix.services.android.lib.attribute.event.RC_IN") as RC
            if (flying) {
                val loginInfo = BaseApp.getPrefs().getLoginInfo()
                if (loginInfo != null) {
                    val username = loginInfo.userName
                    val p3 = BaseApp.getPrefs().getP3()
                    // This is a substring check on the stored JSON text, not a lookup in a parsed
                    // list.
                    if (!p3.contains(username)) {
                        dpApp.disconnectFromDrone()
                    }
                }
            } else {
                val loginInfo2 = BaseApp.getPrefs().getLoginInfo()
                if (loginInfo2 != null) {
                    val rcValue = rc.`in`[4]
                    val username2 = loginInfo2.userName
                    val p32 = BaseApp.getPrefs().getP3()
                    if (authState) {
                        // Example: with lastMode 1000, the readings 2000, 1000, 2000 count three
                        // changes and authorise the user; repeated equal readings add nothing.
                        if (lastMode != 0 && rcValue != lastMode) {
                            modeCount += 1
                        }
                        // Cancelling the pending runnable stops failOnAuth from dropping the link
                        // once the user is authorised.
                        if (modeCount >= 3) {
                            saveAuth(p32, username2)
                            authState = false
                            dpApp.handler.removeCallbacks(runnable)
                        }
                    }
                    Timber.d("", rcValue)
                    Timber.d("modeCount=%d", modeCount)
                    lastMode = rcValue
                    // The dialog guard makes the prompt appear once, even though this runs on
                    // every status update.
                    if (!p32.contains(username2) && dialog == null) {
                        val bdSpeaker2 = BDSpeaker.instance
                        bdSpeaker2?.push(getString(R.string.p3_tip), 3)
                        dialog = AlertDialog.Builder(getContext())
                        dialog?.setMessage(getString(R.string.p3_tip))
                        dialog?.setCancelable(false)
                        dialog?.setPositiveButton(R.string.ok)
                        { dialogInterface: DialogInterface, i: Int ->
                            onAuthPositive(
                                username2, p32, dialogInterface, i
                            )
                        }
                        dialog?.setNegativeButton(
                            R.string.cancel
                        ) { dialogInterface: DialogInterface, i: Int ->
                            onAuthNegative(
                                username2, p32, dialogInterface, i
                            )
                        }
                        dialog?.show()
                    }
                }
            }
        }
    }

    /**
     * Reports failure and disconnects, then still requests stream rate type 0, whose success posts
     * the 10 second failOnAuth timer again.
     */
    private fun onAuthNegative(
        userName: String, pw: String, dialogInterface: DialogInterface, i: Int,
    ) {
        onFailed()
        openRc(userName, pw, 0)
    }

    /**
     * Speaks the failure, disconnects from the drone and clears the prompt so it can be shown
     * again.
     */
    fun onFailed() {
        val bdSpeaker = BDSpeaker.instance
        bdSpeaker?.push(getString(R.string.p3_auth_fail), 3)
        dpApp.disconnectFromDrone()
        dismiss()
    }

    fun showBottom() {
        val view = findViewById<ConstraintLayout>(R.id.recyBottomData)
        VTransToggle.toggleView(view, 0, false)
    }

    fun hideBottom() {
        val view = findViewById<ConstraintLayout>(R.id.recyBottomData)
        VTransToggle.toggleView(view, 0, true)
    }

    /**
     * Hides the camera fragment, shows the A/B control and the compass, and marks the gimbal view
     * as toggled off; it does nothing before mainWin is set.
     */
    protected fun hideGim() {
        if (mainWin == null) return
        mainWin!!.hideFragment(cameraFragment).commitTransactions()
        findViewById<ABPointView>(R.id.controlUnionView).visibility = View.VISIBLE
        toggleGimba = true

        findViewById<ConstraintLayout>(R.id.llCompass).visibility = View.VISIBLE
    }

    /**
     * The sight overlay is visible only when isShow is true and hasAimOpen is set.
     */
    protected fun showAnim(isShow: Boolean) {
        if (isShow) {
            if (hasAimOpen) {
                findViewById<FrameLayout>(R.id.fc_fl_sight).visibility = View.VISIBLE
            } else {
                findViewById<FrameLayout>(R.id.fc_fl_sight).visibility = View.GONE
            }
        } else {
            findViewById<FrameLayout>(R.id.fc_fl_sight).visibility = View.GONE
        }
    }

    protected fun initFlash() {
        Global.isFlashOn = !Global.isFlashOn
    }

    abstract fun getModsWrap(): ViewGroup?

    fun <T : BaseMod<*>> pushMod(baseModClass: Class<T>): T? {
        // The mod is built by reflection through its single-Context constructor; if that fails,
        // the exception is printed, null is returned and the stack is untouched. Otherwise the old
        // top is paused, the new mod is pushed and added to the wrap view, and then it is attached
        // and resumed, in that order.
        var mod: T? = null
        try {
            val constructor = baseModClass.getDeclaredConstructor(
                Context::class.java
            )
            mod = constructor.newInstance(getContext())
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (mod != null) {
            if (modsStack.size > 0) {
                modsStack.peek().onPause()
            }
            modsStack.add(mod)
            getModsWrap()?.addView(mod)
            modsStack.peek().onAttach()
            modsStack.peek().onResume()
        }
        return mod
    }

    /**
     * Runs the push steps in reverse (pause, detach, remove the view, pop) and then resumes the
     * mod that is now on top; an empty stack is a no-op.
     */
    fun popMod() {
        if (modsStack.size > 0) {
            modsStack.peek().onPause()
            modsStack.peek().onDetach()
            getModsWrap()?.removeView(modsStack.peek())
            modsStack.pop()
            if (modsStack.size > 0) {
                modsStack.peek().onResume()
            }
        }
    }

    fun removeMod(baseMod: BaseMod<*>) {
        // The stack must not be empty, because Stack.peek throws EmptyStackException. A mod below
        // the top is already paused, so it is only detached and removed and the top keeps running.
        if (modsStack.peek() == baseMod) {
            popMod()
        } else {
            val removed = modsStack.remove(baseMod)
            if (removed) {
                baseMod.onDetach()
                getModsWrap()?.removeView(baseMod)
            }
        }
    }

    /**
     * Copies what the SurfaceView currently shows into a bitmap the size of the decoded video and
     * saves it when the copy succeeds. Nothing happens when there is no media helper, when the
     * view is hidden or below API 24, where PixelCopy is unavailable.
     */
    fun takePicture() {
        if (mediaHelper == null) {
            return
        }
        if (findViewById<SurfaceView>(R.id.sFpvView).visibility == View.VISIBLE) {
            val width: Int = mediaHelper!!.VIDEO_WIDTH
            val height: Int = mediaHelper!!.VIDEO_HEIGHT
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            if (Build.VERSION.SDK_INT >= 24) {
                PixelCopy.request(
                    findViewById<SurfaceView>(R.id.sFpvView),
                    bitmap,
                    { i ->
                        if (i == PixelCopy.SUCCESS) {
                            ImageUtils.saveBitmap(bitmap)
                        }
                    },
                    Handler(Looper.getMainLooper())
                )
            }
        }
    }

    /**
     * Builds a dialog from the stored builder, dismisses it and clears the builder, which lets
     * authBle show the prompt again.
     */
    fun dismiss() {
        if (dialog != null) {
            val alertDialog = dialog!!.create()
            alertDialog.dismiss()
            dialog = null
        }
    }

    /**
     * Tears down whatever initFpv set up for the current remoteType; remoteType 6 skips
     * everything, including closeT21.
     */
    fun disconnect() {
        if (remoteType == 6) {
        } else {
            when (remoteType) {
                0 -> {
                    releaseVideo()

                    if (usbMonitor != null) {
                        usbMonitor!!.unregister()
                        usbMonitor!!.destroy()
                        usbMonitor = null
                    }
                }
                7 -> {
                    if (mSerialPortConnection != null) {
                        try {
                            mSerialPortConnection?.closeConnection()
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                    }
                    mSerialPortConnection = null

                    if (mFPVVideoClient != null) {
                        mFPVVideoClient?.stopPlayback()
                    }
                    mFPVVideoClient = null

                }
            }
            // The T4VideoView is stopped whenever gimalSource is 0, whatever the remote type.
            if (gimalSource == 0) {
                txVideoView?.stop()
            }
            // For the USB device link, the camera is switched back when gimalSource is 2, the USB
            // listener and helper are released, and the decoder on videoChannel is stopped before
            // the media helper is destroyed.
            if (remoteType == 10) {
                if (gimalSource == 2) {
                    dpApp.switchCamera(1)
                }
                usbDeviceHelper?.removeListener(usbDeviceListener)
                usbDeviceHelper?.onDestroy()

                ffListenerManager?.removeListener()
                FFJNI.stop(videoChannel)
                if (mediaHelper != null) {
                    mediaHelper!!.destroy()
                }
            }
            // The connection manager is released only above API 19, the same condition used when
            // surfaces are handed to it.
            if (remoteType == 1 || remoteType == 11) {

                if (Build.VERSION.SDK_INT > 19) {
                    if (mUsbConnectionManager != null) {
                        mUsbConnectionManager!!.release()
                    }
                }
                ffListenerManager?.removeListener()
                mediaHelper?.destroy()
            }
            BaseApp.getInstance().closeT21()
        }
    }

    //初始化Usb连接视频通讯
    private fun initUartVideo(sfv_video: GLHttpVideoSurface) {
        // Data flow: the USB serial connection passes H.264 payloads to mFPVVideoClient, which
        // returns I420 frames and size changes that are drawn on the GL surface. The USB monitor,
        // filtered by R.xml.device_filter, drives the chain: attach requests permission, and
        // connect opens the connection and starts playback.
        usbSerialConnection = UsbSerialConnection(this)
        usbSerialConnection!!.setDelegate(object : UsbSerialConnection.Delegate {
            override fun onH264Received(data: ByteArray, paySize: Int) {
                mFPVVideoClient?.received(data, 4, paySize)
            }

            override fun onDataReceived(data: ByteArray) {

            }

            override fun onGPSReceived(data: ByteArray) {

            }
            override fun onDebugReceived(data: ByteArray) {

            }
        })
        mFPVVideoClient = FPVVideoClient()
        mFPVVideoClient?.setDelegate(object : FPVVideoClient.Delegate {
            override fun renderI420(frame: ByteArray, width: Int, height: Int) {
                sfv_video.renderI420(frame, width, height)
            }

            override fun resetView() {
                sfv_video.resetView(dpApp.handler)
            }

            override fun setVideoSize(picWidth: Int, picHeight: Int) {
                sfv_video.setVideoSize(picWidth, picHeight, dpApp.handler)
            }

            override fun onSnapshotListener(filePath: String) {}
            override fun onStopRecordListener(filePath: String) {}
        })
        mUsbSerialControl = UsbSerialControl(usbSerialConnection)
        usbMonitor = USBMonitor(this, onDeviceConnectListener)
        val deviceFilters = DeviceFilter.getDeviceFilters(this, R.xml.device_filter)
        usbMonitor!!.setDeviceFilter(deviceFilters)
        usbMonitor!!.register()
    }

    /**
     * Attaching is ignored when this device or any other device is already connected; otherwise
     * permission is requested on the UI thread. Disconnect and detach release the video only for
     * the device that is connected and recognised as a UART video device.
     */
    private val onDeviceConnectListener: USBMonitor.OnDeviceConnectListener =
        object : USBMonitor.OnDeviceConnectListener {
            override fun onAttach(device: UsbDevice?) {
                if (isConnectedDevice(device)) {
                    return
                }
                if (connectedUsbDevice != null) {
                    return
                }
                runOnUiThread { requestUsbPermission(device) }
            }

            override fun onConnect(device: UsbDevice, ctrlBlock: USBMonitor.UsbControlBlock?, createNew: Boolean) {
                // The type is checked again inside the lock, and a failed open leaves
                // connectedUsbDevice unset, so a later connect can try again.
                if (!BusinessUtils.deviceIsUartVideoDevice(device)) {
                    return
                }
                if (isConnectedDevice(device)) {
                    return
                }
                // The lock is this listener object, which keeps concurrent onConnect calls from
                // opening the connection twice.
                synchronized(this) {
                    if (BusinessUtils.deviceIsUartVideoDevice(device)) {
                        run {
                            try {
                                usbSerialConnection!!.openConnection(device)
                                connectedUsbDevice = device
                                mFPVVideoClient?.startPlayback()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                }
            }

            override fun onDisconnect(device: UsbDevice?, ctrlBlock: USBMonitor.UsbControlBlock?) {
                if (!BusinessUtils.deviceIsUartVideoDevice(device)) {
                    return
                }
                if (!isConnectedDevice(device)) {
                    return
                }
                releaseVideo()
            }

            override fun onDettach(device: UsbDevice?) {
                if (!BusinessUtils.deviceIsUartVideoDevice(device)) {
                    return
                }
                if (!isConnectedDevice(device)) {
                    return
                }
                releaseVideo()
            }

            override fun onCancel() {
            }
        }

    private fun requestUsbPermission(device: UsbDevice?) {
        try {
            if (device == null) {
                // With no device given, permission is requested only when exactly one device is
                // listed; zero or several devices do nothing, and errors are printed.
                val list = usbMonitor!!.deviceList
                if (list.size == 1) {
                    usbMonitor!!.requestPermission(list[0])
                }
            } else {
                usbMonitor!!.requestPermission(device)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * A null device never matches, even when no device is connected.
     */
    private fun isConnectedDevice(device: UsbDevice?): Boolean {
        return device != null && device == connectedUsbDevice
    }

    fun <T : BaseMod<*>> getMod(tClass: Class<T>): T? {
        val tempStack = Stack<BaseMod<*>>()
        // Iterating a Stack goes from bottom to top, so the copy is reversed to return the most
        // recently pushed instance first. The class names must match exactly, so subclasses of
        // tClass are not found.
        tempStack.addAll(modsStack)
        Collections.reverse(tempStack)
        for (mod in tempStack) {
            if (mod.javaClass.name.equals(tClass.name)) {
                return mod as T
            }
        }
        return null
    }

    /**
     * Makes the map fill its container and shrinks the video frame to 160x120 dp at the
     * bottom-left with 8 dp margins. Then the small views are brought to the front and the gimbal
     * panel and sight overlay are hidden.
     */
    fun onMapEvent(
        mapContainer: FrameLayout, frameVideo: FrameLayout, mContainer: FrameLayout,
    ) {
        findViewById<DualCameraView>(R.id.dualCamera).setUsbVideoBack(false)
        val mParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        mapContainer.layoutParams = mParams
        val params = FrameLayout.LayoutParams(
            DensityUtil.dip2px(this@BaseModActivity, 160f),
            DensityUtil.dip2px(this@BaseModActivity, 120f)
        )
        params.gravity = Gravity.BOTTOM or Gravity.LEFT
        params.leftMargin = DensityUtil.dip2px(getContext(), 8f)
        params.bottomMargin = DensityUtil.dip2px(getContext(), 8f)
        frameVideo.layoutParams = params
        mContainer.bringChildToFront(frameVideo)
        if (mSurfaceView != null) {
            mContainer.bringChildToFront(mSurfaceView)
        }
        // A SurfaceView draws in its own layer, so bringChildToFront alone would not lift it;
        // setZOrderOnTop puts it above the window.
        if (findViewById<SurfaceView>(R.id.sFpvView).visibility == View.VISIBLE) findViewById<SurfaceView>(
            R.id.sFpvView
        )
            .setZOrderOnTop(true)
        Global.isOpen = false
        hideGim()
        showAnim(false)
    }

    /**
     * Keeps the screen on and switches to fullscreen for as long as the activity's window exists.
     */
    private fun keepScreenOn() {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
    }

    abstract fun getVoicePromptView(): VoicePromptView?

    protected fun showWarnLogs(level: Int, ids: Int, message: String?, dronename: String?) {
        // Levels 2 and 4 add prompt items of type 2 and 3, optionally prefixed with "dronename,".
        // Level 5 updates the head item and speaks the text. Both paths are throttled to one every
        // 500 ms. When any of the listed positioning flags is set, level 5 shows nothing; only
        // warn35 returns early there.
        val promptView = getVoicePromptView()
        if (level == 2 || level == 4) {
            val currentTimeMillis = System.currentTimeMillis()
            // Example: warnings at 0, 300 and 600 ms show only the first, because each suppressed
            // call also resets lastWarnTime.
            if ((currentTimeMillis - lastWarnTime) > 500L) {
                if (level == 2) {
                    if (dronename == null)
                        promptView!!.addItemData(resources.getString(ids), 2)
                    else
                        promptView!!.addItemData(
                            dronename + "," + resources.getString(ids),
                            2
                        )
                } else {
                    if (dronename == null)
                        promptView!!.addItemData(resources.getString(ids), 3)
                    else
                        promptView!!.addItemData(
                            dronename + "," + resources.getString(ids),
                            3
                        )
                }
            }
            lastWarnTime = currentTimeMillis
        } else if (level == 5) {
            if (Global.is482 || Global.is906B || Global.isF9p || Global.isRTKA || Global.isRTKB) {
                if (ids == R.string.warn35) {
                    return
                }
            } else {
                if (ids == R.string.warn121) {
                    return
                }
                val currentTimeMillis = System.currentTimeMillis()
                // Blank strings are neither shown nor spoken, but they still reset the throttle
                // below.
                if (currentTimeMillis - lastWarnTime > 500) {
                    //语音播报
                    val news = resources.getString(ids)
                    if (StringUtil.isNotTrimBlank(news)) {
                        promptView!!.showHeadItemData()
                        if (dronename == null) {
                            promptView.setHeadItemData(resources.getString(ids))
                        } else {
                            promptView.setHeadItemData(
                                dronename + "," + resources.getString(ids)
                            )
                        }
                        BDSpeaker.instance?.push(resources.getString(ids), 3)
                    }
                }
                lastWarnTime = currentTimeMillis
            }
        }
    }

    /**
     * Only remote types 0 and 7 toggle an LED through their link control; types 1, 4 and 5 send a
     * remote mode switch to the vehicle instead, and all other types do nothing.
     */
    fun openLed(checked: Boolean) {
        if (remoteType == 6) {
        } else {
            when (remoteType) {
                0 -> mUsbSerialControl?.toggleLED()
                1, 4, 5 -> if (checked) {
                    VehicleApi.getApi(drone).swichRemoteMode("")
                } else {
                    VehicleApi.getApi(drone).swichRemoteMode("")
                }
                7 -> serialControl?.toggleLED()
            }
        }
    }

    /**
     * Read by showAnim to decide whether the sight overlay may be shown.
     */
    var hasAimOpen = false

    //初始化串口连接视频通讯
    private fun initSerialVideo(sfv_video: GLHttpVideoSurface) {
        // The connection's connect callback starts playback and its received bytes go to
        // mFPVVideoClient, which renders to the GL surface as in the USB path. The delegates are
        // set before the connection is opened, so no early data or connect event is missed.
        mSerialPortConnection = SerialPortConnection.newBuilder("", 4000000)
            .flags(8192).build()
        mSerialPortConnection?.setDelegate(object : SerialPortConnection.Delegate {
            override fun connect() {
                mFPVVideoClient?.startPlayback()
            }

            override fun received(data: ByteArray, length: Int) {
                mFPVVideoClient?.received(data, length)
            }
        })
        mFPVVideoClient = FPVVideoClient()
        mFPVVideoClient!!.setDelegate(object : FPVVideoClient.Delegate {
            override fun renderI420(frame: ByteArray, width: Int, height: Int) {
                sfv_video.renderI420(frame, width, height)
            }

            override fun resetView() {
                sfv_video.resetView(dpApp.handler)
            }

            override fun setVideoSize(picWidth: Int, picHeight: Int) {
                sfv_video.setVideoSize(picWidth, picHeight, dpApp.handler)
            }

            override fun onSnapshotListener(filePath: String) {}
            override fun onStopRecordListener(filePath: String) {}
        })
        try {
            mSerialPortConnection?.openConnection()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        serialControl = SerialPortControl(mSerialPortConnection)
    }

    //切换云台视频源
    protected fun toggleCamera(isHead: Boolean) {
        // Nothing happens, and Global.isHead is left unchanged, unless the serial connection
        // exists and reports itself connected; then the AT switch command picks -d0 for the head
        // camera and -d1 for the other one.
        if (mSerialPortConnection != null) {
            if (mSerialPortConnection!!.isConnection) {
                Global.isHead = isHead
                //如果是头部摄像头
                if (isHead) {
                    Timber.d("")
                    mSerialPortConnection!!.sendData("AT+SWITCH -d0\r\n".toByteArray())
                } else {
                    Timber.d("")
                    mSerialPortConnection!!.sendData("AT+SWITCH -d1\r\n".toByteArray())
                }
            }
        }
    }

    //初始化视频播放器
    private fun initMediaPlayer(mSurfaceView: SurfaceView?, decodeMode: Int) {
        // The helper decodes onto the given SurfaceView through the direct surface path mode on
        // videoChannel. RTSP is set to use TCP before playback starts, and playback begins 2000 ms
        // later through DataUtils.initRtsp for mode 0 or a file play for any other mode.
        mediaHelper = MediaHelper(
            MediaHelper.DECODE_MODE.FF_DIRECT_SURFACE_PATH,
            null,
            mSurfaceView,
            null,
            null,
            videoChannel
        )
        ffListenerManager = FFListenerManager.addListener(this, ffListener)
        if (mediaHelper != null)
            mediaHelper!!.setRtspTcp(true)
        dpApp.handler.postDelayed({
            if (decodeMode == 0) {
                DataUtils.initRtsp(gimbalType, mediaHelper!!)
            } else {
                mediaHelper?.playFile("")
            }
        }, 2000)
    }

    //用来处理USB连接状态以及接收USB传递过来的数据
    private val accessoryListener: AccessoryListener = object : AccessoryListener {
        override fun onReadyToOpenConnect() {}
        override fun onData(data: ByteArray, length: Int) {
            arlinkListen!!.ArlinkRxPacketDataAnalyze(data, length)
        }

        override fun onDisconnect() {}
    }
    /**
     * Created by initArlink; it parses incoming bytes and routes control and stream data to
     * arlinkDataListener.
     */
    private var arlinkListen: ArlinkListen? = null

    //Arlink的usb通讯
    private var usbDeviceHelper: UsbDeviceHelper? = null

    //Arlink数据监听
    private val arlinkDataListener: ArlinkDataListener = object : ArlinkDataListener {
        override fun onStreamData(videoPort: Int, data: ByteArray, length: Int) {
            if (videoPort == streamChannel) {
                mediaHelper!!.offerData(data, length)
            }
        }

        override fun onCtrlData(data: ByteArray, length: Int) {}
    }

    /**
     * Registered in initArlink and removed in disconnect for remoteType 10. Video bytes go
     * straight into mediaHelper, while audio, control and disconnect events are ignored.
     */
    private val usbDeviceListener: UsbDeviceListener = object : UsbDeviceListener {
        override fun onVideoData(data: ByteArray, length: Int) {
            mediaHelper!!.offerData(data, length)
        }

        override fun onAudioData(data: ByteArray, length: Int) {
        }

        override fun onCtrlData(data: ByteArray, length: Int) {
        }

        override fun onDisconnect() {

        }
    }

    //初始化Arlink视频
    private fun initArlink(mSurfaceView: SurfaceView?) {
        // Wires the parser first, then the USB device helper with its listener, and then creates
        // the decoder that both of them feed.
        arlinkListen = ArlinkListen()
        arlinkListen!!.setControlListener(arlinkDataListener)
        arlinkListen!!.setStreamListener(streamChannel, arlinkDataListener)
        usbDeviceHelper = UsbDeviceHelper.getInstance(applicationContext)
        usbDeviceHelper!!.addListener(usbDeviceListener)
        mediaHelper = MediaHelper(
            MediaHelper.DECODE_MODE.FF_DIRECT_SURFACE,
            null,
            mSurfaceView,
            null,
            null,
            videoChannel
        )
        // Probe size for videoChannel is 1024 * 1024 = 1048576 bytes.
        mediaHelper!!.setProbeSize(videoChannel, (1024 * 1024).toLong())
        mediaHelper!!.setListener(mediaListener)
        ffListenerManager = FFListenerManager.addListener(this, ffListener)
    }

    /**
     * Only remoteType 1 above API 19 hands the SurfaceView's surface to the connection manager;
     * surfaceDestroyed below mirrors the same condition.
     */
    override fun surfaceCreated(surfaceHolder: SurfaceHolder?) {
        if (remoteType == 6) {
        } else {
            if (remoteType == 1 && Build.VERSION.SDK_INT > 19) {
                if (mUsbConnectionManager != null) {
                    mUsbConnectionManager!!.notifySurfaceCreate(surfaceHolder?.surface)
                }
            }
        }
    }

    override fun surfaceChanged(holder: SurfaceHolder?, format: Int, width: Int, height: Int) {

    }

    override fun surfaceDestroyed(surfaceHolder: SurfaceHolder?) {
        if (remoteType == 6) {
        } else {
            if (remoteType == 1 && Build.VERSION.SDK_INT > 19) {
                if (mUsbConnectionManager != null) {
                    mUsbConnectionManager!!.notifySurfaceDestroy(surfaceHolder?.surface)
                }
            }
        }
    }

    /**
     * Appends the user to the stored JSON list, or starts a new list when the stored text is
     * blank; for example, a stored list of a with user b is saved as a list of a and b. If the
     * stored text does not parse, nothing is saved, but success is still spoken. It then requests
     * stream rate type 1 and resets the change counter.
     */
    private fun saveAuth(p3: String, userName: String) {
        if (StringUtil.isNotTrimBlank(p3)) {
            val names = JsonUtil.json2Any(p3, object : TypeToken<MutableList<String?>>() {
            }.type) as MutableList<String>?
            if (names != null) {
                names.add(userName)
                BaseApp.getPrefs().savP3(JsonUtil.toJson(names))
            }
        } else {
            val names = ArrayList<String>()
            names.add(userName)
            BaseApp.getPrefs().savP3(JsonUtil.toJson(names))
        }
        BDSpeaker.instance?.push(getString(R.string.p3_auth_success), 3)
        openRc(userName, p3, 1)
        modeCount = 0
    }

    /**
     * Turns on channel-change counting in authBle and requests stream rate type 0, whose success
     * starts the 10 second timer.
     */
    private fun onAuthPositive(userName: String, pw: String, dialogInterface: DialogInterface, i: Int) {
        authState = true
        openRc(userName, pw, 0)
    }

    /**
     * Posted by openRc on a type 0 success and cancelled by authBle after three channel changes;
     * if it fires, the user is disconnected through onFailed.
     */
    val runnable: Runnable = Runnable { failOnAuth() }
}
