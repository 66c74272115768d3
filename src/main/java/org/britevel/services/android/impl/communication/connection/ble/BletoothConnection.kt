/*
 * Runs a Bluetooth LE link to a receiver box: it opens a GATT connection, discovers the box's
 * service, enables notifications and sends setup commands, then turns incoming TX notifications
 * into position, Sn and channel updates for a DataReceiverListener. Control starts in
 * openConnection. The GATT callbacks then drive handleServices, and that starts the setup through
 * sendDotCmd2. Incoming bytes go through handleCharacteristic and are fanned out to several
 * parsers that write into the shared posData, aPiData and ggaData. A watchdog Runnable posted on
 * the inherited Handler reports onBleTimeOut when no data message has arrived for timeoutMillis.
 * setDataListener must be called before openConnection, because it supplies the address and the
 * watchdog Handler.
 */
package org.britevel.services.android.impl.communication.connection.ble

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
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock

import androidx.annotation.RequiresApi

import com.raltatix.services.android.lib.box.BoxParser
import com.raltatix.services.android.lib.box.msg.msg_box_data
import com.raltatix.services.android.lib.box.msg.msg_box_sn
import com.raltatix.services.android.lib.util.CommonUtils
import com.raltatix.services.android.lib.util.KitGpsPosData
import com.calmevel.android.project.http.util.StringUtil.isNotTrimBlank

import java.util.Locale
import java.util.UUID

import org.britevel.services.android.impl.communication.connection.AndroidMavLinkConnection
import org.britevel.services.android.impl.communication.model.APiData
import org.britevel.services.android.impl.communication.model.Global
import org.britevel.services.android.impl.communication.model.SampleGattAttributes
import org.britevel.services.android.impl.core.model.GgaData
import org.britevel.services.android.impl.utils.Utils

import timber.log.Timber

class BletoothConnection(mContext: Context, handler: Handler?) : AndroidMavLinkConnection(mContext) {

    private var bluetoothAdapter: BluetoothAdapter? = null
    private var gatt: BluetoothGatt? = null
    private var device: BluetoothDevice? = null

    private var listener: DataReceiverListener? = null
    private val context: Context = mContext

    /**
     * Indexed by msg - 6 in runCommandSequence, so only msg values 6 to 17 map onto these 12
     * entries. Each entry is handed to Utils.setChannelCmd.
     */
    private val channelCommands = byteArrayOf(45, 50, 55, 60, 65,
        70, 75, 80, 85, 90, 0x8C.toByte(), 0xA0.toByte())

    private var connected = false

    // Handed over to the inherited watchdog in setDataListener.
    private val handler: Handler? = handler
    private var address: String? = null

    /**
     * Serializes sendBleGGA so that chunks from the setup thread and from other callers cannot
     * interleave on the TX characteristic.
     */
    private val lock = Any()
    /**
     * Fed one byte at a time across notifications, so it keeps parsing state between calls and a
     * packet may span several notifications.
     */
    private val boxParser = BoxParser()

    /**
     * Watchdog states: initialState (0) means no data message has arrived since construction,
     * stateIdle (1) means a timeout hit after data had flowed, and stateReceiving (2) means data
     * is arriving.
     */
    private val stateIdle = 1
    private val stateReceiving = 2
    private var initialState = 0
    private var state = initialState

    /**
     * Created on the first valid fix only; later fixes update just its satellite count.
     */
    private var ggaData: GgaData? = null

    init {
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()

        if (bluetoothAdapter == null) {
            Timber.d("Null adapters")
        }
    }

    /**
     * Both branches clear Global.isExtralDeviceOn and notify the listener, but only the later
     * branch re-arms the watchdog. While the link stays silent after data has flowed, onBleTimeOut
     * therefore repeats every timeoutMillis; a first timeout before any data fires once.
     */
    private fun onTimeout() {
        if (state == initialState) {
            Timber.d(  "FIRST BLE_TIMEOUT")
            Global.isExtralDeviceOn = false
            listener?.onBleTimeOut()
        } else {
            state = stateIdle
            resetWatchdog(timeoutMillis)
            Timber.d(  "LOST BLE_TIMEOUT")
            Global.isExtralDeviceOn = false
            listener?.onBleTimeOut()
        }

    }

    /**
     * Kept as one instance so that removeCallbacks in removeHandler and resetWatchdog can cancel
     * exactly what was posted.
     */
    private val timeoutTask = Runnable { onTimeout() }


