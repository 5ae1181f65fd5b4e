/*
 * Drives the crop screen the way a caller would. UCrop.of builds the start intent, which is
 * replayed into a UCropActivity built by Robolectric, and the result code and intent that activity
 * sets are read back. Native graphics mode is used so bitmaps are really encoded and decoded and
 * their pixels can be compared.
 */
package com.youzan.edward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;

import com.youzan.meiyehd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UCropTest {

    @Test
    public void cropsTheMiddleSquareAndScalesItDown() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // 400x300: left 50 px red, the middle 300 px green, right 50 px red
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        // The picture starts all red; the loop below then paints columns 50 to 349 green.
        photo.eraseColor(Color.RED);
        for (int x = 50; x < 350; x++) for (int y = 0; y < 300; y++) photo.setPixel(x, y, Color.GREEN);
        File file = new File(caller.getCacheDir(), "photo.png");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        Files.write(file.toPath(), png.toByteArray());

        // A 1:1 ratio on a 400x300 picture gives a 300x300 square; centred, it starts at x = (400
        // - 300) / 2 = 50, exactly where the green begins, and withMaxResultSize scales 300 down
        // to 150.
        UCrop.of(caller, Uri.parse(file.getPath())).withAspectRatio(1, 1).withMaxResultSize(150, 150).start(caller, 3001);
        Intent request = shadowOf(caller).getNextStartedActivity();
        Activity crop = Robolectric.buildActivity(UCropActivity.class, request).setup().get();
        // The caller fixed the ratio, so the ratio picker is hidden.
        assertEquals(View.GONE, crop.findViewById(R.id.ucrop_aspect_ratios).getVisibility());
        crop.findViewById(R.id.ucrop_done).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        Uri output = UCrop.getOutput(shadowOf(crop).getResultIntent());
        byte[] jpeg = Files.readAllBytes(new File(output.getPath()).toPath());
        Bitmap result = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(150, result.getWidth());
        assertEquals(150, result.getHeight());
        // The pixel near the corner must be green, which only holds if none of the red edge
        // columns was kept.
        int corner = result.getPixel(2, 2);
        assertTrue(Color.green(corner) > 200 && Color.red(corner) < 60);
    }

    @Test
    public void aMissingPictureIsReportedAsAnError() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The path does not exist, so the screen finishes with RESULT_ERROR and an IOException in
        // its result.
        UCrop.of(caller, Uri.parse("/nowhere/photo.jpg")).start(caller, 3001);
        Activity crop = Robolectric.buildActivity(UCropActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        assertEquals(UCrop.RESULT_ERROR, shadowOf(crop).getResultCode());
        assertTrue(UCrop.getError(shadowOf(crop).getResultIntent()) instanceof java.io.IOException);
    }
}
