package cn.zenvavan.pos.sdk;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the dot-matrix ("lattice") printer of the WeiPOS SDK, which can't be had here.
 * Print calls queue lines; {@link #submitPrint()} prints them and tells the listener (event 0).
 * Every printed line stays in {@link #printed()} for the run: text as sent, the rest as
 * "[qr] ...", "[barcode] ...", "[image N bytes]", "[feed N]".
 */
public class LatticePrinter implements IPrint {

    public enum FontFamily {
        SONG
    }

    public enum FontSize {
        SMALL, MEDIUM, LARGE, EXTRALARGE
    }

    public enum FontStyle {
        NORMAL, BOLD, ITALIC
    }

    /** Printer ready. */
    public static final int STATE_NORMAL = 7;
    /** Printer not initialised (no paper loaded). */
    public static final int STATE_NOT_INIT = 1;

    private static final List<String> printed = new ArrayList<>();
    private static int state = STATE_NORMAL;

    private final List<String> pending = new ArrayList<>();
    private OnEventListener listener;

    public int queryPrinterState() {
        synchronized (LatticePrinter.class) {
            return state;
        }
    }

    @Override
    public void setOnEventListener(OnEventListener listener) {
        this.listener = listener;
    }

    public void printText(String text, FontFamily family, FontSize size, FontStyle style) {
        pending.add(text);
    }

    public void printImage(byte[] image, Gravity gravity) {
        pending.add("[image " + (image == null ? 0 : image.length) + " bytes]");
    }

    public void printQrCode(String text, int size, Gravity gravity) {
        pending.add("[qr] " + text);
    }

    public void printBarCode(String text, int width, int height, int symbolType) {
        pending.add("[barcode] " + text);
    }

    public void feed(int lines) {
        pending.add("[feed " + lines + "]");
    }

    @Override
    public void submitPrint() {
        synchronized (LatticePrinter.class) {
            if (state != STATE_NORMAL) {
                pending.clear();
                if (listener != null) {
                    listener.onEvent(state, "printer not ready");
                }
                return;
            }
            printed.addAll(pending);
        }
        pending.clear();
        if (listener != null) {
            listener.onEvent(0, "printed");
        }
    }

    // ---- the run's side ----

    public static synchronized List<String> printed() {
        return new ArrayList<>(printed);
    }

    public static synchronized void setState(int newState) {
        state = newState;
    }

    public static synchronized void reset() {
        printed.clear();
        state = STATE_NORMAL;
    }
}
