/*
 * NTRIP-style TCP client behind RtkConnection. openConnection connects a socket and writes an HTTP
 * GET for a mountpoint with Basic authorisation and device headers, keeping the socket's streams
 * in outputStream and inputStream. readDataBlock reads raw chunks into readData, and sendBuffer
 * writes replies such as the GGA sentence. End of stream or any read or write error clears
 * connected, which stops the base-class loop.
 */
package com.calmevel.android.project.rtk;

import com.calmevel.android.project.base.BaseApp;
import com.calmevel.android.project.http.modle.entity.UserNtrip;
import com.raltatix.android.client.utils.GetDeviceId;
import com.raltatix.android.client.utils.HttpUtils;
import com.raltatix.services.android.lib.util.KitGpsPosData;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

import org.britevel.services.android.impl.communication.model.APiData;

public class TcpConnection extends RtkConnection {

    private Socket socket;
    private OutputStream outputStream;
    private DataInputStream inputStream;

    private UserNtrip ntripUser;
    private String account;
    private String password;
    private String rtkId;


    /**
     * Host, port, mountpoint and credentials are taken from ntripUser when opening; the RTK id
     * comes from HttpUtils.judgeRtk.
     */
    public TcpConnection(UserNtrip ntripUser, RtkState rtkState) {
        aPiData = APiData.getInstance();
        posData = KitGpsPosData.getInstance();
        this.ntripUser = ntripUser;
        this.rtkState = rtkState;
        this.rtkId = HttpUtils.judgeRtk();
    }

    /**
     * ntripUser stays null, so openConnection uses the fixed default host, port 8002 and
     * mountpoint together with these credentials.
     */
    public TcpConnection(String account, String password, RtkState rtkState, String rtkId) {
        this.account = account;
        this.password = password;
        aPiData = APiData.getInstance();
        posData = KitGpsPosData.getInstance();
        this.rtkState = rtkState;
        this.rtkId = rtkId;
    }

    /**
     * 关闭Socket
     */
    private void closeSocket() {
        // socket becomes null only when close succeeds.
        if (socket != null) {
            try {
                socket.close();
                socket = null;
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 关闭tcp连接
     * @throws IOException
     */
    @Override
    protected void closeConnection() throws IOException {
        // Clearing connected stops the read loop, and closing the socket makes a read blocked on
        // the connection thread throw, which readDataBlock catches.
        connected = false;
        isOpenConnected = false;
        closeSocket();
    }


    /**
     * 初始化 tcp连接
     * @throws IOException
     */
    @Override
    protected void openConnection() throws IOException {
        closeSocket();
        // socket is still non-null only if closing the previous one threw; then nothing is opened
        // and connected keeps its earlier value.
        if (socket != null) {
            return;
        }
        try {
            // Set before connecting and not cleared on failure; only closeConnection resets it.
            isOpenConnected = true;
            socket = new Socket();
            socket.setReuseAddress(true);
            String ip, request;
            int port;
            if (ntripUser != null) {
                ip = ntripUser.getHost();
                port = ntripUser.getPort();
                account = ntripUser.getAccount();
                password = ntripUser.getPsw();
                request = "GET /" + ntripUser.getMount() + " HTTP/1.1";
            } else {
                ip = "rtk.caster.example";
                port = 8002;
                request ="GET /RTCM32_GGB HTTP/1.1";
            }
            // The connect timeout is 5000 ms; a timeout or refusal goes to the catch below.
            socket.connect(new InetSocketAddress(ip, port), 5000);

            String localeRegin = BaseApp.getInstance().getRegion();
            //根据RTKID与地区生成ES校验值
            String es = GetDeviceId.getMD5(rtkId + localeRegin + "ES_SALT_PLACEHOLDER",false).substring(0,6);
            String authorization = "Authorization: Basic " + GetDeviceId.getBase64Data(account + ":" + password);

            String agent = "User-Agent: NTRIP client";

            String rtkId = "RTKID: " + this.rtkId;

            String region = "Region: " + localeRegin;

            String es_str = "ES: " + es;

            String link = "Link: app";

            InputStream in = socket.getInputStream();
            outputStream = socket.getOutputStream();
            DataOutputStream writer = new DataOutputStream(outputStream);
            // Header lines are CRLF-separated and end with an empty line, as HTTP requires; the
            // caster's reply is read later by readDataBlock.
            String str = request + "\r\n" + agent + "\r\n" + authorization + "\r\n" + rtkId + "\r\n" + region + "\r\n" + es_str+ "\r\n" + link + "\r\n" + "\r\n";
            byte[] bytes = str.getBytes();
            writer.write(bytes);
            inputStream = new DataInputStream(in);
            connected = true;
        }
        catch (Exception e) {
            // Any failure is rethrown as an IOException, which makes run in RtkConnection end the
            // thread.
            connected = false;
            throw new IOException("No Connection");
        }
    }

    /**
     * 读取返回的数据
     */
    @Override
    public void readDataBlock() {
        try {
            if (readData != null && socket != null && !socket.isClosed()) {
                // read blocks until data arrives and returns at most 1024 bytes. It returns -1 at
                // end of stream, which processReceivedData ignores because it is below 1.
                bytesRead = inputStream.read(readData);
                if (bytesRead < 0) {
                    connected = false;
                }
            }
        }
        catch (Exception e) {
            // Any read error ends the loop.
            connected = false;
            e.printStackTrace();
        }
    }

    /**
     * 发送数据
     * @param buffer
     */
    @Override
    public void sendBuffer(byte[] buffer) {
        if (outputStream != null) {
            try {
                // A failed write clears connected, so run stops after the current pass.
                outputStream.write(buffer);
            }
            catch (IOException e) {
                connected = false;
                e.printStackTrace();
            }
        }
    }
}
