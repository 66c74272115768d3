/*
 * Lists the logs stored on the connected vehicle, downloads a chosen log over the MAVLink link in
 * 248-byte chunks, and uploads the finished file. A refresh sends a request, and each
 * msg_log_entry event appends one entry until num_logs have arrived; the list is then shown. A
 * download opens a RandomAccessFile and asks for the log. While it is active, each msg_log_data
 * event decrypts the bytes in place, writes them at their offset and records the chunk index.
 * After the last packet, gaps are re-requested with a retry watchdog until length and chunk count
 * match, and a main-thread handler then resets the state and uploads. downloadingIndex,
 * downLoading and the chunk table are shared by the event callbacks, the handler and the adapter.
 */
package com.calmevel.android.project.agriculture.plane.ui.fragment

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.PathEffect
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.MAVLink.Messages.ardupilotmega.msg_log_data
import com.MAVLink.Messages.ardupilotmega.msg_log_entry
import com.calmevel.android.k3a.crypt.CryptUtils
import com.calmevel.android.project.R
import com.calmevel.android.project.agriculture.ground.BaseListFragment
import com.calmevel.android.project.agriculture.plane.ui.activity.ToolActivity
import com.calmevel.android.project.base.BaseApp
import com.calmevel.android.project.http.modle.entity.ApiBaseResult
import com.calmevel.android.project.http.modle.entity.FileData
import com.calmevel.android.project.http.modle.entity.IotLogBean
import com.calmevel.android.project.http.util.BuildApi
import com.calmevel.android.project.http.util.FileProvider7
import com.calmevel.android.project.utils.CommandUtils
import com.calmevel.android.project.utils.DensityUtil
import com.calmevel.android.project.utils.FileUtil
import com.calmevel.android.project.utils.OSUtil
import com.calmevel.android.project.utils.TimeUtil
import com.calmevel.android.project.view.HorizontalProgressBarWithNumber
import com.calmevel.android.project.view.WhiteColorSpinner
import com.calmevel.android.project.view.progressbar.RefreshLogProgressBar
import com.marshalchen.ultimaterecyclerview.UltimateGridLayoutAdapter
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder
import com.marshalchen.ultimaterecyclerview.quickAdapter.easyRegularAdapter
import com.marshalchen.ultimaterecyclerview.ui.divideritemdecoration.HorizontalDividerItemDecoration
import com.raltatix.services.android.lib.drone.property.DroneStatus
import com.raltatix.services.android.lib.util.CommonUtils

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.util.Hashtable

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.britevel.services.android.impl.communication.model.Global
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import timber.log.Timber

/**
 * Plugs into BaseListFragment through getLayoutId, getLayoutManager, getListAdapter and
 * sendRequestForRefresh, and hands the collected entries to onRefreshFinish.
 */
class LogFragment : BaseListFragment<IotLogBean, UltimateRecyclerviewViewHolder<IotLogBean>>() {

    /**
     * Spinner labels: position 0 takes the switchBaudRate(2) path and position 1 takes the inline
     * highBaudRate path in onViewCreated.
     */
    private val baudRateOptions = arrayOf(
        "遥控器：57600",
        "遥控器：115200"
    )
    private val lowBaudRate = 57600
    private val highBaudRate = 460800
    /**
     * -1 means no download is running; otherwise it is both the adapter row being refreshed and
     * the index into logs.
     */
    private var downloadingIndex = -1 //下载的下标索引

    /**
     * Integer percent for the row's progress bar, while progressDec holds the same ratio as a
     * float for its text; for example, 2480 of 9920 bytes gives 25.
     */
    var progress: Int = 0 //下载进度
    var progressDec = 0f //下载进度小数
    var isback: Boolean = false

    /**
     * Makes the refresh progress dialog open only once per refresh; it is cleared each time a new
     * refresh request is sent.
     */
    var progressBarShown = false

    companion object

    /**
     * Replaces every byte of the array in place with crypt.log_crypt of it, so crypt must already
     * be set by initData. The whole array is processed, not just the first count bytes.
     */
    private fun decryptBytes(input: ByteArray) {
        for (i in input.indices) {
            input[i] = crypt!!.log_crypt(input[i])
        }
    }

