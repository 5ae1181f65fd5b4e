/*
 * Hosts ChoosePicFragment under a custom toolbar and turns what the user does into a result for
 * the caller. The picture limit, camera flag and orientation come from the intent the first time,
 * or from the saved state after the activity is recreated, and are passed to a new fragment each
 * time. Result code 1002 returns the selected picture URIs, 1022 returns the path of a photo just
 * taken, and back or the back button returns RESULT_CANCELED. Results from sub-screens arrive in
 * onActivityResult: they either update the fragment's selection or end this activity with a
 * forwarded result.
 */
package com.youzan.imagepicker.choosepic;

import android.app.ActionBar;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.youzan.imagepicker.BaseActivity;
import com.youzan.imagepicker.ImageFileHelper;
import com.youzan.imagepicker.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

public class ChoosePicActivity extends BaseActivity {

    /**
     * Last selection this activity knows about: empty at first, restored from saved state, or
     * replaced by the list returned under request code 1011.
     */
    private ArrayList<String> selectedPicUris = new ArrayList<>();
    private boolean showCamera = true;

    /**
     * Limit on how many pictures can be picked; a value of 1 hides the done button in
     * initActionBar.
     */
    private int maxPicNum;
    private TextView doneTextView;
    private ChoosePicFragment pickerFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imagepicker_activity_toolbar_fragment);

        int screenOrientation;
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            // Extras missing from the intent fall back to portrait, a limit of one picture and a
            // visible camera.
            screenOrientation = intent.getIntExtra("screen_orientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            maxPicNum = intent.getIntExtra("max_pic_num", 1);
            showCamera = intent.getBooleanExtra("is_show_camera", true);
        } else {
            screenOrientation = savedInstanceState.getInt("screen_orientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            selectedPicUris = savedInstanceState.getStringArrayList("state_selected_pic_uris");
            // getInt gives 0 if the key is absent, unlike the intent path, which falls back to 1.
            maxPicNum = savedInstanceState.getInt("state_max_pic_num");
            showCamera = savedInstanceState.getBoolean("state_show_camera");
        }

        // The value saved in onSaveInstanceState is the orientation already requested, and
        // toScreenOrientation maps each of its listed constants to itself, so a restore keeps the
        // same orientation.
        setRequestedOrientation(ImageFileHelper.toScreenOrientation(screenOrientation));
        pickerFragment = ChoosePicFragment.newInstance(selectedPicUris, maxPicNum, showCamera,
                screenOrientation);
        // replace swaps out any fragment already in the container, so after recreation only the
        // new fragment built from the restored values stays.
        getSupportFragmentManager().beginTransaction().replace(R.id.activity_toolbar_fragment_container, pickerFragment).commit();
        initActionBar();
    }

    private void initActionBar() {
        toolbar = getToolbar();
        View actionBarView = getLayoutInflater().inflate(R.layout.imagepicker_actionbar_back_text_single_menu_btn, null);
        ActionBar.LayoutParams actionBarLayoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        toolbar.addView(actionBarView, actionBarLayoutParams);

        TextView actionBarTextView = (TextView) actionBarView.findViewById(R.id.actionbar_text);
        actionBarTextView.setText(R.string.title_choose_pic);

        View backButton = actionBarView.findViewById(R.id.actionbar_back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                cancelAndFinish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Assigned whatever the limit is, so updateDoneButton and setDoneEnabled can be called
        // after onCreate even when the button is hidden.
        doneTextView = (TextView) actionBarView.findViewById(R.id.actionbar_single_menu_item_text);
        doneTextView.setVisibility(View.VISIBLE);
        if (maxPicNum == 1) {
            doneTextView.setVisibility(View.GONE);
        } else {
            setDoneEnabled(false);
            doneTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    Intent intent = new Intent();
                    // Takes the fragment's current selection, not selectedPicUris.
                    intent.putStringArrayListExtra("selected_pic_uris",
                        pickerFragment.getSelectedPics());
                    setResult(1002, intent);
                    finish();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            // Starts with the plain "done" label, disabled until at least one picture is selected.
            updateDoneButton(0, maxPicNum);
        }
    }

    public void updateDoneButton(int picSelectedCount, int maxPicCount) {

        // For example (2, 9) fills the format string with 2 and 9 and enables the button; zero or
        // a negative count shows the plain label and disables it.
        if (picSelectedCount > 0) {
            doneTextView.setText(String.format(
                getString(R.string.grid_action_done_with_selected_pic_num), picSelectedCount,
                maxPicCount));
            setDoneEnabled(true);
        } else {
            doneTextView.setText(R.string.action_done);
            setDoneEnabled(false);
        }
    }
    private void setDoneEnabled(boolean enable) {
        doneTextView.setEnabled(enable);
        // Setting clickable along with enabled keeps a disabled button from firing its click
        // listener.
        doneTextView.setClickable(enable);
        if (enable) {
            doneTextView.setTextColor(getResources().getColor(android.R.color.white));
        } else {
            doneTextView.setTextColor(getResources().getColor(R.color.unenable_text_color));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The request code is checked only for this branch; the later branches match the result
        // code from any request.
        if (1011 == requestCode
                && 1012 == resultCode) {
            // Replaces the stored list with the one the sub-screen returned and pushes it into the
            // fragment so its checkmarks match.
            selectedPicUris = data.getStringArrayListExtra("selected_pic_uris");
            pickerFragment.updateSelection(selectedPicUris);
        } else if (resultCode == 1002) {
            // A 1002 from a sub-screen is passed on unchanged, so the caller gets the same extras
            // this activity would send.
            setResult(1002, data);
            finish();
        } else if (resultCode == RESULT_OK) {
            saveCameraPhotoToGallery();
            Intent intent = new Intent();
            intent.putExtra("take_photo_path", pickerFragment.getSavedPicPath());
            setResult(1022, intent);
            finish();
        }
    }

    private void saveCameraPhotoToGallery() {

        File pictureFile = new File(pickerFragment.getSavedPicPath());
        try {
            // insertImage copies the file into the system image store under its own name; a
            // failure is only logged and the path is still returned to the caller.
            MediaStore.Images.Media.insertImage(getContentResolver(), pictureFile.getAbsolutePath(),
                    pictureFile.getName(),
                    "photo taken by camera");
        } catch (FileNotFoundException e) {
            Log.e("mirage", "insertImage failed, path is" + pickerFragment.getSavedPicPath());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        // Back is consumed and returns true, so the default back handling never runs and the
        // caller always receives RESULT_CANCELED.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            cancelAndFinish();
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    private void cancelAndFinish() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys here must match those read in onCreate's restore branch; the orientation saved is
        // the one requested, not the original extra.
        outState.putInt("screen_orientation", ChoosePicActivity.this.getRequestedOrientation());
        outState.putStringArrayList("state_selected_pic_uris", selectedPicUris);
        outState.putInt("state_max_pic_num", maxPicNum);
        outState.putBoolean("state_show_camera", showCamera);
    }
}
