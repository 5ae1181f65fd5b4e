package aclasdriver;

import java.io.ByteArrayOutputStream;

import CommDevice.USBPort;

/**
 * Stand-in for the Aclas printer driver (built-in thermal printer of Aclas POS machines), which
 * can't be had here. The driver's method names are its own (capitalised). Every byte the app writes
 * is kept in {@link #written()}; {@link #setStatus(int)} sets what GetStatus reports (0 ready,
 * 2 out of paper, anything else an error).
 */
public class Printer {

    private static final ByteArrayOutputStream written = new ByteArrayOutputStream();
    private static int status = 0;
    private static int dotWidth = 384;

    private boolean open;
    private int epsonMode;

    public int SetStdEpsonMode(int mode) {
        epsonMode = mode;
        return 0;
    }

    /** Opens the printer on the USB port, or on the built-in serial line when port is null. */
    public int Open(int type, USBPort port) {
        open = true;
        return 0;
    }

    public int GetDotWidth() {
        return dotWidth;
    }

    public int GetStatus() {
        synchronized (Printer.class) {
            return open ? status : -1;
        }
    }

    public int Write(byte[] data) {
        if (!open) {
            return -1;
        }
        synchronized (Printer.class) {
            written.write(data, 0, data.length);
        }
        return data.length;
    }

    public int Close() {
        open = false;
        return 0;
    }

    // ---- the run's side ----

    public static synchronized byte[] written() {
        return written.toByteArray();
    }

    public static synchronized void setStatus(int newStatus) {
        status = newStatus;
    }

    public static synchronized void reset() {
        written.reset();
        status = 0;
    }
}
