package com.youzan.imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

/**
 * How the app's screens open the picker: with(...) opens the gallery grid, activity(...) the
 * media picker; both answer the caller's onActivityResult with result code 3011 and the picked
 * uris ("selected_pic_uris", or "selected_pic_uri" for one).
 */
public final class ImagePicker {
    private final Activity activity;
    private final Fragment fragment;
    private final boolean mediaPicker;
    /**
     * Defaults: at most 1 picture, a single pick, and the camera shown.
     */
    private int maxCount = 1;
    private boolean multiSelect;
    private boolean showCamera = true;
    private boolean singleType;
    private int theme;

    private ImagePicker(Activity activity, Fragment fragment, boolean mediaPicker) {
        this.activity = activity;
        this.fragment = fragment;
        this.mediaPicker = mediaPicker;
    }

    public static ImagePicker with(Activity activity) {
        return new ImagePicker(activity, null, false);
    }

    public static ImagePicker with(Fragment fragment) {
        return new ImagePicker(null, fragment, false);
    }

    public static ImagePicker activity(Activity activity) {
        return new ImagePicker(activity, null, true);
    }

    public static ImagePicker activity(Fragment fragment) {
        return new ImagePicker(null, fragment, true);
    }

    /** How many pictures may be picked; the media picker always allows this many. */
    public ImagePicker setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    /**
     * Alias of setMaxCount. The select count and the maximum are the same value.
     */
    public ImagePicker selectCount(int count) {
        return setMaxCount(count);
    }

    /** Without it the gallery grid picks one picture, however large the maximum. */
    public ImagePicker setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
        return this;
    }

    public ImagePicker setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
        return this;
    }

    /**
     * Alias of setShowCamera.
     */
    public ImagePicker showCamera(boolean showCamera) {
        return setShowCamera(showCamera);
    }

    /** 0 picks from the gallery, the one mode the picker has. */
    public ImagePicker setMode(int mode) {
        return this;
    }

    /**
     * Alias of setMode.
     */
    public ImagePicker setSelectMode(int mode) {
        return setMode(mode);
    }

    /** Media picker: once one kind (picture or video) is picked, only that kind may follow. */
    public ImagePicker singleType(boolean singleType) {
        this.singleType = singleType;
        return this;
    }

    /** Media picker: the look of its screens. */
    public ImagePicker theme(int theme) {
        this.theme = theme;
        return this;
    }

    public void start(int requestCode) {
        // Without an activity, the fragment must be attached here, because its activity builds the
        // intent.
        Activity host = activity != null ? activity : fragment.getActivity();
        Intent intent = new Intent(host, ZanImagePickerActivity.class);
        intent.putExtra(ZanImagePickerActivity.EXTRA_MEDIA_PICKER, mediaPicker);
        // For example, maxCount 9 without multi-select sends 1, while the media picker gets 9
        // either way.
        intent.putExtra("max_pic_num", mediaPicker || multiSelect ? maxCount : 1);
        intent.putExtra("is_show_camera", showCamera);
        // ZanImagePickerActivity reads single type and theme only for the media picker.
        intent.putExtra(ZanImagePickerActivity.EXTRA_SINGLE_TYPE, singleType);
        intent.putExtra(ZanImagePickerActivity.EXTRA_THEME, theme);
        // When there is a fragment, it starts the picker, so the result reaches the fragment's own
        // onActivityResult.
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Same as start.
     */
    public void startForResult(int requestCode) {
        start(requestCode);
    }

    /**
     * Same as start.
     */
    public void startForActImg(int requestCode) {
        start(requestCode);
    }
}
