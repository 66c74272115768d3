/*
 * Uploads a firmware file over a USB serial link as a reply-driven state machine: a sync exchange,
 * an erase exchange, then fixed-size numbered packets, each sent only after the previous one is
 * acknowledged. startUpgrade sends preparatory commands on a worker thread, loads the file and
 * starts the sync. After that, onReceivedData moves state forward and calls sendNextPacket, which
 * builds each frame and arms a one-second timeout. onTimeout rewinds sentOffset and resends the
 * same packet. The handler, created on the main thread, carries progress updates and timeout
 * callbacks. Once the whole file is acknowledged, a reboot command is sent.
 */
package com.calmevel.android.project.agriculture.plane.ui.activity

import android.os.Environment
import android.os.Handler
import android.os.Message
import android.os.SystemClock
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.calmevel.android.project.R
import com.calmevel.android.project.base.BaseActivity
import com.calmevel.android.project.dialogs.BottomDialogRadioFragment
import com.calmevel.android.project.utils.AppUtils
import com.calmevel.android.project.utils.SendParametersUtils2
import com.calmevel.android.project.view.RoundProgressBarWidthNumber
import java.io.File
import java.io.FileNotFoundException
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Locale
import org.britevel.services.android.impl.communication.connection.station.listener.IBlueAddressListener
import org.britevel.services.android.impl.communication.connection.update.IUpdateListener
import org.britevel.services.android.impl.communication.connection.update.UpdateConnection2
import org.britevel.services.android.impl.communication.connection.update.UsbInterface2
import org.britevel.services.android.impl.core.model.ComData

class BoxUploadActivity2 : BaseActivity(), IUpdateListener, IBlueAddressListener {
    /**
     * Counts the bytes taken from firmwareBytes so far. It is advanced as soon as a packet is
     * built, before that packet is acknowledged, and onTimeout subtracts chunkLength to resend.
     */
    private var sentOffset: Int = 0 //已发送的字节数

    private var firmwareBytes: ByteArray? = null

    private var uploadPaused: Boolean = false

    private var connection: UpdateConnection2? = null

    /**
     * The handler is built on the main thread when the activity is created, so these cases and
     * every postDelayed block run there. Messages with what 1 and 11 both set the round progress
     * bar. Other what values sent elsewhere in this class have no case here and are ignored.
     */
    private val handler: Handler = Handler(Handler.Callback { msg ->
        when(msg.what){
            0 -> startUpgrade()
            1 -> {
                val progress = msg.arg1
                findViewById<RoundProgressBarWidthNumber>(R.id.roundProgress1).setProgress(progress)
            }
            11->{
                val process = msg.obj as Int
                findViewById<RoundProgressBarWidthNumber>(R.id.roundProgress1).setProgress(process)
            }
            4 -> {
                configureBaudRate(460800)
            }
        }
        true
    })

    private var selectedAddressIndex = 0

    private enum class ERequestStates {
        COM_GET_SN, COM_SYNC, COM_ERASE, IDLE, WRITEFILE, UPDATEFINISH
    }
    private var state: ERequestStates = ERequestStates.IDLE


    override fun onConnected() {
        runOnUiThread {
            findViewById<TextView>(R.id.btnConnect).text = getString(R.string.connnected)
        }
    }

    override fun onConnecting() {
        runOnUiThread {
            findViewById<TextView>(R.id.btnConnect).text = getString(R.string.state_connecting)
        }
    }

    override fun onDisconnected() {
        runOnUiThread {
            findViewById<TextView>(R.id.btnConnect).text = getString(R.string.connect)
        }
    }

    override fun onIOException(message: String?) {
        runOnUiThread {
        }
    }

