package woyou.aidlservice.jiuiv5;

import android.graphics.Bitmap;
import android.os.RemoteException;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Sunmi printer service on the device, which can't be had here: the binder a run
 * binds for the intent "woyou.aidlservice.jiuiv5.IWoyouService". It keeps what it was sent: the
 * printed text lines and codes in {@link #printed()}, raw ESC/POS bytes in {@link #rawBytes()},
 * the cuts and drawer openings as counts.
 */
public class SunmiPrinterService extends IWoyouService.Stub {

    private final List<String> printed = new ArrayList<>();
    private final ByteArrayOutputStream raw = new ByteArrayOutputStream();
    private int alignment;
    private int cuts;
    private int drawerOpenings;

    @Override
    public synchronized void lineWrap(int n, ICallback callback) throws RemoteException {
        for (int i = 0; i < n; i++) {
            printed.add("");
        }
        done(callback);
    }

    @Override
    public synchronized void sendRAWData(byte[] data, ICallback callback) throws RemoteException {
        raw.write(data, 0, data.length);
        done(callback);
    }

    @Override
    public synchronized void setAlignment(int alignment, ICallback callback) throws RemoteException {
        if (alignment < 0 || alignment > 2) {
            if (callback != null) {
                callback.onRaiseException(-1, "bad alignment " + alignment);
            }
            return;
        }
        this.alignment = alignment;
        done(callback);
    }

    @Override
    public synchronized void printTextWithFont(String text, String typeface, float fontSize, ICallback callback)
            throws RemoteException {
        printed.add(text);
        done(callback);
    }

    @Override
    public synchronized void printBitmap(Bitmap bitmap, ICallback callback) throws RemoteException {
        printed.add(bitmap == null ? "[no image]" : "[image " + bitmap.getWidth() + "x" + bitmap.getHeight() + "]");
        done(callback);
    }

    @Override
    public synchronized void printQRCode(String data, int moduleSize, int errorLevel, ICallback callback)
            throws RemoteException {
        printed.add("[qr] " + data);
        done(callback);
    }

    @Override
    public synchronized void cutPaper(ICallback callback) throws RemoteException {
        cuts++;
        done(callback);
    }

    @Override
    public synchronized void openDrawer(ICallback callback) throws RemoteException {
        drawerOpenings++;
        done(callback);
    }

    private void done(ICallback callback) throws RemoteException {
        if (callback != null) {
            callback.onRunResult(true);
        }
    }

    // ---- the run's side ----

    /** Everything printed, in order: text as sent, codes and images as "[qr] ..." / "[image WxH]". */
    public synchronized List<String> printed() {
        return new ArrayList<>(printed);
    }

    public synchronized String rawBytes(Charset charset) {
        return new String(raw.toByteArray(), charset);
    }

    public synchronized int alignment() {
        return alignment;
    }

    public synchronized int cuts() {
        return cuts;
    }

    public synchronized int drawerOpenings() {
        return drawerOpenings;
    }
}
