/*
 * Walks a multi-select pick through three screens. The caller starts ZanImagePickerActivity, which
 * starts ChoosePicActivity, whose preview button in turn starts PreviewMultiPicsPagerActivity.
 * Each started intent is taken from the shadow of the activity that started it and built into the
 * next activity. Results are passed back up the chain by hand with receiveResult. The media store
 * is filled with three fake pictures, and their paths make up the expected result.
 */
package com.youzan.imagepicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.youzan.imagepicker.choosepic.ChoosePicActivity;
import com.youzan.imagepicker.preview.PreviewMultiPicsPagerActivity;
import com.youzan.mobile.picker.FakeMediaStore;
import com.youzan.yzimg.ImageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImagePickerTest {

    /**
     * Polls up to 300 times, 10 ms apart, idling the main looper each time, for an activity
     * started for result. peek checks without consuming, so the intent is taken only once it
     * exists; returns null on timeout.
     */
    private static Intent waitForStart(Activity activity) throws InterruptedException {
        ShadowActivity shadow = shadowOf(activity);
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadow.peekNextStartedActivityForResult() == null ? null
                    : shadow.getNextStartedActivityForResult().intent;
            if (started != null) return started;
            Thread.sleep(10);
        }
        return null;
    }

    /**
     * Waits until the adapter holds at least the given count, then measures and lays the grid out
     * at 1080x1920 so its children exist for getChildAt.
     */
    private static RecyclerView waitForGrid(Activity activity, int items) throws InterruptedException {
        RecyclerView grid = activity.findViewById(R.id.fragment_recyclerView);
        for (int i = 0; i < 300 && grid.getAdapter().getItemCount() < items; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        return grid;
    }

    @Test
    public void picksPicturesLooksAtThemAndHandsThemBack() throws Exception {
        // Granted before the gallery opens, so the gallery can read the fake media store.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        List<String> files = FakeMediaStore.install(RuntimeEnvironment.getApplication(), "a.png", "b.png", "c.png");
        ImageManager.getInstance().init(RuntimeEnvironment.getApplication());
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();

        // as GoodsEditFragment asks for pictures
        ImagePicker.with(caller).setMaxCount(3).setShowCamera(true).setMultiSelect(true).setMode(0).startForResult(9);
        Intent pickerIntent = shadowOf(caller).getNextStartedActivityForResult().intent;
        Activity picker = Robolectric.buildActivity(ZanImagePickerActivity.class, pickerIntent).setup().get();
        // The picker starts the gallery as soon as it is set up.
        Intent galleryIntent = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(ChoosePicActivity.class.getName(), galleryIntent.getComponent().getClassName());
        Activity gallery = Robolectric.buildActivity(ChoosePicActivity.class, galleryIntent).setup().get();

        RecyclerView grid = waitForGrid(gallery, 4); // the camera cell, then a, b, c
        // Children 1 and 3 are pictures a and c, after the camera cell at 0; selecting them makes
        // the button count 2 of the maximum 3.
        grid.getChildAt(1).findViewById(R.id.pic_grid_item_image_selected_sign_container).performClick();
        grid.getChildAt(3).findViewById(R.id.pic_grid_item_image_selected_sign_container).performClick();
        assertEquals("完成(2/3)", ((TextView) gallery.findViewById(R.id.actionbar_single_menu_item_text)).getText().toString());
        TextView preview = gallery.findViewById(R.id.selected_pic_preview);
        assertEquals("预览(2)", preview.getText().toString());

        preview.performClick();
        Intent previewIntent = waitForStart(gallery);
        assertNotNull(previewIntent);
        Activity pager = Robolectric.buildActivity(PreviewMultiPicsPagerActivity.class, previewIntent).setup().get();
        TextView title = pager.findViewById(R.id.actionbar_text);
        // The title is filled in later; waits up to 300 rounds of 10 ms for it.
        for (int i = 0; i < 300 && title.getText().length() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The first of the two selected pictures is shown.
        assertEquals("1/2", title.getText().toString());
        pager.findViewById(R.id.actionbar_single_menu_item_text).performClick();

        // the answers travel back: preview -> gallery -> picker -> caller
        shadowOf(gallery).receiveResult(previewIntent, shadowOf(pager).getResultCode(), shadowOf(pager).getResultIntent());
        shadowOf(picker).receiveResult(galleryIntent, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
        assertEquals(ZanImagePickerActivity.RESULT_PICKED, shadowOf(picker).getResultCode());
        // The two selected pictures, a and c, come back as file URIs of fake files 0 and 2.
        assertEquals(Arrays.asList("file://" + files.get(0), "file://" + files.get(2)),
                shadowOf(picker).getResultIntent().getStringArrayListExtra("selected_pic_uris"));
    }
}
