/*
 * Collects a whole print job into one tagged text string and submits it in endPrint through
 * sendText, failing with code 5 if the send result is nonzero. beginPrint must run first, since it
 * creates the buffer and clears the QR flag. mapStatus turns status query replies into 0, 1 or -1.
 */
package com.youzan.cashier.support.oem.tsf;

import android.text.TextUtils;

import com.youzan.cashier.support.core.DeviceException;
import com.youzan.cashier.support.core.IMoneyBox;
import com.youzan.cashier.support.core.PrintStyle;
import com.youzan.cashier.support.model.PrintItem;
import com.youzan.cashier.support.network.response.TSFDeviceResp;

import java.io.UnsupportedEncodingException;

public class S2Printer extends TSFBasePrinter implements IMoneyBox {

    private StringBuilder buffer;
    private boolean qrSent;

    public S2Printer(String deviceNo, String key) {
        super(deviceNo, key);
    }

    @Override
    protected void beginPrint() throws DeviceException {
        buffer = new StringBuilder();
        qrSent = false;
    }

    @Override
    protected void printItem(PrintStyle style, PrintItem printItem) throws DeviceException {
        byte[] content = printItem.render(getPagerType(), getClass(), style, protocol);
        if (content == null || content.length == 0) {
            return;
        }
        // Indents other than 0 and 1 are dropped, so such items never reach the printer.
        if (style.getIndent() != 0 && style.getIndent() != 1) {
            return;
        }
        // Tags wrap the text by style: for example, letterSpacing 1 with scale 2 gives
        // <CB>text</CB>, and scale 2 alone gives <B>text</B>.
        String format = "%s";
        if (style.getIndent() == 1) {
            if (qrSent) {
                return; // only the first QR code of a print is sent
            }
            format = "<QR>%s</QR>"; // QR code mode
            qrSent = true;
        } else if (style.getLetterSpacing() == 1) {
            format = style.getScale() == 3 ? "<CDB>%s</CDB>" : style.getScale() == 2 ? "<CB>%s</CB>" : "<C>%s</C>";
        } else if (style.getScale() == 3) {
            format = "<DB>%s</DB>"; // triple width
        } else if (style.getScale() == 2) {
            format = "<B>%s</B>"; // double width
        }
        try {
            // An encoding failure only logs the stack trace and skips the item; the rest of the
            // job still prints.
            String text = new String(content, "GB2312");
            buffer.append(String.format(format, text));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void endPrint() throws DeviceException {
        String text = buffer.toString();
        if (sendText(text) != 0) {
            throw new DeviceException(5, "print refused");
        }
    }

    @Override
    public boolean isSuccess(TSFDeviceResp resp) {
        // Only responseCode 0 counts as success.
        return resp.responseCode == 0;
    }

    @Override
    public int mapStatus(TSFDeviceResp resp) {
        // Starts at 1, so a null reply, or code 0 with an empty message, reads the same as the
        // offline message.
        int status = 1;
        if (resp != null) {
            switch (resp.responseCode) {
                case 0: {
                    if (!TextUtils.isEmpty(resp.msg)) {
                        // The two online messages with normal paper or normal working state give
                        // 0, the offline message gives 1, and any other text, including the
                        // online-but-abnormal one, gives -1.
                        if (TextUtils.equals(resp.msg, "在线,纸张正常") || TextUtils.equals(resp.msg, "在线,工作状态正常")) {
                            status = 0;
                        } else if (TextUtils.equals(resp.msg, "离线")) {
                            status = 1;
                        } else if (TextUtils.equals(resp.msg, "在线,工作状态不正常")) {
                            status = -1;
                        } else {
                            status = -1;
                        }
                    }
                    break;
                }
                default: {
                    status = -1;
                }
            }
        }
        return status;
    }

    @Override
    public String getDeviceName() {
        return "365S2";
    }

}
