package com.youzan.cashier.support.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

/**
 * ESC/POS commands of receipt printers (Epson's command set, which the Bluetooth printers, the
 * Aclas printer and the Sunmi service all take). Every call builds a new array.
 */
public class EscPosCommands {

    private static final byte ESC = 0x1B;
    private static final byte GS = 0x1D;

    /** ESC a 0 */
    public static byte[] alignLeft() {
        return new byte[]{ESC, 'a', 0};
    }

    /** ESC a 1 */
    public static byte[] alignCenter() {
        return new byte[]{ESC, 'a', 1};
    }

    /** ESC a 2 */
    public static byte[] alignRight() {
        return new byte[]{ESC, 'a', 2};
    }

    /**
     * Character style: font (ESC M, 0 = A, 1 = B), size as width and height multipliers less one
     * (GS !, 0..7 each: 1, 1 is double size), emphasis (ESC E, 1 = bold) and underline (ESC -,
     * 0..2 dots).
     */
    public static byte[] textStyle(int font, int width, int height, int bold, int underline) {
        // Each multiplier is held to 0..7 so it fits its half of the GS ! byte; width 1 and height
        // 1 give 0x11.
        int w = Math.max(0, Math.min(7, width));
        int h = Math.max(0, Math.min(7, height));
        return new byte[]{
                ESC, 'M', (byte) font,
                GS, '!', (byte) ((w << 4) | h),
                ESC, 'E', (byte) (bold != 0 ? 1 : 0),
                ESC, '-', (byte) Math.max(0, Math.min(2, underline))};
    }

    /** ESC E 1 */
    public static byte[] boldOn() {
        return new byte[]{ESC, 'E', 1};
    }

    /** ESC E 0 */
    public static byte[] boldOff() {
        return new byte[]{ESC, 'E', 0};
    }

    /** GS V 66 0: feeds to the cutter and cuts, leaving a tab (partial cut). */
    public static byte[] cutPaper() {
        return new byte[]{GS, 'V', 66, 0};
    }

    /** ESC p 0 t1 t2: a 120 ms pulse on the drawer kick-out pin 2, then 500 ms off. */
    public static byte[] openCashDrawer() {
        // Times are in 2 ms steps: 60 gives 120 ms on and 250 gives 500 ms off.
        return new byte[]{ESC, 'p', 0, 60, (byte) 250};
    }

    /** GS ( k, function 167: QR module size in dots (1..16). */
    public static byte[] qrModuleSize(int size) {
        // The size is held to 1..16, so 0 prints at 1 and 20 prints at 16.
        return new byte[]{GS, '(', 'k', 3, 0, 49, 67, (byte) Math.max(1, Math.min(16, size))};
    }

    /** GS ( k, function 169: error correction level, 0..3 for L, M, Q, H. */
    public static byte[] qrErrorLevel(int level) {
        // The level is sent as an ASCII digit: 1 (M) gives 49.
        return new byte[]{GS, '(', 'k', 3, 0, 49, 69, (byte) (48 + Math.max(0, Math.min(3, level)))};
    }

    /** GS ( k, function 180: stores the code's data (UTF-8) in the symbol area. */
    public static byte[] qrStoreData(String content) {
        byte[] data = content.getBytes(Charset.forName("UTF-8"));
        // The 3 covers the cn, fn and m bytes after the length; 10 data bytes give 13, sent as pL
        // 13, pH 0, and 300 give 303, sent as pL 47, pH 1.
        int length = data.length + 3;
        byte[] header = {GS, '(', 'k', (byte) (length % 256), (byte) (length / 256), 49, 80, 48};
        return ImageBytes.concat(header, data);
    }

    /** GS ( k, function 181: prints the stored code, then a line feed if asked. */
    public static byte[] qrPrint(boolean lineFeed) {
        byte[] print = {GS, '(', 'k', 3, 0, 49, 81, 48};
        return lineFeed ? ImageBytes.concat(print, new byte[]{'\n'}) : print;
    }

    /**
     * GS v 0: the bitmap as a raster image, one bit a dot, dark dots set. The header is
     * GS v 0 m xL xH yL yH with the width in bytes and the height in dots.
     */
    public static byte[] rasterImage(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Rows are padded to whole bytes: a width of 100 gives 13 bytes, whose last 4 bits stay
        // clear.
        int bytesPerRow = (width + 7) / 8;
        ByteArrayOutputStream out = new ByteArrayOutputStream(8 + bytesPerRow * height);
        out.write(GS);
        out.write('v');
        out.write('0');
        // m = 0: normal density, no doubling.
        out.write(0);
        out.write(bytesPerRow % 256);
        out.write(bytesPerRow / 256);
        // The height goes little-endian as well: 300 gives yL 44, yH 1.
        out.write(height % 256);
        out.write(height / 256);
        int[] row = new int[width];
        for (int y = 0; y < height; y++) {
            bitmap.getPixels(row, 0, width, 0, y, width, 1);
            for (int b = 0; b < bytesPerRow; b++) {
                int bits = 0;
                for (int i = 0; i < 8; i++) {
                    int x = b * 8 + i;
                    if (x < width && isDark(row[x])) {
                        // The leftmost dot of each byte is its high bit.
                        bits |= 0x80 >> i;
                    }
                }
                out.write(bits);
            }
        }
        return out.toByteArray();
    }

    /** Dark by luminance; a see-through coloured pixel counts as paper, see-through black as ink. */
    private static boolean isDark(int pixel) {
        // Only a pixel more than half see-through that also has some colour is paper, so a cleared
        // pixel (0,0,0,0) still prints as ink.
        if (Color.alpha(pixel) < 128 && Color.red(pixel) + Color.green(pixel) + Color.blue(pixel) > 0) {
            return false;
        }
        // Weighted so green counts most: pure red (255,0,0) gives 76 and prints, while mid grey
        // (128,128,128) gives 128 and does not.
        int luminance = (Color.red(pixel) * 299 + Color.green(pixel) * 587 + Color.blue(pixel) * 114) / 1000;
        return luminance < 128;
    }
}
