/*
 * Wraps an Apache Commons Net TelnetClient. connect opens a session and keeps its input and output
 * streams in fields, sendRequest writes raw text to the output stream, and fetchResponse or
 * findSpecialResult read one chunk from the input stream. Nothing here waits for a complete reply:
 * each read returns whatever the device has sent so far, up to 4096 bytes, so callers sleep before
 * reading. Until connect succeeds the streams are null, sends do nothing and reads return null.
 */
package com.calmevel.android.project.gimbal.telnet;

import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.net.telnet.TelnetClient;

import static com.calmevel.android.project.gimbal.telnet.TelnetConstant.DEFAULT_PORT;
import static com.calmevel.android.project.gimbal.telnet.TelnetConstant.DEFAULT_TERMTYPE;
import static com.calmevel.android.project.gimbal.telnet.TelnetConstant.DEFAULT_TIMEOUT;

/**
 * Telnet协议操作SDK
 **/
public class TelnetUtil {
    private static final String Tag = "TELNET";

    private static final int MAX_BUFFER_SIZE = 4096;

    private InputStream inputStream = null;

    private OutputStream outputStream = null;

    private TelnetClient telnetClient = null;

    /**
     * Returns false for a null or empty text or symbol. For example, a reply ending in
     * "\r\nUserDevice>" matches INPUT_SYMBOL.
     */
    private boolean isEndWithOrStartWith(final String str, final String symbol) {
        if (str == null || str.isEmpty() || symbol == null || symbol.isEmpty()) {
            return false;
        }

        return str.startsWith(symbol) || str.endsWith(symbol);
    }

    /**
     * Makes one blocking read: the loop body returns on its first pass. It returns null at end of
     * stream, and also on any exception, which includes the 10-second socket timeout set in
     * connect.
     */
    private String receiveResponse() {
        if (inputStream == null) {
            return null;
        }

        try {
            byte[] buff = new byte[MAX_BUFFER_SIZE];
            int read_size = 0;
            do {
                read_size = inputStream.read(buff);
                if (read_size < 0) return null;
                // Bytes are decoded with the platform default charset.
                return new String(buff, 0, read_size);
            } while (read_size >= 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void connect(final String remoteVmIP) throws Exception {
        // An empty address returns without connecting, so the streams keep whatever values they
        // had before.
        if (remoteVmIP == null || remoteVmIP.isEmpty()) {
            return;
        }

        telnetClient = new TelnetClient(DEFAULT_TERMTYPE);
        // The default timeout must be set before connect for it to bound the connect attempt.
        // setSoTimeout acts on the open socket, so it comes after connect and limits each later
        // read to 10 seconds.
        telnetClient.setDefaultTimeout(DEFAULT_TIMEOUT);
        telnetClient.connect(remoteVmIP, DEFAULT_PORT);
        telnetClient.setSoTimeout(10 * 1000);
        inputStream = telnetClient.getInputStream();
        outputStream = telnetClient.getOutputStream();
    }

    /**
     * Exceptions are only printed, and the stream fields keep their references after
     * disconnecting.
     */
    public void disconnect() {
        try {
            if (telnetClient != null) {
                telnetClient.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null instead of an empty string, and trims surrounding whitespace, including the
     * CRLF around the device prompt.
     */
    public String fetchResponse() {
        String response = receiveResponse();
        if (response == null || response.isEmpty()) {
            return null;
        }

        return response.trim();
    }

    /**
     * Checks the given text as is, without trimming, and returns the first key in array order that
     * the text starts or ends with.
     */
    public String findSpecialResult(String responseString, String[] keyArray) {
        if (responseString == null || responseString.isEmpty() || keyArray == null
                || keyArray.length == 0) {
            return null;
        }

        for (String key : keyArray) {
            if (key == null || key.isEmpty()) continue;

            if (isEndWithOrStartWith(responseString, key))
                return key;
        }
        return null;
    }

    /**
     * Does nothing when there is no connection. The text is encoded with the platform default
     * charset and flushed at once, so the device receives it before the caller's wait begins.
     */
    public void sendRequest(String cmd) throws Exception {
        if (cmd == null || cmd.isEmpty() || outputStream == null) {
            return;
        }

        byte[] buffer = cmd.getBytes();
        outputStream.write(buffer, 0, buffer.length);
        outputStream.flush();
    }

    /**
     * Reads one chunk, trims it, and returns the first key in array order that the chunk starts or
     * ends with, or null. Order matters when more than one key could match: with keys
     * {LOGIN_FAILURE, INPUT_SYMBOL}, a chunk matching both yields LOGIN_FAILURE.
     */
    public String findSpecialResult(String[] keyArray) {
        if (keyArray == null || keyArray.length == 0) {
            return null;
        }

        String responseString = receiveResponse();

        if (responseString == null || (responseString = responseString.trim()).isEmpty()) {
            return null;
        }

        for (String key : keyArray) {
            if (key == null || key.isEmpty()) continue;

            if (isEndWithOrStartWith(responseString, key))
                return key;
        }
        return null;
    }
}
