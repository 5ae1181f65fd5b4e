/*
 * ScanEngine that passes the raw preview frame to the bundled ImageScanner and reports the first
 * symbol it finds, converting the symbol's type from a number to text.
 */
package com.youzan.scan;

import android.graphics.Point;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.sunmi.scan.Image;
import com.sunmi.scan.ImageScanner;
import com.sunmi.scan.SymbolSet;

public class SunmiDecoder extends ScanEngine {

    private ImageScanner scanner = new ImageScanner();

    private SunmiDecoder() {
        super();
        // These scanner options are set once per instance, before any scanImage call.
        scanner.setConfig(0, 256, 2);
        scanner.setConfig(0, 257, 2);
        scanner.setConfig(0, 512, 1);
        scanner.setConfig(0, 513, 0);
    }

    @Nullable
    @Override
    public ScanResult decode(@NonNull byte[] data, @NonNull Point previewSize, @NonNull Point size,
                             int rotation, @NonNull Rect cropRect, int scanType) {
        // Only previewSize is used; size, rotation, cropRect and scanType are ignored, and the
        // whole frame is scanned in the orientation it was delivered.
        Image barcode = new Image(previewSize.x, previewSize.y, "Y800");
        barcode.setData(data);

        int result = scanner.scanImage(barcode);
        // A zero return, or a non-zero return with an empty symbol set, gives null; each
        // iterator() call starts from the beginning, so the type and the text both come from the
        // same first symbol.
        if (result != 0) {
            SymbolSet syms = scanner.getResults();
            if (!syms.isEmpty()) {
                ScanResult scanResult = new ScanResult();
                scanResult.setType(String.valueOf(syms.iterator().next().getType()));
                scanResult.setText(syms.iterator().next().getResult());
                return scanResult;
            } else {
                return null;
            }
        }
        return null;
    }

    @NonNull
    @Override
    public String getName() {
        return "sunmi_zbar";
    }
}
