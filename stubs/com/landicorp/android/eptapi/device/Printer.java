package com.landicorp.android.eptapi.device;

import com.landicorp.android.eptapi.DeviceService;
import com.landicorp.android.eptapi.exception.RequestException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Landi EPT API thermal printer, which can't be had here. The SDK is obfuscated,
 * so the app's calls keep their names: a print job is a Printer.a_2 whose a(printer) queues the
 * lines and whose a(status) hears the end (0 = printed, 240 = out of paper), a() a crash; b()
 * starts it. Every printed line stays in printed() for the run to read.
 */
public class Printer {
    public enum Alignment {
        LEFT, CENTER, RIGHT
    }

    /** Status a job ends with when the run has taken the paper out. */
    public static final int ERROR_PAPERENDED = 240;

    private static final List<String> printed = new ArrayList<>();
    private static boolean paperOut;

    private final List<String> queued = new ArrayList<>();

    private Printer() {
    }

    /** One print job. */
    public abstract static class a_2 {
        /** Queues the job's lines on printer. */
        public abstract void a(Printer printer) throws Exception;

        /** The job ended with status. */
        public abstract void a(int status);

        /** The printer crashed. */
        public abstract void a();

        /** Starts the job; the device service must be logged in while it queues. */
        public void b() throws RequestException {
            Printer printer = new Printer();
            try {
                a(printer);
            } catch (Exception e) {
                a();
                return;
            }
            synchronized (Printer.class) {
                if (paperOut) {
                    a(ERROR_PAPERENDED);
                    return;
                }
                printed.addAll(printer.queued);
            }
            a(0);
        }
    }

    /** Queues a line of text. */
    public void a(Alignment alignment, String text) throws RequestException {
        check();
        queued.add(text);
    }

    /** Queues a line the printer lays out itself (a bar or QR code). */
    public void b(Alignment alignment, String text) throws RequestException {
        check();
        queued.add("[code] " + text);
    }

    /** Queues an image. */
    public void a(Alignment alignment, InputStream image) throws RequestException {
        check();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = image.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            queued.add("[image " + out.size() + " bytes]");
        } catch (IOException e) {
            throw new RequestException(e.getMessage());
        }
    }

    private void check() throws RequestException {
        if (!DeviceService.isLoggedIn()) {
            throw new RequestException("device service not logged in");
        }
    }

    // ---- the run's side ----

    public static synchronized List<String> printed() {
        return new ArrayList<>(printed);
    }

    public static synchronized void setPaperOut(boolean out) {
        paperOut = out;
    }

    public static synchronized void reset() {
        printed.clear();
        paperOut = false;
    }
}
