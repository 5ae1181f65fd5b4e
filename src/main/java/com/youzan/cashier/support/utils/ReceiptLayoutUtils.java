/*
 * Lays out rows of PrintCell columns across a paper width measured in half-width characters,
 * producing either TSPL label commands or space-padded plain text. buildPrintCommands places each
 * column at an x position in dots and lets layoutItem wrap its text or place its QR code. It then
 * records through TSPLHelper the largest y reached, so the next row starts below the tallest
 * column. appendFormattedLines instead pads, truncates or cuts each column to its share of the
 * width, spreads spare width with distributePadding, and recurses on cut-off text until nothing is
 * left. Both paths share the span-to-fraction and fraction-to-width helpers.
 */
package com.youzan.cashier.support.utils;

import android.text.TextUtils;

import com.youzan.cashier.support.core.IPrinter;
import com.youzan.cashier.support.model.LayoutUtils;
import com.youzan.cashier.support.model.PrintCell;
import com.youzan.cashier.support.model.QrCodeItem;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ReceiptLayoutUtils {

    /**
     * Returns a cell's share of the row as its column span over the total span i, rounded half-up
     * to two decimals. A missing style, or a span of zero or less, counts as 1. For example, spans
     * 1 and 2 (i = 3) give 0.33 and 0.67.
     */
    public static double computeScaleFactor(int i, PrintCell printCell) {
        if (printCell.getStyle() == null || printCell.getStyle().getColumnSpan() <= 0) {
            return new BigDecimal("1").divide(new BigDecimal(String.valueOf(i)), 2, BigDecimal.ROUND_HALF_UP).doubleValue();
        }
        return new BigDecimal("1").multiply(new BigDecimal(String.valueOf(printCell.getStyle().getColumnSpan())))
            .divide(new BigDecimal(String.valueOf(i)), 2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public static int sumItemWidths(List<PrintCell> items) {
        // A null style or a zero span counts as 1, so spans 2, 0 and a null style total 4. The
        // result is the divisor passed to computeScaleFactor.
        int width = 0;
        for (PrintCell item : items) {
            if (item.getStyle() != null && item.getStyle().getColumnSpan() != 0) {
                width = width + item.getStyle().getColumnSpan();
            } else {
                width = width + 1;
            }
        }

        return width;
    }

    /**
     * Converts a fraction of the row into a half-width character count: pagerType.getWidth() times 2 is
     * the row width in half-width chars, minus the style's indent; e.g. width 16, d=0.5, indent 2
     * gives floor(16-2)=14.
     */
    public static int calcColumnPosition(PrintCell.CellStyle cellStyle, double d, IPrinter.PagerType pagerType) {
        if (cellStyle == null) {
            return (int)Math.floor(pagerType.getWidth() * 2 * d);
        } else {
            return (int)Math.floor(pagerType.getWidth() * 2 * d - cellStyle.getIndent());
        }
    }

    /**
     * @param cols 一行内含有的列集合
     */
    public static String buildPrintCommands(List<PrintCell> cols, IPrinter.PagerType pagerType) {
        // An empty or null row produces no commands and leaves TSPLHelper's y untouched.
        if (cols == null || cols.size() == 0) {
            return "";
        }

        StringBuilder builder = new StringBuilder();

        // 第1步: 计算总共占多少份额
        int totalRatio = sumItemWidths(cols);

        // x starts at TSPLHelper's start position. Each column advances it by its full width,
        // offset plus indent, converted to dots.
        int currentColumn = TSPLHelper.getStartX();
        List<RenderedLine> renderedLines = new ArrayList<>();

        // 第2步: 循环，计算每一列的占比

        for (int i = 0; i < cols.size(); i++) {
            // y is read afresh on each pass but written only after the loop, so every column of
            // the row starts at the same y.
            int currentLine = TSPLHelper.getCurrentY();

            PrintCell currentItem = cols.get(i);
            //计算缩放因子
            double scale = computeScaleFactor(totalRatio, currentItem);

            //当前列偏移量
            int columnOffset = calcColumnPosition(currentItem.getStyle(), scale, pagerType);

            // Uses currentItem.getStyle() without a null check, unlike computeScaleFactor, so every
            // column here must carry a style.
            int itemEnd = columnOffset + currentItem.getStyle().getIndent();

            RenderedLine renderedLine = layoutItem(cols.get(i), columnOffset, currentColumn, currentLine);

            currentColumn += LayoutUtils.toDots(itemEnd);

            builder.append(renderedLine.command);
            renderedLines.add(renderedLine);
        }

        // The next row starts at the largest end position among the columns, that is, below the
        // tallest one. Callers see this through TSPLHelper.getCurrentY.
        TSPLHelper.setCurrentY(sortAndGetMaxOffset(renderedLines));
        return builder.toString();
    }

    private static int sortAndGetMaxOffset(List<RenderedLine> renderedLines) {
        // 按position从大到小排序，取最大值
        Collections.sort(renderedLines, new Comparator<RenderedLine>() {

            @Override
            public int compare(RenderedLine lhs, RenderedLine rhs) {
                return compareByPosition(lhs, rhs);
            }

            public int compareByPosition(RenderedLine lhs, RenderedLine rhs) {
                return rhs.position - lhs.position;
            }
        });
        // Sorts the list in place by descending position, so the first element holds the maximum.
        // The list is never empty here, because buildPrintCommands returns early for an empty row.
        return renderedLines.get(0).position;
    }

    /**
     * 将一列数据画到画布上
     *
     * @param columnOffset  列宽（按半角字符计）
     * @param currentColumn 横向偏移量
     * @param currentLine   纵向偏移量
     * @return 画完后的纵向位置及对应指令
     */
    public static RenderedLine layoutItem(
            PrintCell item, int columnOffset,
            int currentColumn,
            int currentLine) {
        // Builds all lines first, then emits one command per line while advancing currentLine, so
        // the returned position is the y just below the last line. A style type other than 1 or 2
        // produces no lines, an empty command and the unchanged starting y.
        List<String> lines = new ArrayList<>();

        String[] splits = null;
        StringBuilder sb = new StringBuilder();
        // Type 1 is text, split on explicit newlines first; type 2 is a QR code whose content is
        // kept whole. Empty text yields no lines and so no commands.
        if (item.getStyle().getType() == 1) {
            if (!TextUtils.isEmpty(item.getText())) {
                if (item.getText().contains("\n")) {
                    splits = item.getText().split("\n");
                } else {
                    splits = new String[]{item.getText()};
                }
            }
        } else if (item.getStyle().getType() == 2) {
            splits = new String[]{item.getText()};
        }
        // Each explicit line is wrapped separately to the column width. That width is rescaled by
        // scaleChars for the cell's line count, which textCommand also receives as both of its
        // multipliers.
        if (splits != null) {
            for (int i = 0; i < splits.length; i++) {
                splitTextToLines(lines, splits[i],
                    LayoutUtils.scaleChars(columnOffset, item.getStyle().getLineCount(), true),
                    item.getStyle());
            }
        }

        for (String split: lines) {
            if (item.getStyle().getType() == 1) {
                // Each line's alignment offset is measured from the column's start x.
                int lineX = currentColumn + LayoutUtils.toDots(LayoutUtils.alignOffset(item,
                        LayoutUtils.scaledLength(split, item.getStyle().getLineCount(), false),
                        item.getStyle().getIndent() + columnOffset));
                // Row height comes from the same line count, so a larger value moves later lines
                // further down.
                int rowHeight = LayoutUtils.charsForScale(
                        item.getStyle().getLineCount());
                sb.append(TSPLHelper.textCommand(lineX, currentLine,
                        item.getStyle().getLineCount(),
                        item.getStyle().getLineCount(),
                        split));
                currentLine += rowHeight;

            } else if (item.getStyle().getType() == 2) {
                // For a QR cell, the style's alignment value is passed as the size to
                // barWidthForScale and to qrCodeCommand. The symbol's width in dots is converted
                // back to lines to align it within the column, and x shifts by that offset.
                currentColumn += LayoutUtils.toDots(LayoutUtils.alignOffset(item,
                        LayoutUtils.dotsToLines(LayoutUtils.barWidthForScale(
                                item.getStyle().getAlignment())),
                        item.getStyle().getIndent() + columnOffset));

                sb.append(TSPLHelper.qrCodeCommand(split,
                        item.getStyle().getAlignment(), QrCodeItem.ErrorLevel.M, currentColumn, currentLine));
                // The next y lies below the symbol, using its width as its height.
                currentLine += LayoutUtils.barWidthForScale(item.getStyle().getAlignment());
            }
        }


        return new RenderedLine(currentLine, sb.toString());
    }

    /**
     * Wraps recursively: break mode (paddingLeft) 0 breaks at the width and recurses on the rest; 3 keeps
     * one truncated line with an ellipsis; other modes drop over-wide text entirely.
     */
    public static void splitTextToLines(List<String> outLines, String text, int lineWidthHalf,
                                        PrintCell.CellStyle style) {

        if (style.getType() == 1) {

            // Display width counts two units for each character outside ASCII.
            if (TextWidthUtils.displayWidth(text) <= lineWidthHalf) {
                outLines.add(text);
            } else {
                if (style.getPaddingLeft() == 0) {
                    // At least one character is taken per line so the recursion always shrinks
                    // the text.
                    int cut = Math.max(1, TextWidthUtils.indexAtWidth(lineWidthHalf, text));
                    outLines.add(text.substring(0, cut));
                    splitTextToLines(outLines, text.substring(
                        cut, text.length()), lineWidthHalf, style);
                } else if (style.getPaddingLeft() == 3) {
                    outLines.add(TextWidthUtils.truncateByWidth(text,
                        lineWidthHalf, style.getLineCount()));
                }
            }
        } else if (style.getType() == 2) {
            outLines.add(text);
        }
    }

    /**
     * Pairs a column's y after layout with the commands that draw it; buildPrintCommands compares
     * these positions across columns.
     */
    public static class RenderedLine {
        public int position;
        public String command;

        public RenderedLine(int position, String command) {
            this.position = position;
            this.command = command;
        }
    }


    public static void appendFormattedLines(List<PrintCell> cols,StringBuilder builder,IPrinter.PagerType pagerType,int paperSize) {
        // paperSize 1 is the formatted path. Any other value prints the column's text unformatted,
        // and a row with more than one column then raises IllegalArgumentException.
        if (cols == null || cols.size() == 0) {
            return ;
        }

        // 第1步: 计算总共占多少份额
        int totalRatio = sumItemWidths(cols);

        // overflowList gets one entry per column, empty when the text fitted, so the next pass
        // keeps the same columns and widths.
        List<PrintCell> overflowList = new ArrayList<>();
        List<PrintCell> formatList = new ArrayList<>();
        boolean notConform = false;
        for (int i = 0; i < cols.size(); i++) {
            PrintCell printCell = cols.get(i);
            int displayWidth = TextWidthUtils.displayWidth(printCell.getText());
            // 超出列宽、留到下一行打印的部分
            String text = "";

            double scale = computeScaleFactor(totalRatio, printCell);

            // columnOffset is the column's width in half-width characters. For example, a paper of
            // width 16 split into two span-1 columns with no indent gives floor(16 × 2 × 0.5) =
            // 16.
            int columnOffset = calcColumnPosition(printCell.getStyle(), scale, pagerType);
            String content;
            if (paperSize != 1){
                if (cols.size() > 1) {
                    throw new IllegalArgumentException("\u4e0d\u652f\u6301\u591a\u5217\u5b57\u4f53\u653e\u5927\u7f29\u5c0f");
                }
                notConform = true;
                content = printCell.getText();
            }else{
                // Fitting text is padded to exactly the column width by the cell's alignment; for
                // example, "abc" in a width of 16 gets 13 spaces.
                if (displayWidth <= columnOffset){
                    content = padText(printCell.getStyle(),printCell.getText(), columnOffset - displayWidth);
                }else if (printCell.getStyle() != null && printCell.getStyle().getPaddingLeft() != 0) {
                    // With any break mode other than 0, the text is cut to one line ending in an
                    // ellipsis and nothing overflows.
                    content = TextWidthUtils.truncateByWidth(printCell.getText(), columnOffset, 1);
                    content = padText(printCell.getStyle(),content, remainingWidth(content, columnOffset));
                }else{
                    // Break mode 0 (or no style) keeps at least one character and sends the rest
                    // to the next pass. max(1, …) can leave the kept part wider than the column,
                    // which is why its padding is clamped at 0.
                    int cut = Math.max(1, TextWidthUtils.indexAtWidth(columnOffset,printCell.getText()));
                    content = printCell.getText().substring(0,cut);
                    content = padText(printCell.getStyle(),content, Math.max(0, remainingWidth(content, columnOffset)));
                    text = cols.get(i).getText().substring(cut,cols.get(i).getText().length());
                }
                overflowList.add(new PrintCell(text, printCell.getStyle()));
            }
            formatList.add(new PrintCell(content,printCell.getStyle()));
        }
        // notConform is set only on the unformatted path, so the formatted path always goes
        // through distributePadding.
        if (notConform){
            if (formatList != null && formatList.size()>0){
                builder.append(formatList.get(0).getText()).append("\n");
            }
        }else {
            distributePadding(formatList,pagerType,builder,paperSize);
            if(hasNonEmptyText(overflowList)){
                // Recursion ends once no column has leftover text; each pass consumes at least one
                // char per non-empty column.
                appendFormattedLines(overflowList,builder,pagerType,paperSize);
            }
        }
    }

    /**
     * Negative when the kept text is wider than the column.
     */
    private static int remainingWidth(String text, int columnOffset) {
        return columnOffset - TextWidthUtils.displayWidth(text);
    }

    private static boolean hasNonEmptyText(List<PrintCell> overflow) {
        if (overflow == null || overflow.size()<=0){
            return false;
        }
        for (PrintCell printCell : overflow){
            if (!TextUtils.isEmpty(printCell.getText())){
                return true;
            }
        }
        return false;
    }

    /**
     * Alignment (paddingRight): 0 left, 1 centre (odd extra space goes right), 2 right; an unknown value
     * returns an empty string and loses the text. Null style pads on the right.
     */
    private static String padText(PrintCell.CellStyle cellStyle,String text, int paddingCount) {
        StringBuilder sb = new StringBuilder();
        if (cellStyle!=null){
            switch (cellStyle.getPaddingRight()){
                case 1:
                    // For example, 5 spaces of padding give 2 before the text and 3 after.
                    int p = paddingCount/2;
                    if (paddingCount%2==0){
                        sb.append(TextWidthUtils.spaces(p)).append(text).append(TextWidthUtils.spaces(p));
                    }else{
                        sb.append(TextWidthUtils.spaces(p)).append(text).append(TextWidthUtils.spaces(p+1));
                    }
                    break;
                case 0:
                    sb.append(text).append(TextWidthUtils.spaces(paddingCount));
                    break;
                case 2:
                    sb.append(TextWidthUtils.spaces(paddingCount)).append(text);
                    break;
            }
        }else{
            sb.append(text).append(TextWidthUtils.spaces(paddingCount));
        }
        return sb.toString();
    }

    private static void distributePadding(List<PrintCell> formatList, IPrinter.PagerType pagerType, StringBuilder builder,int paperSize) {
        // Sums the display width of all cells. Spare width is shared out only when that sum is
        // below the paper width, getWidth() × 2 half-width characters.
        int textRatio = 0;
        for (int i = 0 ;i < formatList.size() ;i++ ){
            if (!TextUtils.isEmpty(formatList.get(i).getText())){
                textRatio += TextWidthUtils.displayWidth(formatList.get(i).getText());
            }
        }

        if (pagerType.getWidth()*2 > textRatio){
            int paddingRatio = pagerType.getWidth()*2 - textRatio;
            int average = paddingRatio/formatList.size();
            // Each cell gets the integer average through its own alignment. The remainder, which
            // this expression reduces to paddingRatio modulo the cell count, adds one unit each to
            // the first cells. For example, a paper of 32 with two cells totalling 29 leaves 3
            // spare: each cell gets 1 and the first gets 1 more.
            int redundantPadding = (paddingRatio - average * formatList.size()) % formatList.size();


            for (int i =0 ; i<formatList.size() ;i++){
                formatList.get(i).setText(padText(formatList.get(i).getStyle(),formatList.get(i).getText(),average));
            }

            for (int i = 0; i < redundantPadding; i++) {
                formatList.get(i).setText(padText(formatList.get(i).getStyle(),formatList.get(i).getText(),1));
            }
        }

        // Cells are written back to back, and the row ends with a single newline.
        for(int i = 0; i < formatList.size(); i++) {
            builder.append(formatList.get(i).getText());
            if (i == formatList.size()-1){
                builder.append("\n");
            }
        }
    }
}