    /**
     * Entries in arrival order. downloadLog receives an adapter position, and the download code
     * indexes this list with it through logs[downloadingIndex].
     */
    private val logs = mutableListOf<IotLogBean>()

    /**
     * The first onItemSelected call is ignored, so the spinner's initial selection sends no
     * baud-rate command.
     */
    private var isFisrt: Boolean = true
    var downLoading: Boolean = false

    /**
     * Keys are chunk indexes (ofs / 248) as strings. A chunk received twice is stored once, so
     * size counts distinct chunks.
     */
    private val receivedChunks = Hashtable<String, Int>()
    /**
     * Sum of the bytes of first-time chunks, used for progress. It is also the starting offset of
     * the first request in downloadLog and is reset to 0 only when a download completes.
     */
    private var downloadedBytes = 0

    /**
     * Time of the last gap request. A new gap request goes out only after 100 ms, or at once when
     * this is set back to 0 because the requested packet arrived.
     */
    private var lastRequestTime: Long = 0
    /**
     * retryCount is incremented before it is compared with maxRetries. At 3000 ms spacing this
     * gives four resends: runs 1 to 4 resend and repost, and run 5 reaches 5 and stops.
     */
    private var retryCount = 0
    private val maxRetries = 5
    private val retryTimeoutMs: Long = 3000
    /**
     * Splits getLogByte into two phases: streaming until the end of the log is seen, then filling
     * gaps.
     */
    private var lastPacketReceived = false

    /**
     * Expected file length, set from the final packet as ofs + count. Its chunk count is
     * (receivedEnd + 247) / 248, so 600 bytes gives 847 / 248 = 3 chunks.
     */
    private var receivedEnd: Long = 0
    /**
     * Open only during a download and closed by the completion message. targetFile is the file
     * later uploaded or shared.
     */
    private var logFile: RandomAccessFile? = null
    private var targetFile: File? = null

    var crypt: CryptUtils? = null

    /**
     * Asks for the bytes past the last full chunk. For size 1000, tailCount = 1000 % 248 = 8 and
     * tailOffset = 992, so 8 bytes are requested from 992.
     */
    private val lastChunkRequest = Runnable {
        val item = logs[downloadingIndex]
        var size = item.size
        val tailCount = size % 248
        val tailOffset = size - tailCount
        CommandUtils.downloadLogs(drone, item.id, tailOffset.toInt(), tailCount.toInt())
    }

    private fun cancelLastChunkRequest() {
        handler.removeCallbacks(lastChunkRequest)
    }

    /**
     * Removes any pending post first, so each call pushes the one tail request further out instead
     * of queuing another.
     */
    private fun scheduleLastChunkRequest(inMillisecond: Long) {
        handler.removeCallbacks(lastChunkRequest)
        handler.postDelayed(lastChunkRequest, inMillisecond)
    }

    /**
     * Re-sends the gap request whose offset and bytereq were stored on the item, and reposts
     * itself every retryTimeoutMs until retryCount reaches maxRetries.
     */
    private val watchdogRunnable: Runnable = object : Runnable {
        override fun run() {
            retryCount++
            if (retryCount < maxRetries) {
                val item = logs[downloadingIndex]
                val offset = item.offset
                val count = item.bytereq
                Timber.d("任务 重新请求==offset=$offset" + "count=$count")
                CommandUtils.downloadLogs(drone, item.id, offset.toInt(), count)
                handler.postDelayed(this, retryTimeoutMs)
            }
        }
    }

    /**
     * Restarts the count so that each new gap request gets its own set of retries.
     */
    private fun startWatchdog() {
        cancelWatchdog()
        retryCount = 0
        handler.postDelayed(watchdogRunnable, retryTimeoutMs)
    }

    private fun cancelWatchdog() {
        handler.removeCallbacks(watchdogRunnable)
    }