    /**
     * Each raw reply is turned into hex text first. Replies longer than 8 characters that start
     * with FE09 are dropped before any state is checked, so they never count as an
     * acknowledgement.
     */
    override fun onReceivedData(comData: ComData) {
        var response = AppUtils.byteArraytoHex2(comData.rec, comData.len)
        Log.d(LOG_TAG, "response="+response)
        if(response.length > 8) {
            if (response.startsWith("FE09")) {
                return
            }
        }

        // Sync and erase each move forward on any reply containing 1210. The short sleep before
        // the next command spaces the frames out, and in the write state the reply must match the
        // sequence number of the last frame sent.
        when (state) {
            ERequestStates.WRITEFILE -> {
                // A reply shorter than 8 hex characters starts buffering in partialAck. Fragments are
                // appended until 8 or more characters gather, and the joined text is then used as
                // the response.
                if (response.length < 8 && partialAck == null){
                    // Once a buffer exists, every later reply is appended to it, long ones
                    // included, until at least 8 characters have gathered. For example, "0200"
                    // followed by "1210" becomes "02001210".
                    partialAck = StringBuffer()
                }
                if(partialAck != null){
                    partialAck?.apply {
                        append(response)
                        if(length >= 8){
                            response = toString().trim()
                            partialAck = null
                        }
                    }
                }

                if (response.length >= 8) {
                    Log.d(LOG_TAG, "res2=$response")
                    // The acknowledgement text is rebuilt from bytes 1 and 2 of the last frame,
                    // which hold the little-endian packet number. Each byte is written as two
                    // uppercase hex digits and followed by 1210, so packet 2 must be answered with
                    // text containing "02001210".
                    lastComData?.run {
                        val seqLow: Int = (rec[1].toInt() and 0xff)
                        val seqHigh: Int = (rec[2].toInt() and 0xff)

                        var seqLowHex = Integer.toHexString(seqLow)
                        seqLowHex = seqLowHex.uppercase(Locale.US)
                        var seqHighHex = Integer.toHexString(seqHigh)
                        seqHighHex = seqHighHex.uppercase(Locale.US)

                        if (seqLowHex.length < 2) {
                            seqLowHex = "0$seqLowHex"
                        }
                        if (seqHighHex.length < 2) {
                            seqHighHex = "0$seqHighHex"
                        }
                        if (response.contains("$seqLowHex${seqHighHex}1210")) {
                            cancelTimeout()
                            retryCount = 0
                            // Progress is (sentOffset + sentBeforeRetry) / file size × 100,
                            // truncated. With no carry-over, 256 of 300 bytes gives 85.
                            val percent = sentOffset.plus(sentBeforeRetry).toDouble().div(firmwareBytes!!.size.toDouble()).times(100).toInt()
                            Log.d(LOG_TAG, "写入文件进度$percent"+",sent=$sentOffset")
                            handler.sendMessage(Message.obtain().apply {
                                what = 1
                                arg1 = percent
                            })
                            sendNextPacket()
                        }
                    }
                }
            }
            ERequestStates.COM_GET_SN -> {
                state = ERequestStates.COM_SYNC
                SendParametersUtils2.sendSync(connection)
            }
            ERequestStates.COM_SYNC -> {
                if (response.contains("1210")) {
                    state = ERequestStates.COM_ERASE
                    SystemClock.sleep(100)
                    Log.d(LOG_TAG, "同步完成，正在擦除。。。")
                    handler.sendEmptyMessage(2)
                    SendParametersUtils2.sendErase(connection)
                }
            }
            ERequestStates.COM_ERASE -> {
                if (response.contains("1210")) {
                    state = ERequestStates.WRITEFILE
                    SystemClock.sleep(100)
                    Log.d(LOG_TAG, "擦除完成，正在升级。。。")
                    handler.sendEmptyMessage(6)
                    // Whatever offset was reached before the erase is kept in sentBeforeRetry for
                    // the progress figure, and sending then restarts from offset 0 with a fresh
                    // retry count.
                    sentBeforeRetry = sentOffset
                    sentOffset = 0
                    retryCount = 0
                    sendNextPacket()
                }
            }
            else -> {}
        }

    }

