/*
 * Renders a row of cells into printer bytes. For the TSPL protocol, ReceiptLayoutUtils builds
 * label commands from the cells and paper type. For any other protocol, the cells are formatted
 * into text lines at the style's scale. Both results are encoded as GB2312.
 */
package com.youzan.cashier.support.model;

import android.util.Log;

import com.youzan.cashier.support.core.IPrinter;
import com.youzan.cashier.support.core.PrintStyle;
import com.youzan.cashier.support.utils.ReceiptLayoutUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 打印行, 由多个单元格组成
 */
public class RowItem implements PrintItem {
    /**
     * Starts empty; render hands this same list to ReceiptLayoutUtils without copying it.
     */
    protected List<PrintCell> cells = new ArrayList<>();
    @Override
    public byte[] render(IPrinter.PagerType pagerType, Class<? extends IPrinter> cls, PrintStyle style,
                         IPrinter.Protocol type) {

        StringBuilder content = new StringBuilder();

        byte[] printCommand = new byte[0];
        try {
            // A null protocol throws here and is caught below, so render returns an empty array.
            if (type.equals(IPrinter.Protocol.TSPL)) {
                String commands = ReceiptLayoutUtils.buildPrintCommands(cells, pagerType);
                Log.i("RowItem", "content is " + commands);
                printCommand = commands.getBytes("GB2312");
            } else {
                // A null style means scale 1; a style's scale is passed on as is, including 0.
                int scale = style == null ? 1 : style.getScale();
                ReceiptLayoutUtils.appendFormattedLines(cells, content, pagerType, scale);
                Log.i("RowItem", "content：" + content.toString());
                printCommand = content.toString().getBytes("GB2312");
            }
        } catch (Exception e) {
            // Any failure yields the empty array set above, never null.
            e.printStackTrace();
        }
        return printCommand;
    }

}
