/*
 * Builds a two-cell row from a left and a right string, with non-breaking spaces removed from both
 * before the cells are made.
 */
package com.youzan.cashier.support.model.rows;

import com.youzan.cashier.support.model.PrintCell;
import com.youzan.cashier.support.model.RowItem;

public class TwoColumnItem extends RowItem {

    public TwoColumnItem(String start, String end, int[] weight) {
        final String startText = start.replace("\u00A0", "");
        final String endText = end.replace("\u00A0", "");
        // left cell, padding right is 0
        cells.add(new PrintCell(startText, new PrintCell.CellStyle()
                .setPaddingRight(0)
                .setPaddingLeft(3)
                .setColumnSpan(weight.length == 2 ? weight[0] : 1)));
        // Column spans use weight[0] and weight[1] only when weight has exactly two entries; any
        // other length gives each cell a span of 1.
        cells.add(new PrintCell(endText, new PrintCell.CellStyle()
                .setPaddingRight(2)
                .setPaddingLeft(3)
                .setColumnSpan(weight.length == 2 ? weight[1] : 1)));
    }

}
