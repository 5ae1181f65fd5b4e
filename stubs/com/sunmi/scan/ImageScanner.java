/**
 * Stand-in for the Sunmi scanner SDK (zbar-based), which can't be had here: scans the grey
 * ("Y800") image it is given with ZXing and reports the codes with zbar's symbology numbers.
 */
package com.sunmi.scan;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.HashMap;
import java.util.Map;

public class ImageScanner {
    private final Map<Long, Integer> config = new HashMap<>();
    private final MultiFormatReader reader = new MultiFormatReader();
    private SymbolSet results = new SymbolSet();

    /** Keeps zbar's (symbology, config, value) settings; the ZXing scan needs none of them. */
    public int setConfig(int symbology, int configKey, int value) {
        config.put(((long) symbology << 32) | (configKey & 0xffffffffL), value);
        return 0;
    }

    /** Returns the number of codes found (0 or 1), as zbar's scanImage does. */
    public int scanImage(Image image) {
        results = new SymbolSet();
        byte[] data = image.getData();
        if (data == null || data.length < image.getWidth() * image.getHeight()) {
            return 0;
        }
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, image.getWidth(),
                image.getHeight(), 0, 0, image.getWidth(), image.getHeight(), false);
        try {
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            // At most one code per frame here; zbar reports every code it finds in the image.
            results.put(new Symbol(zbarType(result.getBarcodeFormat()), result.getText()));
        } catch (ReaderException e) {
            return 0;
        } finally {
            reader.reset();
        }
        return results.size();
    }

    public SymbolSet getResults() {
        return results;
    }

    private static int zbarType(BarcodeFormat format) {
        switch (format) {
            case QR_CODE: return Symbol.QRCODE;
            case EAN_13: return Symbol.EAN13;
            case EAN_8: return Symbol.EAN8;
            case UPC_A: return Symbol.UPCA;
            case UPC_E: return Symbol.UPCE;
            case CODE_128: return Symbol.CODE128;
            case CODE_39: return Symbol.CODE39;
            case CODE_93: return Symbol.CODE93;
            case CODABAR: return Symbol.CODABAR;
            case ITF: return Symbol.I25;
            case PDF_417: return Symbol.PDF417;
            case RSS_14: return Symbol.DATABAR;
            default: return Symbol.NONE;
        }
    }
}
