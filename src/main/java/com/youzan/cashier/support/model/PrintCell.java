/*
 * A cell pairs text that can be changed with a CellStyle. LayoutUtils.alignOffset reads the
 * style's paddingRight and indent to place the cell in a row. The style reference is final, but
 * its fields can still change through CellStyle's chained setters. Cell lists are passed to
 * ReceiptLayoutUtils by RowItem.
 */
package com.youzan.cashier.support.model;

/**
 * 单元格. 行元素在布局过程中最小的单位, 多个单元格组成打印行
 *
 */
public class PrintCell {
    private String text;
    /**
     * Not checked for null; alignOffset calls methods on the result of getStyle without a check.
     */
    final CellStyle style;

    public PrintCell(String text, CellStyle style) {
        this.text = text;
        this.style = style;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public CellStyle getStyle() {
        return style;
    }

    /**
     * 单元格的排版属性
     */
    public static class CellStyle {
        /**
         * 跨越列宽度
         */
        private int columnSpan = 1;
        /**
         * 单元格内缩进空格数
         */
        private int indent = 0;
        /**
         * 左边距空格数
         */
        private int paddingLeft = 0;
        /**
         * 取 0, 1, 2, 分别对应居左/居中/居右排列
         */
        private int paddingRight = 0;
        /**
         * Separate from paddingRight; alignOffset reads paddingRight to choose alignment and never
         * reads this field.
         */
        private int alignment = 1;

        /**
         * 行数
         */
        private int lineCount = 1;
        /**
         * Cell kind for label layout: 1 text, 2 QR code.
         */
        private int type = 1;
        /**
         * 权重
         */
        private int weight = 1;

        public int getWeight() {
            return weight;
        }

        public int getColumnSpan() {
            return columnSpan;
        }

        public int getAlignment() {
            return alignment;
        }

        public CellStyle setAlignment(int alignment) {
            this.alignment = alignment;
            return this;
        }

        /**
         * 跨越列宽度. 该单元格列宽度.
         * @param columnSpan 列宽度.
         * @return 自身
         */
        public CellStyle setColumnSpan(int columnSpan) {
            this.columnSpan = columnSpan;
            return this;
        }

        public int getPaddingLeft() {
            return paddingLeft;
        }

        public CellStyle setPaddingLeft(int paddingLeft) {
            this.paddingLeft = paddingLeft;
            return this;
        }

        public int getPaddingRight() {
            return paddingRight;
        }

        /**
         * alignOffset recognises only 0, 1 and 2 here; any other value makes it return 0.
         */
        public CellStyle setPaddingRight(int paddingRight) {
            this.paddingRight = paddingRight;
            return this;
        }

        public int getLineCount() {
            return lineCount;
        }

        public CellStyle setLineCount(int lineCount) {
            this.lineCount = lineCount;
            return this;
        }

        public int getIndent() {
            return indent;
        }

        public int getType() {
            return type;
        }
    }
}
