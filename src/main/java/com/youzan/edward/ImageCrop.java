package com.youzan.edward;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Short form of UCrop for the app's pickers: a source, an optional aspect and a request code.
 */
public class ImageCrop {
    private final UCrop crop;

    private ImageCrop(UCrop crop) {
        this.crop = crop;
    }

    public static ImageCrop of(Activity activity, Uri source) {
        return new ImageCrop(UCrop.of(activity, source));
    }

    public ImageCrop withAspect(int x, int y) {
        // Changes the wrapped request and returns this, so calls chain before start.
        crop.withAspectRatio(x, y);
        return this;
    }

    public void start(Activity activity, int requestCode) {
        // The crop's result comes back to the activity under this request code; read it with
        // getOutput.
        crop.start(activity, requestCode);
    }

    public static Uri getOutput(Intent result) {
        return UCrop.getOutput(result);
    }
}