    /**
     * Built with the looper of the thread that creates the fragment. getLogByte, which runs on the
     * posting thread, and the baud-rate threads send codes here: 2 to 4 for baud changes, 5 for
     * progress and 6 for completion.
     */
    private val handler: Handler = Handler(Handler.Callback { msg ->
        when (msg.what) {
            // 切换到低波特率
            2 -> {
                toggle(lowBaudRate)
            }

            // 切换到低波特率并退出日志页面
            3 -> {
                toggle(lowBaudRate)
                Global.isRefeshLog = false
                (activity as ToolActivity).showToolFragment()
            }

            // 切换到高波特率
            4 -> {
                toggle(highBaudRate)
            }

            // 刷新下载进度
            5 -> refreshCurrentItem()
            // 下载完成
            6 -> {
                // The row is refreshed before downloadingIndex is reset, so the finished row is
                // rebound from the file's length rather than the progress bar.
                refreshCurrentItem()
                downloadedBytes = 0
                progress = 0
                progressDec = 0f
                downLoading = false
                downloadingIndex = -1
                // Closed before uploadLog builds the request body from targetFile, which points to
                // the same path.
                logFile?.close()
                uploadLog()
            }
        }
        return@Callback true
    })

    fun doShare() {
        shareLogFile()
    }

    /**
     * Runs on a background thread because of the 20 ms sleeps between the link and USB commands.
     * It then posts level: 2 only switches, and 3 also leaves the page.
     */
    private fun switchBaudRate(level: Int) {
        Thread {
            CommandUtils.setBaudRate(drone, 2, lowBaudRate)
            SystemClock.sleep(20)
            CommandUtils.setUsbBaudRate(2)
            SystemClock.sleep(20)
            handler.sendEmptyMessage(level)
        }.start()
    }

    /**
     * Sends targetFile through a content URI with a read grant, so targetFile must be set before
     * this runs.
     */
    private fun shareLogFile() {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "application/bin"
        intent.putExtra(
            Intent.EXTRA_STREAM,
            FileProvider7.getUriForFile(context, targetFile)
        )

        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        startActivity(Intent.createChooser(intent, "Share File"))
    }

    private fun refreshCurrentItem() {
        mAdapter?.notifyItemChanged(downloadingIndex)
    }

    /**
     * Does nothing while a download runs or when the drone is disconnected. Otherwise it resets
     * the per-download state and recreates the file, then sends one request starting at
     * downloadedBytes with count -1.
     */
    private fun downloadLog(
        postion: Int, logDir: String, iot: IotLogBean, targetFile: File
    ) {

        if (downLoading) {
            Timber.d("正在下载。。。")
            return
        } else {
            if (!drone.isConnected) {
                Timber.d("未连接，请连接后下载！")
                return
            }

        }

        this.targetFile = targetFile

        receivedChunks.clear()
        lastPacketReceived = false
        lastRequestTime = System.currentTimeMillis()
        receivedEnd = 0
        downLoading = true
        downloadingIndex = postion
        // Rebinds the row now, so bindNormal takes its downloadingIndex == position branch and
        // shows the progress bar.
        refreshCurrentItem()
        // Built the same way as in bindNormal, so the row later finds this file and compares its
        // length with the log size.
        val fileName = "${iot.id.toInt()} ${
            TimeUtil.formatDataTime2(iot.time_utc * 1000L)
        }.bin"
        val file = File(logDir, fileName)
        // An old file is removed so that its length reflects only this download, because
        // completion compares logFile.length() with receivedEnd.
        if (file.exists()) {
            file.delete()
        }
        // A failure here is only logged; opening in "rw" mode below creates the file if it is
        // missing.
        try {
            file.createNewFile()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        logFile = RandomAccessFile(file, "rw")
        if (downloadingIndex >= 0) {
            CommandUtils.downloadLogs(drone, iot.id, downloadedBytes, -1)
        }
    }

