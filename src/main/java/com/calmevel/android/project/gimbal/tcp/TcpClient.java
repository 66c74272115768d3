/*
 * Keeps a TCP connection alive in the background and sends frames over it without blocking the
 * caller. The constructor starts three endless threads. TcpConnectThread connects and reconnects
 * once a second when the socket is unconnected or connect_error is set. TcpPingThread pings
 * RAINBOW_IP every second and sets connect_error on total packet loss. SendThread writes whatever
 * send() leaves in the shared buffer. Only bufTx, lengthTx and pendingTx are guarded by sendLock;
 * the threads share socket and connect_error without it.
 */
package com.calmevel.android.project.gimbal.tcp;

import android.util.Log;

import com.calmevel.android.project.gimbal.setting.CameraipConfig;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

public class TcpClient {
    /**
     * Milliseconds that socket.connect may block before it throws.
     */
    private static final int CONNECT_TIMEOUT = 3000;
    /**
     * Set by a failed write or a lost ping, and cleared only after TcpConnectThread reconnects
     * successfully.
     */
    boolean connect_error = false;
    byte[] bufTx;
    int lengthTx;
    /**
     * Guards the single-slot buffer: bufTx, lengthTx and pendingTx.
     */
    Object sendLock = new Object();
    boolean pendingTx = false;
    Socket socket = null;
    SocketAddress socketAddress = null;
    InputStream inputStream = null;
    OutputStream outputStream = null;

    /**
     * Only creates an unconnected socket and starts the threads. The first real connection is made
     * by TcpConnectThread after about one second, so a frame sent earlier is written to an
     * unconnected socket, fails, and sets connect_error.
     */
    public TcpClient(String url, int port){
        try {
            socket = new Socket();
            socketAddress = new InetSocketAddress(url, port);
            new TcpConnectThread().start();
            new TcpPingThread().start();
            new SendThread().start();
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Ignores url and port and connects the current socket to the address given at construction.
     */
    public void connect(String url, int port) throws Exception {
        socket.connect(socketAddress, CONNECT_TIMEOUT);
    }
    /**
     * Returns the byte count from InputStream.read: -1 at end of stream, and also -1 on an
     * IOException. It blocks until data arrives, and reads from whichever socket TcpConnectThread
     * last installed.
     */
    public int recv(byte[] buf, int length){
        try{
            inputStream = socket.getInputStream();
            return inputStream.read(buf, 0, length);
        }catch (IOException e){
            Log.d("tcp recv error", e.toString());
        }

        return -1;
    }
    /**
     * Keeps one pending frame. A second call before SendThread writes replaces the first, which is
     * then never sent. Only the array reference is stored, so the caller must not reuse buf until
     * it has been written.
     */
    public void send(byte[] buf, int length){
        try{
            // wake up SendThread to write the buffer
            synchronized (sendLock){
                bufTx = buf;
                lengthTx = length;
                pendingTx = true;
                sendLock.notify();
            }
        }catch(IllegalMonitorStateException e){
            e.printStackTrace();
        }
    }
    class SendThread extends Thread{
        @Override
        public void run(){
            while(true) {
                synchronized (sendLock){
                    try{
                        // Waits until send() has set a pending frame. The write then happens
                        // while sendLock is held.
                        while(!pendingTx){
                            sendLock.wait();
                        }
                    }catch(InterruptedException e){
                        e.printStackTrace();
                    }
                    // After an interrupt pendingTx may still be false, so nothing is written and
                    // the thread waits again.
                    if(!pendingTx){
                        continue;
                    }
                    pendingTx = false;
                    try{
                        outputStream = socket.getOutputStream();
                        // A failed frame is not retried. Setting connect_error makes
                        // TcpConnectThread rebuild the socket within about one second.
                        outputStream.write(bufTx,0,lengthTx);
                        Log.i("TcpClient", "tcp write");
                    }catch(IOException e){
                        Log.d("tcp send error", e.toString());
                        connect_error = true;
                    }

                }
            }
        }
    }

    class TcpConnectThread extends Thread{
        @Override
        public void run(){
            while(true) {
                try{
                    Thread.sleep(1000);
                    // A connect runs while the socket is not yet connected, and a reconnect after
                    // connect_error is set, either by a failed write or by a ping with full packet loss.
                    if(socket.isConnected()&&(connect_error== false)) {
                        continue;
                    }
                    Log.i("TcpClient", "reconnect");
                    // A Java Socket cannot be connected again once it is closed or has failed, so
                    // each attempt closes it and starts from a fresh one.
                    socket.close();
                    socket= new Socket();
                    // Blocks for up to CONNECT_TIMEOUT. On failure the exception is logged,
                    // connect_error stays set, and the loop tries again after the next sleep.
                    socket.connect(socketAddress, CONNECT_TIMEOUT);

                    if(socket.isConnected()){
                        connect_error= false;
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }


    class TcpPingThread extends Thread{
        private String executeCmd(String cmd) throws IOException,InterruptedException{
            return readOutput(Runtime.getRuntime().exec(cmd));
        }

        private String executeCmd(String[] cmd) throws IOException,InterruptedException{
            return readOutput(Runtime.getRuntime().exec(cmd));
        }

        /**
         * Waits for the process to exit, then joins every stdout line and then every stderr line,
         * each followed by ';'. Output "a", "b" becomes "a;b;". The finally block closes all three
         * streams and destroys the process even when reading fails.
         */
        private String readOutput(Process p) throws IOException,InterruptedException{
            String output = "";

            try {
                p.waitFor();
                BufferedReader result = new BufferedReader(new InputStreamReader(p.getInputStream()));
                BufferedReader err = new BufferedReader(new InputStreamReader(p.getErrorStream()));
                String s;
                while ((s = result.readLine()) != null) {
                    output += s;
                    output += ';';
                }
                while ((s = err.readLine()) != null) {
                    output += s;
                    output += ';';
                }

                Log.d("TcpClient","sb is"+output);
                return output;
            } finally {
                closeQuietly(p.getOutputStream());
                closeQuietly(p.getInputStream());
                closeQuietly(p.getErrorStream());
                p.destroy();
            }
        }

        private void closeQuietly(Closeable c) {
            try {
                c.close();
            } catch (IOException e) {
                Log.d("TcpClient", e.toString());
            }
        }


        @Override
        public void run(){
            while(true) {
                try{
                    Thread.sleep(1000);
                    Log.i("TcpClient", "ip address" + CameraipConfig.RAINBOW_IP);
                    // Sends one echo request with a two-second deadline. Only the literal text
                    // "100% packet loss" sets connect_error, so other ping failure output leaves
                    // the flag unchanged. RAINBOW_IP is read on every pass, while the socket keeps
                    // the address fixed at construction.
                    int lossIndex = executeCmd(new String[] {"ping", "-c", "1", "-w", "2", "--", String.valueOf(CameraipConfig.RAINBOW_IP)}).indexOf("100% packet loss");
                    Log.v("TcpClient","ret:"+lossIndex);
                    if(lossIndex!= -1){
                        connect_error= true;
                    }
                }catch(Exception e){
                    Log.e("TcpClient",e.getLocalizedMessage());
                }
            }
        }
    }
}
