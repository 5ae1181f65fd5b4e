/*
 * Produces QR code bytes in the command form of the target printer class. Sprt58Printer gets the
 * raw content. Sprt80Printer and IprtPrinter get a header followed by the content. BTPrinter gets
 * an ESC/POS command sequence, and any other class gets the raw content. The ordinals of Size and
 * ErrorLevel index the parallel int tables to pick numeric parameters. encodeBitmap separately
 * rasterises text into a black-and-white Bitmap with ZXing, and ImageItem uses it for its QR
 * content.
 */
package com.youzan.cashier.support.model;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.youzan.cashier.support.core.BTPrinter;
import com.youzan.cashier.support.core.IPrinter;
import com.youzan.cashier.support.core.PrintStyle;
import com.youzan.cashier.support.oem.iprt.IprtPrinter;
import com.youzan.cashier.support.oem.sprt.Sprt58Printer;
import com.youzan.cashier.support.oem.sprt.Sprt80Printer;
import com.youzan.cashier.support.utils.EscPosCommands;
import com.youzan.cashier.support.utils.ImageBytes;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

public class QrCodeItem implements PrintItem {
    /**
     * Indexed by Size.ordinal(): the default Size.Q has ordinal 2, which gives 6 for BTPrinter and
     * 5 for the Sprt and Iprt commands.
     */
    public static final int[] BT_SIZES = {1, 4, 6, 8};
    public static final int[] SPRT_SIZES = {1, 3, 5, 6};
    public static final int[] ERROR_LEVEL_INDICES = {0, 1, 2, 3};
    /**
     * Character codes for the Sprt and Iprt header, while ERROR_LEVEL_INDICES supplies 0 to 3 for
     * ESC/POS. The default Q gives 'Q' or 2.
     */
    public static final int[] ERROR_LEVEL_CODES = {'L', 'M', 'Q', 'H'};
    public enum Size {L, M, Q, H;}

    public enum ErrorLevel {L, M, Q, H;}


    private String content;
    private Size size = Size.Q;
    private ErrorLevel errorLevel = ErrorLevel.Q;

    public QrCodeItem(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public Size getSize() {
        return size;
    }

    public ErrorLevel getErrorLevel() {
        return errorLevel;
    }

    public QrCodeItem setSize(@NonNull Size size) {
        this.size = size;
        return this;
    }

    public QrCodeItem setErrorLevel(@NonNull ErrorLevel errorLevel) {
        this.errorLevel = errorLevel;
        return this;
    }

    @Override
    public byte[] render(IPrinter.PagerType pagerType, Class<? extends IPrinter> cls, PrintStyle style,
                         IPrinter.Protocol type) {

        // The checks run in order, so a class assignable to several of these types uses the first
        // match. Every getBytes call here uses the platform default charset.
        if (Sprt58Printer.class.isAssignableFrom(cls)) {
            return content.getBytes();
        } else if (Sprt80Printer.class.isAssignableFrom(cls) || IprtPrinter.class.isAssignableFrom(cls)) {
            return buildSprtQrCommand(content, SPRT_SIZES[size.ordinal()], ERROR_LEVEL_CODES[errorLevel
                    .ordinal()]);
        } else if (BTPrinter.class.isAssignableFrom(cls)) {
            return buildEscQrCommand(content, BT_SIZES[size.ordinal()], ERROR_LEVEL_INDICES[errorLevel.ordinal()]);
        }
        return content.getBytes();
    }

    public static Bitmap encodeBitmap(String url, int width, int height) {
        final QRCodeWriter writer = new QRCodeWriter();
        Bitmap st = null;
        final Map<EncodeHintType,Object> hints =new HashMap<>();
        // Content is encoded as UTF-8 so non-ASCII text survives in the code.
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        try {
            final BitMatrix bm = writer.encode(url,
                    BarcodeFormat.QR_CODE, width, height, hints);

            int[] pixels = new int[width * height];

            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (bm.get(x, y)) {
                        // 0 is stored for set modules and white for unset ones; RGB_565 drops the
                        // alpha, so 0 renders black.
                        pixels[y * width + x] = 0;
                    }else{
                        pixels[y * width + x] = 0xFFFFFFFF;
                    }
                }
            }

            st = Bitmap.createBitmap(pixels, 0, width, width, height,
                    Bitmap.Config.RGB_565);

        }catch(WriterException e){
            // On an encoding failure the method returns null.
            e.printStackTrace();
        }
        return st;
    }

    public static byte[] buildEscQrCommand(String content, int size, int errorLevel) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            // Module size, error level, stored data, then the print command. If any write throws,
            // the bytes written so far are still returned.
            bytes.write(EscPosCommands.qrModuleSize(size));
            bytes.write(EscPosCommands.qrErrorLevel(errorLevel));
            bytes.write(EscPosCommands.qrStoreData(content));
            bytes.write(EscPosCommands.qrPrint(true));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bytes.toByteArray();
    }

    public static byte[] buildSprtQrCommand(String content, int size, int errorLevel) {
        // The byte length is split low byte first: 300 bytes give 300 % 256 = 44, then 300 / 256 =
        // 1.
        byte[] cmdSetting = {0x1D, 'Z', 0x02, 0x1B, 'Z', 0x00, (byte) errorLevel, (byte) size, (byte) (content
                .getBytes().length % 256), (byte) (content.getBytes().length / 256)};

        return ImageBytes.concat(cmdSetting, content.getBytes());
    }
}