    /**
     * Receives string events on the main thread and updates the connection label. Other strings
     * are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun event(msg: String?) {
        when (msg) {
            "com.raltatix.services.android.lib.attribute.event.HEART_NORMAL" -> {
                val tvState = requireView().findViewById<TextView>(R.id.tvState)
                tvState.text = BaseApp.getResString(R.string.state_connect_success)
                tvState.setTextColor(
                    ContextCompat.getColor(
                        requireActivity(),
                        R.color.main_color_green
                    )
                )
            }

            "com.raltatix.services.android.lib.attribute.event.HEARTBEAT_TIMEOUT",
            "com.raltatix.services.android.lib.attribute.event.STATE_DISCONNECTED" -> {
                val tvState = requireView().findViewById<TextView>(R.id.tvState)
                tvState.text = BaseApp.getResString(R.string.state_disconnect)
                tvState.setTextColor(
                    ContextCompat.getColor(
                        requireActivity(),
                        R.color.gray_bottom
                    )
                )
            }
        }
    }

    /**
     * On confirm it sends endLog and returns to the tool fragment. The width is set after show():
     * 75% of the window, so 1080 px gives 810.
     */
    fun exitLog() {
        val builder = AlertDialog.Builder(context)
        builder.setTitle(R.string.log_cancel)
        builder.setMessage(R.string.log_cancel_tip)
        builder.setPositiveButton(R.string.ok) { dialog: DialogInterface?, which: Int ->
            CommandUtils.endLog(drone)
            (activity as ToolActivity).showToolFragment()
        }
        builder.setNegativeButton(
            R.string.cancel
        ) { dialog: DialogInterface?, which: Int -> }

        //创建对话框并显示
        val dialog = builder.create()
        dialog.show()
        val width: Int = DensityUtil.getWindowWidth(context)
        val window = dialog.window
        window?.setLayout((width * 0.75).toInt(), WindowManager.LayoutParams.WRAP_CONTENT)
    }

    /**
     * Runs on the thread that posts the packet, so UI work is sent to handler. Packets that arrive
     * while no download is active are dropped.
     */
    @Throws(IOException::class)
    @Subscribe(threadMode = ThreadMode.POSTING)
    fun getLogByte(log_data: msg_log_data) {
        if (downloadingIndex < 0) {
            return
        }
        // count is masked to an unsigned 0 to 255, because packets carry at most 248 data bytes.
        val bytesRead = log_data.count.toInt() and 0xFF
        // Seeking to the packet's offset lets out-of-order and re-sent chunks land in place, and
        // writing them again does not grow the file.
        logFile!!.seek(log_data.ofs.toLong())
        val byteArray = log_data.data
        decryptBytes(byteArray)
        logFile!!.write(byteArray, 0, bytesRead)

        // Progress counts each chunk index once, so a re-sent chunk is rewritten without inflating
        // downloadedBytes.
        if (!receivedChunks.containsKey((log_data.ofs / 248).toString())) {
            downloadedBytes += bytesRead
            progress = ((downloadedBytes.toDouble() / logs[downloadingIndex].size.toDouble()) * 100).toInt()
            progressDec = ((downloadedBytes.toDouble() / logs[downloadingIndex].size.toDouble()) * 100).toFloat()
            Timber.d("下载进度=%f", progressDec)
            handler.sendEmptyMessage(5)
            receivedChunks[(log_data.ofs / 248).toString()] = 1
        }

        //1.尚未收到最后一个包
        if (!lastPacketReceived) {
            // Each streamed packet pushes the tail request 5 seconds out, so it fires only if
            // packets stop before the end is seen.
            scheduleLastChunkRequest(5000)
            // Have we reached the end of file
            if (bytesRead < 248 || bytesRead >= 248 && log_data.ofs + 248 == logs[downloadingIndex].size.toInt()) {
                cancelLastChunkRequest()
                //收到最后一个包,标记最后一个包接收到了，并计算应接收的局据包大小
                receivedEnd = (log_data.ofs + bytesRead).toLong()
                lastPacketReceived = true
            }
        } else {
            // In the gap phase, a packet at the offset of the outstanding gap request stops its
            // watchdog and allows the next gap request without the 100 ms wait.
            val requestedOffset = logs[downloadingIndex].offset
            // 如果是当前需要的包
            if (log_data.ofs == requestedOffset.toInt()) {
                // 如果已经收到请求的包便可以 重新请求了
                lastRequestTime = 0
                cancelWatchdog()
            }
        }


        // 任务完成，清理工作
        if (lastPacketReceived && receivedEnd == logFile!!.length() && (receivedChunks.size >= ((receivedEnd + 247) / 248))) {
            Timber.d("任务完成")
            handler.sendEmptyMessage(6)
        } else  //其他请求中断不完整的数据
            if (lastPacketReceived && (System.currentTimeMillis() - lastRequestTime) >= 100) {
                // Finds the first missing chunk index. The while loop then extends the request
                // over the following missing indexes until one is present. For example, if chunks
                // 0, 1 and 4 are present, i = 2 and index 3 is also missing, so 496 bytes are
                // requested from offset 496.
                for (i in 0 until (receivedEnd + 247) / 248) {
                    // 如果receivedChunks 中有 i，说明收到了这个数据块
                    if (!receivedChunks.containsKey(i.toString())) {
                        // Set the limit of the chunk to 248
                        var bytelimit = 248
                        var j = i + 1
                    /*收集是否后续的都没有接收到，记录数据量*/
                        while (!receivedChunks.containsKey(j.toString())) {
                            bytelimit += 248
                            j++
                        }
                        // Set the last offset
                        val requestOffset = (i * 248)

                        CommandUtils.downloadLogs(
                            drone,
                            logs[downloadingIndex].id,
                            requestOffset.toInt(),
                            bytelimit
                        )
                        lastRequestTime = System.currentTimeMillis()
                        val item = logs[downloadingIndex]
                        // Stored on the item so that the watchdog can re-send the request and the
                        // gap phase can recognise the reply.
                        item.offset = requestOffset
                        item.bytereq = bytelimit
                        startWatchdog()

                        Timber.d("任务 req missing $requestOffset bytes $bytelimit got ${receivedChunks.size}/${(receivedEnd + 247) / 248}")

                        // Only one gap request goes out per received packet; later gaps are
                        // handled by later packets.
                        return
                    }
                }
            }
    }

