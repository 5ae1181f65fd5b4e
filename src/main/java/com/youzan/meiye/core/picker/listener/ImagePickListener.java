package com.youzan.meiye.core.picker.listener;

import java.util.ArrayList;
import java.util.List;

/**
 * The images a pick gave (content or file uris, in order); the picker fills it in and posts it on
 * the event bus, where the screen that asked for the pick takes it.
 */
public class ImagePickListener {

    private List<String> images = new ArrayList<>();

    public void setImages(List<String> images) {
        // Copies the list, so later changes by the caller don't reach it; null becomes an empty
        // list.
        this.images = images == null ? new ArrayList<String>() : new ArrayList<>(images);
    }

    public List<String> getImages() {
        // Returns the held list itself, so a change made to it lands here.
        return images;
    }
}
