/*
 * Adds one cell, made from the given text and style, to the row.
 */
package com.youzan.cashier.support.model.rows;

import com.youzan.cashier.support.model.PrintCell;
import com.youzan.cashier.support.model.RowItem;

public class TextItem extends RowItem {

    public TextItem(String text, PrintCell.CellStyle style) {
        cells.add(new PrintCell(text, style));
    }

}
