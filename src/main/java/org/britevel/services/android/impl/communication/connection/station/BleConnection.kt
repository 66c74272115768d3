/*
 * Manages a Bluetooth LE link to one station device: it connects by address, discovers GATT
 * services, enables notifications, runs a startup command sequence and then hands every non-empty
 * TX notification to a RadioReceiverListener. setDataListener supplies the listener and address,
 * then openConnection starts the link. The GATT callback then drives onConnectionStateChange,
 * onServicesDiscovered and handleGattServices, which picks a startup sequence from the
 * characteristics found. Commands go out through the FUNCTION characteristic and sendBleGGA
 * payloads through the TX characteristic, with short sleeps between writes. A watchdog Handler,
 * shared by handleCharacteristic and onTimeout through connectionState, reports a timeout whenever
 * six seconds pass without TX data.
 */
package org.britevel.services.android.impl.communication.connection.station

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.SystemClock
import androidx.annotation.RequiresApi
import org.britevel.services.android.impl.communication.connection.station.listener.RadioReceiverListener
import org.britevel.services.android.impl.communication.connection.station.utils.LogUtils
import org.britevel.services.android.impl.communication.model.SampleGattAttributes
import org.britevel.services.android.impl.utils.Utils
import java.util.UUID

/**
 * When watchdog is null, scheduleTimeout and cancelTimeout do nothing, so no timeout is ever
 * posted and onTimeout never runs.
 */
