package com.youzan.edward;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Builds the request for the crop screen (UCropActivity) and reads its answer: RESULT_OK with the
 * cropped picture (getOutput), or RESULT_ERROR with what went wrong (getError).
 */
public class UCrop {
    public static final int RESULT_ERROR = 96;

    static final String EXTRA_INPUT_URI = "com.youzan.edward.InputUri";
    static final String EXTRA_OUTPUT_URI = "com.youzan.edward.OutputUri";
    static final String EXTRA_ERROR = "com.youzan.edward.Error";
    static final String EXTRA_ASPECT_RATIO_X = "com.youzan.edward.AspectRatioX";
    static final String EXTRA_ASPECT_RATIO_Y = "com.youzan.edward.AspectRatioY";
    static final String EXTRA_MAX_SIZE_X = "com.youzan.edward.MaxSizeX";
    static final String EXTRA_MAX_SIZE_Y = "com.youzan.edward.MaxSizeY";

    private final Intent intent;

    private UCrop(Context context, Uri source) {
        intent = new Intent(context, UCropActivity.class);
        intent.putExtra(EXTRA_INPUT_URI, source);
        // each crop gets its own file in the app's cache
        File dir = new File(context.getCacheDir(), "edward");
        dir.mkdirs();
        File output = new File(dir, "crop_" + System.currentTimeMillis() + ".jpg");
        intent.putExtra(EXTRA_OUTPUT_URI, Uri.fromFile(output));
    }

    /**
     * The picture to crop: a content: or file: uri, or a plain file path.
     */
    public static UCrop of(Context context, Uri source) {
        return new UCrop(context, source);
    }

    /**
     * Fixes the crop to x:y, e.g. 1:1 for a square; without it the user picks one.
     */
    public UCrop withAspectRatio(float x, float y) {
        intent.putExtra(EXTRA_ASPECT_RATIO_X, x);
        intent.putExtra(EXTRA_ASPECT_RATIO_Y, y);
        return this;
    }

    /**
     * The cropped picture is scaled down to fit within width x height.
     */
    public UCrop withMaxResultSize(int width, int height) {
        intent.putExtra(EXTRA_MAX_SIZE_X, width);
        intent.putExtra(EXTRA_MAX_SIZE_Y, height);
        return this;
    }

    public void start(Activity activity, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }

    public static Uri getOutput(Intent result) {
        return result.getParcelableExtra(EXTRA_OUTPUT_URI);
    }

    public static Throwable getError(Intent result) {
        return (Throwable) result.getSerializableExtra(EXTRA_ERROR);
    }
}
