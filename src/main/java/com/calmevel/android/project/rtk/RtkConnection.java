/*
 * Base thread for an RTK correction-data client. run opens the connection through the subclass,
 * then repeats readDataBlock and processReceivedData while connected is true; an IOException or
 * BufferOverflowException ends the thread. Subclasses fill readData and bytesRead and send through
 * sendBuffer. A chunk containing a server status reply triggers the GGA reply or a failure report.
 * Any other chunk is treated as RTCM: it is forwarded over the MAVLink connection held by APiData
 * and rearms the RtkState watchdog.
 */
package com.calmevel.android.project.rtk;

import com.calmevel.android.project.utils.DataUtils;
import com.raltatix.services.android.lib.util.KitGpsPosData;

import java.io.IOException;
import java.nio.BufferOverflowException;

import org.britevel.services.android.impl.communication.connection.AndroidMavLinkConnection;
import org.britevel.services.android.impl.communication.model.APiData;
import org.britevel.services.android.impl.communication.model.Global;
import org.britevel.services.android.impl.utils.DataApi;

import timber.log.Timber;

public abstract class RtkConnection extends Thread{

    /**
     * One read fills at most 1024 bytes, and bytesRead tells how many are valid.
     */
    protected byte[] readData = new byte[1024];

    /**
     * Set by the subclass while opening; it enables the status-reply handling and the first-data
     * timeout in processReceivedData.
     */
    protected boolean isOpenConnected;
    //RTCM状态
    protected RtkState rtkState;
    //GGA数据来源
    protected APiData aPiData;
    //连接状态
    protected boolean connected = false;
    //定位数据状态
    protected KitGpsPosData posData;
    //读取字段长度
    protected int bytesRead, i;

    //记录时间
    private long lastTimeLastRtcm;

    /**
     * To implement by the subclasses.
     * Open the connection with the RTK server.
     * 打开与RTK服务器的连接。
     */
    protected abstract void openConnection() throws IOException;

    /**
     * To implement by the subclasses.
     * Close the connection with the RTK server.
     * 关闭与RTK服务器的连接。
     */
    protected abstract void closeConnection() throws IOException;


    /**
     * 结束数据阅读
     */
    public void close() {
        // Global.isRTCM is cleared before closing, and an IOException from closeConnection is
        // swallowed, so close never throws it.
        try {
            Timber.d("断开RTCM连接");
            Global.isRTCM = false;
            closeConnection();
        }
        catch (IOException e) {
        }
    }

    /**
     * 读取RTK数据返回处理
     * @throws IOException
     */
    private void processReceivedData() throws IOException {

        // An end-of-stream read (-1) or an empty read stops here.
        if (bytesRead < 1)
            return;

        // 复制读取的数据
        byte[] rtkBytes = new byte[bytesRead];
        System.arraycopy(readData, 0, rtkBytes, 0, bytesRead);
        // Decoded with the platform default charset only to search for status text; the raw bytes
        // are what gets forwarded.
        String rtkString = new String(rtkBytes);

        if (isOpenConnected) {
            // During the open phase a success reply means the caster accepted the request. The
            // current GGA sentence from APiData is sent back with CRLF, and the acceptance is
            // reported.
            if (rtkString.contains("ICY 200 OK") || rtkString.contains("200 OK")) {
                String gga = aPiData.getGga();
                String ggaMessage = gga + "\r\n";
                sendBuffer(ggaMessage.getBytes());
                posData.setQianXun(true);
                //上传连接信息
                DataUtils.INSTANCE.uploadRtkConInfo(gga,DataApi.ERTK_STATE.rtkAccountAuthOK.name());
            } else if (rtkString.contains("HTTP 401 Unauthorized")) {
                //上传连接信息
                String gga = aPiData.getGga();
                // A 401 reply is reported as an authorisation failure, and an RTK log of type 2 is
                // sent; an exception from the log call is only printed.
                DataUtils.INSTANCE.uploadRtkConInfo(gga,DataApi.ERTK_STATE.rtkAccountAuthFail.name());
                try {
                    //发送RTK日志
                    DataUtils.INSTANCE.sendRtkLog(null, 2);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }

        // Any chunk without one of these status strings counts as RTCM, whether or not the open
        // phase is active.
        if (!rtkString.contains("ICY 200 OK") && !rtkString.contains("200 OK") && !rtkString.contains("HTTP 401 Unauthorized")) {
            Global.isRTCM = true;
            Timber.d("状态=%d", rtkState.rtcmState);
            // Coming back from LOST cancels the repeating timeout that the lost state keeps
            // rearming.
            if (rtkState.rtcmState == RtkState.LOST_RTCM) {
                rtkState.removeHandler();
                Timber.d("移除");
            }
            forwardRtcm(rtkBytes);
            long lastTime = System.currentTimeMillis();
            aPiData.setTime(lastTime);
            // Limits the type-1 RTK log to once per PING_TIME (10 s). lastTimeLastRtcm starts at
            // 0, so the first RTCM chunk always logs.
            if (lastTime - lastTimeLastRtcm > RtkState.PING_TIME) {
                try {
                    //发送RTK日志
                    DataUtils.INSTANCE.sendRtkLog(null, 1);
                }catch (Exception e){
                    e.printStackTrace();
                }
                lastTimeLastRtcm = lastTime;
            }
            Timber.d("正常RTCM");
            rtkState.rtcmState = RtkState.NORMAL_RTCM;
            // Each RTCM chunk pushes the timeout 5 s ahead, so it fires only after 5 s without
            // data.
            rtkState.restartWatchdog(RtkState.SEC_DELAY_TIME);
        }

        if (isOpenConnected) {
            // Still FIRST here means this chunk was not RTCM and none has arrived yet, for example
            // after a success reply, so the 15 s first-data timeout is rearmed.
            if (rtkState.rtcmState == RtkState.FIRST_RTCM) {
                rtkState.restartWatchdog(RtkState.DELAY_TIME);
            }
        }
    }

    /**
     * Read the received data from the connected device
     * and make the data processing.
     */
    abstract public void readDataBlock() throws IOException;

    /**
     * RTCM数据转发
     * @param buffer
     */
    private void forwardRtcm(byte[] buffer) {
        // Forwarding happens only when a MAVLink connection exists and Global.isDotNet is true.
        // The same bytes go out through both send methods, and any exception is printed and
        // dropped.
        AndroidMavLinkConnection mavLinkConnection = aPiData.getMavLinkConnection();
        if(mavLinkConnection != null){
            try{
                //RTK转发，差分数据转送至飞控
                if (Global.isDotNet) {
                    mavLinkConnection.sendGGAData(buffer);
                    mavLinkConnection.sendBleGGA(buffer);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Send buffer to the RTK server.
     *
     * @param buffer data bytes to send
     */
    abstract public void sendBuffer(byte[] buffer) throws IOException;

    /**
     * Connect to the RTK server and process the received data.
     */
    @Override
    public void run() {
        super.run();
        try {
            openConnection();
            // The subclass clears connected on end of stream, a read or write error, or
            // closeConnection; the loop then ends after the current pass.
            while (connected) {
                //处理数据
                readDataBlock();
                processReceivedData();
            }
        } catch (IOException | BufferOverflowException e) {
            e.printStackTrace();
        }
    }
}
