/*
 * Sends one UDP datagram per instance and, when a listener is given, waits for one reply on the
 * same socket. The payload is either a string turned into bytes or a byte array, chosen by
 * isBinary. A fresh DatagramSocket is opened for each send and closed in finally whatever happens.
 * Errors, including a reply timeout, are printed and swallowed, so in those cases the listener
 * hears nothing.
 */
package com.calmevel.android.project.ivc.util;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

public class UdpClientThread extends Thread {
    private final String host;
    private final int port;
    private final serverDataListener listener;
    private byte[] binaryData;
    /**
     * binaryData is read only when this is true; the string constructors leave it false, so
     * payload is used.
     */
    private boolean isBinary=false;
    private String payload;

    public UdpClientThread(String host, int port, String payload,serverDataListener listener) {
        this.listener=listener;
        this.host = host;
        this.port = port;
        this.payload=payload;
    }

    public UdpClientThread(String host, int port, byte[] data,boolean isBinary, serverDataListener listener){
        this.listener=listener;
        this.host = host;
        this.port = port;
        this.isBinary=isBinary;
        this.binaryData=data;
    }

    public UdpClientThread(String host, int port, String payload) {
        listener=null;
        this.host = host;
        this.port = port;
        this.payload=payload;
    }

    public UdpClientThread(String host, int port,byte[] data,boolean isBinary) {
        listener=null;
        this.host = host;
        this.port = port;
        this.binaryData=data;
        this.isBinary=isBinary;
    }

    private void sendPacket() {

        byte[] buffer;
        if (!isBinary){
            // getBytes with no argument encodes with the platform default charset.
            buffer=payload.getBytes();
        }else{
            buffer=binaryData;
        }
        //包括数据，数据的大小，服务器的ip地址，服务器的端口。
        DatagramPacket sendPacket = null;
        DatagramSocket socket = null;
        try {
            sendPacket = new DatagramPacket(buffer, buffer.length, InetAddress.getByName(host), port);
            // A reply is waited for at most 2 s, so a lost one frees its worker and socket.
            socket = new DatagramSocket();
            socket.setSoTimeout(2000);
            socket.send(sendPacket);
            if (listener!=null){
                // The receive call cuts any reply longer than 1000 bytes to that size.
                byte[] replyData=new byte[1000];
                DatagramPacket replyPacket=new DatagramPacket(replyData,1000);
                socket.receive(replyPacket);

                // The whole 1000-byte buffer is passed, and only its first length bytes hold the
                // reply. This class invokes only callback2, never callback.
                listener.callback2(replyPacket.getData(),replyPacket.getLength());
            }
        } catch (SocketException e) {
            e.printStackTrace();
        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (socket != null) {
                socket.close();
            }
        }

    }

    @Override
    public void run() {
        // When an executor runs this object, run is invoked on a pool thread and the Thread is not
        // started. super.run has no Runnable to call, so sendPacket does all the work.
        super.run();
        sendPacket();
    }

    public interface serverDataListener {
        void callback(String recivedata);
        void callback2(byte[] recivedata,int length);
    }
}
