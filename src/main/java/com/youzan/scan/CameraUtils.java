/*
 * Helpers for the camera preview: rotate a one-byte-per-pixel frame by a quarter turn, read the
 * default display's size and rotation, check the device brand through Build.BRAND, and choose a
 * preview size. findBestPreviewSize ranks the camera's supported sizes by pixel count and drops
 * those that are too small or too far from the screen's aspect ratio. It returns an exact screen
 * match if there is one, else the largest remaining size, else the camera's current preview size.
 * When isSunmi() is true, both the filtering and the final pick limit each side to 1024.
 */
package com.youzan.scan;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Build;
import android.util.Log;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class CameraUtils {

    /**
     * Rotates the first x*y bytes, read row by row, 90 degrees clockwise; the result is
     * previewSize.y wide and previewSize.x tall, so callers must swap the size afterward. Pixel
     * (x, y) moves to row x, column previewSize.y-1-y; in a 4x2 frame, (0,0) goes to index 1 and
     * (3,1) goes to index 6. Bytes past x*y stay zero, and data shorter than x*y throws
     * ArrayIndexOutOfBoundsException.
     */
    public static byte[] rotate(byte[] data, Point previewSize) {
        byte[] rotatedData = new byte[data.length];
        for (int y = 0; y < previewSize.y; y++) {
            for (int x = 0; x < previewSize.x; x++) {
                rotatedData[x * previewSize.y + previewSize.y - y - 1] = data[x + y * previewSize.x];
            }
        }
        return rotatedData;
    }

    public static Point getDisplaySize(Context ctx) {
        final WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        wm.getDefaultDisplay().getSize(size);
        return size;
    }

    /**
     * Returns one of the Surface.ROTATION_* constants, 0 to 3, for the default display.
     */
    public static int getDisplayRotation(Context ctx) {
        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getRotation();
    }

    public static boolean isSunmi() {
        return "SUNMI".equalsIgnoreCase(Build.BRAND);
    }

    public static Point findBestPreviewSize(Camera.Parameters parameters,
                                            Point screenResolution) {
        Point bestSize = null;

        List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();
        if (previewSizes != null) {
            // Works on a copy, so the sort and it.remove() below never change the list that the
            // parameters returned.
            List<Camera.Size> sizes = new ArrayList<>(previewSizes);
            // Sort by size, descending
            Collections.sort(sizes, new Comparator<Camera.Size>() {
                @Override
                public int compare(Camera.Size a, Camera.Size b) {
                    int aPixels = a.height * a.width;
                    int bPixels = b.height * b.width;
                    // A larger pixel count sorts first, so sizes.get(0) later is the largest
                    // remaining size; Collections.sort is stable, so sizes with equal area keep
                    // their order.
                    return aPixels < bPixels ? 1 : aPixels > bPixels ? -1 : 0;
                }
            });

            if (Log.isLoggable("scanner", Log.INFO )) {
                StringBuilder previewSizesString = new StringBuilder();
                for (Camera.Size size : sizes) {
                    previewSizesString.append(size.width).append('x').append(size.height).append(' ');
                }
                Log.i("scanner", "Supported preview sizes: " + previewSizesString);
            }

            // The screen ratio is taken as x/y exactly as given, while each candidate below is
            // turned so width >= height; a close match therefore needs screenResolution in
            // landscape order, e.g. 1920x1080 gives 1.778.
            double screenAspectRatio = (double) screenResolution.x / (double) screenResolution.y;

            // Drop unsuitable sizes, return an exact match
            for (Iterator<Camera.Size> it = sizes.iterator(); it.hasNext();) {
                Camera.Size supportedPreviewSize = it.next();
                int realWidth = supportedPreviewSize.width;
                int realHeight = supportedPreviewSize.height;

                // sunmi device has a limit on width and height
                if (isSunmi() && (realWidth > 1024 || realHeight > 1024)) {
                    continue;
                }

                int resolution = realWidth * realHeight;
                // Removes anything under 153600 pixels: 640x480 (307200) passes, 320x240 (76800)
                // is removed.
                if (resolution < 640 * 240) {
                    it.remove();
                    continue;
                }

                boolean isCandidatePortrait = realWidth < realHeight;
                int maybeFlippedWidth = isCandidatePortrait ? realHeight : realWidth;
                int maybeFlippedHeight = isCandidatePortrait ? realWidth : realHeight;

                double aspectRatio = (double) maybeFlippedWidth / (double) maybeFlippedHeight;
                double distortion = Math.abs(aspectRatio - screenAspectRatio);
                // With a 1920x1080 screen (1.778), 1280x720 has distortion 0 and stays, while
                // 640x480 (1.333) is off by 0.444 and is removed.
                if (distortion > 0.15) {
                    it.remove();
                    continue;
                }

                // Compares the turned candidate, so a 1080x1920 camera size matches a 1920x1080
                // screen, but the returned Point keeps the camera's own order.
                if (maybeFlippedWidth == screenResolution.x && maybeFlippedHeight == screenResolution.y) {
                    Point exactPoint = new Point(realWidth, realHeight);
                    Log.i("scanner", "Found preview size exactly matching screen size: " + exactPoint);
                    return exactPoint;
                }
            }

            // If no exact match, use largest preview size.
            if (!sizes.isEmpty()) {
                Camera.Size largestPreview = sizes.get(0);
                bestSize = new Point(largestPreview.width, largestPreview.height);
                // On other brands, sizes.get(0) has already passed every filter.
                if (!isSunmi()) {
                    Log.i("scanner", "Using largest suitable preview size: " + bestSize);
                    return bestSize;
                }
                // sunmi device has a limit on width and height
                for (Iterator<Camera.Size> it = sizes.iterator(); it.hasNext();) {
                    Camera.Size supportedPreviewSize = it.next();
                    int realWidth = supportedPreviewSize.width;
                    int realHeight = supportedPreviewSize.height;
                    if (realWidth <= 1024 && realHeight <= 1024) {
                        bestSize.x = realWidth;
                        bestSize.y = realHeight;
                        Log.i("scanner", "Using largest suitable(<1024 for sunmi) preview size: " + bestSize);
                        return bestSize;
                    }
                }
            }
            // If there is nothing at all suitable, return current preview size
            Camera.Size defaultPreview = parameters.getPreviewSize();
            if (defaultPreview == null) {
                throw new IllegalStateException("Parameters contained no preview size!");
            }
            bestSize = new Point(defaultPreview.width, defaultPreview.height);
            Log.i("scanner", "No suitable preview sizes, using default: " + bestSize);
        } else {
            // getSupportedPreviewSizes() returned null, so the current preview size is used, and
            // this also throws if that size is null.
            Log.w("scanner", "Device returned no supported preview sizes; using default");
            Camera.Size defaultSize = parameters.getPreviewSize();
            if (defaultSize == null) {
                throw new IllegalStateException("Parameters contained no preview size!");
            }
            bestSize = new Point(defaultSize.width, defaultSize.height);
        }
        return bestSize;
    }
}
