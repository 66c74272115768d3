/*
 * Carries MAVLink traffic over a Bluetooth LE GATT link to the device at deviceAddress. The flow
 * runs in this order: open starts connectGatt and arms a 6000 ms timeout, gattCallback asks for
 * service discovery once connected, and handleDiscoveredServices enables notifications and writes
 * setup commands before the listener hears onUartConnected. Incoming notifications go to
 * processCharacteristic, which feeds each byte through the inherited cryptUtils and parser and
 * forwards finished packets. send splits outgoing bytes into 20-byte writes on the TX
 * characteristic. The fields bluetoothGatt, connected and state are shared across these paths, and
 * handler runs timeoutRunnable.
 */
package com.raltatix.android.client.utils.connection.uart;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;

import com.MAVLink.Messages.MAVLinkPacket;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import org.britevel.services.android.impl.communication.model.SampleGattAttributes;
import org.britevel.services.android.impl.utils.Utils;

public class ShortConnection extends AbstractUartConnection {

    /**
     * Delay in milliseconds for every scheduled timeout, so 6000 ms without a non-empty
     * notification triggers handleTimeout.
     */
    private static final long MSP_TIMEOUT_MAX = 6000L;

    /**
     * Largest write that send issues. For example, a 45-byte packet goes out as two 20-byte writes
     * and then one 5-byte write.
     */
    private static final int BLE_MAX_DATA_LENGTH = 20;

    /**
     * Results of classifyServices. A station has both the TX and the function characteristics, a
     * model has only TX, and anything else is unknown.
     */
    private static final int TYPE_UNKNOWN = 0;
    private static final int TYPE_BLE_MODEL = 1;
    private static final int TYPE_BLE_STATION = 2;

    /**
     * Keys of the per-characteristic maps that classifyServices builds.
     */
    private static final String LIST_NAME = "NAME";
    private static final String LIST_UUID = "UUID";
    private static final String unknownCharacteristic = "Unknown characteristic";

    private final BluetoothAdapter bluetoothAdapter;

    /**
     * Set by open and nulled by closeConnection. All GATT operations in this class go through it.
     */
    private BluetoothGatt bluetoothGatt;

    private BluetoothDevice device;

    private final String deviceAddress;

    private final Context context;
    private final Handler handler;

    /**
     * Set true when the GATT reports connected or notification data arrives, and false on open,
     * timeout and close. handleDiscoveredServices runs its setup only while this is true.
     */
    private boolean connected = false;

    private final int STATE_IDLE = 0;

    private final int STATE_ACTIVE = 1;


    private final int STATE_RECEIVING = 2;

    /**
     * Moves to IDLE on open and to RECEIVING on each non-empty notification. handleTimeout moves
     * it to ACTIVE when it fires outside IDLE.
     */
    private int state = STATE_IDLE;


    /**
     * Only stores its arguments and takes the default adapter. No link exists until open runs.
     */
    public ShortConnection(String deviceAddress, Context context, Handler handler) {
        super(true);

        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        this.deviceAddress = deviceAddress;
        this.context = context;
        this.handler = handler;
    }

    /**
     * 必须刚打开连接时的 延迟检测
     */
    private final Runnable timeoutRunnable = this::handleTimeout;


    /**
     * Builds the bytes by joining the hex header "E555" with Utils.bin2hex of the command, then
     * converting the hex text back to bytes with Utils.hex2byte. The result is written to the
     * function characteristic.
     */
    private void writeFunctionCommand(String command) {
        String header = "E555";
        String commandHex = Utils.bin2hex(command);
        String packet = header + commandHex;
        byte[] bytePacket = Utils.hex2byte(packet.getBytes());

        BluetoothGattCharacteristic characteristic = bluetoothGatt.getService(UUID.fromString(SampleGattAttributes.Service_uuid))
                .getCharacteristic(UUID.fromString(SampleGattAttributes.Characteristic_uuid_FUNCTION));
        if (characteristic != null) {
            characteristic.setValue(bytePacket);
            bluetoothGatt.writeCharacteristic(characteristic);
        }
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            processCharacteristic(characteristic);
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);