    private val gattCallback: BluetoothGattCallback = object : BluetoothGattCallback() {
        override fun onPhyUpdate(gatt: BluetoothGatt, txPhy: Int, rxPhy: Int, status: Int) {
            super.onPhyUpdate(gatt, txPhy, rxPhy, status)
        }

        override fun onPhyRead(gatt: BluetoothGatt, txPhy: Int, rxPhy: Int, status: Int) {
            super.onPhyRead(gatt, txPhy, rxPhy, status)
        }

        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
            super.onConnectionStateChange(gatt, status, newState)
            when (newState) {
                BluetoothProfile.STATE_CONNECTED -> {
                    Timber.d("STATE_CONNECTED")
                    // Service discovery is started on the stored gatt field. connected is set
                    // here, and handleServices later requires it, or it skips all setup.
                    this@BletoothConnection.gatt?.discoverServices()
                    connected = true
                    Global.isExtralDeviceOn = true
                }

                BluetoothProfile.STATE_DISCONNECTED -> {
                    Timber.d( "STATE_DISCONNECTED")
                    connected = false
                    Global.isExtralDeviceOn = false
                    // Closes and nulls gatt before notifying, so later sendBleGGA calls do nothing
                    // until openConnection runs again.
                    disconnectGatt()
                    if (watchdog != null) removeHandler()
                    listener?.onBleDisConnected()
                }

            }
        }

        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
            super.onServicesDiscovered(gatt, status)
            when (status) {
                BluetoothGatt.GATT_SUCCESS -> {
                    // handleServices sleeps between its steps, so onBleConnected is reported only
                    // after notifications are enabled and the first setup command is written.
                    handleServices(connectedServices)
                    listener?.onBleConnected()
                }

                else -> Timber.d("onServicesDiscovered received: %d", status)
            }
        }

        override fun onCharacteristicRead(gatt: BluetoothGatt,
                                          characteristic: BluetoothGattCharacteristic, status: Int) {
            super.onCharacteristicRead(gatt, characteristic, status)
            if (BluetoothGatt.GATT_SUCCESS == status) {
                // Both TX and FUNCTION values are routed to handleCharacteristic, but only TX
                // payloads are parsed there.
                if (UUID.fromString(SampleGattAttributes.Characteristic_uuid_TX) == characteristic.uuid) {
                    handleCharacteristic(characteristic)
                } else if (UUID.fromString(SampleGattAttributes.Characteristic_uuid_FUNCTION) == characteristic.uuid) {
                    handleCharacteristic(characteristic)
                }
            }
        }

        override fun onCharacteristicChanged(gatt: BluetoothGatt,
                                             characteristic: BluetoothGattCharacteristic) {
            super.onCharacteristicChanged(gatt, characteristic)

            if (UUID.fromString(SampleGattAttributes.Characteristic_uuid_TX) == characteristic.uuid) {
                handleCharacteristic(characteristic)
            } else if (UUID.fromString(SampleGattAttributes.Characteristic_uuid_FUNCTION) == characteristic.uuid) {
                handleCharacteristic(characteristic)
            }

        }

        // Reads the outer gatt field rather than the callback's parameter, so it is null once
        // disconnectGatt has run.
        private val connectedServices: List<BluetoothGattService>?
            get() = gatt?.services


        /**
         * Enables or disables notification on a give characteristic.
         *
         * @param characteristic
         * Characteristic to act on.
         * @param enabled
         * If true, enable notification. False otherwise.
         */
        @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
        fun setCharacteristicNotification(
                characteristic: BluetoothGattCharacteristic?, enabled: Boolean) {
            // Returns silently when either the adapter or the connection is missing.
            if (bluetoothAdapter == null || gatt == null) {
                return
            }
            if (gatt != null) {
                gatt!!.setCharacteristicNotification(characteristic, enabled)
            }
        }
    }

    /**
     * Must run before openConnection: it supplies the address passed to getRemoteDevice and
     * installs the Handler used as the watchdog.
     */
    fun setDataListener(listener: DataReceiverListener?, posData: KitGpsPosData?, aPiData: APiData?, address: String) {

        this.posData = posData
        this.aPiData = aPiData
        this.listener = listener
        this.address = address
        this.watchdog = handler

    }


    override fun getConnectionType(): Int {
        return 4
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    override fun closeConnection() {
        // Does nothing, and sends no onBleDisConnected, when no GATT connection is open.
        if (gatt != null) {
            Global.isExtralDeviceOn = false
            gatt!!.disconnect()
            gatt!!.close()
            gatt = null
            removeHandler()
            listener?.onBleDisConnected()
        }
    }
    /**
     * Open connection.
     * @param connectionExtras Additional connection extras.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    override fun openConnection(connectionExtras: Bundle?) {

        Timber.d( "Connect")
        try {
            // getRemoteDevice rejects a malformed address with IllegalArgumentException; that
            // leaves device null and skips the connect.
            device = bluetoothAdapter!!.getRemoteDevice(address)
        } catch (iE: IllegalArgumentException) {
            device = null
        }

        if (device != null) {
            // On API 23 and later the LE transport is requested explicitly. autoConnect is false,
            // so this is a direct connect attempt.
            gatt = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                device!!.connectGatt(context, false, gattCallback,
                    BluetoothDevice.TRANSPORT_LE)
            } else {
                device!!.connectGatt(context, false, gattCallback)
            }
            // Cancels any pending timeout first. The watchdog is then armed only while state is
            // still initialState, so a reconnect after data has flowed does not arm it here.
            if (watchdog != null) removeHandler()
            watchdog?.run {
                if (state == initialState) {
                    resetWatchdog(timeoutMillis)
                }
            }
        }
    }

    override fun readEpInData(buffer: ByteArray): Int {
        return 0
    }

    override fun loadPreferences() {
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    override fun sendBuffer(buffer: ByteArray) {
    }

    override fun sendInData() {
    }

    override fun readDataBlock(buffer: ByteArray): Int {
        return -1
    }

    /**
     * Cancels only the pending timeout Runnable; other messages on the Handler are untouched.
     */
    override fun removeHandler() {
        if (watchdog != null) {
            watchdog!!.removeCallbacks(timeoutTask)
        }
    }

    override fun setUsbBaudRate(baudRate: Byte) {}


    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    override fun sendGGA(gga: ByteArray) {
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    override fun requestRtkId() {
        // The first command is sent only when Utils.getCmdResult returns one. The 200 ms pause
        // precedes arming the Sn parser, and then the $PDTINFO query is sent.
        var getSnCmd = Utils.getCmdResult(8, 0)
        if (getSnCmd != null) {
            sendBleGGA(getSnCmd)
        }
        SystemClock.sleep(200)
        boxParser.startParseSn()
        // The escaped dollar gives a literal "$PDTINFO" line ending in CRLF. Its reply is picked
        // up by boxParseSn in handleCharacteristic and handled by parseReceiverInfo.
        val getSnStr = "\$PDTINFO\r\n"
        sendBleGGA(getSnStr.toByteArray())
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    override fun sendRemoteData(buffer: ByteArray) {
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    override fun sendBleGGA(gga: ByteArray) {//每次发送不能 超过20里

        // Splits the buffer into 20-byte writes on the TX characteristic. For example, 47 bytes go
        // out as two 20-byte pieces (offsets 0 and 20) and one 7-byte piece (offset 40), each
        // followed by a 23 ms pause. With no open connection nothing is sent.
        synchronized(lock) {
            if (gatt != null) {
                val len = gga.size
                val fullPieces = len / 20
                val remain = len % 20
                if (fullPieces > 0) {
                    var j = 0
                    while (j < fullPieces) {
                        val sendGga = ByteArray(20)
                        System.arraycopy(gga, j * 20, sendGga, 0, 20)

                        val gattCharacteristic = gatt!!.getService(
                            UUID.fromString(SampleGattAttributes.Service_uuid)
                        ).getCharacteristic(
                            UUID
                                .fromString(SampleGattAttributes.Characteristic_uuid_TX)
                        )
                        // The characteristic is looked up again for each piece and its value
                        // replaced before each write.
                        gattCharacteristic.value = sendGga
                        gatt!!.writeCharacteristic(gattCharacteristic)

                        pause(23)
                        j++
                    }
                }
                if (remain > 0) {
                    val rGga = ByteArray(remain)
                    System.arraycopy(gga, fullPieces * 20, rGga, 0, remain)

                    val gattCharacteristic = gatt!!.getService(
                        UUID.fromString(SampleGattAttributes.Service_uuid)
                    ).getCharacteristic(
                        UUID
                            .fromString(SampleGattAttributes.Characteristic_uuid_TX)
                    )
                    gattCharacteristic.value = rGga
                    gatt!!.writeCharacteristic(gattCharacteristic)
                    pause(23)
                }
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    override fun sendDotCmd2(msg: Int) {

        // Runs on a new thread so that the sleeps in runCommandSequence do not block the caller,
        // which during setup is the GATT callback.
        Thread {
            runCommandSequence(msg, this)
        }.start()
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private fun configureModule() {
        // Two FUNCTION commands, (3,3) then (3,4), with 20 ms between them. This is used by both
        // the msg 1 path and the msg > 5 path.
        var cmdResult = Utils.getCmdResult(3, 3)
        writeFunctionCharacteristic(cmdResult)
        sleepMillis(20)
        cmdResult = Utils.getCmdResult(3, 4)
        writeFunctionCharacteristic(cmdResult)
        sleepMillis(20)
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private fun queryVersion() {
        val cmdResult = Utils.getCmdResult(3, 1)
        writeFunctionCharacteristic(cmdResult)
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private fun writeFunctionCharacteristic(msg: ByteArray) {
        val gattCharacteristic = gatt!!
            .getService(UUID.fromString(SampleGattAttributes.Service_uuid)).getCharacteristic(
                UUID
                    .fromString(SampleGattAttributes.Characteristic_uuid_FUNCTION)
            ) ?: return
        gattCharacteristic.value = msg
        gatt!!.writeCharacteristic(gattCharacteristic)
    }

    private fun handleChannelData(data: ByteArray) {
        // Only an exact 6-byte notification starting with 0xC0, 0x00, 0x00, 0x1A counts. Its fifth
        // byte goes to Utils.dealChannels and the listener is told via onBleChannel.
        if (data.size == 6) {
            if (data[0] == 0xc0.toByte()
                && data[1].toInt() == 0
                && data[2].toInt() == 0 && data[3].toInt() == 0x1a
            ) {
                Utils.dealChannels(data[4])
                listener?.onBleChannel()
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private fun getServiceLevel(services: List<BluetoothGattService>): Int {

        var txStatus = 0
        var functionStatus = 0
        var serviceId = 0
        for (gattService in services) {
            val strServiceId = gattService.uuid.toString()

            val characteristicsData = ArrayList<Map<String, String>>()
            // Loops through available Characteristics.
            val charas = gattService.characteristics
            if (SampleGattAttributes.Service_uuid == strServiceId) {
                // serviceId stays 1 for the rest of the loop once the service has been matched.
                serviceId = 1
            }

            for (gattCharacteristic in charas) {
                val characteristicItem = HashMap<String, String>()
                val strIdCharacteristic = gattCharacteristic.uuid.toString()
                characteristicItem["NAME"] =
                    SampleGattAttributes.lookup(strIdCharacteristic, "Unknown characteristic")
                characteristicItem["UUID"] = strIdCharacteristic
                characteristicsData.add(characteristicItem)

                if (serviceId == 1) {
                    if (SampleGattAttributes.Characteristic_uuid_TX == strIdCharacteristic) {
                        txStatus = 1
                    } else if (SampleGattAttributes.Characteristic_uuid_FUNCTION == strIdCharacteristic) {
                        functionStatus = 1
                    }
                }
            }

        }
        return if (txStatus == 1 && functionStatus == 1) {
            2
        } else if (txStatus == 1) {
            1
        } else {
            0
        }

    }

    /**
     * The model text sets rtktype independently of the $PDTINFO check below. Since s must start
     * with "$PDTINFO", begin is always 0.
     */
    private fun parseReceiverInfo(s: String) {
        if (s.contains("MXT906A")) {
            aPiData?.rtktype = 37
        } else if (s.contains("MXT906B")) {
            aPiData?.rtktype = 40
        }
        if (s.startsWith("\$PDTINFO")) {
            val begin = s.indexOf("\$PDTINFO")

            // Falls back to the last '*' when the first one is not after begin, and to 0 when
            // there is none. With end 0, the test below fails and nothing is parsed.
            var end = s.indexOf("*")
            val last = s.lastIndexOf("*")
            if (end <= begin) {
                end = if (last > begin) {
                    last
                } else {
                    0
                }
            }

            val length = s.length
            // Two characters must follow '*'. For example, "$PDTINFO,A,B,XYZ*3F" gives end 16 and
            // length 19, and receiverId is "XYZ", the text between the last comma and '*'.
            if (end > begin && length >= end + 3) {

                var data = s.substring(begin, end + 3)
                val lastComma = data.lastIndexOf(",")
                val receiverId = data.substring(lastComma + 1, end)
                posData!!.setSn(receiverId)
                Timber.d(  "%s,%s", s, receiverId)

                listener?.onReceiverSn(receiverId)
            }
        }
    }

    /*
     * 数据解析处理
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private fun handleCharacteristic(characteristic: BluetoothGattCharacteristic) {
        // This branch is empty and non-TX characteristics fall through untouched, so FUNCTION
        // notifications produce no updates.
        if (SampleGattAttributes.UUID_HEART_RATE_MEASUREMENT == characteristic.uuid) {

        } else if (UUID.fromString(SampleGattAttributes.Characteristic_uuid_TX) == characteristic.uuid) {
            val data = characteristic.value
            if (data != null && data.isNotEmpty()) {
                for (byteChar in data) {
                    // Bytes are masked to 0 to 255 before parsing. A packet is returned only once
                    // the parser has a complete one.
                    val packet = boxParser.box_parse_char(byteChar.toInt() and 0xFF)
                    if (packet != null) {
                        val message = packet.unpack()
                        if (message != null) {
                            when (message.msgid) {
                                msg_box_sn.BOX_MSG_ID -> {
                                    // A box Sn message sets rtktype 38, overriding 37 or 40 from
                                    // parseReceiverInfo.
                                    aPiData?.rtktype = 38
                                    val boxSn = (message as msg_box_sn).getBoxSn()
                                    posData.setSn(boxSn)
                                    Timber.d(  "f9p的sn=%s", boxSn)
                                    listener?.onReceiverSn(boxSn)
                                }

                                msg_box_data.BOX_MSG_ID -> {
                                    val boxData = (message as msg_box_data)
                                    val numSv = boxData.numSV
                                    val lon = boxData.lon
                                    val lat = boxData.lat
                                    posData.setSatNum(numSv.toInt())
                                    // Coordinates arrive as integers scaled by 10^7, so lat
                                    // 314159265 becomes 31.4159265. A 0 in either coordinate skips
                                    // the position and GGA update, but the satellite count is
                                    // still stored.
                                    if (lat != 0 && lon != 0) {
                                        posData.setLat(lat / 10000000.0)
                                        posData.setLon(lon / 10000000.0)
                                        updateGga(lat, lon, numSv)
                                    }
                                    // Any data message moves the watchdog to stateReceiving and
                                    // restarts the 6 s countdown. If a timeout had made the state
                                    // idle, the pending task is removed first and then posted
                                    // again below.
                                    if (state == stateIdle) {
                                        removeHandler()
                                        Timber.d(  "移除")
                                    }
                                    state = stateReceiving
                                    Global.isExtralDeviceOn = true
                                    resetWatchdog(timeoutMillis)
                                    listener?.onBleReceiver(posData)
                                }
                            }
                        }

                    }
                }


                // The same whole chunk is also offered to the Sn line parser, the GGA parser and
                // the channel check. One notification can therefore feed several of them.
                val snLine = boxParser.boxParseSn(data)
                if (snLine != null) {
                    parseReceiverInfo(snLine)
                }
                val ggaFields = boxParser.boxParseGGA(data)
                if (ggaFields != null) {
                    parseGgaFields(ggaFields)
                }
                handleChannelData(data)
            }
        }
    }

    // 测试指令处理

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private fun writeHexCommand(hex: String) {
        // The bytes are built from the text "E555" followed by Utils.bin2hex of the argument, then
        // converted by Utils.hex2byte, and written to FUNCTION.
        val header = "E555"
        val s = header + Utils.bin2hex(hex)
        val data = Utils.hex2byte(s.toByteArray())
        val gattCharacteristic = gatt!!
            .getService(UUID.fromString(SampleGattAttributes.Service_uuid)).getCharacteristic(
                UUID
                    .fromString(SampleGattAttributes.Characteristic_uuid_FUNCTION)
            ) ?: return
        gattCharacteristic.value = data
        gatt!!.writeCharacteristic(gattCharacteristic)
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private fun disconnectGatt() {
        Timber.d(  "断开蓝牙连接，释放资源")
        if (gatt != null) {
            gatt!!.disconnect()
            gatt!!.close()
            gatt = null
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private fun handleServices(services: List<BluetoothGattService>?) {
        // A null list means there is no open connection; nothing is set up.
        if (services == null) {
            return
        }

        // For level 2, TX and then FUNCTION notifications are enabled with 100 ms between
        // descriptor writes, because Android's BluetoothGatt takes one outstanding request at a
        // time. Then command (2,8) is written and the msg 1 sequence is started on its own thread.
        if (!services.isEmpty() && getServiceLevel(services) == 2) {
            if (connected) {

                sleepMillis(100)
                setNotification(0)
                sleepMillis(100)
                setNotification(1)
                sleepMillis(100)
                val cmd = Utils.getCmdResult(2, 8)
                writeFunctionCharacteristic(cmd)
                sleepMillis(100)
                sendDotCmd2(1)
            }
        } else if (!services.isEmpty() && getServiceLevel(services) == 1) {
            if (connected) {
                sleepMillis(100)
                setNotification(0)

                runDeviceTest()
                sleepMillis(500)
                queryVersion()
            }
        }
    }

    /**
     * Fields are read by their GGA position, so the array needs at least 14 entries. Blank fields
     * are skipped, except that a blank field 6 still sets type 1.
     */
    private fun parseGgaFields(gpsFields: Array<String>) {
        val diff = gpsFields[13]
        val rtkType = gpsFields[6]
        val hdop = gpsFields[8]
        val altEllipsoid = gpsFields[9]
        //当前地球椭球面相对大地水准面的高度
        val undulatioin = gpsFields[11]
        if (isNotTrimBlank(altEllipsoid) && isNotTrimBlank(undulatioin)) {
            // Altitude is field 9 plus field 11 with one decimal place. Locale.US keeps a '.'
            // separator, so 12.3 and 4.56 give "16.9".
            val imuAlt = altEllipsoid.toFloat() + undulatioin.toFloat()
            posData.setAlt(String.format(Locale.US, "%.1f", imuAlt))
        }
        val utcTime = gpsFields[1]
        if (isNotTrimBlank(utcTime)) {
            posData.setUtc_time(utcTime)
            // The listener is told only when a UTC time is present. It is called before the diff,
            // hAcc and fix fields below are set, so it sees the previous values of those.
            listener?.onBleReceiver(posData)
        }
        if (isNotTrimBlank(diff)) {
            posData.setDiff(diff)
        }
        if (isNotTrimBlank(hdop)) {
            posData.sethAcc(hdop.toFloat())
        }
        if (isNotTrimBlank(rtkType)) {
            posData.setFixtype(rtkType.toInt())
            // Fix type "4" maps to type 2 and any other value to type 1.
            if (rtkType == "4") {
                posData.setType(2.toByte())
            } else {
                posData.setType(1.toByte())
            }
        } else {
            posData.setType(1.toByte())
        }
    }


    /**
     * Enables notification on a characteristic of the service.
     *
     * @param type
     * 1 for the FUNCTION characteristic, anything else for the TX characteristic.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private fun setNotification(type: Int) {

        try {
            val serviceUuid = UUID.fromString(SampleGattAttributes.Service_uuid)
            val gattService = gatt!!.getService(serviceUuid)
            // type 0 and any value other than 1 select TX; type 1 selects FUNCTION.
            val gattCharacteristic: BluetoothGattCharacteristic = when (type) {
                0 -> gattService
                    .getCharacteristic(
                        UUID.fromString(SampleGattAttributes.Characteristic_uuid_TX)
                    )

                1 -> gattService
                    .getCharacteristic(
                        UUID
                            .fromString(SampleGattAttributes.Characteristic_uuid_FUNCTION)
                    )

                else -> gattService
                    .getCharacteristic(
                        UUID.fromString(SampleGattAttributes.Characteristic_uuid_TX)
                    )
            }

            gatt!!.setCharacteristicNotification(gattCharacteristic, true)
            val descriptor = gattCharacteristic.getDescriptor(
                UUID.fromString(SampleGattAttributes.CLIENT_CHARACTERISTIC_CONFIG)
            )
            // Enabling it locally is not enough: the remote side sends notifications only after
            // the client configuration descriptor is written.
            descriptor
                .value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
            gatt!!.writeDescriptor(descriptor)

        } catch (e: NumberFormatException) {
            e.printStackTrace()
        }
    }


    /*
     * 发送测试指令
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private fun runDeviceTest() {
        sleepMillis(100)
        writeHexCommand("1234")
    }

    private fun updateGga(lat: Int, lon: Int, satNum: Byte) {
        // Needs more than 5 satellites, so 6 is the minimum. The first position that passes
        // CommonUtils.isValidPosition fixes ggaData's lat and lon. Later calls refresh only the
        // satellite count and republish, so the published position stays at that first fix.
        if (satNum > 5) {
            if (ggaData == null) {
                if (CommonUtils.isValidPosition(isZh, lat, lon)) {

                    ggaData = GgaData()
                    ggaData!!.setLat(lat / 10000000.0)
                    ggaData!!.setLon(lon / 10000000.0)
                    ggaData!!.setSalitenum(satNum.toInt())

                    aPiData!!.gga = ggaData!!.toGGA()
                    listener?.onGGAOk(ggaData!!.toGGA())
                }
            } else {
                ggaData!!.setSalitenum(satNum.toInt())
                if (CommonUtils.isValidPosition(isZh, lat, lon)) {
                    aPiData!!.gga = ggaData!!.toGGA()
                    listener?.onGGAOk(ggaData!!.toGGA())
                }
            }
        }

    }

    private fun sleepMillis(time: Int) {
        try {
            Thread.sleep(time.toLong())
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
    }

    private fun pause(i: Int) {
        SystemClock.sleep(i.toLong())
    }


    /**
     * Replaces any pending timeout, so at most one timeoutTask is queued. Without a watchdog
     * Handler it does nothing.
     */
    private fun resetWatchdog(time: Long) {
        if (watchdog != null) {
            watchdog!!.removeCallbacks(timeoutTask)
            watchdog!!.postDelayed(timeoutTask, time)
        }
    }


    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private fun resetReceiver() {
        val cmdResult = Utils.getCmdResult(3, 2)
        writeFunctionCharacteristic(cmdResult)
        pause(20)
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private fun initSequence() {
        pause(20)
        var cmdResult = Utils.getCmdResult(3, 5)
        writeFunctionCharacteristic(cmdResult)
        sleepMillis(20)
        cmdResult = Utils.getCmdResult(3, 6)
        writeFunctionCharacteristic(cmdResult)
        sleepMillis(20)

    }

    companion object {
        /**
         * 3 * 2 * 1000 gives 6000 ms without a data message before onBleTimeOut.
         */
        private val timeoutMillis = (3 * 2 * 1000).toLong()

        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
        private fun runCommandSequence(msg: Int, c: BletoothConnection) {
            if (msg == 2) {
                c.queryVersion()
                c.sleepMillis(100)
                val command = "B562068A310000010000040075100104007610000700912001CA00912000C000912000C500912000AC00912000B100912000BB009120011D99"
                val bytes = Utils.getBytesByString(command)
                c.sendBleGGA(bytes)
            } else if (msg == 3) {
                c.queryVersion()
                c.sleepMillis(100)
                val command = "B562068A3B00000700000400731001040074100004007610000700912001CA00912000C000912000C500912000AC00912000B100912000BB0091200104007510003C05"
                val bytes = Utils.getBytesByString(command)
                c.sendBleGGA(bytes)
            } else if (msg == 4) {
                c.queryVersion()
                c.sleepMillis(100)
                val command = "B562068A5F0000010000BF0291200A600391200365039120036F03912003050391200A0100032001100003407800000011000340204E00000400761001070091200ACA00912000C000912000C500912000AC00912000B100912000BB0091200A0400751000A73C"
                val bytes = Utils.getBytesByString(command)
                c.sendBleGGA(bytes)
            } else if (msg > 5) {
                c.resetReceiver()
                c.configureModule()
                // For example, msg 8 selects channelCommands[2].
                val bytes = Utils.setChannelCmd(6, c.channelCommands[msg - 6])
                c.sendBleGGA(bytes)
                c.initSequence()
                c.queryVersion()
            } else if (msg == 1) {
                c.resetReceiver()
                c.configureModule()
                val bytes = Utils.getCmdResult(3, 7)
                c.sendBleGGA(bytes)
                c.initSequence()
                c.queryVersion()
            }
        }
    }


}