    /**
     * Posts targetFile as the multipart part "logfile" with the firmware from the drone status and
     * version 0. The network call runs on the io scheduler and the result is handled on the main
     * thread: a server message or a network-failure toast.
     */
    fun uploadLog() {
        val builder: MultipartBody.Builder = MultipartBody.Builder().setType(MultipartBody.FORM)
        val mediaType = MediaType.parse("multipart/form-data")
        val body: RequestBody = RequestBody.create(mediaType, targetFile!!)
        builder.addFormDataPart("logfile", targetFile!!.name, body)
        val parts: List<MultipartBody.Part> = builder.build().parts()
        val droneStatus =
            drone.getAttribute<DroneStatus>("com.raltatix.services.android.lib.attribute.DRONESTATUS")
        val firmware = droneStatus.firemware
        val version = 0
        BuildApi.getAPIService().uploadBinLog(parts, firmware, version)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(object :
                Observer<ApiBaseResult<FileData>> {
                override fun onSubscribe(d: Disposable) {}
                override fun onNext(result: ApiBaseResult<FileData>) {
                    val message = result.message
                    if (message != null) {
                        BaseApp.toastShort(message)
                    }
                }

                override fun onError(e: Throwable) {
                    BaseApp.toast(R.string.net_fail)
                }

                override fun onComplete() {}
            })
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_logs;
    }

    /**
     * Each entry opens the progress dialog once with num_logs as the total, advances it by the
     * entry id and appends a bean keyed id_time_size. When the list reaches num_logs it is handed
     * to the list and the dialog closes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getLogList(log_entry: msg_log_entry) {
        val id = log_entry.id.toInt()
        val numLogs = log_entry.num_logs.toInt()
        if (!progressBarShown) {
            RefreshLogProgressBar.showProgressBar(activity).setTotalNum(numLogs)
            progressBarShown = true
        }
        RefreshLogProgressBar.progressByNum(id)
        val size = log_entry.size
        val timeUTC = log_entry.time_utc
        val iotLogBean = IotLogBean(
            "${id}_${timeUTC}_${size}",
            log_entry.id,
            log_entry.time_utc,
            log_entry.size,
            log_entry.num_logs
        )
        logs.add(iotLogBean)
        if (logs.size == numLogs) {
            onRefreshFinish(logs)
            RefreshLogProgressBar.dismissProgressBar()
        }
    }

    /**
     * crypt is created here, before EventBus registration can deliver any data packets. The
     * divider is dashed, 25 px on and 25 px off, and registration is paired with unregister in
     * onDestroyView.
     */
    override fun initData() {
        super.initData()
        crypt = CryptUtils()
        listuv.enableDefaultSwipeRefresh(true)
        val divider = Paint()
        divider.setStrokeWidth(OSUtil.dpToPixel(0.8f))
        divider.setColor(resources.getColor(R.color.color_div))
        divider.isAntiAlias = true
        val effects: PathEffect = DashPathEffect(floatArrayOf(25f, 25f), 0f)
        divider.setPathEffect(effects)
        listuv.addItemDecoration(
            HorizontalDividerItemDecoration.Builder(activity)
                .paint(divider).build()
        )
        CommandUtils.updateStream(6)
        EventBus.getDefault().register(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Repeats the stream request whenever the fragment becomes visible again.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            CommandUtils.updateStream(6)
        }
    }

