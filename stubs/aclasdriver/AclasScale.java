package aclasdriver;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Stand-in for the Aclas scale driver (serial-port scale of Aclas POS machines), which can't be
 * had here. It opens no port: a run hands it the frames the scale would send with
 * {@link #feed(String)}, and {@link #readData()} gives them back one by one, the last one again
 * once they are used up (a scale keeps showing its last weight). {@link #failWith(int)} makes the
 * next read report that error to the listener.
 */
public class AclasScale {

    public enum ACLAS_SCALE_PROTOCOL_TYPE {
        scale_protocol_autoupload, scale_protocol_command
    }

    public interface AclasScaleListener {
        void onError(int errorid);
    }

    private static final Deque<byte[]> frames = new ArrayDeque<>();
    private static byte[] lastFrame;
    private static Integer pendingError;
    private static String openedPort;

    private AclasScaleListener listener;
    private boolean closed;

    public AclasScale(File device, int baudrate, int flags, ACLAS_SCALE_PROTOCOL_TYPE protocol) throws IOException {
        synchronized (AclasScale.class) {
            openedPort = device.getPath() + "@" + baudrate;
        }
    }

    public void setListener(AclasScaleListener listener) {
        this.listener = listener;
    }

    /** The next frame of the scale, or null when it has sent none (or the scale is closed). */
    public byte[] readData() {
        Integer error;
        byte[] frame;
        synchronized (AclasScale.class) {
            if (closed) {
                return null;
            }
            error = pendingError;
            pendingError = null;
            if (error == null) {
                frame = frames.isEmpty() ? lastFrame : frames.poll();
                lastFrame = frame;
            } else {
                frame = null;
            }
        }
        if (error != null && listener != null) {
            listener.onError(error);
        }
        return frame;
    }

    public void close() {
        closed = true;
    }

    // ---- the run's side ----

    /** Queues a frame as the scale sends it, e.g. "  0.526kg". */
    public static synchronized void feed(String frame) {
        frames.add(frame.getBytes(StandardCharsets.US_ASCII));
    }

    /** The next read fails with this error id (-1 update needed, -2 no data, -3 stream, -4 disconnected). */
    public static synchronized void failWith(int errorId) {
        pendingError = errorId;
    }

    /** The serial port and speed the app opened, or null. */
    public static synchronized String openedPort() {
        return openedPort;
    }

    public static synchronized void reset() {
        frames.clear();
        lastFrame = null;
        pendingError = null;
        openedPort = null;
    }
}
