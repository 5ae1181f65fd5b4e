package com.youzan.cashier.support.utils;

import com.youzan.cashier.support.model.QrCodeItem;

import java.nio.charset.Charset;

/**
 * TSPL commands of label printers, and the layout position of the label being built: rows are laid
 * out from the left edge downwards, each row starting below the deepest column of the one before.
 * Clearing the label (CLS) starts again at the top.
 */
public class TSPLHelper {

    /**
     * Chinese text must be in GB2312 for the printer's built-in font; characters outside it are
     * encoded as the charset's replacement byte.
     */
    private static final Charset GB2312 = Charset.forName("GB2312");

    /**
     * Shared by every label being built in the process; all reads and writes go through the class
     * lock.
     */
    private static int startX = 0;
    private static int currentY = 0;

    /** x in dots where every row starts. */
    public static synchronized int getStartX() {
        return startX;
    }

    /** y in dots where the next row starts. */
    public static synchronized int getCurrentY() {
        return currentY;
    }

    public static synchronized void setCurrentY(int y) {
        currentY = y;
    }

    /** SIZE: label width and height in mm. */
    public static byte[] sizeCommand(int widthMm, int heightMm) {
        // For example, 40 and 30 give SIZE 40 mm,30 mm with a CRLF line end.
        return bytes("SIZE " + widthMm + " mm," + heightMm + " mm\r\n");
    }

    /** CLS: clears the image buffer; the layout starts again at the top. */
    public static byte[] clearCommand() {
        synchronized (TSPLHelper.class) {
            // Reset before the command is built, so the first row of the new label starts at y 0.
            currentY = 0;
        }
        return bytes("CLS\r\n");
    }

    /** REFERENCE: the label's origin in dots. */
    public static byte[] referenceCommand(int x, int y) {
        return bytes("REFERENCE " + x + "," + y + "\r\n");
    }

    /** PRINT: prints the label the given number of times. */
    public static byte[] printCommand(int copies) {
        return bytes("PRINT " + copies + "\r\n");
    }

    /** TEXT at x, y in the built-in Chinese font, magnified (1..10) across and down. */
    public static String textCommand(int x, int y, int xMultiplier, int yMultiplier, String text) {
        // Returned as a String, not bytes, so the caller can join commands and encode them once.
        return "TEXT " + x + "," + y + ",\"TSS24.BF2\",0," + magnify(xMultiplier) + "," + magnify(yMultiplier)
                + ",\"" + escape(text) + "\"\r\n";
    }

    /** QRCODE at x, y; the cell width grows with the scale. */
    public static String qrCodeCommand(String content, int scale, QrCodeItem.ErrorLevel level, int x, int y) {
        // Scale 0 gives cells 3 dots wide, 1 gives 5 and 2 gives 7; a negative scale is treated as
        // 0.
        int cellWidth = 3 + 2 * Math.max(0, scale);
        return "QRCODE " + x + "," + y + "," + level.name() + "," + cellWidth + ",A,0,\"" + escape(content) + "\"\r\n";
    }

    private static int magnify(int scale) {
        // 0 becomes 1 and 12 becomes 10.
        return Math.max(1, Math.min(10, scale));
    }

    /** A double quote inside a TSPL string is written as \[\"]. */
    private static String escape(String text) {
        // Null text becomes "", so the command is never built around the word null.
        return text == null ? "" : text.replace("\"", "\\[\"]");
    }

    private static byte[] bytes(String command) {
        return command.getBytes(GB2312);
    }
}
