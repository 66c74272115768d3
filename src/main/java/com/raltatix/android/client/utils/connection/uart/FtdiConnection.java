package com.raltatix.android.client.utils.connection.uart;

import android.content.Context;
import android.hardware.usb.UsbDevice;

import java.io.IOException;

/**
 * FTDI USB serial driver (vendor id 0x0403, single-port chips such as FT232R and FT231X) over
 * Android's USB host API. The line is set with FTDI's vendor control requests (reset, baud rate
 * divisor, 8N1, no flow control). Every bulk IN packet the chip sends starts with two modem status
 * bytes, which readDataBlock drops.
 */
public class FtdiConnection extends UsbGenericConnection {

    private static final int FTDI_VENDOR_ID = 0x0403;
    private static final int REQUEST_TYPE_OUT = 0x40;
    private static final int SIO_RESET = 0;
    private static final int SIO_SET_FLOW_CTRL = 2;
    private static final int SIO_SET_BAUD_RATE = 3;
    private static final int SIO_SET_DATA = 4;
    private static final int DATA_8N1 = 0x0008;
    private static final int STATUS_LENGTH = 2;

    /** Fraction codes of the divisor for eighths 0..7. */
    private static final int[] FRACTION_CODE = {0, 3, 2, 4, 1, 5, 6, 7};

    private byte[] rawBuffer = new byte[0];

    protected FtdiConnection(Context context, Uart2Connection uart2Connection, int baudRate) {
        super(context, uart2Connection, baudRate);
    }

    @Override
    protected boolean accepts(UsbDevice device) {
        return device.getVendorId() == FTDI_VENDOR_ID;
    }

    @Override
    protected void configure() throws IOException {
        final int divisor = baudDivisor(mBaudRate);
        if (usbConnection.controlTransfer(REQUEST_TYPE_OUT, SIO_RESET, 0, 0, null, 0, WRITE_TIMEOUT) < 0
                || usbConnection.controlTransfer(REQUEST_TYPE_OUT, SIO_SET_BAUD_RATE, divisor & 0xFFFF,
                divisor >>> 16, null, 0, WRITE_TIMEOUT) < 0
                || usbConnection.controlTransfer(REQUEST_TYPE_OUT, SIO_SET_DATA, DATA_8N1, 0, null, 0, WRITE_TIMEOUT) < 0
                || usbConnection.controlTransfer(REQUEST_TYPE_OUT, SIO_SET_FLOW_CTRL, 0, 0, null, 0, WRITE_TIMEOUT) < 0) {
            throw new IOException("Unable to set up the FTDI line.");
        }
    }

    /**
     * The FTDI divisor of the 3 MHz base clock in eighths: the integer part in bits 0-13, the
     * fraction code in bits 14-16 (bit 16 goes in the request index). 3 Mbaud and 2 Mbaud are the
     * chip's special values 0 and 1.
     */
    static int baudDivisor(int baudRate) {
        final int eighths = (int) Math.round(24000000.0 / baudRate);
        if (eighths <= 8) return 0;
        if (eighths <= 12) return 1;
        return (eighths >> 3) | (FRACTION_CODE[eighths & 7] << 14);
    }

    /**
     * Copies the payload of the packets in raw[0..length) to out, dropping the status bytes at the
     * start of every packetSize-long packet. Returns the payload length.
     */
    static int stripStatus(byte[] raw, int length, int packetSize, byte[] out) {
        int count = 0;
        for (int start = 0; start < length; start += packetSize) {
            final int payload = Math.min(packetSize, length - start) - STATUS_LENGTH;
            if (payload > 0) {
                System.arraycopy(raw, start + STATUS_LENGTH, out, count, payload);
                count += payload;
            }
        }
        return count;
    }

    @Override
    protected int readDataBlock(byte[] buffer) throws IOException {
        if (rawBuffer.length != buffer.length) {
            rawBuffer = new byte[buffer.length];
        }
        final int read = super.readDataBlock(rawBuffer);
        return stripStatus(rawBuffer, read, endpointIn.getMaxPacketSize(), buffer);
    }
}
