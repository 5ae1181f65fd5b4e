/*
 * Hosts the picture preview. It reads the selected URIs, start position, limit, preview-only flag
 * and optional crop parameters from the launch intent or from saved state, adds a PreviewFragment,
 * and builds a toolbar whose buttons depend on the mode. The static launch and start methods first
 * write the full picture list to the picked-image cache, and open this activity only once the save
 * callback fires; the fragment later reads that list back. Picking mode offers a done button that
 * returns the selection with result 1002. Preview-only mode offers delete, or an edit menu with
 * crop and delete when crop parameters are present.
 */
package com.youzan.imagepicker.preview;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.youzan.edward.UCrop;
import com.youzan.imagepicker.BaseActivity;
import com.youzan.imagepicker.ImageFileHelper;
import com.youzan.imagepicker.R;
import com.youzan.imagepicker.cache.PickedImageCache;
import com.youzan.mobile.zanpermissions.PermissionCallback;
import com.youzan.mobile.zanpermissions.PermissionHelper;

import java.util.ArrayList;
import java.util.List;

public class PreviewMultiPicsPagerActivity extends BaseActivity implements PermissionCallback {

    private PreviewFragment previewFragment;
    private ArrayList<String> selectedPicUris;
    private int maxPicNum;
    private int currentPosition;
    private TextView titleText;
    private TextView menuText;
    private View deleteView;
    private boolean outerPreviewOnly;
    private CropParamsItem cropParams;
    private Activity activity;

    /**
     * The intent carries only the selected list, limit, start index and the caller's orientation;
     * the full list travels through the cache. It is started with request code 1011 whatever the
     * save result is, and the cast requires the selected list to be an ArrayList.
     */
    public static void launch(final Activity activity, final int maxPicNum, List<String> picUris,
                              final List<String> selectedPicUris, final int currentPosition) {
        PickedImageCache pickedImageCache = new PickedImageCache(activity, picUris);
        pickedImageCache.setListener(new PickedImageCache.CacheListener() {
            @Override
            public void onSaveResult(boolean success) {
                Intent intent = new Intent(activity, PreviewMultiPicsPagerActivity.class);
                intent.putExtra("max_pic_num", maxPicNum);
                intent.putStringArrayListExtra("selected_pic_uris", (ArrayList<String>) selectedPicUris);
                intent.putExtra("current_position", currentPosition);
                intent.putExtra("screen_orientation", activity.getRequestedOrientation());
                activity.startActivityForResult(intent, 1011);
            }

            @Override
            public void onPicsLoaded(List<String> picUris) {

            }
        });
        pickedImageCache.saveToFile();
    }

    /**
     * Opens pictures already picked to look at and delete ("outer preview only"); the list that
     * is left comes back under "selected_pic_uris" with result code 1012.
     */
    public static void start(final Activity activity, final ArrayList<String> picUris, final int currentPosition,
                             final int requestCode) {
        PickedImageCache pickedImageCache = new PickedImageCache(activity, picUris);
        pickedImageCache.setListener(new PickedImageCache.CacheListener() {
            @Override
            public void onSaveResult(boolean success) {
                Intent intent = new Intent(activity, PreviewMultiPicsPagerActivity.class);
                // The limit equals the list size, so every picture starts out selected. The list
                // is copied into the intent, so deletions made here do not touch the caller's
                // list.
                intent.putExtra("max_pic_num", picUris.size());
                intent.putStringArrayListExtra("selected_pic_uris", new ArrayList<>(picUris));
                intent.putExtra("current_position", currentPosition);
                intent.putExtra("outer_preview_only", true);
                intent.putExtra("screen_orientation", activity.getRequestedOrientation());
                activity.startActivityForResult(intent, requestCode);
            }

            @Override
            public void onPicsLoaded(List<String> picUris) {

            }
        });
        pickedImageCache.saveToFile();
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // When permissions are denied, shows the storage rationale again with ok and cancel
        // buttons.
        PermissionHelper.showDeniedRationale(
                this,
                getString(R.string.rationale_storage_again),
                android.R.string.ok,
                android.R.string.cancel,
                perms,
                null
        );
    }

