/*
 * ScanEngine built on ZXing's MultiFormatReader. decode passes the whole frame to decodeFrame, and
 * on failure rotates it a quarter turn clockwise with CameraUtils.rotate and tries again, up to
 * four attempts. decodeFrame builds a luminance source over the full frame, binarizes it and reads
 * it, and resets the reader after every attempt.
 */
package com.youzan.scan;

import android.graphics.Point;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;

/**
 * Barcode decoder using Zxing library.
 */
public class ZxingDecoder extends ScanEngine {
    private final MultiFormatReader zxingReader = new MultiFormatReader();

    /**
     * Set at the start of each decodeFrame call and read at its end to work out the decode time.
     */
    private long startTime;

    // Tries the frame in all four orientations
    @Nullable
    @Override
    ScanResult decode(@NonNull byte[] data, @NonNull Point previewSize, @NonNull Point size,
                             int rotation, @NonNull Rect cropRect,int scanType) {
        ScanResult result = null;
        byte[] frame = data;
        Point frameSize = previewSize;
        // Attempt 0 uses the frame as delivered and attempts 1 to 3 rotate the previous frame, so
        // a 640x480 frame is tried as 640x480, 480x640, 640x480 upside down, then 480x640. size,
        // rotation, cropRect and scanType are never read.
        for (int i = 0; i < 4; i++) {
            if (i != 0) {
                frame = CameraUtils.rotate(frame, frameSize);
                frameSize = new Point(frameSize.y, frameSize.x);
            }
            result = decodeFrame(frame, frameSize);
            if (result != null) {
                break;
            }
        }
        return result;
    }

    @Nullable
    private ScanResult decodeFrame(byte[] data, Point size) {
        ScanResult result;
        try {
            startTime = System.currentTimeMillis();
            // The crop covers the full frame with no horizontal mirroring; only the first
            // size.x*size.y bytes are read as luminance.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.x, size.y, 0, 0, size.x, size.y, false);
            BinaryBitmap bitmap = new BinaryBitmap(new com.google.zxing.common.HybridBinarizer(source));
            Log.d("zxing", "decode start");
            Result rawResult = zxingReader.decodeWithState(bitmap);
            Log.d("zxing", "decode end");
            result = new ScanResult();
            if (rawResult != null) {
                result.setType(rawResult.getBarcodeFormat().name());
                result.setText(rawResult.getText());
                long sumTime = System.currentTimeMillis() - startTime;
                result.setTime(sumTime);
            }
        } catch (NotFoundException e) {
            Log.d("zxing", "Not a barcode");
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // The reset runs after success and failure alike, so no reader state carries over into
            // the next rotation or frame.
            zxingReader.reset();
        }
        return result;
    }

    @NonNull
    @Override
    public String getName() {
        return "zxing";
    }
}
