/*
 * Carries a byte stream over a BLE UART-style GATT service. openConnection starts a GATT
 * connection to deviceAddress. The callback sets connected and starts service discovery when the
 * link comes up, and discovery then enables notifications on the RX characteristic through its
 * client configuration descriptor. Each notification value is queued in receivedPackets, and
 * readDataBlock drains one packet per call, while sendBuffer writes outgoing bytes to the TX
 * characteristic in 20-byte pieces. The volatile connected flag and the gatt field are shared by
 * the GATT callback thread and the reading and writing threads, and both are cleared on disconnect
 * or close.
 */
package org.britevel.services.android.impl.communication.connection;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.RequiresApi;

import com.google.android.gms.common.util.Hex;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;

import org.britevel.services.android.impl.communication.model.SampleGattAttributes;
import org.jetbrains.annotations.NotNull;

import timber.log.Timber;

@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
public class UartBleConnection extends AndroidMavLinkConnection {

    /**
     * Holds one byte array per notification, in arrival order. It is created without a capacity,
     * so its bound is Integer.MAX_VALUE and offer fails only at that size.
     */
    private final LinkedBlockingQueue<byte[]> receivedPackets = new LinkedBlockingQueue<>();
    /**
     * Null until openConnection connects, and null again after closeGatt or closeConnection.
     */
    private BluetoothGatt gatt = null;
    private final String deviceAddress;
    private Context context;

    /**
     * Only stores the address and fetches the adapter; no connection is attempted until
     * openConnection.
     */
    public UartBleConnection(Context context, String deviceAddres) {
        super(context);
        this.deviceAddress = deviceAddres;
        this.context = context;
        final BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();
    }    @Override
    public int getConnectionType() {
        return 4;
    }