class BleConnection(
    mContext: Context,
    private val watchdog: Handler?
) {
    private val context: Context

    /**
     * Only setDataListener sets this, and openConnection reads it, so setDataListener must be
     * called first.
     */
    private var address: String? = null

    private var device: BluetoothDevice? = null
    /**
     * Becomes true on connect and on each TX packet. It becomes false on disconnect, in
     * closeConnection, at the start of openConnection and on every watchdog timeout.
     * handleGattServices checks it before sending its startup commands.
     */
    var isConnected = false
        private set

    private var listener: RadioReceiverListener? = null

    //蓝牙服务实例设置
    private var gatt: BluetoothGatt? = null

    //蓝牙适配器
    @SuppressLint("MissingPermission")
    private var adapter: BluetoothAdapter? = null

    //信道参数
    private val channelIds = byteArrayOf(
        0x2D.toByte(),
        0x32,
        0x37,
        0x3C,
        0x41,
        0x46.toByte(),
        0x4B.toByte(),
        0x50.toByte(),
        0x55.toByte(),
        0x5A.toByte(),
        0x8C.toByte(),
        0xA0.toByte()
    )

    //线程同步锁
    private val lock = Any()


    // 状态定义
    private val STATE_NONE = 0       // 初始状态
    /**
     * On the first TX packet, STATE_NONE moves to STATE_RECEIVING. A timeout moves STATE_RECEIVING
     * to STATE_RETRYING, and new data moves STATE_RETRYING back to STATE_RECEIVING. Nothing in
     * this class sets the state back to STATE_NONE.
     */
    private val STATE_RETRYING = 1   // 重试状态
    private val STATE_RECEIVING = 2  // 正常接收状态

    // 状态变量
    private var connectionState = STATE_NONE // 初始状态


    /**
     * Android delivers these callbacks on a Bluetooth binder thread, so the sleeps in
     * handleGattServices, reached from onServicesDiscovered, hold that thread until the startup
     * writes are issued.
     */
    private val gattCallback: BluetoothGattCallback = object : BluetoothGattCallback() {

        // Reads the outer gatt field, not the callback parameter, and returns null when no handle
        // is held; handleGattServices treats null as nothing to do.
        private fun getGattServices(): List<BluetoothGattService>? {
            return if (gatt != null && gatt!!.getServices() != null) {
                gatt!!.getServices()
            } else {
                null
            }
        }

        //接收数据回调
        override fun onCharacteristicChanged(
            gatt: BluetoothGatt,
            characteristic: BluetoothGattCharacteristic
        ) {
            super.onCharacteristicChanged(gatt, characteristic)
            // Both TX and FUNCTION notifications are routed to handleCharacteristic, but only the
            // TX payload is acted on there.
            if (UUID.fromString(SampleGattAttributes.Characteristic_uuid_TX) == characteristic.getUuid()) {
                handleCharacteristic(characteristic)
            } else if (UUID.fromString(SampleGattAttributes.Characteristic_uuid_FUNCTION) == characteristic.getUuid()) {
                handleCharacteristic(characteristic)
            }
        }

        //读取数据回调
        @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
        override fun onCharacteristicRead(
            gatt: BluetoothGatt,
            characteristic: BluetoothGattCharacteristic,
            status: Int
        ) {
            super.onCharacteristicRead(gatt, characteristic, status)
            // Failed reads are dropped without logging.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                if (UUID.fromString(SampleGattAttributes.Characteristic_uuid_TX) == characteristic.getUuid()) {
                    handleCharacteristic(characteristic)
                } else if (UUID.fromString(SampleGattAttributes.Characteristic_uuid_FUNCTION) == characteristic.getUuid()) {
                    handleCharacteristic(characteristic)
                }
            }
        }

        //连接状态变化回调
        @SuppressLint("MissingPermission")
        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
            super.onConnectionStateChange(gatt, status, newState)
            when (newState) {
                BluetoothProfile.STATE_CONNECTED -> {
                    LogUtils.d("JIYIRTK", "STATE_CONNECTED")

                    isConnected = true
                    // Uses the handle stored by openConnection; the discovery result arrives in
                    // onServicesDiscovered.
                    this@BleConnection.gatt?.discoverServices()
                }

                BluetoothProfile.STATE_DISCONNECTED -> {
                    LogUtils.d("JIYIRTK", "STATE_DISCONNECTED")
                    isConnected = false
                    // closeConnection releases the handle and notifies the listener, so a remote
                    // drop ends the same way as a local close.
                    closeConnection()
                }
            }
        }

        override fun onPhyRead(gatt: BluetoothGatt, txPhy: Int, rxPhy: Int, status: Int) {
            super.onPhyRead(gatt, txPhy, rxPhy, status)
        }

        override fun onPhyUpdate(gatt: BluetoothGatt, txPhy: Int, rxPhy: Int, status: Int) {
            super.onPhyUpdate(gatt, txPhy, rxPhy, status)
        }

        @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
            super.onServicesDiscovered(gatt, status)
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // onRadioConnected fires only after handleGattServices returns, that is, after its
                // synchronous writes and sleeps. The sendDotCmd sequence runs on its own thread
                // and may still be in progress. A failed discovery never notifies the listener.
                handleGattServices(getGattServices())
                listener?.onRadioConnected()
            } else {
                LogUtils.d("JIYIRTK", "onServicesDiscovered received:$status")
            }
        }

        @SuppressLint("MissingPermission")
        fun setCharacteristicNotification(
            characteristic: BluetoothGattCharacteristic?,
            enabled: Boolean
        ) {
            if (adapter == null || gatt == null) {
                return
            }
            gatt?.setCharacteristicNotification(characteristic, enabled)
        }
    }


    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private fun checkServiceCharacteristics(gattServices: List<BluetoothGattService>): Int {
        var txCharacteristicFound = 0
        var functionCharacteristicFound = 0
        var hasTargetService = 0

        for (gattService in gattServices) {
            val uuid = gattService.uuid.toString()
            val gattCharacteristics = ArrayList<Map<String, String>>()
            val characteristics = gattService.getCharacteristics()

            if (SampleGattAttributes.Service_uuid == uuid) {
                hasTargetService = 1
            }

            for (characteristic in characteristics) {
                val currentCharaData: MutableMap<String, String> = HashMap()
                val characteristicUuid = characteristic.uuid.toString()
                currentCharaData["NAME"] =
                    SampleGattAttributes.lookup(characteristicUuid, "Unknown characteristic")
                currentCharaData["UUID"] = characteristicUuid
                gattCharacteristics.add(currentCharaData)

                if (hasTargetService == 1) {
                    if (SampleGattAttributes.Characteristic_uuid_TX == characteristicUuid) {
                        txCharacteristicFound = 1
                    } else if (SampleGattAttributes.Characteristic_uuid_FUNCTION == characteristicUuid) {
                        functionCharacteristicFound = 1
                    }
                }
            }
        }

        // 根据找到的UUID数量设置检查值
        return if (txCharacteristicFound == 1 && functionCharacteristicFound == 1) {
            2
        } else if (txCharacteristicFound == 1) {
            1
        } else {
            0
        }
    }

    /**
     * 根据发现的服务特征开启通知并发送初始化指令
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private fun handleGattServices(gattServices: List<BluetoothGattService>?) {
        if (gattServices == null) return

        // A result of 0 or an empty list sends nothing. For any result other than 2, the service
        // list is scanned a second time to test for 1.
        if (gattServices.isNotEmpty() && checkServiceCharacteristics(gattServices) == 2) {
            LogUtils.d("JIYIRTK", "gattServices:2")
            if (isConnected) {
                // Android's GATT client runs one operation at a time, so these 100 ms pauses give
                // each descriptor or characteristic write time to finish before the next is
                // issued.
                sleepMs(100)
                enableNotification(0)
                sleepMs(100)
                enableNotification(1)
                sleepMs(100)
                val cmdResult = Utils.getCmdResult(2, 8)
                writeFunctionCharacteristic(cmdResult)
                sleepMs(100)
                // Runs the reset, handshake, start command, config and status query sequence on a
                // separate thread, so this callback does not wait for it.
                sendDotCmd(1)
            }
        } else if (gattServices.isNotEmpty() && checkServiceCharacteristics(gattServices) == 1) {
            LogUtils.d("JIYIRTK", "gattServices:1")
            if (isConnected) {
                sleepMs(100)
                enableNotification(0)
                // sendDefaultPassword pauses 100 ms before writing, so the TX descriptor write has
                // about 200 ms in all; the longer 500 ms gap follows before the status query.
                sendDefaultPassword()
                sleepMs(500)
                sendStatusQuery()
            }
        }
    }

    /**
     * 发送两次默认公钥问询指令
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private fun sendHandshakeCommands() {
        val cmdResult = Utils.getCmdResult(3, 3)
        // The two handshake commands go out 20 ms apart, and a trailing 20 ms pause leaves room
        // before whatever the caller writes next.
        writeFunctionCharacteristic(cmdResult)
        sleepMs(20)
        val cmdResult1 = Utils.getCmdResult(3, 4)
        writeFunctionCharacteristic(cmdResult1)
        sleepMs(20)
    }

    private fun sleepMs(ms: Int) {
        SystemClock.sleep(ms.toLong())
    }


    /**
     * 设置特定UUID的Notification UUID
     */
    @SuppressLint("MissingPermission")
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private fun enableNotification(channel: Int) {
        try {
            // Requires a held gatt that has already discovered the target service. Channel 0 and
            // any unknown channel select TX, and channel 1 selects FUNCTION.
            val service = gatt!!.getService(UUID.fromString(SampleGattAttributes.Service_uuid))
            val rx: BluetoothGattCharacteristic = when (channel) {
                0 -> {
                    service.getCharacteristic(UUID.fromString(SampleGattAttributes.Characteristic_uuid_TX))
                }

                1 -> {
                    service.getCharacteristic(UUID.fromString(SampleGattAttributes.Characteristic_uuid_FUNCTION))
                }

                else -> {
                    service.getCharacteristic(UUID.fromString(SampleGattAttributes.Characteristic_uuid_TX))
                }
            }
            // Enabling notification locally only routes incoming updates to this client. Writing
            // ENABLE_NOTIFICATION_VALUE to the client configuration descriptor asks the remote to
            // start sending them.
            gatt!!.setCharacteristicNotification(rx, true)
            val descriptor =
                rx.getDescriptor(UUID.fromString(SampleGattAttributes.CLIENT_CHARACTERISTIC_CONFIG))
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)
            gatt!!.writeDescriptor(descriptor)
        } catch (e: NumberFormatException) {
            e.printStackTrace()
        }
    }


    /**
     * 发送状态问询指令
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private fun sendStatusQuery() {
        val cmdResult = Utils.getCmdResult(3, 1)
        writeFunctionCharacteristic(cmdResult)
    }

    /**
     * 发送两次模块配置指令
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private fun sendConfigCommands() {
        pause(20)
        val cmdResult = Utils.getCmdResult(3, 5)
        writeFunctionCharacteristic(cmdResult)
        sleepMs(20)
        val cmdResult1 = Utils.getCmdResult(3, 6)
        writeFunctionCharacteristic(cmdResult1)
        sleepMs(20)
    }

    /**
     * 发送默认密码，密码为1234
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private fun sendDefaultPassword() {
        sleepMs(100)
        sendPassword("1234")
    }


    @SuppressLint("MissingPermission")
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private fun handleCharacteristic(characteristic: BluetoothGattCharacteristic) {
        // Heart-rate updates are ignored. Any UUID other than TX also falls through with no
        // effect.
        if (SampleGattAttributes.UUID_HEART_RATE_MEASUREMENT == characteristic.uuid) {
            // 心率特征不做处理
        } else if (UUID.fromString(SampleGattAttributes.Characteristic_uuid_TX) == characteristic.uuid) {
            val value = characteristic.value
            // Null or empty values are ignored entirely: they do not mark the link connected and
            // do not push back the watchdog.
            if (value != null && value.isNotEmpty()) {
                isConnected = true
                listener?.onBleReceiver(value)
                when (connectionState) {
                    STATE_RETRYING -> {
                        // 重试状态下收到数据转为正常接收状态
                        cancelTimeout()
                        LogUtils.d("JIYIRTK", "移除超时")
                    }

                    STATE_NONE -> {
                        // 初始状态也移除超时
                        cancelTimeout()
                        LogUtils.d("JIYIRTK", "移除超时")
                    }
                }
                // Each packet re-arms a 6000 ms deadline. With packets every second the deadline
                // keeps moving; a 6 s gap lets onTimeout run.
                connectionState = STATE_RECEIVING
                scheduleTimeout(watchdogTimeoutMs) // 开始/重置正常接收超时检测
            }
        }
    }

    /**
     * 发送密码
     */
    @SuppressLint("MissingPermission")
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private fun sendPassword(password: String?) {
        // The command prefix is joined with the password converted to hex text. That string is
        // turned into the raw bytes written to the FUNCTION characteristic. The write is skipped
        // only when the characteristic is missing.
        val commandHex = E55_COMMAND + Utils.bin2hex(password)
        val byteArray = Utils.hex2byte(commandHex.toByteArray())
        val service = gatt!!.getService(UUID.fromString(SampleGattAttributes.Service_uuid))
        val write: BluetoothGattCharacteristic =
            service.getCharacteristic(UUID.fromString(SampleGattAttributes.Characteristic_uuid_FUNCTION))
                ?: return
        write.setValue(byteArray)
        gatt!!.writeCharacteristic(write)
    }


    /**
     * 恢复rtk默认设置
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private fun sendResetCommand() {
        // The trailing 20 ms pause spaces this write from the handshake commands that follow in
        // sendDotSequence.
        val cmdResult = Utils.getCmdResult(3, 2)
        writeFunctionCharacteristic(cmdResult)
        pause(20)
    }

    // 超时处理方法
    private fun onTimeout() {
        // In STATE_NONE only the listener is told and nothing is re-armed, so a link that never
        // delivered data reports a single timeout per openConnection. After data has been
        // received, the timeout re-arms itself, so the listener hears about it every 6 s until
        // data resumes.
        if (connectionState == STATE_NONE) {
            // 第一次超时
            LogUtils.d("JIYIRTK", "FIRST BLE_TIMEOUT")
            listener?.onRadioTimeOut()
        } else {
            // 后续超时，切换到重试状态并再次启动超时
            connectionState = STATE_RETRYING;
            scheduleTimeout(watchdogTimeoutMs);
            LogUtils.d("JIYIRTK", "LOST BLE_TIMEOUT")
            listener?.onRadioTimeOut()
        }
        // Reset on both branches, so isConnected reads false after any timeout even if the GATT
        // link is still up.
        isConnected = false
    }

    private fun cancelTimeout() {
        // Works because timeoutRunnable is one fixed instance; removeCallbacks matches it by
        // identity.
        watchdog?.removeCallbacks(timeoutRunnable)
    }

    @SuppressLint("MissingPermission")
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private fun writeFunctionCharacteristic(values: ByteArray) {
        // Returns without writing, and without reporting anything, when there is no handle,
        // service or FUNCTION characteristic.
        if (gatt == null) return
        val service = gatt!!.getService(UUID.fromString(SampleGattAttributes.Service_uuid))
            ?: return
        val write = service.getCharacteristic(UUID.fromString(SampleGattAttributes.Characteristic_uuid_FUNCTION))
            ?: return
        write.setValue(values)
        gatt!!.writeCharacteristic(write)
    }

    private fun scheduleTimeout(delayMillis: Long) {
        // Removing before posting keeps at most one pending timeout, so each call replaces the
        // previous deadline instead of adding a second one.
        watchdog?.let { watchdog ->
            // 如果已经有一个待处理的超时，则移除它
            watchdog.removeCallbacks(timeoutRunnable);
            // 安排新的超时
            watchdog.postDelayed(timeoutRunnable, delayMillis);
        }
    }

    private fun pause(ms: Int) {
        SystemClock.sleep(ms.toLong())
    }

    /**
     * 关闭蓝牙连接，释放服务资源
     */
    @SuppressLint("MissingPermission")
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    fun closeConnection() {
        // The gatt is released whenever one is held. The listener is told about the
        // disconnect either way.
        if (gatt != null) {
            // disconnect runs before close so the remote sees the link drop before the client
            // object is released. cancelTimeout stops a pending timeout from firing after the
            // close.
            gatt!!.disconnect()
            gatt!!.close()
            cancelTimeout()
            gatt = null
        }
        listener?.onRadioDisConnected()
        isConnected = false
    }


    /**
     * 开始蓝牙连接
     */
    @SuppressLint("MissingPermission")
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    fun openConnection() {
        try {
            // getRemoteDevice throws on a malformed address; that is caught, and device is
            // cleared so no connection is attempted.
            device = adapter!!.getRemoteDevice(address);
        } catch (e: IllegalArgumentException) {
            LogUtils.d("JIYIRTK", "Invalid address")
            device = null
        }
        device?.let {
            // Any earlier handle is closed before the new connectGatt, so only one client object
            // is held at a time. autoConnect is false, which asks for a direct connection attempt.
            gatt?.close()
            gatt =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) it.connectGatt(
                    context,
                    false,
                    gattCallback,
                    BluetoothDevice.TRANSPORT_LE
                )
                else it.connectGatt(context, false, gattCallback);
            // The pending timeout is always cleared here. A new one is armed only in STATE_NONE;
            // after a reconnect in another state, the watchdog starts again only when the next TX
            // packet arrives.
            isConnected = false
            cancelTimeout()
            if (connectionState == STATE_NONE) {
                scheduleTimeout(watchdogTimeoutMs); // 开始正常接收超时检测
            }
        }
    }

    /**
     * 发送差分矫正数据
     */
    @SuppressLint("MissingPermission")
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    fun sendBleGGA(data: ByteArray) {
        // The lock keeps chunks from concurrent callers, including the sendDotCmd thread, from
        // interleaving on the TX characteristic.
        synchronized(lock) {
            if (gatt == null) {
                return
            }
            val length = data.size
            // Splits data into 20-byte pieces, the payload that fits the default ATT MTU of 23. A
            // 45-byte array gives fullChunks 2 and remainder 5: bytes 0–19 and 20–39 are written
            // first, then bytes 40–44.
            val fullChunks = length / 20
            val remainder = length % 20
            var i = 0
            if (fullChunks > 0) {
                while (i < fullChunks) {
                    val byteArray = ByteArray(20)
                    System.arraycopy(data, i * 20, byteArray, 0, byteArray.size)
                    if (gatt != null) {
                        val service = gatt!!.getService(UUID.fromString(SampleGattAttributes.Service_uuid))
                        if (service != null) {
                            val write: BluetoothGattCharacteristic =
                                service.getCharacteristic(UUID.fromString(SampleGattAttributes.Characteristic_uuid_TX))
                            write.value = byteArray
                            gatt!!.writeCharacteristic(write)
                        }
                    }
                    // Each chunk is followed by 23 ms, so a 45-byte send blocks the caller for
                    // about 69 ms.
                    pause(23)
                    i++
                }
            }
            if (remainder > 0) {
                val byteArray = ByteArray(remainder)
                // After the loop, i equals fullChunks, so the remainder starts right after the
                // last full chunk.
                System.arraycopy(data, i * 20, byteArray, 0, remainder)
                if (gatt != null) {
                    val service = gatt!!.getService(UUID.fromString(SampleGattAttributes.Service_uuid))
                    if (service != null) {
                        val write: BluetoothGattCharacteristic =
                            service.getCharacteristic(UUID.fromString(SampleGattAttributes.Characteristic_uuid_TX))
                        write.value = byteArray
                        gatt!!.writeCharacteristic(write)
                    }
                }
                pause(23)
            }
        }
    }

    /**
     * 发送差分矫正数据
     */
    @SuppressLint("MissingPermission")
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    fun sendBleGGA2(data: ByteArray) {
        synchronized(lock) {
            if (gatt == null) {
                return
            }
            if (gatt != null) {
                val service = gatt!!.getService(UUID.fromString(SampleGattAttributes.Service_uuid))
                if (service != null) {
                    val write: BluetoothGattCharacteristic =
                        service.getCharacteristic(UUID.fromString(SampleGattAttributes.Characteristic_uuid_TX))
                    // Unlike sendBleGGA, the whole array goes out in a single write with no
                    // chunking and no pause afterwards.
                    write.value = data
                    gatt!!.writeCharacteristic(write)
                }
            }
        }
    }


    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    fun sendDotCmd(msg: Int) {
        // Each call starts a new thread, because the sequence sleeps between writes; two quick
        // calls run their sequences concurrently.
        Thread { sendDotSequence(msg, this) }.start()
    }

    //添加一个接收其他蓝牙数据的listener
    fun setDataListener(listener: RadioReceiverListener?, address: String) {
        // Replaces any previous listener. Callbacks that arrive afterwards go to the new one.
        this.listener = listener
        this.address = address
    }

    /**
     * Defined once so scheduleTimeout and cancelTimeout always refer to the same Runnable.
     */
    private val timeoutRunnable: Runnable = Runnable { onTimeout() }

    companion object {
        private const val E55_COMMAND: String = "E555"

        //连续6秒收不到数据即视为超时
        private const val watchdogTimeoutMs: Long = 3000L * 2

        /**
         * 根据msg发送对应的点指令序列
         */
        @SuppressLint("MissingPermission")
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
        private fun sendDotSequence(msg: Int, connection: BleConnection) {
            // Messages 2, 3 and 4 only send a status query. 1 and values above 5 run the full
            // reset sequence. 5, 0 and negative values send nothing.
            if (msg == 2) {
                connection.sendStatusQuery()
                connection.sleepMs(100)
            } else if (msg == 3) {
                connection.sendStatusQuery()
                connection.sleepMs(100)
            } else if (msg == 4) {
                connection.sendStatusQuery()
                connection.sleepMs(100)
            } else if (msg > 5) {
                connection.sendResetCommand()
                connection.sendHandshakeCommands()
                // The channel index is msg - 6, so msg 6 selects the first of the twelve
                // channelIds entries and msg 17 the last. The channel command goes through
                // sendBleGGA, so it is written to TX in 20-byte chunks.
                val cmdBytes: ByteArray = Utils.setChannelCmd(6, connection.channelIds[msg - 6])
                connection.sendBleGGA(cmdBytes)
                connection.sendConfigCommands()
                connection.sendStatusQuery()
            } else if (msg == 1) {
                connection.sendResetCommand()
                connection.sendHandshakeCommands()
                val cmdBytes = Utils.getCmdResult(3, 7)
                connection.sendBleGGA(cmdBytes)
                connection.sendConfigCommands()
                connection.sendStatusQuery()
            }
        }
    }

    //获取蓝牙适配器
    init {
        // A device without Bluetooth leaves adapter null. Only a log line records this, and
        // construction still succeeds.
        context = mContext
        adapter = BluetoothAdapter.getDefaultAdapter()
        if (adapter == null) {
            LogUtils.d("JIYIRTK", "Null adapters")
        }
    }
}
