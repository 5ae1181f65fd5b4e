package com.youzan.cashier.support.core;

import android.graphics.Typeface;

/**
 * How one item of a print job is laid out, as the printers that take items one by one from a
 * device SDK read it: the item kind AbsPrinter marks in the style's indent (0 text, 1 QR code,
 * 2 image), the alignment (0 left, 1 centre, 2 right, kept in the style's letter spacing), the
 * font and its scale (0 small, 1 normal, 2 double, 3 triple).
 */
public class PrintItem {

    protected final PrintStyle style;

    public PrintItem(PrintStyle style) {
        // A null style becomes a default PrintStyle, so every getter below can read the style
        // without a null check.
        this.style = style == null ? new PrintStyle() : style;
    }

    public PrintStyle getStyle() {
        return style;
    }

    /** 0 text, 1 QR code, 2 image. */
    public int getType() {
        // The kind is kept in the style's indent field, so a change to how indent is set also
        // changes what kind the item reports.
        return style.getIndent();
    }

    /**
     * Each alias below returns the same value as its twin, so a change to one getter must be made
     * in step with the other.
     */
    public int getPrintType() {
        return getType();
    }

    /** 0 left, 1 centre, 2 right. */
    public int getAlign() {
        return style.getLetterSpacing();
    }

    public int getPosition() {
        return getAlign();
    }

    public Typeface getFont() {
        return style.getTypeface();
    }

    public Typeface getFontType() {
        return getFont();
    }

    /** The font's name, null for the device's own. */
    public String getTypeface() {
        return style.getFontName();
    }

    /** 0 small, 1 normal, 2 double, 3 triple. */
    public int getSize() {
        return style.getScale();
    }

    public int getFontSize() {
        return getSize();
    }

    /** Extra space between lines, 0 for the device's own. */
    public int getLineGap() {
        return style.getLines();
    }

    /** Stroke weight of the text, 0 for the device's own. */
    public int getTextWeight() {
        return style.getWeight();
    }

    /** Height of the text in dots, 0 for the one its size gives. */
    public int getTextHeight() {
        // Always 0 here, which leaves the height to the size.
        return 0;
    }

    /** Left and right margins, null for none. */
    public int[] getMargins() {
        // Always null here, so no item carries margins of its own.
        return null;
    }
}
