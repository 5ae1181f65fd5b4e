/*
 * Checks core's image picker and image gallery activities through the intents they start and the
 * results they return. The picker opens the shared gallery with how many pictures are still
 * allowed. It merges the pictures picked there after those already chosen, returns them as its
 * result, posts them on RxBus and finishes. The gallery test opens on a given position, closes by
 * its back button, and rejects an intent without pictures through a toast.
 */
package com.youzan.meiye.core.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.youzan.imagepicker.ZanImagePickerActivity;
import com.youzan.meiye.base.event.RxBus;
import com.youzan.meiye.core.R;
import com.youzan.meiye.core.picker.listener.ImagePickListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import rx.Subscription;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

/** Pictures picked through core's picker (on top of those picked before), then looked through in the gallery. */
@RunWith(RobolectricTestRunner.class)
public class ImagePickTest {

    @Test
    public void picturesArePickedAfterThoseAlreadyChosen() {
        // The permissions are granted up front so that setup goes straight to starting the
        // gallery.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // One picture is already chosen, out of a maximum of nine.
        Intent pick = new Intent("com.youzan.pos.ACTION_SELECT_IMAGES")
                .putStringArrayListExtra("selected_items", new ArrayList<>(Arrays.asList("file:///sdcard/a.jpg")))
                .putExtra("max_count", 9)
                .putExtra("not_crop", true);
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, pick).setup().get();

        Intent gallery = shadowOf(picker).getNextStartedActivity();
        assertEquals(ZanImagePickerActivity.class.getName(), gallery.getComponent().getClassName());
        // The gallery may add only what is left: nine allowed minus the one already chosen gives
        // 8.
        assertEquals(8, gallery.getIntExtra("max_pic_num", 0));
        assertTrue(gallery.getBooleanExtra("choose_pic_not_crop", false));

        Intent picked = new Intent().putStringArrayListExtra("selected_pic_uris",
                new ArrayList<>(Arrays.asList("file:///sdcard/b.jpg", "file:///sdcard/c.jpg")));
        // 3011 is passed as the request code of the gallery's result, which here carries two
        // pictures.
        shadowOf(picker).receiveResult(gallery, 3011, picked);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The earlier picture comes first, followed by the new ones in the order the gallery
        // returned them.
        assertEquals(Arrays.asList("file:///sdcard/a.jpg", "file:///sdcard/b.jpg", "file:///sdcard/c.jpg"),
                shadowOf(picker).getResultIntent().getStringArrayListExtra("selected_items"));
        assertTrue(picker.isFinishing());
    }

    @Test
    public void thePickedPicturesAreAlsoPostedOnTheBus() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        List<List<String>> posted = new ArrayList<>();
        RxJavaHooks.setOnIOScheduler(s -> Schedulers.immediate()); // the bus is heard from here, not once an io thread subscribes
        Subscription bus = RxBus.getInstance().toObservable(ImagePickListener.class).subscribe(event -> posted.add(event.getImages()));
        // The reset comes right after subscribing, so only that subscription used the immediate
        // scheduler.
        RxJavaHooks.reset();
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class,
                new Intent("com.youzan.pos.ACTION_SELECT_IMAGES").putExtra("not_crop", true)).setup().get();

        Intent gallery = shadowOf(picker).getNextStartedActivity();
        // A single picture comes back under the singular "selected_pic_uri" extra instead of a
        // list.
        shadowOf(picker).receiveResult(gallery, 3011, new Intent().putExtra("selected_pic_uri", "file:///sdcard/b.jpg"));
        // Idling the main looper lets the posting on the bus run before the check.
        shadowOf(Looper.getMainLooper()).idle();
        // Unsubscribing keeps this listener out of later tests sharing the RxBus instance.
        bus.unsubscribe();
        // One event must arrive, holding a one-picture list.
        assertEquals(Collections.singletonList(Collections.singletonList("file:///sdcard/b.jpg")), posted);
    }

    @Test
    public void theGalleryOpensOnTheTappedPictureAndNeedsSome() {
        // The position is a zero-based index, so 1 opens on the second of the two pictures.
        Intent show = new Intent().putStringArrayListExtra("EXTRA_DATA",
                new ArrayList<>(Arrays.asList("https://img.example/1.jpg", "https://img.example/2.jpg")))
                .putExtra("EXTRA_POSITION", 1);
        ImageGalleryActivity gallery = Robolectric.buildActivity(ImageGalleryActivity.class, show).setup().get();
        assertEquals(1, gallery.getCurrentPosition());
        gallery.findViewById(R.id.back_btn).performClick();
        assertTrue(gallery.isFinishing());

        // An intent with no EXTRA_DATA is the case under test.
        ImageGalleryActivity empty = Robolectric.buildActivity(ImageGalleryActivity.class, new Intent()).setup().get();
        // The toast is checked only after idling the looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("参数错误", ShadowToast.getTextOfLatestToast());
        assertTrue(empty.isFinishing());
    }
}