    /**
     * Every frame is DATA_LEN + 6 = 134 bytes: a 0xA4 head, a 2-byte little-endian packet number,
     * the 0x80 function code, 128 data bytes, a checksum and a 0x20 end byte. A short last chunk
     * is zero-padded to 128 bytes because array starts zeroed.
     */
    private fun sendNextPacket() {
        val array = ByteArray(DATA_LEN)
        chunkLength = 0 //每包的字节数
        val filesize: Int = firmwareBytes!!.size

        if (sentOffset < filesize) {
            val size: Int = filesize - sentOffset //剩余未发送的字节数
            if (size >= DATA_LEN) {
                chunkLength = DATA_LEN
            } else if (size > 0) {
                chunkLength = size
            }
            //从未发送的位置开始，复制一个长度为chunkLength的数组，赋值给array
            System.arraycopy(firmwareBytes, sentOffset, array, 0, chunkLength)
            if (size == 0) {
                Log.d(LOG_TAG, "发送完成")
            } else {

                sentOffset += chunkLength
                //计算该发送的字节数
                Log.d(LOG_TAG, "发送的字节为：$sentOffset")
                if (chunkLength < 0) {
                    Log.d(LOG_TAG, "暂停发送")
                    return
                }
                val protocolHead: Byte = 0xa4.toByte()
                val fun_code = 0x80.toByte()
                val buffer = ByteBuffer.allocate(DATA_LEN + 6)
                //小端模式
                buffer.order(ByteOrder.LITTLE_ENDIAN)
                buffer.put(protocolHead)
                // The packet number is the ceiling of sentOffset / DATA_LEN minus one, counted
                // after the offset has advanced. For 300 bytes the offsets 128, 256 and 300 give
                // packets 0, 1 and 2.
                var packet_num: Int = sentOffset / DATA_LEN
                if (sentOffset % DATA_LEN > 0) {
                    packet_num++
                }
                packet_num -= 1
                Log.d("seq", "seq=$packet_num")
                buffer.putShort(packet_num.toShort())
                buffer.put(fun_code)
                for (element in array) {
                    buffer.put(element)
                }
                // The checksum is taken over the whole 134-byte backing array while its last two
                // bytes are still zero from allocation.
                val sum: Int = AppUtils.calCheckSum(buffer.array())
                buffer.put(sum.toByte()) // CheckSum
                buffer.put(0x20.toByte()) // 结束标志
                val bytes = buffer.array()
                // The frame is kept so the acknowledgement check can read its packet number.
                lastComData = ComData(bytes, bytes.size)
                SendParametersUtils2.writeFile(lastComData!!.rec, connection)
                // A timeout is armed for every frame. It is cancelled only when a matching
                // acknowledgement arrives or a new timeout replaces it.
                scheduleTimeout()
            }
        } else if (sentOffset == filesize) {
            Log.d(LOG_TAG, "升级" + ("UPDATE" + "405"))
            handler.sendEmptyMessage(5)
            SendParametersUtils2.reboot(connection);
            state = ERequestStates.UPDATEFINISH;
        }
    }
    override fun initView() {
        super.initView()
        // The toolbar back action drops the connection and the pending timeout before closing, so
        // no resend fires after the screen is gone.
        with(findViewById<Toolbar>(R.id.toolbar)) {
            setNavigationOnClickListener {
                disconnect()
                cancelTimeout()
                finish()
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // This disconnects but leaves the connection field set, unlike disconnect().
        connection?.disconnect()
        cancelTimeout()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_fc_update
    }

    fun onClick(view: View) {
        when (view.id) {
            R.id.btnConnect -> {
                showBluetoothDialog()
                selectedAddressIndex = 0
            }
            R.id.btnDisConnect -> {
                disconnect()
            }
            // Starts only when a connection exists and more than 3000 ms have passed since the
            // last start. Because lastStartTime begins at 0, the first press always starts.
            R.id.btnUpdate -> {
                if (connection != null) {
                    sentOffset = 0
                    sentBeforeRetry = 0
                    if (System.currentTimeMillis().minus(lastStartTime).minus(3000) > 0) {
                        cancelTimeout()
                        startUpgrade()
                        lastStartTime = System.currentTimeMillis()
                    }
                }
            }
        }
    }

    private fun disconnect() {
        connection?.disconnect()
        connection = null
    }

    //显示串口选择弹窗
    private fun showBluetoothDialog() {
        val bottomDialogRadioFragment = BottomDialogRadioFragment()
        bottomDialogRadioFragment.setBlueAddressListener(this)
        bottomDialogRadioFragment.show(supportFragmentManager, "fragment")
    }

    /**
     * A connection is created only if none exists, so repeated address picks are ignored until
     * disconnect() clears the field. The link opens at 115200 baud, with this activity as its
     * listener.
     */
    override fun onGetAddress(address: String?) {
        if (connection == null) {
            connection = UsbInterface2(this, address)
            connection?.setmBaudRate(115200)
            connection?.connect(this)
        }
    }

    /**
     * Nothing happens if the fixed firmware file is missing. The worker thread sends two text
     * commands with pauses and reads the file. The handler then waits 2000 ms on the main thread,
     * reads the file again and sends sync with state set to COM_SYNC, so replies are matched only
     * from then on.
     */
    private fun startUpgrade() {
        var file = File(Environment.getExternalStorageDirectory().absolutePath + File.separator + "jiyi" + File.separator + "upload", "rtkbase_230401.firmware")
        if (file.exists()) {
            Thread {
                state = ERequestStates.IDLE
                SendParametersUtils2.sendUpload("AT+JYPOWD=1\r", connection)
                SystemClock.sleep(1000)
                SendParametersUtils2.sendUpload("jyBAseUpgrad", connection)
                SystemClock.sleep(500)
                handler.sendEmptyMessage(4)
                uploadPaused = false
                firmwareBytes = file2Byte(file.path)
                handler.postDelayed({
                    firmwareBytes = file2Byte(file.path)
                    Log.d(LOG_TAG, "size=" + firmwareBytes!!.size)
                    SystemClock.sleep(500)
                    state = ERequestStates.COM_SYNC
                    SendParametersUtils2.sendSync(connection)
                }, 2000)
            }.start()
        }
    }

    private var lastComData: ComData? = null

    private var sentBeforeRetry = 0

    private var lastStartTime = 0L

    // 超时处理相关变量
    private val timeoutMs = 1000L // 超时时间（毫秒）
    private val maxRetries = 30 // 最大重试次数
    private var retryCount = 0 // 当前重试次数
    private val timeoutRunnable = Runnable {
        onTimeout()
    }

    private var chunkLength = 0

    var partialAck:StringBuffer? = null



    // 启动超时计时器
    private fun scheduleTimeout() {
        // An acknowledged packet resets retryCount to 0.
        cancelTimeout()
        handler.postDelayed(timeoutRunnable, timeoutMs)
    }


    // 取消超时计时器
    private fun cancelTimeout() {
        handler.removeCallbacks(timeoutRunnable)
    }

    // 超时处理逻辑
    private fun onTimeout() {
        when(state){
            ERequestStates.WRITEFILE -> {
                if(sentOffset != 0){
                    if (retryCount >= maxRetries) {
                        Log.d(LOG_TAG, "重试次数已达上限")
                        return
                    }
                    retryCount++
                    sentOffset -= chunkLength
                    Log.d(LOG_TAG, "超时重发：" + sentOffset)
                    sendNextPacket()
                }
            }
            else -> {}
        }

    }

    private fun configureBaudRate(rate: Int) {
    }


    /**
     * Throws FileNotFoundException when the file is absent and reads the whole file into memory. A
     * null path fails at the !! check.
     */
    fun file2Byte(filePath: String?): ByteArray {
        val file = File(filePath!!)
        if (!file.exists()) {
            throw FileNotFoundException("file not exists")
        }
        return file.readBytes()
    }





    companion object {
        const val DATA_LEN = 128
        const val LOG_TAG = "box get"
    }
}
