package android.serialport;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for android.serialport.SerialPort of the licheedev Android-SerialPort-API library
 * (com.licheedev:android-serialport, not on Maven Central). It opens the device node as a plain
 * file; the real library also sets the line speed through its native part, which this one cannot,
 * so the baud rate is ignored. With the system property serialport.dir set, the node of that name
 * is looked up in that folder instead of /dev (a test puts a pipe there).
 */
public class SerialPort {
    private final FileInputStream in;
    private final FileOutputStream out;

    private SerialPort(File device) throws IOException {
        in = new FileInputStream(device);
        try {
            out = new FileOutputStream(device);
        } catch (IOException e) {
            in.close();
            throw e;
        }
    }

    public static Builder newBuilder(String devicePath, int baudrate) {
        return new Builder(devicePath);
    }

    public InputStream getInputStream() {
        return in;
    }

    public OutputStream getOutputStream() {
        return out;
    }

    public void close() {
        try {
            in.close();
        } catch (IOException ignored) {
        }
        try {
            out.close();
        } catch (IOException ignored) {
        }
    }

    public static final class Builder {
        private final String devicePath;

        private Builder(String devicePath) {
            this.devicePath = devicePath;
        }

        public SerialPort build() throws IOException {
            String dir = System.getProperty("serialport.dir");
            return new SerialPort(dir == null ? new File(devicePath) : new File(dir, new File(devicePath).getName()));
        }
    }
}