            if (newState == BluetoothProfile.STATE_CONNECTED) {
                // The discovery result arrives later in onServicesDiscovered, whose setup needs
                // connected to be true.
                bluetoothGatt.discoverServices();
                connected = true;
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                connected = false;
                // Closes the GATT, cancels the timeout and tells the listener the link is gone.
                closeConnection();
            }
        }

        @Override
        public void onPhyRead(BluetoothGatt gatt, int txPhy, int rxPhy, int status) {
            super.onPhyRead(gatt, txPhy, rxPhy, status);
        }

        @Override
        public void onPhyUpdate(BluetoothGatt gatt, int txPhy, int rxPhy, int status) {
            super.onPhyUpdate(gatt, txPhy, rxPhy, status);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // Setup, including its sleeps, finishes before onUartConnected, so the listener
                // hears of the connection only after notifications are enabled and the setup
                // writes are issued.
                List<BluetoothGattService> services = bluetoothGatt.getServices();
                handleDiscoveredServices(services);

                final UartConnectionListener ipConnectionListener = ShortConnection.this.ipConnectionListener;
                if (ipConnectionListener != null) {
                    ipConnectionListener.onUartConnected();
                }
            } else {
                // A failed discovery is reported as a disconnect, but the GATT is left open here.
                final UartConnectionListener ipConnectionListener = ShortConnection.this.ipConnectionListener;
                if (ipConnectionListener != null) {
                    ipConnectionListener.onUartDisconnected();
                }
            }
        }
    };


    /**
     * Removes any pending timeoutRunnable, so no timeout fires until one is scheduled again.
     */
    private void cancelTimeout() {
        handler.removeCallbacks(timeoutRunnable);
    }

    private void scheduleTimeout(long timeoutMillis) {
        if (handler != null) {
            // 移除之前的延迟任务，避免重复执行
            handler.removeCallbacks(timeoutRunnable);

            // 延迟后执行新任务（MSP_TIMEOUT_MAX：超时时间）
            handler.postDelayed(timeoutRunnable, timeoutMillis);
        }
    }

    /**
     * Each received byte passes through cryptUtils.mavlink_encryptc and is masked with 0xff, so a
     * signed byte such as -1 reaches the parser as 255. The parser returns a packet only when one
     * completes. Null or empty values change nothing, not even the timeout.
     */
    private void processCharacteristic(BluetoothGattCharacteristic characteristic) {
        final byte[] values = characteristic.getValue();
        if (values != null && values.length > 0) {
            connected = true;
            for (byte value : values) {
                int decrypted = cryptUtils.mavlink_encryptc(value) & 0xff;
                MAVLinkPacket packet = parser.mavlink_parse_char(decrypted);
                if (packet != null) {
                    ipConnectionListener.onPacketReceived(packet);
                }
            }

            if (state == STATE_ACTIVE || state == STATE_IDLE) {
                cancelTimeout();
            }
            // Every non-empty notification pushes the timeout a full 6000 ms further out.
            state = STATE_RECEIVING;
            scheduleTimeout(MSP_TIMEOUT_MAX);
        }
    }

    /**
     * Outside IDLE the timeout reschedules itself, so silence after data raises onUartTimeout
     * every 6000 ms. From IDLE, meaning no data since open, it fires once and stops. For example:
     * open, then no data for 6 s, gives one timeout; data followed by 12 s of silence gives two.
     */
    private void handleTimeout() {
        if (state != STATE_IDLE) {
            state = STATE_ACTIVE;
            scheduleTimeout(MSP_TIMEOUT_MAX);
        }

        final UartConnectionListener ipConnectionListener = ShortConnection.this.ipConnectionListener;
        if (ipConnectionListener != null) {
            ipConnectionListener.onUartTimeout();
        }

        connected = false;
    }

    /**
     * Blocks the calling thread. It is used to space GATT operations during setup and sending.
     */
    private void sleep(long millis) {
        SystemClock.sleep(millis);
    }

    /**
     * Writes the bytes from Utils.getCmdResult(0x03, 0x01) to the function characteristic. It is
     * used as the last step of model setup.
     */
    private void sendCommandResult() {
        final byte[] cmdResult = Utils.getCmdResult(0x03, 0x01);
        writeFunctionBytes(cmdResult);
    }

    /**
     * A null list returns at once, and an empty list classifies as unknown, so no setup runs. A
     * station gets TX and function notifications plus a getCmdResult(0x02, 0x08) write, with 100
     * ms gaps. A model gets TX notification, the init command, a 500 ms wait and then
     * sendCommandResult.
     */
    private void handleDiscoveredServices(List<BluetoothGattService> services) {
        if (services == null) {
            return;
        }

        int uartType = classifyServices(services);
        if (uartType == TYPE_BLE_STATION) {
            if (connected) {
                sleep(100);
                enableNotification(0);

                sleep(100);
                enableNotification(1);

                sleep(100);
                writeFunctionBytes(Utils.getCmdResult(0x02, 0x08));

                sleep(100);
            }
        } else if (services.size() > 0) {
            // The same list is classified again. Since it is not a station at this point, only the
            // model case proceeds.
            int serviceType = classifyServices(services);
            if (serviceType == TYPE_BLE_MODEL && connected) {
                sleep(100);
                enableNotification(0);

                sendInitCommand();

                sleep(500);

                sendCommandResult();
            }
        }
    }

    /**
     * Enables notification on the characteristic selected by type.
     *
     * @param type 1 for the function characteristic, otherwise the TX characteristic.
     */
    private void enableNotification(int type) {
        try {
            BluetoothGattCharacteristic characteristic;
            BluetoothGattService gattService = bluetoothGatt
                    .getService(UUID.fromString(SampleGattAttributes.Service_uuid));
            if (type == 0) {
                characteristic = gattService.getCharacteristic(UUID
                        .fromString(SampleGattAttributes.Characteristic_uuid_TX));
            } else if (type == 1) {
                characteristic = gattService.getCharacteristic(UUID
                        .fromString(SampleGattAttributes.Characteristic_uuid_FUNCTION));
            } else {
                characteristic = gattService.getCharacteristic(UUID
                        .fromString(SampleGattAttributes.Characteristic_uuid_TX));
            }

            // Enabling takes two steps: the local setCharacteristicNotification call, then writing
            // ENABLE_NOTIFICATION_VALUE to the client configuration descriptor so the peripheral
            // starts sending notifications.
            bluetoothGatt.setCharacteristicNotification(characteristic, true);
            BluetoothGattDescriptor clientConfig = characteristic.getDescriptor(UUID
                    .fromString(SampleGattAttributes.CLIENT_CHARACTERISTIC_CONFIG));
            clientConfig.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            bluetoothGatt.writeDescriptor(clientConfig);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Waits 100 ms, then writes the command "1234" through the "E555" framing of
     * writeFunctionCommand.
     */
    private void sendInitCommand() {
        sleep(100);
        writeFunctionCommand("1234");
    }

    /**
     * Drops the data silently when the GATT, the service or the characteristic is missing.
     */
    private void writeFunctionBytes(byte[] data) {
        if (bluetoothGatt != null) {
            BluetoothGattService service = bluetoothGatt.getService(UUID.fromString(SampleGattAttributes.Service_uuid));
            if (service != null) {
                BluetoothGattCharacteristic bluetoothGattCharacteristic = service.getCharacteristic(UUID.fromString(SampleGattAttributes.Characteristic_uuid_FUNCTION));
                if (bluetoothGattCharacteristic != null) {
                    bluetoothGattCharacteristic.setValue(data);
                    bluetoothGatt.writeCharacteristic(bluetoothGattCharacteristic);
                }
            }
        }
    }

    /**
     * UUIDs are compared as strings. Since UUID.toString gives lowercase hex, the
     * SampleGattAttributes constants match only in that form. hasServiceUuid is never reset, so
     * characteristics of services listed after the matching one also count. A function
     * characteristic without TX yields TYPE_UNKNOWN.
     */
    private int classifyServices(List<BluetoothGattService> services) {
        boolean hasServiceUuid = false;
        boolean hasCharacteristicTx = false;
        boolean hasCharacteristicFunction = false;

        // loops through available GATT Services.
        for (final BluetoothGattService gattService : services) {
            String uuid = gattService.getUuid().toString();
            final List<Map<String, String>> gattCharacteristicGroupData =
                    new ArrayList<>();

            // Loops through available Characteristics.
            final List<BluetoothGattCharacteristic> gattCharacteristics =
                    gattService.getCharacteristics();
            if (Objects.equals(SampleGattAttributes.Service_uuid, uuid)) {
                hasServiceUuid = true;
            }

            for (final BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                final Map<String, String> currentCharaData = new HashMap<>();
                String charUuid = gattCharacteristic.getUuid().toString();
                // Names unknown UUIDs with the fallback text.
                currentCharaData.put(LIST_NAME, SampleGattAttributes.lookup(charUuid, unknownCharacteristic));
                currentCharaData.put(LIST_UUID, charUuid);
                gattCharacteristicGroupData.add(currentCharaData);
                if (hasServiceUuid) {
                    if (Objects.equals(SampleGattAttributes.Characteristic_uuid_TX, charUuid)) {
                        hasCharacteristicTx = true;
                    } else if (Objects.equals(SampleGattAttributes.Characteristic_uuid_FUNCTION, charUuid)) {
                        hasCharacteristicFunction = true;
                    }
                }
            }
        }

        if (hasCharacteristicTx && hasCharacteristicFunction) {
            return TYPE_BLE_STATION;
        }
        if (hasCharacteristicTx) {
            return TYPE_BLE_MODEL;
        }
        return TYPE_UNKNOWN;
    }


    @Override
    protected void close() throws IOException {
        // Same teardown as closeConnection, including the listener callback.
        closeConnection();
    }

    /**
     * The GATT is released whenever one is open, and the listener is notified and connected
     * cleared on every call.
     */
    public void closeConnection() {
        if (bluetoothGatt != null) {
            bluetoothGatt.disconnect();
            bluetoothGatt.close();
            // The timeout is cancelled only when a GATT was open. Nulling the field afterwards
            // makes writeFunctionBytes skip later writes.
            cancelTimeout();
            bluetoothGatt = null;

        }

        final UartConnectionListener ipConnectionListener = ShortConnection.this.ipConnectionListener;
        if (ipConnectionListener != null) {
            ipConnectionListener.onUartDisconnected();
        }
        connected = false;
    }

    @Override
    protected void open(Bundle extras) throws IOException {
        // getRemoteDevice throws IllegalArgumentException for a malformed address. That exception
        // is ignored, which leaves device as it was before.
        try {
            device = bluetoothAdapter.getRemoteDevice(deviceAddress);
        } catch (IllegalArgumentException ignored) {

        }
        if (null != device) {
            // From API 23, TRANSPORT_LE forces an LE connection on dual-mode devices. autoConnect
            // false asks for a direct connection.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                bluetoothGatt = device.connectGatt(context, false, gattCallback, BluetoothDevice.TRANSPORT_LE);
            } else {
                bluetoothGatt = device.connectGatt(context, false, gattCallback);
            }
            // Resets the link state and arms the first 6000 ms timeout. If no data ever arrives,
            // handleTimeout fires once from IDLE.
            connected = false;
            state = STATE_IDLE;
            cancelTimeout();
            if (state == STATE_IDLE) {
                scheduleTimeout(MSP_TIMEOUT_MAX);
            }
        }
    }

    @Override
    protected int read(ByteBuffer readBuffer) throws IOException {
        // Incoming data is delivered through notification callbacks rather than polling, so this
        // always reports 0 bytes.
        return 0;
    }

    @Override
    protected void send(byte[] packet) throws IOException {
        // Example: 45 bytes gives num = 2 and remainder = 5, so bytes 0–19, 20–39 and then 40–44
        // are written. An empty packet writes nothing. Each write is followed by a 23 ms sleep to
        // space successive GATT writes.
        int num = packet.length / BLE_MAX_DATA_LENGTH;
        int remainder = packet.length % BLE_MAX_DATA_LENGTH;
        BluetoothGattService gattService = bluetoothGatt.getService(UUID.fromString(SampleGattAttributes.Service_uuid));
        // Without the service, the packet is dropped silently.
        if (gattService != null) {
            if (num > 0) {
                for (int i = 0; i < num; i++) {
                    byte[] chunk = new byte[BLE_MAX_DATA_LENGTH];
                    System.arraycopy(packet, i * BLE_MAX_DATA_LENGTH, chunk, 0, BLE_MAX_DATA_LENGTH);
                    if (bluetoothGatt != null) {
                        BluetoothGattCharacteristic bluetoothGattCharacteristic = gattService.getCharacteristic(UUID.fromString(SampleGattAttributes.Characteristic_uuid_TX));
                        bluetoothGattCharacteristic.setValue(chunk);
                        bluetoothGatt.writeCharacteristic(bluetoothGattCharacteristic);
                        sleep(23);
                    }
                }
            }

            // remainder
            if (remainder > 0) {
                byte[] chunk = new byte[remainder];
                System.arraycopy(packet, num * BLE_MAX_DATA_LENGTH, chunk, 0, remainder);
                if (bluetoothGatt != null) {
                    BluetoothGattCharacteristic bluetoothGattCharacteristic = gattService.getCharacteristic(UUID.fromString(SampleGattAttributes.Characteristic_uuid_TX));
                    bluetoothGattCharacteristic.setValue(chunk);
                    bluetoothGatt.writeCharacteristic(bluetoothGattCharacteristic);
                    sleep(23);
                }
            }
        }
    }

}