    /**
     * Removes the pending tail request so it does not fire while the fragment is paused.
     */
    override fun onPause() {
        super.onPause()
        cancelLastChunkRequest()
    }

    /**
     * The view must be focusable and focused to receive key events; the back key then opens the
     * exit dialog instead of leaving directly.
     */
    override fun onResume() {
        super.onResume()
        requireView().isFocusableInTouchMode = true
        requireView().requestFocus()
        requireView().setOnKeyListener { _: View?, keyCode: Int, event: KeyEvent ->
            if ((event.action == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
                exitLog()
                return@setOnKeyListener true
            }
            return@setOnKeyListener false
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<Toolbar>(R.id.toolbar)
            .setNavigationOnClickListener { v: View? -> exitLog() }

        // Ignored while downloading or disconnected. Otherwise it clears the list and re-requests
        // the entries, and the dialog flag is reset for the next getLogList.
        requireView().findViewById<Button>(R.id.btnRefresh).setOnClickListener {
            if (downLoading) {
                return@setOnClickListener
            }
            if (!drone.isConnected) {
                return@setOnClickListener
            } else {
                if (logs.isNotEmpty()) {
                    logs.clear()
                }
                CommandUtils.updateStream(6)
                CommandUtils.refreshLog(drone)
                progressBarShown = false
            }
        }
        requireView().findViewById<WhiteColorSpinner>(R.id.tool_spinner)
            .addData(baudRateOptions)
        requireView().findViewById<WhiteColorSpinner>(R.id.tool_spinner)
            .setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    if (isFisrt) {
                        isFisrt = false
                        return
                    }
                    // Position 1 sets highBaudRate on links 0 and 2, then USB setting 3, with 20
                    // ms gaps, and posts message 4.
                    when (position) {
                        0 -> {
                            switchBaudRate(2)
                        }

                        1 -> {
                            Thread {
                                CommandUtils.setBaudRate(
                                    drone,
                                    0,
                                    highBaudRate
                                )
                                SystemClock.sleep(20)
                                CommandUtils.setBaudRate(
                                    drone,
                                    2,
                                    highBaudRate
                                )
                                SystemClock.sleep(20)
                                CommandUtils.setUsbBaudRate(3)
                                SystemClock.sleep(20)
                                handler.sendEmptyMessage(4)
                            }.start()
                        }
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            })
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(context)
    }

    /**
     * The swipe-refresh path, with the same rules as the refresh button: no refresh while
     * downloading, and requests are sent only when connected.
     */
    override fun sendRequestForRefresh() {
        if (downLoading) {
            return
        }
        super.sendRequestForRefresh()
        if (logs.isNotEmpty()) {
            logs.clear()
        }
        if (drone.isConnected) {
            if (logs.isNotEmpty()) {
                logs.clear()
            }
            CommandUtils.refreshLog(drone)
            progressBarShown = false
        }
    }

    fun toggleDroneConnection() {
        val currentDrone = dpApp.getDrone()
        if (currentDrone != null && currentDrone.isConnected) {
            dpApp.disconnectFromDrone()
        } else {
            dpApp.connectToDrone()
        }
    }

    fun toggle(baud: Int) {
    }

    /**
     * Binds rows to the base class's dataList, which onRefreshFinish fills from logs.
     */
    override fun getListAdapter(): easyRegularAdapter<*, *> {
        return LogAdapter(dataList)
    }

    inner class LogAdapter(items: List<IotLogBean>?) :
        UltimateGridLayoutAdapter<IotLogBean, LogAdapter.LogViewHolder?>(items) {
        override fun withBindHolder(holder: LogViewHolder?, data: IotLogBean?, position: Int) {

        }

        override fun newViewHolder(view: View?): LogViewHolder {
            return LogViewHolder(view)
        }

        override fun getNormalLayoutResId(): Int {
            return R.layout.item_log_list
        }

        /**
         * Each row is in one of three states: downloading (progress bar shown), complete (share
         * shown), or not downloaded (download shown).
         */
        override fun bindNormal(holder: LogViewHolder?, data: IotLogBean?, position: Int) {
            holder!!.tvId.text =
                (data!!.id.toInt()).toString() + " " + TimeUtil.formatDataTime2(data.time_utc * 1000L)
            holder.tvSize.text = CommonUtils.convertFileSize(data.size)
            val logDir = FileUtil.createLogDir(context)
            if (logDir == null) {
                return
            }
            val fileName = "${data.id.toInt()} ${
                TimeUtil.formatDataTime2(data.time_utc * 1000L)
            }.bin"
            val file = File(logDir, fileName)
            if (downloadingIndex == position) {
                holder.hpb_log_download.progress = progress
                holder.hpb_log_download.setProgressText(progressDec)
                holder.hpb_log_download.visibility = View.VISIBLE
                holder.tv_download.visibility = View.GONE
            } else {
                if (file.exists()) {
                    val downSize = file.length()
                    // Only a file whose length equals the log size counts as downloaded; a partial
                    // file shows as not downloaded.
                    if (downSize - data.size == 0L) {
                        holder.tv_share.visibility = View.VISIBLE
                        holder.hpb_log_download.visibility = View.GONE
                        holder.tv_download.visibility = View.GONE
                        holder.tvSize.text =
                            "${holder.tvSize.text}/${getString(R.string.downloaded)}"
                        holder.tv_share.setOnClickListener {
                            if (downLoading) {
                                Timber.d("正在下载，请下载完成后再分享！")
                                return@setOnClickListener
                            } else {
                                // Points targetFile at this row's file before sharing; sharing is
                                // refused while a download runs.
                                targetFile = file
                                doShare()
                            }
                        }
                    } else {
                        holder.tv_share.visibility = View.GONE
                        holder.tv_download.visibility = View.VISIBLE
                        holder.tvSize.text =
                            "${holder.tvSize.text}/${getString(R.string.not_downloaded)}"
                    }
                } else {
                    holder.tv_download.visibility = View.VISIBLE
                    holder.tvSize.text =
                        "${holder.tvSize.text}/${getString(R.string.not_downloaded)}"
                    holder.tv_share.visibility = View.GONE
                }
                holder.hpb_log_download.setProgress(0)
                holder.hpb_log_download.visibility = View.GONE
            }
            // The click passes this row's position, which becomes downloadingIndex and the index
            // into logs.
            holder.tv_download.setOnClickListener { v ->
                downloadLog(position, logDir, data, file)
            }
        }

        /**
         * Holds the row views; tvSize is bound to the tv_name view.
         */
        inner class LogViewHolder(itemView: View?) :
            UltimateRecyclerviewViewHolder<IotLogBean>(itemView) {
            val tvId: TextView
            val tvSize: TextView
            val tv_download: TextView
            val hpb_log_download: HorizontalProgressBarWithNumber
            val tv_download_s: TextView
            val tv_share: TextView

            init {
                tvId = itemView!!.findViewById(R.id.tv_id)
                tvSize = itemView.findViewById(R.id.tv_name)
                tv_download = itemView.findViewById(R.id.tv_download)
                hpb_log_download = itemView.findViewById(R.id.hpb_log_download)
                tv_download_s = itemView.findViewById(R.id.tv_download_s)
                tv_share = itemView.findViewById(R.id.tv_share)
            }
        }
    }
}
