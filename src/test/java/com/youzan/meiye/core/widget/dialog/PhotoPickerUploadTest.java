/*
 * Checks that the photo picker page uploads only device-local photos when confirmed and hands back
 * the list with those photos swapped for their uploaded addresses. Each test starts the app's back
 * end on a MockWebServer and launches the picker into a bare FragmentActivity. It then finds the
 * page among the activity's fragments and drives it by clicking its views. The first test answers
 * the token request and the storage upload through a dispatcher and records each upload body. The
 * second test removes a photo that was picked twice, one copy at a time, and watches the add
 * button come back.
 */
package com.youzan.meiye.core.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

import com.youzan.meiye.core.AppBackEnd;
import com.youzan.meiye.core.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** Photos picked on the device are uploaded (token, then the storage) on confirm; the picker hands back their uploaded addresses. */
@RunWith(RobolectricTestRunner.class)
public class PhotoPickerUploadTest {
    private MockWebServer server;

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    @Test
    public void localPhotosAreReplacedByTheirUploadedAddresses() throws Exception {
        server = AppBackEnd.start(RuntimeEnvironment.getApplication());
        List<String> uploads = new ArrayList<>();
        // Routes by path: the token request is answered with the token "tok-9", and every other
        // request is taken as a storage upload whose body is recorded.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().contains("get_pub_upload_token")) {
                    return new MockResponse().setBody("{\"code\":200,\"data\":\"tok-9\"}");
                }
                // The multipart body is kept as text so the last assertion can look for the token
                // and the file name in it.
                uploads.add(request.getBody().readUtf8());
                return new MockResponse().setBody("{\"code\":0,\"data\":{\"attachment_full_url\":\"https://img.example/p1.jpg\"}}");
            }
        });
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        File photo = new File(activity.getCacheDir(), "p1.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write("jpeg".getBytes("UTF-8"));
        }
        List<String> picked = new ArrayList<>();
        // One remote address and one local file, with 9 as the picker's limit; the callback
        // gathers whatever list the picker returns.
        PhotoPickerFragment.Launcher.launch(activity,
                new ArrayList<>(Arrays.asList("https://img.example/old.jpg", "file://" + photo.getPath())),
                picked::addAll, 9);
        assertTrue(AppBackEnd.await(() -> !activity.getSupportFragmentManager().getFragments().isEmpty()));
        PhotoPickerFragment page = (PhotoPickerFragment) activity.getSupportFragmentManager().getFragments().get(0);

        // The title bar's right view is the confirm action that starts the uploads.
        page.getView().findViewById(R.id.ui_title_right).performClick();
        assertTrue(AppBackEnd.await(() -> !picked.isEmpty()));
        // Order is kept: the remote entry comes back unchanged and the local one is replaced by
        // the attachment_full_url from the upload response.
        assertEquals(Arrays.asList("https://img.example/old.jpg", "https://img.example/p1.jpg"), picked);
        // Only one upload is made, so the entry that was already remote is not sent again.
        assertEquals(1, uploads.size());
        assertTrue(uploads.get(0), uploads.get(0).contains("tok-9") && uploads.get(0).contains("filename=\"p1.jpg\""));
    }

    @Test
    public void aPhotoPickedTwiceIsTakenOutOneAtATime() throws Exception {
        server = AppBackEnd.start(RuntimeEnvironment.getApplication());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The file is never written here; the test only needs the same local path listed twice.
        String photo = "file://" + new File(activity.getCacheDir(), "p1.jpg").getPath();
        List<List<String>> picked = new ArrayList<>();
        PhotoPickerFragment.Launcher.launch(activity, new ArrayList<>(Arrays.asList(photo, photo)),
                photos -> picked.add(new ArrayList<>(photos)), 2);
        assertTrue(AppBackEnd.await(() -> !activity.getSupportFragmentManager().getFragments().isEmpty()));
        PhotoPickerFragment page = (PhotoPickerFragment) activity.getSupportFragmentManager().getFragments().get(0);
        ViewGroup photos = page.getView().findViewById(R.id.view_photo_picker_fl);
        // Two photos against a limit of 2 fill the picker, so its layout holds only the two photo
        // views.
        assertEquals(2, photos.getChildCount()); // full: no add button

        // Closing the first copy removes only that entry, not both entries with the same path.
        photos.getChildAt(0).findViewById(R.id.close_iv).performClick();
        assertEquals(2, photos.getChildCount()); // the other one, and the add button again
        assertEquals("addBtn", photos.getChildAt(1).getTag());
        photos.getChildAt(0).findViewById(R.id.close_iv).performClick();
        page.getView().findViewById(R.id.ui_title_right).performClick();
        // Exactly one callback, carrying an empty list, after both copies are removed and the page
        // is confirmed.
        assertEquals(Collections.singletonList(Collections.emptyList()), picked);
    }
}
