/*
 * Receives SDR position messages from a serial link, or replays them from a stored byte file,
 * copies each into one shared SdrData and hands it to a single registered UartListener. Link
 * callbacks set Global.isSdrC and are passed on to that listener. A Handler-based watchdog is
 * armed for 5000 ms by each accepted data message. If no message arrives in that time, it posts a
 * timeout string on EventBus and re-arms itself, so the event repeats until close() or a new
 * message. onUartDisconnected clears the connection so that connectDevice can build a new one.
 */
package com.calmevel.android.project.agriculture.manager;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.MAVLink.Messages.MAVLinkPacket;
import com.calmevel.android.project.base.BaseApp;
import com.calmevel.android.project.http.modle.entity.SdrData;
import com.raltatix.android.client.utils.connection.uart.AbstractUartConnection;
import com.raltatix.android.client.utils.connection.uart.Uart2Connection;
import com.raltatix.android.client.utils.connection.uart.UartConnectionListener;
import com.raltatix.services.android.lib.capture.CapPacket;
import com.raltatix.services.android.lib.coordinate.LatLong;
import com.raltatix.services.android.lib.sdr.SdrMessage;
import com.raltatix.services.android.lib.sdr.SdrPacket;
import com.raltatix.services.android.lib.sdr.SdrParser;
import com.raltatix.services.android.lib.sdr.msg.msg_sdr_data;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.britevel.services.android.impl.communication.model.Global;
import org.greenrobot.eventbus.EventBus;

public class UartSdrManager implements UartConnectionListener {


    /**
     * Created lazily by connectDevice and set back to null only in onUartDisconnected; while it is
     * non-null, further connectDevice calls do nothing.
     */
    private AbstractUartConnection uartConnection;
    /**
     * Single receiver of decoded data and link state; setListener replaces any earlier one, and
     * every callback checks it for null first.
     */
    private UartListener listener;
    //存放接收到的SDR数据
    private final SdrData sdrData = new SdrData();
    /**
     * May be null, in which case every watchdog schedule and cancel is skipped and no timeout
     * event is ever posted.
     */
    private final Handler handler;

    private final Runnable timeoutRunnable = () -> handleTimeout();


    public UartSdrManager(Handler handler) {
        this.handler = handler;
    }

    /**
     * Re-arms itself before posting, so once armed the timeout event repeats every 5000 ms until
     * stopTimeout runs or a data message pushes it back.
     */
    private void handleTimeout() {
        startTimeout(5000);
        EventBus.getDefault().post("com.raltatix.services.android.lib.attribute.event.UART_SDR_TIMEOUT");
    }

    private void stopTimeout() {
        if (handler != null) {
            handler.removeCallbacks(timeoutRunnable);
        }
    }


    /**
     * Removing before posting keeps at most one timeout pending, so each call restarts the 5000 ms
     * window instead of adding a second one.
     */
    private void startTimeout(long timeout) {
        if (handler != null) {
            handler.removeCallbacks(timeoutRunnable);
            handler.postDelayed(timeoutRunnable, timeout);
        }
    }




    /**
     * Cancels the watchdog first so no timeout event follows the disconnect; the connection field
     * is not cleared here, only in onUartDisconnected.
     */
    public void close() {
        stopTimeout();
        if (uartConnection != null)
            uartConnection.disconnect();
    }


    /**
     * Opens the link at 115200 baud. The stopTimeout call leaves the watchdog disarmed until the
     * first accepted data message arms it.
     */
    public void connectDevice(String address,Context context) {
        if (uartConnection == null) {
            uartConnection = new Uart2Connection(context, 115200);
            uartConnection.setIpConnectionListener(this);
            uartConnection.connect(null);
            stopTimeout();
        }
    }


