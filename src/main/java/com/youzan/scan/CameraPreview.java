/*
 * Shows the back camera's live preview on a surface and forwards preview frames to a callback.
 * startPreview only records a request until the surface exists; surfaceCreated then opens the
 * camera, sets its display orientation and preview size, starts the preview and begins an
 * autofocus loop that re-arms itself one second after each attempt. stopPreview and
 * surfaceDestroyed release the camera, and notifyStateChanged tells the listener each time the
 * open or closed state flips.
 */
package com.youzan.scan;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    public interface PreviewStateListener {
        void onPreviewStateChanged(boolean previewing);
    }


    /**
     * Bound to the looper of the thread that builds the view, so focus retries run on that thread.
     */
    private final Handler handler = new Handler();
    private final Runnable autoFocusRetry = new Runnable() {
        @Override
        public void run() {
            requestAutoFocus();
        }
    };

    /**
     * Whether or not focus succeeded, focus is requested again a second later, keeping focus
     * refreshed while the preview runs.
     */
    private final Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            handler.postDelayed(autoFocusRetry, 1000);
        }
    };

    /**
     * Quarter turns, 0 to 3, applied to the preview on screen; also reported to the decoder as the
     * camera orientation.
     */
    private int displayRotation;
    private Camera camera;
    private Camera.CameraInfo cameraInfo;
    private Camera.PreviewCallback previewCallback;

    private boolean surfaceReady;
    /**
     * Set by startPreview and cleared by stopPreview; lets surfaceCreated resume a preview that
     * was requested before the surface existed.
     */
    private boolean startRequested;
    private PreviewStateListener stateListener;
    /**
     * Last state sent to the listener; compared with isCameraOpen so only changes are reported.
     */
    private boolean previewing;

    public CameraPreview(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        getHolder().addCallback(this);
    }

    /**
     * Opens the first back-facing camera; returns false when there is no camera, no back camera,
     * or open throws.
     */
    private boolean openCamera() {
        int numberOfCameras = Camera.getNumberOfCameras();
        if (numberOfCameras == 0) {
            return false;
        }

        Camera.CameraInfo cameraInfo = null;
        int id = 0;
        while (id < numberOfCameras) {
            cameraInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(id, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                break;
            }
            id++;
        }

        // The loop ran to the end without finding a back camera.
        if (id >= numberOfCameras) {
            return false;
        }

        try {
            camera = Camera.open(id);
            this.cameraInfo = cameraInfo;
        } catch (Exception e) {
            return false;
        }

        return camera != null;
    }

    private void updateDisplayOrientation() {
        if (camera == null) {
            return;
        }

        try {
            int displayRotation = CameraUtils.getDisplayRotation(getContext());
            // Example: sensor orientation 90 and display rotation 0 give (1 + 4 - 0) % 4 = 1, a
            // 90-degree turn; the + 4 keeps the sum non-negative before the modulo.
            displayRotation = (cameraInfo.orientation / 90 + 4 - displayRotation) % 4;
            this.displayRotation = displayRotation;
            camera.setDisplayOrientation(displayRotation * 90);
        } catch (Exception e) {
            Log.d("CameraPreview", "failed to set orientation", e);
        }
    }

    private void updatePreviewSize() {
        if (camera == null) {
            return;
        }

        try {
            Camera.Parameters parameters = camera.getParameters();
            Point displaySize;

            Point previewSize;
            // For a quarter or three-quarter turn the view's width and height are swapped to match
            // the camera's unrotated frame.
            if (displayRotation % 2 == 0) {
                displaySize = new Point(getWidth(), getHeight());
            } else {
                displaySize = new Point(getHeight(), getWidth());
            }

            previewSize = CameraUtils.findBestPreviewSize(parameters, displaySize);
            parameters.setPreviewSize(previewSize.x, previewSize.y);
            camera.setParameters(parameters);
        } catch (Exception e) {
            Log.d("CameraPreview", "failed to set preview size", e);
        }
    }

    /**
     * Stored so the next startPreview attaches it; applied at once only when a camera is already
     * open.
     */
    public void setPreviewCallback(Camera.PreviewCallback callback) {
        previewCallback = callback;
        if (isCameraOpen()) {
            camera.setPreviewCallback(callback);
        }
    }

    /**
     * Releases the camera rather than pausing it, and clears both the start request and the
     * callback, so a new surface will not restart it.
     */
    public void stopPreview() {
        startRequested = false;
        previewCallback = null;
        if (camera == null) {
            notifyStateChanged();
            return;
        }

        try {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        } catch (Exception ignorable) {
        }

        notifyStateChanged();
    }

    public int getCameraOrientation() {
        return displayRotation;
    }

    public void startPreview() {
        startRequested = true;
        // Returns early when the surface isn't ready (surfaceCreated retries later), when a camera
        // is already open, or when none can be opened.
        if (!surfaceReady || isCameraOpen() || (camera == null && !openCamera())) {
            notifyStateChanged();
            return;
        }

        updateDisplayOrientation();
        updatePreviewSize();
        try {
            camera.setPreviewDisplay(getHolder());
            camera.startPreview();
            camera.setPreviewCallback(previewCallback);
        } catch (Exception e) {
            // Releases the camera so a later startPreview can open it again.
            try {
                camera.release();
                camera = null;
            } catch (Exception ignorable) {
            }
            return;
        }
        requestAutoFocus();
        notifyStateChanged();
    }

    /**
     * Asks for one focus pass; if autoFocus throws, the same request is retried after one second
     * through the handler.
     */
    private void requestAutoFocus() {
        if (isCameraOpen()) {
            try {
                camera.autoFocus(autoFocusCallback);
            } catch (Exception e) {
                handler.postDelayed(autoFocusRetry, 1000);
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        surfaceReady = true;

        if (startRequested) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        surfaceReady = false;

        // Releases the camera but keeps the start request and callback, so surfaceCreated restarts it.
        if (camera != null) {
            try {
                camera.setPreviewCallback(null);
                camera.stopPreview();
                camera.release();
            } catch (Exception ignorable) {
            }
            camera = null;
            notifyStateChanged();
        }
    }

    public synchronized boolean isCameraOpen() {
        return this.camera != null;
    }

    public void setPreviewStateListener(PreviewStateListener stateListener) {
        this.stateListener = stateListener;
    }

    /**
     * Example: the camera has just opened while previewing is false, so previewing becomes true
     * and the listener gets true; a second call with no change reports nothing.
     */
    private void notifyStateChanged() {
        if (stateListener != null && previewing != isCameraOpen()) {
            previewing = !previewing;
            stateListener.onPreviewStateChanged(previewing);
        }
    }
}
