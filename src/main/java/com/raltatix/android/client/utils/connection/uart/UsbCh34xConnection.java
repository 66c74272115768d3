package com.raltatix.android.client.utils.connection.uart;

import android.content.Context;
import android.hardware.usb.UsbManager;

import cn.wch.ch34xuartdriver.CH34xUARTDriver;

import java.io.IOException;

import timber.log.Timber;

/**
 * Drives CH34x adapters through CH34xUARTDriver. openUsbConnection resumes permission, enumerates
 * devices, initialises the UART and configures it with mBaudRate. Failures during open are logged
 * and never thrown, so the caller treats the open as having succeeded. read and write go straight
 * to the driver.
 */
public class UsbCh34xConnection extends Uart2Connection.UsbConnectionBase {

    private static final String ACTION_USB_PERMISSION = "cn.wch.wchusbdriver.USB_PERMISSION";

    protected CH34xUARTDriver uartDriver;

    protected UsbCh34xConnection(Context context, Uart2Connection uart2Connection, int baudRate) {
        super(context, uart2Connection, baudRate);

        UsbManager usbmanager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        uartDriver = new CH34xUARTDriver(usbmanager, context, ACTION_USB_PERMISSION);

    }

    /**
     * Passes the baud rate with 8 data bits, 1 stop bit, and 0 for the parity and flow-control
     * arguments. The onUsbConnectionOpened hook runs only when SetConfig succeeds.
     */
    private void configureDriver(int baud) {
        // 设置波特率、数据位、停止位、校验位、流控
        if (uartDriver.SetConfig(baud, (byte) 8, (byte) 1,
                (byte) 0, (byte) 0)) {
            Timber.d("%s", "Config successfully");
            onUsbConnectionOpened();
        } else {
            Timber.d("%s", "Config failed!");
        }
    }


    @Override
    protected void closeUsbConnection() throws IOException {
        uartDriver.CloseDevice();
    }

    @Override
    protected void openUsbConnection() throws IOException {
        // A non-zero result from ResumeUsbPermission ends the open quietly.
        if (uartDriver.ResumeUsbPermission() != 0) {
            return;
        }
        final int result = uartDriver.ResumeUsbList();

        // 如果打开成功，就配置串口
        if (result == -1) {
            Timber.d("%s", "Open failed!");
            uartDriver.CloseDevice();
        } else if (result == 0) {
            if (uartDriver.mDeviceConnection != null) {
                if (!uartDriver.UartInit()) {
                    Timber.d("%s", "Initialization failed!");
                    return;
                }
                Timber.d("baud=%d", mBaudRate);
                configureDriver(mBaudRate);
                Timber.d("%s", "Device opened");
            } else {
                Timber.d("%s", "Open failed!");
            }
        } else {
            Timber.d("%s", "未授权限!");
        }
    }

    @Override
    protected void sendEpIn_Data() {

    }

    @Override
    protected int readEpInData(byte[] buffer) throws IOException {
        return -1;
    }

    @Override
    protected int readDataBlock(byte[] readBuffer) throws IOException {
        // Asks the driver for up to 4096 bytes, whatever the length of readBuffer.
        return uartDriver.ReadData(readBuffer, 4096);
    }

    @Override
    protected void sendBuffer(byte[] buffer) {
        // A negative driver result is only logged, and the data is not resent.
        if (uartDriver.WriteData(buffer, buffer.length) < 0) {
            Timber.d("%s", "Write failed!");
        }
    }

    @Override
    protected void sendRemoteBuffer(byte[] remoteBuffer) {

    }

    @Override
    protected void sendGGA(byte[] buffer) {
        if (uartDriver.WriteData(buffer, buffer.length) < 0) {
            Timber.d("%s", "Write failed!");
        }
    }

    @Override
    protected void setUsbBaudRate(int baudRate) throws IOException {
        // Only stores the value. It takes effect at the next openUsbConnection through
        // configureDriver.
        this.mBaudRate = baudRate;
    }
}
