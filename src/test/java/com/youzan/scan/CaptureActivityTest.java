/*
 * Drives CaptureActivity with Robolectric's camera shadows. A back camera is registered, the
 * preview's surface callbacks are fired by hand to open it, and a generated frame holding a QR
 * code is pushed through the preview callback. The first test checks that the decoded text comes
 * back as the activity result and that the camera closes. The second checks that a new surface
 * created after the old one is destroyed gets a fresh camera that is previewing.
 */
package com.youzan.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.youzan.meiyehd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

    /** A camera frame (NV21: the grey plane, then colour) of the preview size showing a QR code. */
    private static byte[] frameWithQrCode(String text, int width, int height) throws Exception {
        // The code is 200 by 200 pixels and is centred in the frame: a 640×480 preview offsets it
        // by 220 and 140, and a frame narrower or shorter than 200 cuts it off.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        // NV21 needs width × height bytes of luma followed by half as many of chroma; only luma is
        // written, and the chroma stays 0.
        byte[] frame = new byte[width * height * 3 / 2];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int cx = x - (width - 200) / 2, cy = y - (height - 200) / 2;
                boolean black = cx >= 0 && cy >= 0 && cx < 200 && cy < 200 && code.get(cx, cy);
                // Dark modules are luma 0 and every other pixel, margin included, is 255.
                frame[y * width + x] = (byte) (black ? 0 : 255);
            }
        }
        return frame;
    }

    @Test
    public void scansTheCodeTheCameraSeesAndReturnsIt() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(100, 0)); // the beep

        Activity capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        CameraPreview preview = capture.findViewById(R.id.preview_view);
        // The fake surface holder does not announce a surface on its own, so each registered
        // callback is told one exists, and that is what opens the camera.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        assertTrue(preview.isCameraOpen());

        // The camera is read from the preview's private field so its shadow can feed a frame at
        // the preview size the activity chose.
        Camera camera = ReflectionHelpers.getField(preview, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(frameWithQrCode("YZ20240131001", size.width, size.height));
        // Waits up to 5 seconds for the decode and the finish, idling the main looper where the
        // result is handled.
        for (int i = 0; i < 500 && !capture.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        assertEquals("YZ20240131001", shadowOf(capture).getResultIntent().getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(!preview.isCameraOpen()); // scanning stopped on the first code
    }

    @Test
    public void previewStartsAgainOnTheSurfaceMadeAfterItsOldOneWentAway() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(100, 0)); // the beep

        Activity capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        CameraPreview preview = capture.findViewById(R.id.preview_view);
        Set<SurfaceHolder.Callback> callbacks = shadowOf(preview).getFakeSurfaceHolder().getCallbacks();
        for (SurfaceHolder.Callback callback : callbacks) {
            callback.surfaceCreated(preview.getHolder());
        }
        Camera first = ReflectionHelpers.getField(preview, "camera");
        // Each callback is told destroyed and then created in turn, as one surface going away and
        // a new one arriving.
        for (SurfaceHolder.Callback callback : callbacks) { // e.g. the screen goes off and on
            callback.surfaceDestroyed(preview.getHolder());
            callback.surfaceCreated(preview.getHolder());
        }

        Camera now = ReflectionHelpers.getField(preview, "camera");
        assertTrue(shadowOf(first).isReleased());
        assertTrue(shadowOf(now).isPreviewing());
        assertEquals(preview.getHolder(), shadowOf(now).getPreviewDisplay());
    }
}
