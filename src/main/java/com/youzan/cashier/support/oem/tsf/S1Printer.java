/*
 * Prints a job by gathering all text in one buffer and sending it to the device in a single call,
 * rather than item by item. beginPrint creates the buffer and clears the QR flag, so it must run
 * before printItem and endPrint. printItem renders each item and decodes it as GB2312. It then
 * picks a layout mode from the style's indent, letter spacing and scale, and appends the formatted
 * text. endPrint sends the whole buffer through sendText. Response codes 0 and 1 count as success,
 * and mapStatus turns response codes into status values.
 */
package com.youzan.cashier.support.oem.tsf;

import com.youzan.cashier.support.core.DeviceException;
import com.youzan.cashier.support.core.PrintStyle;
import com.youzan.cashier.support.model.PrintItem;
import com.youzan.cashier.support.network.response.TSFDeviceResp;
import com.youzan.cashier.support.utils.TextWidthUtils;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class S1Printer extends TSFBasePrinter {

    /**
     * Holds the formatted text of the current job; it is null until beginPrint first runs.
     */
    private StringBuilder buffer;
    /**
     * Set once a QR item has been appended in the current job so that later QR items are dropped;
     * cleared by beginPrint.
     */
    private boolean qrSent;

    public S1Printer(String deviceNo, String key) {
        super(deviceNo, key);
    }

    @Override
    public boolean isSuccess(TSFDeviceResp resp) {
        return resp.responseCode == 0 || resp.responseCode == 1;
    }

    @Override
    public int mapStatus(TSFDeviceResp resp) {
        // A null response or any code other than 1 and 2 gives status 1, code 1 gives 0 and code 2
        // gives 2. For example, code 0 passes isSuccess yet maps to status 1.
        int status = 1;
        if (resp != null) {
            switch (resp.responseCode) {
                case 1:
                    status = 0;
                    break;
                case 2:
                    status = 2;
                    break;
                default:
                    break;
            }
        }
        return status;
    }

    @Override
    public String getDeviceName() {
        return "365S1";
    }

    @Override
    protected void beginPrint() throws DeviceException {
        buffer = new StringBuilder();
        qrSent = false;
    }

    @Override
    protected void printItem(PrintStyle style, PrintItem printItem) throws DeviceException {
        // Empty or null rendered content adds nothing to the buffer.
        byte[] content = printItem.render(getPagerType(), getClass(), style, protocol);
        if (content == null || content.length == 0) {
            return;
        }
        // Only indent 0 and 1 are printed, and indent 1 marks a QR item; any other indent drops
        // the item.
        if (style.getIndent() != 0 && style.getIndent() != 1) {
            return;
        }
        // Mode -1 means the text is appended as rendered. With letter spacing 1, scale 2 gives 6,
        // scale 3 gives 7 and any other scale gives 5. Without it, scale 2 gives 0, scale 3 gives
        // 1 and other scales stay -1.
        int mode = -1;
        if (style.getIndent() == 1) {
            if (qrSent) {
                return; // only the first QR code of a print is sent
            }
            mode = 8; // QR code mode
            qrSent = true;
        } else if (style.getLetterSpacing() == 1) {
            mode = style.getScale() == 2 ? 6 : style.getScale() == 3 ? 7 : 5;
        } else if (style.getScale() == 2) {
            mode = 0; // double width
        } else if (style.getScale() == 3) {
            mode = 1; // triple width
        }
        try {
            // If the GB2312 charset is unavailable, the stack trace is printed and the item is
            // skipped without an error reaching the caller.
            String text = new String(content, "GB2312");
            buffer.append(formatText(text, mode));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void endPrint() throws DeviceException {
        String text = buffer.toString();
        // Any non-zero result from sendText is reported as DeviceException code 5; the buffer is
        // kept until the next beginPrint.
        if (sendText(text) != 0) {
            throw new DeviceException(5, "print refused");
        }
    }

    /**
     * Wraps the text to the paper width divided by the mode's width factor and prefixes each line
     * with its size tag. Lines are joined by newlines with no trailing newline, so each item's
     * text runs straight into the next one's. For example, a width of 32 in mode 0 wraps at 16 and
     * each line starts with ^B2.
     */
    private String formatText(String text, int align) {
        int pagerWidth = pagerType.getWidth();
        StringBuilder builder = new StringBuilder();
        switch (align) {
            case 0: { // double width
                List<String> lines = TextWidthUtils.wrapByWidth(text, pagerWidth / 2);
                for (int i = 0; i < lines.size(); i++) {
                    builder.append("^B2 ").append(lines.get(i));
                    if (i < lines.size() - 1) {
                        builder.append("\n");
                    }
                }
                break;
            }
            case 1: { // triple width
                List<String> lines = TextWidthUtils.wrapByWidth(text, pagerWidth / 3);
                for (int i = 0; i < lines.size(); i++) {
                    builder.append("^B3 ").append(lines.get(i));
                    if (i < lines.size() - 1) {
                        builder.append("\n");
                    }
                }
                break;
            }
            case 3: { // 2x height
                List<String> lines = TextWidthUtils.wrapByWidth(text, pagerWidth);
                for (int i = 0; i < lines.size(); i++) {
                    builder.append("^H2 ").append(lines.get(i));
                    if (i < lines.size() - 1) {
                        builder.append("\n");
                    }
                }
                break;
            }
            case 4: { // 2x width
                List<String> lines = TextWidthUtils.wrapByWidth(text, pagerWidth / 2);
                for (int i = 0; i < lines.size(); i++) {
                    builder.append("^W2 ").append(lines.get(i));
                    if (i < lines.size() - 1) {
                        builder.append("\n");
                    }
                }
                break;
            }
            case 5: { // center horizontally
                // Each wrapped line is padded to sit centred on the full paper width.
                List<String> lines = TextWidthUtils.wrapByWidth(text, pagerWidth);
                for (int i = 0; i < lines.size(); i++) {
                    final String line = lines.get(i);
                    builder.append(TextWidthUtils.padCenter(line, pagerWidth));
                    if (i < lines.size() - 1) {
                        builder.append("\n");
                    }
                }
                break;
            }
            case 6: { // 2x width, center horizontally
                // In this mode and mode 7, only the last wrapped line is centred, and it is
                // centred within the narrowed width rather than the full paper width.
                List<String> lines = TextWidthUtils.wrapByWidth(text, pagerWidth / 2);
                for (int i = 0; i < lines.size(); i++) {
                    if (i < lines.size() - 1) {
                        builder.append("^B2 ").append(lines.get(i)).append("\n");
                    } else {
                        builder.append("^B2 ").append(TextWidthUtils.padCenter(lines.get(i), pagerWidth / 2));
                    }
                }
                break;
            }
            case 7: { // 3x width, center horizontally
                List<String> lines = TextWidthUtils.wrapByWidth(text, pagerWidth / 3);
                for (int i = 0; i < lines.size(); i++) {
                    if (i < lines.size() - 1) {
                        builder.append("^B3 ").append(lines.get(i)).append("\n");
                    } else {
                        builder.append("^B3 ").append(TextWidthUtils.padCenter(lines.get(i), pagerWidth / 3));
                    }
                }
                break;
            }
            case 8: {
                // The QR payload is framed by newlines and preceded by ^Q and one char whose code
                // equals the text length, e.g. char 20 for a 20-character payload.
                builder.append("\n").append("^Q").append((char) text.length()).append(text).append("\n");
                break;
            }
            case -1: {
                builder.append(text);
                break;
            }
            default: {
                // Any mode with no case of its own wraps at full width with no tag.
                List<String> lines = TextWidthUtils.wrapByWidth(text, pagerWidth);
                for (int i = 0; i < lines.size(); i++) {
                    builder.append(lines.get(i));
                    if (i < lines.size() - 1) {
                        builder.append("\n");
                    }
                }
                break;
            }
        }
        return builder.toString();
    }

}
