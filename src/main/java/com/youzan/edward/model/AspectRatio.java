package com.youzan.edward.model;

/**
 * One aspect ratio choice of the crop screen; 0 on either side means free (the picture's own).
 */
public class AspectRatio {
    private final String title;
    private final float ratioX;
    private final float ratioY;

    public AspectRatio(String title, float ratioX, float ratioY) {
        this.title = title;
        this.ratioX = ratioX;
        this.ratioY = ratioY;
    }

    public String getTitle() {
        return title;
    }

    public float getRatioX() {
        return ratioX;
    }

    public float getRatioY() {
        return ratioY;
    }
}