    @NotNull
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private BluetoothGattCallback createGattCallback() {
        return new BluetoothGattCallback() {
            @Override
            public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
                super.onCharacteristicChanged(gatt, characteristic);
                byte[] value = characteristic.getValue();
                // Queues the raw notification bytes as given, so one notification becomes exactly
                // one readDataBlock result.
                boolean done = receivedPackets.offer(value);
                if (!done) {
                    mLogger.logErr("BLE", "Unable to send mavlink packet. Packet queue is full!");
                }
                Timber.d("数实时据=%s", Hex.bytesToStringUppercase(value));
            }

            @Override
            public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                super.onCharacteristicRead(gatt, characteristic, status);
                // Reads are only logged, and only for the RX characteristic; received data reaches
                // the queue through notifications instead.
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    if (UUID.fromString(SampleGattAttributes.Characteristic_uuid_RX).equals(characteristic.getUuid())) {
                        Timber.d("数据=%s", Hex.bytesToStringUppercase((characteristic.getValue())));
                    }
                }
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                super.onCharacteristicWrite(gatt, characteristic, status);
            }

            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                super.onConnectionStateChange(gatt, status, newState);
                Timber.d("onConnectionStateChange");
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    Timber.d("STATE_CONNECTED");
                    // Discovery starts on every connect, and its result arrives in
                    // onServicesDiscovered, which enables RX notifications. connected is set here,
                    // before discovery finishes, so sendBuffer can run before the service is known
                    // and then returns without writing.
                    UartBleConnection.this.gatt.discoverServices();
                    connected = true;
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    Timber.d("STATE_DISCONNECTED");
                    connected = false;
                    // connected is already false when the gatt is closed and nulled here, so the
                    // reader and sender stop before the object goes away.
                    closeGatt();
                }
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                super.onServicesDiscovered(gatt, status);
                Timber.d("onServicesDiscovered");
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    // The list is kept in the services field, but handleServices uses it only for
                    // a null check and looks the UART service up by UUID itself.
                    services = UartBleConnection.this.gatt.getServices();
                    handleServices(services);
                    Timber.d("onServicesDiscovered");

                } else {
                    Timber.d("onServicesDiscovered received: %d", status);
                }
            }
        };
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void handleServices(List<BluetoothGattService> services) {
        if (services == null) return;
        enable_JDY_ble_uuid();
    }    @Override
    protected void loadPreferences() {
    }

    @Override
    public void setUsbBaudRate(byte baudRateType) throws IOException {

    }    @Override
    protected int readDataBlock(byte[] buffer) throws IOException {
        // Blocks in take until a notification is queued, then copies that one packet to the start
        // of buffer and returns its length. Returns 0 with buffer unchanged when not connected or
        // when the wait is interrupted.
        if (connected) {
            byte[] bytes;
            try {
                bytes = receivedPackets.take();
                System.arraycopy(bytes, 0, buffer, 0, bytes.length);
                return bytes.length;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Calls the hidden BluetoothGatt.refresh method by reflection to clear the cached service
     * table. Returns false for a null gatt, and also when the lookup or the call throws for any
     * reason, in which case the exception is dropped.
     */
    private static boolean refreshGattCache(BluetoothGatt gatt) {
        if (gatt == null)
            return false;
        try {
            // 原生系统存在这个方法，其他安卓深度定制版不存在，所以要做安全性检查
            Method localMethod = BluetoothGatt.class.getMethod("refresh");
            localMethod.setAccessible(true);
            return ((Boolean) localMethod.invoke(gatt));
        } catch (Exception e) {
        }
        return false;
    }

    @SuppressLint("MissingPermission")
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void closeGatt() {
        Timber.d("断开蓝牙连接，释放资源");
        // disconnect then close releases the client, and nulling the field keeps later calls from
        // reusing the closed object.
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
            gatt = null;
        }
    }
    @Override
    protected void sendBuffer(byte[] buffer) throws IOException {
        if (connected){
            // 20 bytes matches the payload of the default 23-byte ATT MTU. For 45 bytes,
            // fullChunks = 2 and remainder = 5, so the loop sends bytes 0-19 and 20-39 and the
            // remainder step sends bytes 40-44.
            int chunkSize = 20;
            int length = buffer.length;
            int fullChunks = length/chunkSize;
            int remainder = length%chunkSize;
            BluetoothGattService service = gatt.getService(UUID.fromString(SampleGattAttributes.Service_uuid));
            // Without the UART service or its TX characteristic, the whole buffer is dropped
            // without an error.
            if (service==null || service.getCharacteristic(UUID.fromString(SampleGattAttributes.Characteristic_uuid_TX))==null)return;
            if (fullChunks>0){
                for (int i=0;i<fullChunks;i++){
                    byte[] oneBuffer = new byte[chunkSize];
                    System.arraycopy(buffer, i*chunkSize, oneBuffer, 0, chunkSize);
                    if (gatt != null) {
                        BluetoothGattCharacteristic characteristic = service.getCharacteristic(UUID.fromString(SampleGattAttributes.Characteristic_uuid_TX));
                        characteristic.setValue(oneBuffer);
                        // A busy GATT refuses the write; it is tried again up to 10 times while connected.
                        for (int tries = 0; tries < 10 && connected && !gatt.writeCharacteristic(characteristic); tries++) {
                            pause(23);
                        }
                        // Each piece is followed by 23 ms even after a successful write, so a
                        // 45-byte buffer takes at least 69 ms.
                        pause(23);
                    }
                }
        }
            //将剩下的字节发送出去
            if (remainder>0){
                // The trailing partial piece gets its own array of exactly remainder bytes, so no
                // padding is sent.
                byte[] oneBuffer = new byte[remainder];
                System.arraycopy(buffer, fullChunks*chunkSize, oneBuffer, 0, remainder);
                if (gatt != null) {
                    BluetoothGattCharacteristic characteristic = service.getCharacteristic(UUID.fromString(SampleGattAttributes.Characteristic_uuid_TX));
                    characteristic.setValue(oneBuffer);
                    // A busy GATT refuses the write; it is tried again up to 10 times while connected.
                    for (int tries = 0; tries < 10 && connected && !gatt.writeCharacteristic(characteristic); tries++) {
                        pause(23);
                    }
                    pause(23);
                }
            }
        }
    }


    /**
     * Sleeps the calling thread; an interruption ends the sleep early and is only printed.
     */
    private void pause(long millime){
        try {
            Thread.sleep(millime);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int readEpInData(byte[] buffer) throws IOException {
        return 0;
    }

    @Override
    public void sendRemoteData(byte[] buffer) throws IOException {

    }

    @SuppressLint("MissingPermission")
    public void setCharacteristicNotification(BluetoothGattCharacteristic characteristic,
                                              boolean enabled) {

        // Does nothing but log when the adapter or gatt is missing.
        if (bluetoothAdapter == null || gatt == null) {
            Timber.d("BluetoothAdapter not initialized");
        } else {
            pause(30);
            gatt.setCharacteristicNotification(characteristic, enabled);
            // The client configuration descriptor is written only for the heart-rate measurement
            // characteristic; for any other characteristic, only the local notification switch is
            // set.
            if (SampleGattAttributes.UUID_HEART_RATE_MEASUREMENT.equals(characteristic.getUuid())) {
                BluetoothGattDescriptor descriptor = characteristic.getDescriptor(
                        UUID.fromString(SampleGattAttributes.CLIENT_CHARACTERISTIC_CONFIG));
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                gatt.writeDescriptor(descriptor);
            }
        }
    }

    @Override
    public void sendGGA(byte[] buffer) throws IOException {
    }

    @Override
    public void sendInData() throws IOException {

    }
    @SuppressLint("MissingPermission")
    @Override
    protected void closeConnection() throws IOException {
        // Clears the service cache before disconnecting so the next connection rediscovers
        // services. connected is cleared first, so a send stops retrying on the closing gatt.
        connected = false;
        if (gatt != null) {
            refreshGattCache(gatt);
            gatt.disconnect();
            gatt.close();
            gatt = null;
        }
        // Drops packets queued from the closed link, so a later read cannot return them.
        receivedPackets.clear();
    }
    @Override
    protected void openConnection(Bundle extras) throws IOException {
        @SuppressLint("MissingPermission")
        BluetoothDevice device = bluetoothAdapter.getRemoteDevice(deviceAddress);
        if (device != null) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                Timber.d("连接=%s，%s", deviceAddress, Thread.currentThread().getName());
                // TRANSPORT_LE, available from API 23, forces an LE link, and autoConnect false
                // makes a direct attempt. The cache refresh runs on the new object immediately
                // after the request.
                gatt = device.connectGatt(context, false, createGattCallback(), BluetoothDevice.TRANSPORT_LE);
                refreshGattCache(gatt);
            } else  if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                // Older API levels lack the transport parameter and leave the choice to the
                // system.
                gatt = device.connectGatt(context, false, createGattCallback());
            }
            // Runs as soon as the request is made, not when the link is up; connected stays false
            // until onConnectionStateChange reports it. It is skipped if getRemoteDevice returns
            // null.
            onConnectionOpened(extras);
        }
    }    public void enable_JDY_ble_uuid() {

        // 开启该特征的通知功能，否则无法收到蓝牙数据
        try {
            // UUID.fromString can throw NumberFormatException for a malformed string, which is the
            // only exception caught here. A device without the UART service, its RX characteristic
            // or that one's configuration descriptor leaves notifications off.
            BluetoothGattService service = gatt.getService(UUID.fromString(SampleGattAttributes.Service_uuid));
            if (service == null) return;
            BluetoothGattCharacteristic mBluetoothGattRxCharacteristic = service.getCharacteristic(UUID.fromString(SampleGattAttributes.Characteristic_uuid_RX));
            if (mBluetoothGattRxCharacteristic == null) return;
            gatt.setCharacteristicNotification(mBluetoothGattRxCharacteristic, true);//true:允许蓝牙通知,false:禁用蓝牙通知    // 启用数据通知
            //向描述字节写入值
            BluetoothGattDescriptor mBluetoothGattDescriptorRx =
                    mBluetoothGattRxCharacteristic.getDescriptor(UUID.fromString(SampleGattAttributes.CLIENT_CHARACTERISTIC_CONFIG));
            if (mBluetoothGattDescriptorRx == null) return;
            // This is the standard client configuration value that enables notifications.
            mBluetoothGattDescriptorRx.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            // The descriptor write completes asynchronously, and its result is not awaited here.
            gatt.writeDescriptor(mBluetoothGattDescriptorRx);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }
    /**
     * Written by the GATT callback thread and by closeConnection, and read by the reader and
     * sender threads, hence volatile. sendBuffer's retry loop checks it between attempts.
     */
    private volatile boolean connected;
    private List<BluetoothGattService> services;
    private BluetoothAdapter bluetoothAdapter;

}
