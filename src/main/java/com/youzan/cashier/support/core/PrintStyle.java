/*
 * Holds the layout settings that a print item receives in render: scale, typeface, tab stops,
 * weight, font name, letter and line spacing, gap, indent and offset. Every setter returns the
 * same instance, so a style is built in one chained expression. The getters return fields exactly
 * as stored, with no validation. clone builds a new style through that same chain. The new style
 * holds the same tabStops array and Typeface objects, not copies.
 */
package com.youzan.cashier.support.core;

import android.graphics.Typeface;
import android.support.annotation.IntRange;

public class PrintStyle {
    // 字体放大倍数
    private int scale = 1;

    // 字体
    private Typeface typeface;

    /**
     * Held by reference: setTabStops and getTabStops neither copy nor check the array, so later
     * edits to a caller's array show through every style that holds it.
     */
    private int[] tabStops;

    // 加粗
    private int weight;
    private String fontName;

    // 行内字间距
    private int letterSpacing;

    // 行间距
    private int lines;
    private int gap;

    // 缩进
    private int indent = 0;
    private int offset = 0;

    /**
     * No setter in this class clamps or checks its argument, so zero and negative values are
     * stored as given.
     */
    public PrintStyle setOffset(int offset) {
        this.offset = offset;
        return this;
    }

    /**
     * 该段的缩进空格数
     * @param indent 空格数
     * @return 自身
     */
    public PrintStyle setIndent(int indent) {
        this.indent = indent;
        return this;
    }

    /**
     * 缩放倍数
     * @param scale 缩放倍数
     * @return 自身
     */
    public PrintStyle setScale(int scale) {
        this.scale = scale;
        return this;
    }

    /**
     * 设置字体
     * @param typeface 字体
     */
    public PrintStyle setTypeface(Typeface typeface) {
        this.typeface = typeface;
        return this;
    }

    public PrintStyle setTabStops(int[] tabStops) {
        this.tabStops = tabStops;
        return this;
    }

    /**
     * 设置字体粗细
     * @param weight 粗细值
     * @return 自身
     */
    public PrintStyle setWeight(int weight) {
        this.weight = weight;
        return this;
    }

    /**
     * 设置字体名
     * @param fontName 字体名
     * @return 自身
     */
    public PrintStyle setFontName(String fontName) {
        this.fontName = fontName;
        return this;
    }

    /**
     * 设置行内字间距
     * @param letterSpacing 间距
     * @return 自身
     */
    public PrintStyle setLetterSpacing(int letterSpacing) {
        this.letterSpacing = letterSpacing;
        return this;
    }

    /**
     * 设置行间距
     * @param lines 间距
     * @return 自身
     */
    public PrintStyle setLines(@IntRange(from = 1) int lines) {
        this.lines = lines;
        return this;
    }

    public PrintStyle setGap(int gap) {
        this.gap = gap;
        return this;
    }

    public int getScale() {
        return scale;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public int[] getTabStops() {
        return tabStops;
    }

    public int getWeight() {
        return weight;
    }

    public String getFontName() {
        return fontName;
    }

    public int getLetterSpacing() {
        return letterSpacing;
    }

    public int getLines() {
        return lines;
    }

    public int getGap() {
        return gap;
    }

    public int getIndent() {
        return indent;
    }

    public int getOffset() {
        return offset;
    }

    /**
     * Rebuilds through the fluent setters rather than super.clone. tabStops and typeface are
     * assigned by reference, so the copy shares the same array and Typeface with this style.
     * Changing an element of the array affects both styles.
     */
    @Override
    public Object clone() {
        return new PrintStyle()
            .setIndent(getIndent())
            .setLetterSpacing(getLetterSpacing())
            .setScale(getScale())
            .setOffset(getOffset())
            .setWeight(getWeight())
            .setTabStops(getTabStops())
            .setGap(getGap())
            .setLines(getLines())
            .setTypeface(getTypeface())
            .setFontName(getFontName());
    }
}