    /**
     * Feeds the file through a fresh SdrParser on a new thread, so each complete packet reaches
     * the app's SDR manager from that worker thread, not the main thread; open or read failures
     * are only printed.
     */
    public void connectFile() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                SdrParser sdrParser = new SdrParser();
                File logFile = new File("/sdcard/app_parameters");
                FileInputStream fis = null;
                try {
                    fis = new FileInputStream(logFile);
                    byte[] buf = new byte[1024];
                    int readLen = 0;
                    while ((readLen = fis.read(buf)) != -1) {
                        for (int i = 0; i < readLen; i++) {
                            // Masking turns the signed byte into 0..255, e.g. byte -1 becomes 255;
                            // the parser takes one such value at a time and returns a packet only
                            // when one is complete.
                            SdrPacket cp = sdrParser.box_parse_char(buf[i] & 0xFF);
                            if (cp != null) {
                                BaseApp.getInstance().getSdrManager().onSdrReceived(cp);
                            }
                        }
                    }

                } catch (FileNotFoundException e1) {
                    e1.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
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
     * Returns the same instance every time; each data message overwrites its contents in place.
     */
    public SdrData getSdrData() {
        return sdrData;
    }


    @Override
    public void onSdrReceived(SdrPacket sdrPacket) {
        if (sdrPacket != null) {
            SdrMessage sdrMessage = sdrPacket.unpack();
            if (sdrMessage!=null && sdrMessage.msgid == 0) {
                msg_sdr_data sdrMsg = (msg_sdr_data) sdrMessage;
                // Coordinates arrive as degrees scaled by 10^7, so a flightLat of 301234567
                // becomes 30.1234567; the d suffix keeps the division in double.
                LatLong fPos = new LatLong(sdrMsg.flightLat / 1e7d, sdrMsg.flightLon / 1e7d);
                LatLong sPos1 = new LatLong(sdrMsg.sdrLat / 1e7d, sdrMsg.sdrLon / 1e7d);
                LatLong sPos2 = new LatLong(sdrMsg.sdrLat2 / 1e7d, sdrMsg.sdrLon2 / 1e7d);
                LatLong sPos3 = new LatLong(sdrMsg.sdrLat3 / 1e7d, sdrMsg.sdrLon3 / 1e7d);
                LatLong sPos4 = new LatLong(sdrMsg.sdrLat4 / 1e7d, sdrMsg.sdrLon4 / 1e7d);
                LatLong sPos5 = new LatLong(sdrMsg.sdrLat5 / 1e7d, sdrMsg.sdrLon5 / 1e7d);
                sdrData.setFPos(fPos);
                sdrData.setSdP1(sPos1);
                sdrData.setSdP2(sPos2);
                sdrData.setSdP3(sPos3);
                sdrData.setSdP4(sPos4);
                sdrData.setSdP5(sPos5);
                if(listener!=null){
                    listener.onPacketReceived(sdrData);
                }
                // Each accepted message pushes the timeout a further 5000 ms out.
                startTimeout(5000);
            }
        }
    }

    @Override
    public void onCapReceived(CapPacket capPacket) {

    }

    @Override
    public void onCapReceivedLength(int len) {

    }

    @Override
    public void onPacketReceived(MAVLinkPacket packet) {

    }

    @Override
    public void onUartConnected() {
        Global.isSdrC = true;
        Log.d("ggg", "onUartConnected");
        if (listener != null)
            listener.onUartConnected();
    }

    @Override
    public void onUartDisconnected() {
        Global.isSdrC = false;
        uartConnection = null;
        Log.d("ggg", "onUartDisconnected");
        if (listener != null)
            listener.onUartDisconnected();
    }

    @Override
    public void onUartTimeout() {
        // Unlike a disconnect, the connection object is kept here, so connectDevice will not open
        // a new link until onUartDisconnected runs.
        Global.isSdrC = false;
        if (listener != null)
            listener.onUartTimeout();
    }


    public void removeListener() {
        this.listener = null;
    }

    public void setListener(UartListener listener){
        this.listener = listener;
    }


    public interface UartListener{
        /**
         * Receives the shared SdrData instance, so a stored reference sees later messages
         * overwrite it.
         */
        void onPacketReceived(SdrData sdrData);

        void onUartConnected();

        void onUartDisconnected();

        void onUartTimeout();
    }

}
