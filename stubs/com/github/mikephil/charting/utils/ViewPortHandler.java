/** Stand-in for MPAndroidChart 3.0.x (not served here): the chart's content area and its scale limits. */
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class ViewPortHandler {
    private final RectF contentRect = new RectF();
    private float chartWidth;
    private float chartHeight;
    private float minScaleX = 1f, maxScaleX = Float.MAX_VALUE;
    private float minScaleY = 1f, maxScaleY = Float.MAX_VALUE;

    /**
     * Stores the size only; MPAndroidChart also refits the content rect to its current offsets, so
     * here restrainViewPort must follow.
     */
    public void setChartDimens(float width, float height) {
        chartWidth = width;
        chartHeight = height;
    }

    public void restrainViewPort(float offsetLeft, float offsetTop, float offsetRight, float offsetBottom) {
        contentRect.set(offsetLeft, offsetTop, chartWidth - offsetRight, chartHeight - offsetBottom);
    }

    public RectF getContentRect() {
        return contentRect;
    }

    public float getChartWidth() {
        return chartWidth;
    }

    public float getChartHeight() {
        return chartHeight;
    }

    public void setMinMaxScaleX(float minScaleX, float maxScaleX) {
        this.minScaleX = Math.max(1f, minScaleX);
        this.maxScaleX = maxScaleX == 0f ? Float.MAX_VALUE : maxScaleX;
    }

    public void setMinMaxScaleY(float minScaleY, float maxScaleY) {
        this.minScaleY = Math.max(1f, minScaleY);
        this.maxScaleY = maxScaleY == 0f ? Float.MAX_VALUE : maxScaleY;
    }

    public float getMinScaleX() {
        return minScaleX;
    }

    public float getMaxScaleX() {
        return maxScaleX;
    }

    public float getMinScaleY() {
        return minScaleY;
    }

    public float getMaxScaleY() {
        return maxScaleY;
    }
}
