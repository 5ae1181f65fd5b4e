/*
 * Acts as a go-between with no content view of its own. onCreate hands the caller's extras to one
 * of two pickers, onActivityResult turns each picker's own result codes into one answer, and
 * cropOrAnswer chooses between a crop round-trip and answering at once. Every decision reads the
 * launching intent again, so its extras (max_pic_num, is_show_camera, aspect_ratio_x/y,
 * choose_pic_not_crop) must stay as set for the activity's whole life. Every path ends in finish()
 * with RESULT_PICKED or RESULT_CANCELED.
 */
package com.youzan.imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.youzan.edward.UCrop;
import com.youzan.imagepicker.choosepic.ChoosePicActivity;
import com.youzan.mobile.picker.PictureMedia;
import com.youzan.mobile.picker.core.MediaEntity;
import com.youzan.mobile.picker.core.MediaOption;
import com.youzan.mobile.picker.core.MediaUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The picker the app opens (ImagePicker, core's ImagePickerActivity). It runs the gallery grid
 * (ChoosePicActivity) or the media picker (PictureMedia), crops a single picture when an aspect
 * ratio is given, and answers with RESULT_PICKED: several pictures as "selected_pic_uris", one
 * (a single pick, a photo or a crop) as "selected_pic_uri".
 */
public class ZanImagePickerActivity extends Activity {
    /**
     * Callers test the result code against this value rather than RESULT_OK.
     */
    public static final int RESULT_PICKED = 3011;
    static final String EXTRA_MEDIA_PICKER = "use_media_picker";
    static final String EXTRA_SINGLE_TYPE = "single_type";
    static final String EXTRA_THEME = "picker_theme";

    /**
     * Request codes only tell the three child results apart in onActivityResult, so they just need
     * to differ.
     */
    private static final int REQUEST_GALLERY = 1;
    private static final int REQUEST_MEDIA = 2;
    private static final int REQUEST_CROP = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a recreation, the picker or crop screen started earlier is still open and its
        // result comes back here, so starting another would stack a second picker.
        if (savedInstanceState != null) {
            return;
        }
        Intent in = getIntent();
        if (in.getBooleanExtra(EXTRA_MEDIA_PICKER, false)) {
            MediaOption option = new MediaOption();
            option.setMediaType(MediaUtils.imageType());
            // Without max_pic_num the media picker allows one picture.
            option.setMaxSelectNum(in.getIntExtra("max_pic_num", 1));
            option.setShowCamera(in.getBooleanExtra("is_show_camera", true));
            option.setOnlyOneType(in.getBooleanExtra(EXTRA_SINGLE_TYPE, false));
            option.setTheme(in.getIntExtra(EXTRA_THEME, 0));
            PictureMedia.start(this, option, REQUEST_MEDIA);
        } else {
            Intent gallery = new Intent(this, ChoosePicActivity.class);
            // max_pic_num is forwarded only when the caller set it, leaving the grid's own default
            // otherwise.
            if (in.hasExtra("max_pic_num")) {
                gallery.putExtra("max_pic_num", in.getIntExtra("max_pic_num", 1));
            }
            gallery.putExtra("is_show_camera", in.getBooleanExtra("is_show_camera", true));
            // Without screen_orientation the grid gets this activity's requested orientation, so
            // both screens keep the same orientation.
            gallery.putExtra("screen_orientation", in.getIntExtra("screen_orientation", getRequestedOrientation()));
            startActivityForResult(gallery, REQUEST_GALLERY);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CROP) {
            // A crop that does not return RESULT_OK, a back press included, cancels the whole pick
            // rather than falling back to the uncropped picture.
            if (resultCode == RESULT_OK) {
                answerOne(UCrop.getOutput(data).toString());
            } else {
                cancel();
            }
        } else if (requestCode == REQUEST_GALLERY) {
            if (resultCode == 1002) {
                answerMany(data.getStringArrayListExtra("selected_pic_uris"));
            } else if (resultCode == 1003) {
                cropOrAnswer(data.getStringExtra("selected_pic_uri"));
            } else if (resultCode == 1022) {
                cropOrAnswer("file://" + data.getStringExtra("take_photo_path"));
            } else {
                cancel();
            }
        } else if (requestCode == REQUEST_MEDIA) {
            List<MediaEntity> medias = PictureMedia.obtainResult(data);
            // An empty result list cancels even when the result code is RESULT_OK.
            if (resultCode != RESULT_OK || medias.isEmpty()) {
                cancel();
                return;
            }
            ArrayList<String> uris = new ArrayList<>();
            for (MediaEntity media : medias) {
                uris.add("file://" + media.getFilePath());
            }
            // Only a single media pick can be cropped; two or more go back uncropped even when an
            // aspect ratio is set.
            if (uris.size() == 1) {
                cropOrAnswer(uris.get(0));
            } else {
                answerMany(uris);
            }
        }
    }

    /**
     * A crop is wanted when an aspect ratio is given and "choose_pic_not_crop" is not set.
     */
    private boolean wantsCrop() {
        Intent in = getIntent();
        // Both ratios must be positive: x=16 with y missing reads y as 0, so no crop is made.
        return !in.getBooleanExtra("choose_pic_not_crop", false)
                && in.getIntExtra("aspect_ratio_x", 0) > 0 && in.getIntExtra("aspect_ratio_y", 0) > 0;
    }

    private void cropOrAnswer(String uri) {
        if (wantsCrop()) {
            // The crop screen reports back under REQUEST_CROP, where its output uri becomes the
            // single answer.
            UCrop.of(this, Uri.parse(uri))
                    .withAspectRatio(getIntent().getIntExtra("aspect_ratio_x", 0),
                            getIntent().getIntExtra("aspect_ratio_y", 0))
                    .start(this, REQUEST_CROP);
        } else {
            answerOne(uri);
        }
    }

    private void answerOne(String uri) {
        // A single picture always travels under selected_pic_uri, even from the media picker's
        // one-item list, so a caller asking for several can still get the single key.
        setResult(RESULT_PICKED, new Intent().putExtra("selected_pic_uri", uri));
        finish();
    }

    private void answerMany(ArrayList<String> uris) {
        setResult(RESULT_PICKED, new Intent().putStringArrayListExtra("selected_pic_uris", uris));
        finish();
    }

    private void cancel() {
        // No data intent is set on cancel, so callers get no extras to read.
        setResult(RESULT_CANCELED);
        finish();
    }
}
