package com.youzan.imagepicker.choosepic;

/**
 * A folder of pictures in the folder spinner: its name, the picture shown as its cover, and how
 * many pictures it holds.
 */
public class Folder {
    /**
     * Every field is final, so a Folder never changes once built.
     */
    private final String topImagePath;
    private final String name;
    private final int imageCount;

    /**
     * imageCount is taken as given and not checked against the folder's pictures.
     */
    public Folder(String topImagePath, String name, int imageCount) {
        this.topImagePath = topImagePath;
        this.name = name;
        this.imageCount = imageCount;
    }

    public String getTopImagePath() {
        return topImagePath;
    }

    public String getName() {
        return name;
    }

    public int getImageCount() {
        return imageCount;
    }
}