    private void setupActionBar() {
        // Fills the inherited toolbar with a custom layout that holds the title, a text menu item
        // and a delete icon.
        toolbar = getToolbar();

        View inflatedToolbar = getLayoutInflater().inflate(R.layout.imagepicker_actionbar_back_text_single_menu_btn, null);
        titleText = (TextView) inflatedToolbar.findViewById(R.id.actionbar_text);
        menuText = (TextView) inflatedToolbar.findViewById(R.id.actionbar_single_menu_item_text);
        deleteView = inflatedToolbar.findViewById(R.id.actionbar_single_menu_item_delete);

        toolbar.addView(inflatedToolbar);

        inflatedToolbar.findViewById(R.id.actionbar_back_btn)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        returnWithSelection();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });

        // Preview-only mode shows either the edit menu, when crop parameters exist, or the delete
        // icon. Picking mode shows the done button instead.
        if (outerPreviewOnly) {
            if (cropParams != null) {
                setupEditAction();
            } else {
                deleteView.setVisibility(View.VISIBLE);
                deleteView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        showDeleteDialog();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        } else {
            menuText.setVisibility(View.VISIBLE);
            menuText.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    finishWithResult(1002, selectedPicUris);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            // Sets the first done label from the starting selection count.
            updateSelectedCount(selectedPicUris.size(), maxPicNum);
        }
    }

    /**
     * Turns the text menu into an always-enabled edit button. It opens a list dialog in which item
     * 0 crops the current picture and item 1 asks to delete it.
     */
    private void setupEditAction() {
        menuText.setVisibility(View.VISIBLE);
        menuText.setText(getString(R.string.action_edit));
        setDoneEnabled(true);
        menuText.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                new AlertDialog.Builder(activity)
                        .setCancelable(false)
                        .setItems(getResources().getStringArray(R.array.menu_array), new DialogInterface.OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == 0) {
                                    // Takes the fragment's position unless it reads 0 while the
                                    // pager has not reported page 0 as selected. In that case the
                                    // activity keeps its own currentPosition.
                                    if (!(previewFragment.getCurrentPosition() == 0 && !previewFragment.isPageIdle())) {
                                        currentPosition = previewFragment.getCurrentPosition();
                                    }
                                    startCrop(selectedPicUris.get(currentPosition));
                                } else if (1 == which) {
                                    showDeleteDialog();
                                }
                                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                            }
                        })
                        .show();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private void showDeleteDialog() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.delete_preview_pic_msg)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(DialogInterface dialog, int which) {
                        // Deleting the only picture empties the list and returns at once with
                        // result 1012, skipping the pager refresh.
                        if (currentPosition == 0 && selectedPicUris.size() == 1) {
                            // last one
                            selectedPicUris.remove(currentPosition);
                            returnWithSelection();
                        } else {
                            // Reconciles the position as the edit menu does, but here the
                            // activity's value is also pushed back into the fragment.
                            if (previewFragment.getCurrentPosition() == 0 && !previewFragment.isPageIdle()){
                                previewFragment.setCurrentPosition(currentPosition);
                            } else {
                                currentPosition = previewFragment.getCurrentPosition();
                            }
                            // Deleting the last page also steps back: with 4 pictures at index 3,
                            // index 3 is removed and the pager moves to 2. Otherwise the next
                            // picture slides into the same index, and an index past the end
                            // removes nothing.
                            if (currentPosition + 1 == selectedPicUris.size()) {
                                selectedPicUris.remove(currentPosition);
                                currentPosition -= 1;
                            } else if (currentPosition < selectedPicUris.size()) {
                                selectedPicUris.remove(currentPosition);
                            }
                            // 移动游标
                            ViewPager vp = previewFragment.getPager();
                            PreviewPagerAdapter adapter = previewFragment.getAdapter();
                            // The adapter now reads the activity's shortened list. Setting it on
                            // the pager again makes the pager rebuild its pages before it moves to
                            // the fixed-up index.
                            adapter.setPicUris(selectedPicUris);
                            vp.setAdapter(adapter);
                            previewFragment.setCurrentPage(currentPosition);
                            vp.getAdapter().notifyDataSetChanged();
                        }
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(DialogInterface dialog, int which) {
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                })
                .create()
                .show();
    }

    /**
     * update selected pics count layout
     * @param selectedPictures begin selected pictures count
     * @param maxPicNum max pictures count
     */
    public void updateSelectedCount(int selectedPictures, int maxPicNum) {
        // Zero selected shows the plain done label and disables it. Otherwise the label is filled
        // with the count and the limit, for example 3 and 9.
        if (selectedPictures == 0) {
            menuText.setText(getString(R.string.action_done));
            setDoneEnabled(false);
        } else {
            menuText.setText(String.format(getString(R.string.pager_action_done_with_selected_pic_num),
                    selectedPictures, maxPicNum));
            setDoneEnabled(true);
        }
    }

    public void updatePageTitle(int currentPosition, int selectedPictures) {
        // The caller passes a one-based page number and the total picture count.
        titleText.setText(String.format(getString(R.string.title_pager), currentPosition, selectedPictures));
    }

    private void setDoneEnabled(boolean enabled) {
        // Disabling also greys the text, so the button's look matches whether it can be tapped.
        menuText.setEnabled(enabled);
        menuText.setClickable(enabled);
        if (enabled) {
            menuText.setTextColor(getResources().getColor(android.R.color.white));
        } else {
            menuText.setTextColor(getResources().getColor(R.color.unenable_text_color));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_picker_toolbar);

        activity = this;

        final int screenOrientation;
        // A first start reads the intent extras. Re-creation reads the state_ keys written in
        // onSaveInstanceState. Both default to portrait orientation.
        if (savedInstanceState == null) {
            final Bundle bundle = getIntent().getExtras();
            currentPosition = bundle.getInt("current_position", 0);
            selectedPicUris = bundle.getStringArrayList("selected_pic_uris");
            maxPicNum = bundle.getInt("max_pic_num");
            outerPreviewOnly = bundle.getBoolean("outer_preview_only");
            cropParams = bundle.getParcelable("extra_crop_params");

            screenOrientation = bundle.getInt("screen_orientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            currentPosition = savedInstanceState.getInt("state_current_position", 0);
            selectedPicUris = savedInstanceState.getStringArrayList("state_selected_pic_uris");
            maxPicNum = savedInstanceState.getInt("state_max_pic_num");
            outerPreviewOnly = savedInstanceState.getBoolean("state_outer_preview_only");
            cropParams = savedInstanceState.getParcelable("state_crop_params");

            screenOrientation = savedInstanceState.getInt("screen_orientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Re-applies the orientation the caller was in, converted through ImageFileHelper.
        setRequestedOrientation(ImageFileHelper.toScreenOrientation(screenOrientation));

        // A new fragment replaces whatever is in the container on every onCreate, re-creation
        // included, and is built from the values just read.
        previewFragment = PreviewFragment.newInstance(currentPosition, selectedPicUris, maxPicNum, outerPreviewOnly);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.activity_toolbar_fragment_container, previewFragment)
                .commit();

        // Runs after the mode flag and crop parameters are read, because they decide which toolbar
        // buttons appear.
        setupActionBar();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 3001 is the request code that startCrop uses. On success the cropped output URI is
        // returned as a single string, not a list, with result 3002, and the activity closes. A
        // crop error is only printed, and the preview stays open.
        if (requestCode == 3001) {
            if (resultCode == RESULT_OK) {
                Intent intent = new Intent();
                intent.putExtra("selected_pic_uris", UCrop.getOutput(data).toString());
                setResult(3002, intent);
                finish();
            } else if (resultCode == UCrop.RESULT_ERROR) {
                final Throwable cropError = UCrop.getError(data);
                if (cropError != null) {
                    cropError.printStackTrace();
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back returns the current list instead of finishing without a result. Other keys
                // get the default handling.
                returnWithSelection();
                handled = true;

                break;
            default:
                handled = super.onKeyDown(keyCode, event);
                break;
        }
        return handled;
    }

    private void returnWithSelection() {
        // Result 1012 carries whatever remains in the list, so deletions made here reach the
        // caller.
        finishWithResult(1012, selectedPicUris);
    }

    private void finishWithResult(int resultCode, ArrayList<String> selectedPicUris) {
        Intent intent = new Intent();
        intent.putStringArrayListExtra("selected_pic_uris", selectedPicUris);
        setResult(resultCode, intent);
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the same values that onCreate reads, under state_ keys, so a re-created activity
        // keeps its selection, position, mode and orientation.
        outState.putInt("screen_orientation", getRequestedOrientation());
        outState.putStringArrayList("state_selected_pic_uris", selectedPicUris);
        outState.putInt("state_max_pic_num", maxPicNum);
        outState.putInt("state_current_position", currentPosition);
        outState.putBoolean("state_outer_preview_only", outerPreviewOnly);
        outState.putParcelable("state_crop_params", cropParams);
    }

    private void startCrop(String uri) {
        // Crops to the aspect ratio and maximum output size in cropParams. This is reached only
        // from the edit menu, which exists only when cropParams is non-null.
        UCrop crop = UCrop.of(this, Uri.parse(uri));
        crop.withAspectRatio(cropParams.aspectRatioX, cropParams.aspectRatioY);
        crop.withMaxResultSize(cropParams.maxResultWidth, cropParams.maxResultHeight);
        crop.start(this, 3001);
    }
}
