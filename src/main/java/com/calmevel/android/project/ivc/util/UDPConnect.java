/*
 * Routes control commands to camera and gimbal addresses over UDP by wrapping each one in a
 * UdpClientThread and handing it to an executor. Commands without a reply listener share the
 * lazily created executor field, while commands that wait for a reply go to listenerExecutor so
 * each can block on its own thread. Most methods first check a gate, either AppPrefs gimbal type 2
 * or DataUtils.isGimalEnable, and silently drop the command when it fails. Whichever method
 * creates executor first fixes its kind for the rest of the process: a single thread that sends
 * later commands in submission order, or a cached pool.
 */
package com.calmevel.android.project.ivc.util;

import com.calmevel.android.project.base.AppPrefs;
import com.calmevel.android.project.base.BaseApp;
import com.calmevel.android.project.utils.DataUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.britevel.services.android.impl.utils.Utils;

public class UDPConnect {
    /**
     * Created on first use by whichever send method runs first and never replaced afterward, so
     * its thread model depends on call order.
     */
    private static ExecutorService executor;

    /**
     * Cached pool for commands that wait for a reply, so one wait cannot hold up other commands.
     */
    private static final ExecutorService listenerExecutor = Executors.newCachedThreadPool();

    /**
     * Skips the isGimalEnable check, so this command is sent whenever it is called.
     */
    public static void setToCamera(String data, UdpClientThread.serverDataListener listener){
        if (executor==null){
            executor= Executors.newSingleThreadExecutor();
        }
        // Sends to port 9003. With a listener, the worker waits up to 2 s for a reply.
        listenerExecutor.execute(new UdpClientThread(MoudleConfig.CAMERA_CONTROL_IP,9003,data,listener));
    }

    public static void setToGinball(String data){
        // Only gimbal type 2 sends anything; for any other type the call does nothing and no
        // executor is created.
        if (AppPrefs.getInstance().getGimalType()==2){
            if (executor==null){
                executor= Executors.newSingleThreadExecutor();
            }

            boolean connectIVC4=DataUtils.INSTANCE.isGimalEnable();
            // This exact command is sent even when isGimalEnable is false; every other string
            // needs that flag.
            if (data.equals("#tpPG2rVER008F")){

                UdpClientThread udpClientThread=new UdpClientThread(MoudleConfig.GinBall_CONTROL_IP,9003,data);
                executor.execute(udpClientThread);
            }else if(connectIVC4){
                UdpClientThread udpClientThread=new UdpClientThread(MoudleConfig.GinBall_CONTROL_IP,9003,data);
                executor.execute(udpClientThread);
            }
        }
    }

    public static void setToIVC4Camera(byte[] data){
        if (executor==null){
            // If this is the first caller, executor becomes a cached pool rather than a single
            // thread, so later fire-and-forget commands may then run concurrently and out of
            // order.
            executor= Executors.newCachedThreadPool();
        }
        // The bytes go unchanged to port 9554 of the gimbal address, with no enable check.
        executor.execute(new UdpClientThread(MoudleConfig.GinBall_CONTROL_IP,9554,data,true));
    }




    public static void setToZ10Camera(String data){
        if (executor==null){
            executor= Executors.newSingleThreadExecutor();
        }
        boolean connectIVC4= DataUtils.INSTANCE.isGimalEnable();
        boolean ifZ10Order=data.equals("556601000000000207f4");
        if (connectIVC4||ifZ10Order){
            // Logs the hex text before it is passed through Utils.hexString2Bytes; the resulting
            // bytes go to port 37260.
            BaseApp.getInstance().writeLog("发送指令="+data);
            byte[] sendInfo= Utils.hexString2Bytes(data);

            UdpClientThread udpClientThread=new UdpClientThread(MoudleConfig.CAMERA_CONTROL_Z10_IP,37260,sendInfo,true);
            executor.execute(udpClientThread);
        }
    }

    public static void setToZ10CameraListener(String data, UdpClientThread.serverDataListener listener){
        if (executor==null){
            executor= Executors.newCachedThreadPool();
        }
        boolean connectIVC4=DataUtils.INSTANCE.isGimalEnable();
        // Same gate as setToZ10Camera. A reply that arrives within the socket timeout reaches
        // listener.callback2 on a listenerExecutor thread.
        boolean ifZ10Order=data.equals("556601000000000207f4");
        if (connectIVC4||ifZ10Order){
            byte[] sendInfo= Utils.hexString2Bytes(data);
            UdpClientThread udpClientThread=new UdpClientThread(MoudleConfig.CAMERA_CONTROL_Z10_IP,37260,sendInfo,true,listener);
            listenerExecutor.execute(udpClientThread);
        }
    }

    public static void setToCamera(String data){
        if (executor==null){
            executor= Executors.newSingleThreadExecutor();
        }
        boolean connectIVC4=DataUtils.INSTANCE.isGimalEnable();
        if (connectIVC4){
            UdpClientThread udpClientThread=new UdpClientThread(MoudleConfig.CAMERA_CONTROL_IP,9003,data);
            executor.execute(udpClientThread);
        }


    }

    /**
     * Unlike the String overload, this one has no literal command that bypasses the gate; only
     * isGimalEnable decides.
     */
    public static void setToZ10CameraListener(byte[] data, UdpClientThread.serverDataListener listener){
        if (executor==null){
            executor= Executors.newCachedThreadPool();
        }
        boolean connectIVC4=DataUtils.INSTANCE.isGimalEnable();
        if (connectIVC4){
            UdpClientThread udpClientThread=new UdpClientThread(MoudleConfig.CAMERA_CONTROL_Z10_IP,37260,data,true,listener);
            listenerExecutor.execute(udpClientThread);
        }

    }


    public static void setToCamera(byte[] data){
        // Gated by gimbal type 2 rather than by isGimalEnable, unlike the String overload of
        // setToCamera.
        if (AppPrefs.getInstance().getGimalType()==2){
            if (executor==null){
                executor= Executors.newSingleThreadExecutor();
            }

            UdpClientThread udpClientThread=new UdpClientThread(MoudleConfig.CAMERA_CONTROL_IP,9003,data,true);
            executor.execute(udpClientThread);

        }
    }

    public static void setToZ10Camera(byte[] data){

        if (executor==null){
            executor= Executors.newSingleThreadExecutor();
        }
        boolean connectIVC4=DataUtils.INSTANCE.isGimalEnable();
        if (connectIVC4){
            UdpClientThread udpClientThread=new UdpClientThread(MoudleConfig.CAMERA_CONTROL_Z10_IP,37260,data,true);
            executor.execute(udpClientThread);
        }

    }
}
