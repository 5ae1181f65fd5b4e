package com.dornevik.hunterview;

/**
 * One choice of a HunterView: an icon with a title, and whatever the caller wants back on a tap.
 */
public class HunterItem {
    private final int iconResId;
    private final String title;
    private final Object tag;

    /**
     * iconResId 0 means no icon, and the cell then hides the image. tag is only carried, never
     * read here.
     */
    public HunterItem(int iconResId, String title, Object tag) {
        this.iconResId = iconResId;
        this.title = title;
        this.tag = tag;
    }

    public int getIconResId() {
        return iconResId;
    }

    public String getTitle() {
        return title;
    }

    public Object getTag() {
        return tag;
    }
}
