/*
 * Runs one image pick for a caller and returns the chosen image URIs. Depending on the intent it
 * previews images already selected, opens the multi-image picker or takes a camera photo, which is
 * cropped when an aspect ratio is given. onActivityResult routes request codes 1 to 4 to one
 * handler each. On success a handler posts pickListener over RxBus and, except for the preview,
 * also sets RESULT_OK with a "selected_items" list; any other result code just finishes. Camera
 * and storage permissions are requested first, and the pick runs after they are granted.
 */
package com.youzan.meiye.core.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;

import com.youzan.edward.ImageCrop;
import com.youzan.imagepicker.ZanImagePickerActivity;
import com.youzan.imagepicker.preview.PreviewMultiPicsPagerActivity;
import com.youzan.meiye.base.event.RxBus;
import com.youzan.meiye.base.utils.FileUtils;
import com.youzan.meiye.core.AppResources.StringResources;
import com.youzan.meiye.core.picker.listener.ImagePickListener;
import com.youzan.meiye.ui.toast.ToastUtils;
import com.youzan.mobile.zanpermissions.AfterPermissionGranted;
import com.youzan.mobile.zanpermissions.PermissionCallbacks;
import com.youzan.mobile.zanpermissions.SettingDialogCallback;
import com.youzan.mobile.zanpermissions.ZanPermissions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImagePickerActivity extends android.support.v7.app.AppCompatActivity implements PermissionCallbacks {

  /**
   * Images the caller already holds. They are used for the preview and put in front of newly
   * picked ones.
   */
  private ArrayList<String> selectedItems;
  /**
   * Index to preview, and -1 means none; it only counts when it falls inside selectedItems.
   */
  private int position = -1;
  /**
   * 0 means no limit is passed to the picker.
   */
  private int maxCount;
  /**
   * Crop and aspect only apply when both ratios are above zero.
   */
  private int xRatio;
  private int yRatio;
  /**
   * For the multi-picker this wins over the aspect ratios.
   */
  private boolean notCrop;
  private String cameraPhotoPath;
  /**
   * Each picker's own result event: filled in with the result and posted over RxBus, where the
   * screen that asked for the pick takes it.
   */
  private ImagePickListener pickListener = new ImagePickListener();

  /**
   * Handles request code 4, the crop started by startCrop, and returns the cropped image's URI as
   * a one-item list.
   */
  private void handleCropResult(int resultCode, Intent data) {
    if (resultCode != Activity.RESULT_OK) {
      finish();
      return;
    }

    Uri uri = ImageCrop.getOutput(data);

    ArrayList<String> resultList = new ArrayList<>();
    resultList.add(uri.toString());

    if (pickListener != null) {
      pickListener.setImages(resultList);
      RxBus.getInstance().post(pickListener);
    }

    Intent intent = new Intent();
    intent.putStringArrayListExtra("selected_items", resultList);
    setResult(RESULT_OK, intent);
    finish();
  }

  private void startCrop(String uriString) {
    Uri outUri = Uri.parse(uriString);
    ImageCrop crop = ImageCrop.of(this, outUri);
    if (xRatio > 0 && yRatio > 0) {
      crop.withAspect(xRatio, yRatio);
    }
    // Request code 4 brings the crop result back to handleCropResult.
    crop.start(this, 4);
  }

  private void handlePickResult(int resultCode, Intent data) {
    // RESULT_PICKED is the picker's own success code, not RESULT_OK.
    if (resultCode != ZanImagePickerActivity.RESULT_PICKED) {
      finish();
      return;
    }

    // Reads the multi-select list first, then falls back to the single-URI extra; with neither,
    // the list stays empty.
    ArrayList<String> resultList = data.getStringArrayListExtra("selected_pic_uris");
    if (resultList == null) {
      resultList = new ArrayList<>();
      String result = data.getStringExtra("selected_pic_uri");
      if (result != null) {
        resultList.add(result);
      }
    }

    if (selectedItems != null) {
      // Already selected images go first. For example, selected [a, b] and picked [c] give [a, b,
      // c].
      resultList.addAll(0, selectedItems);
    }

    if (pickListener != null) {
      pickListener.setImages(resultList);
      RxBus.getInstance().post(pickListener);
    }

    Intent intent = new Intent();
    intent.putStringArrayListExtra("selected_items", resultList);
    setResult(RESULT_OK, intent);
    finish();
  }

  private void handleCameraResult(int resultCode) {
    if (Activity.RESULT_OK != resultCode) {
      finish();
      return;
    }

    // With an aspect ratio the photo goes to the crop first, and the result then arrives through
    // request code 4 instead.
    if (xRatio > 0 && yRatio > 0) {
      startCrop(cameraPhotoPath);
      return;
    }

    ArrayList<String> resultList = new ArrayList<>();
    resultList.add(cameraPhotoPath);

    if (pickListener != null) {
      pickListener.setImages(resultList);
      RxBus.getInstance().post(pickListener);
    }

    Intent intent = new Intent();
    intent.putStringArrayListExtra("selected_items", resultList);
    setResult(RESULT_OK, intent);
    finish();
  }

  private void handlePreviewResult(int resultCode, Intent data) {
    // 1012 is the preview screen's success code. This path posts over RxBus only and sets no
    // result intent.
    if (1012 != resultCode) {
      finish();
      return;
    }

    ArrayList<String> resultList = data.getStringArrayListExtra("selected_pic_uris");
    if (pickListener != null) {
      pickListener.setImages(resultList);
      RxBus.getInstance().post(pickListener);
    }
    finish();
  }

  @TargetApi(16)
  private boolean checkPermissions() {
    boolean hasPermissions = true;
    String[] permissions = new String[] {
        Manifest.permission.CAMERA,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE,
    };
    if (!ZanPermissions.hasPermissions(this, permissions)) {
      // Request code 0 matches @AfterPermissionGranted(0) on pickImage, so the pick starts once
      // all permissions are granted.
      ZanPermissions.requestPermissions(this, 0, permissions);
      hasPermissions = false;
    }
    return hasPermissions;
  }

  private void readIntentExtras() {
    selectedItems = getIntent().getStringArrayListExtra("selected_items");
    position = getIntent().getIntExtra("position", -1);
    maxCount = getIntent().getIntExtra("max_count", 0);
    xRatio = getIntent().getIntExtra("x_ratio", 0);
    yRatio = getIntent().getIntExtra("y_ratio", 0);
    notCrop = getIntent().getBooleanExtra("not_crop", false);
  }

  @AfterPermissionGranted(0)
  private void pickImage() {
    // A valid preview position wins over the intent action. With neither known action nothing is
    // launched.
    if (isPreviewPosition()) {
      PreviewMultiPicsPagerActivity.start(this, selectedItems, position, 1);
    } else if ("com.youzan.pos.ACTION_SELECT_IMAGES".equals(getIntent().getAction())) {
      launchMultiPicker();
    } else if ("com.youzan.pos.ACTION_TAKE_PHOTO".equals(getIntent().getAction())) {
      takePhoto();
    }
  }

  private void launchMultiPicker() {
    Intent intent = new Intent(this, ZanImagePickerActivity.class);
    // Brings an existing picker instance to the front rather than starting another one.
    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    if (maxCount > 0) {
      if (selectedItems != null) {
        // Counts images already held against the limit. For example, max 9 with 3 selected lets
        // the picker take 6.
        maxCount -= selectedItems.size();
      }
      intent.putExtra("max_pic_num", maxCount);
    }
    if (notCrop) {
      intent.putExtra("choose_pic_not_crop", true);
    } else if (xRatio > 0 && yRatio > 0) {
      intent.putExtra("aspect_ratio_x", xRatio);
      intent.putExtra("aspect_ratio_y", yRatio);
    }
    startActivityForResult(intent, 2);
  }

  private void takePhoto() {
    try {
      File photoFile = FileUtils.createImageFile();
      // The path is kept in a field because the camera result carries no data. It is saved with
      // the instance state so it survives recreation.
      cameraPhotoPath = photoFile.getPath();
      ContentValues values = new ContentValues();
      values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
      values.put(MediaStore.MediaColumns.DATA, cameraPhotoPath);
      // Registers the file path in MediaStore as a JPEG before the capture.
      getContentResolver()
          .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

      Intent intent = new Intent();
      intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
      intent.addCategory(Intent.CATEGORY_DEFAULT);
      intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.parse("file://" + cameraPhotoPath));

      startActivityForResult(intent, 3);
    } catch (ActivityNotFoundException e) {
      // Shown when no app can take the capture.
      ToastUtils.show(StringResources.camera_none);
    }
  }

  private boolean isPreviewPosition() {
    return selectedItems != null && position >= 0 && position < selectedItems.size();
  }

  @Override
  public void onPermissionsDenied(int requestCode, List<String> perms) {
    // Returns whether the settings dialog was shown. Both of its buttons finish, and without the
    // dialog the activity finishes at once, so every denial ends the pick.
    boolean showRational = ZanPermissions.checkDeniedPermissionsNeverAskAgain(this,
        getString(StringResources.permission_denied_notice, getString(StringResources.app_name)),
        StringResources.permission_setting, StringResources.cancel, perms, new SettingDialogCallback() {
          @Override
          public void onConfirm() {
            finish();
          }

          @Override
          public void onCancel() {
            finish();
          }
        });
    if (!showRational) {
      finish();
    }
  }

  @Override
  public void onPermissionsGranted(int requestCode, List<String> perms) {}

  /**
   * Codes: 1 preview, 2 multi-picker, 3 camera, 4 crop.
   */
  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    switch (requestCode) {
      case 1:
        handlePreviewResult(resultCode, data);
        break;
      case 2:
        handlePickResult(resultCode, data);
        break;
      case 3:
        handleCameraResult(resultCode);
        break;
      case 4:
        handleCropResult(resultCode, data);
        break;
      default:
        break;
    }
  }

  @Override protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putString("camera_photo_path", cameraPhotoPath);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    readIntentExtras();
    // On recreation a pick is already under way, so only the photo path is restored and no new
    // pick starts; the pending result still arrives in onActivityResult.
    if (savedInstanceState != null) {
      cameraPhotoPath = savedInstanceState.getString("camera_photo_path");
      return;
    }
    if (checkPermissions()) {
      pickImage();
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
      @NonNull int[] grantResults) {
    // Forwarding lets ZanPermissions call the granted or denied callbacks and the annotated
    // pickImage.
    ZanPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
  }

}
