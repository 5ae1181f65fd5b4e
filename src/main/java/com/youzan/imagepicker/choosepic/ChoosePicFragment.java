/*
 * Scans the device's JPEG, PNG and GIF images on a background thread, groups them by parent
 * directory name and shows one group at a time in a grid where the user can pick one or several
 * pictures or start the camera. The scan thread fills folderPaths and then posts message 0 to
 * ChoosePicHandler, which builds the Folder list on the handler's thread and either loads the
 * all-images group at once (single pick) or refreshes the folder spinner (multi pick).
 * PicGridAdapter reports taps, camera clicks and selection changes back through the three listener
 * interfaces this fragment implements, and the fragment mirrors the selection into the preview
 * button and the host ChoosePicActivity's done button. Storage permission must be held before the
 * scan starts, and camera permission before a photo is taken.
 */
package com.youzan.imagepicker.choosepic;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenvavan.pos.sdk.Weipos;
import cn.zenvavan.pos.sdk.impl.WeiposImpl;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.youzan.imagepicker.ImageFileHelper;
import com.youzan.imagepicker.R;
import com.youzan.imagepicker.cache.PickedImageCache;
import com.youzan.imagepicker.preview.PreviewMultiPicsPagerActivity;
import com.youzan.mobile.zanpermissions.AfterPermissionGranted;
import com.youzan.mobile.zanpermissions.PermissionCallback;
import com.youzan.mobile.zanpermissions.PermissionHelper;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择图片Fragment
 */

public class ChoosePicFragment extends Fragment implements PicGridAdapter.OnSelectionChangedListener,
        PicGridAdapter.OnPicClickListener, PicGridAdapter.OnTakePhotoListener, PermissionCallback{
    /**
     * Spinner entries in display order; after a scan, index 0 is the all-images group when that
     * group has any pictures.
     */
    private List<Folder> folders = new ArrayList<>();
    private HashMap<String, List<String>> folderPaths = new HashMap<>();
    /**
     * Names parallel to folders; this list instance backs folderAdapter, so it is cleared and
     * refilled in place rather than replaced.
     */
    private List<String> folderNames = new ArrayList<>();
    /**
     * Paths of the group shown in the grid; selectFolder replaces the reference, so the adapter
     * must be handed the new list each time.
     */
    private List<String> currentPaths = new ArrayList<>();
    private Spinner folderSpinner;
    private TextView previewButton;
    private PicGridAdapter gridAdapter;
    private Activity activity;
    private ArrayList<String> selectedPics = new ArrayList<>();
    private FolderSpinnerAdapter folderAdapter;
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView recyclerView;
    private int maxPicNum;
    /**
     * Set to null in onDestroy; the scan thread checks for null before sending, so a late scan
     * result is dropped instead of reaching a destroyed fragment.
     */
    @Nullable
    private Handler handler = new ChoosePicHandler(this);
    /**
     * Holds the fragment through a WeakReference so queued messages don't keep it alive; what 0
     * means scan finished and what 1 means the media query returned no cursor.
     */
    static class ChoosePicHandler extends Handler {
        private final WeakReference<ChoosePicFragment> fragmentRef;
        public ChoosePicHandler(ChoosePicFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final ChoosePicFragment fragment = fragmentRef.get();
            if (fragment != null) {
                switch (msg.what) {
                    case 0:
                        fragment.folders = fragment.buildFolders(fragment.folderPaths);
                        // In single-pick mode the spinner is hidden, so nothing else would fill
                        // the grid; index 0 is chosen because buildFolders moves the all-images
                        // group there.
                        if (fragment.maxPicNum == 1) {
                            fragment.selectFolder(0);  //单选模式，默认加载全部图片文件夹中的图片
                        } else {
                            fragment.refreshFolders();
                        }
                        break;
                    case 1:
                        Log.e("MirageImagePicker", "image scanning failed");
                        break;
                    default:
                        break;
                }
            }
        }
    }
    private String cameraPicPath = "";
    private boolean showCamera = true; //是否显示拍照
    private int screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    private Thread scanThread;
    private Method systemPropertyGetter;
    private String currentFolderName;

    /**
     * The bundle keys written here must match the ones read back in onCreateView.
     */
    public static ChoosePicFragment newInstance(ArrayList<String> selectedPics, int maxPicNum, boolean showCamera, int screenOrientation) {
        ChoosePicFragment choosePicFragment = new ChoosePicFragment();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("selected_pic_uris", selectedPics);
        bundle.putInt("max_pic_num", maxPicNum);
        bundle.putBoolean("is_show_camera", showCamera);
        bundle.putInt("screen_orientation", screenOrientation);
        choosePicFragment.setArguments(bundle);
        return choosePicFragment;
    }

    /**
     * Requires both the camera system feature and at least one camera reported by the Camera API.
     */
    private static boolean hasCamera(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA) && Camera.getNumberOfCameras() > 0;
    }

    /**
     * Reads the camera output path stored by onTakePhotoClicked, or "" if no photo was started.
     */
    public String getSavedPicPath() {
        return PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("state_pic_path", "");
    }

    public ArrayList<String> getSelectedPics() {
        return selectedPics;
    }

    /**
     * Rebuilds the spinner entries from folders; it does not change the grid, which is filled when
     * the spinner reports a selected position.
     */
    public void refreshFolders() {
        List<String> tmpFolderNames = new ArrayList<>();
        if (folders.size() > 0) {
            for (int i = 0; i < folders.size(); i++) {
                tmpFolderNames.add(i, folders.get(i).getName());
            }
        } else {
            // With no groups, a placeholder image is written to the image directory and a single
            // all-images entry with a count of 0 is added, so the spinner is never empty.
            String noPicPath = ImageFileHelper.saveRawResourceToFile(activity, ImageFileHelper.getImageDir(activity) + "choose_multiple_pics_no_pic.jpg", R.mipmap.image_loaded_error);
            tmpFolderNames.add(0, getString(R.string.all_local_image));
            folders.add(0, new Folder("file://" + noPicPath, getString(R.string.all_local_image), 0));
        }
        folderAdapter.setFolders(folders);
        folderNames.clear();
        folderNames.addAll(tmpFolderNames);
        folderAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            activity = (Activity) context;
            currentFolderName = getString(R.string.all_local_image);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        maxPicNum = args.getInt("max_pic_num");
        selectedPics = args.getStringArrayList("selected_pic_uris");
        showCamera = args.getBoolean("is_show_camera");
        screenOrientation = args.getInt("screen_orientation");
        int column;
        // Portrait uses 3 columns and any other orientation uses 5; the same count goes to the
        // layout manager, the adapter's tile size and the spacing decoration.
        if (screenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            column = 3;
        } else {
            column = 5;
        }
        View rootView = inflater.inflate(R.layout.fragment_image_picker_choose_pic, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.fragment_recyclerView);
        layoutManager = new GridLayoutManager(activity, column);
        recyclerView.setLayoutManager(layoutManager);
        gridAdapter = new PicGridAdapter(activity, showCamera, column);
        gridAdapter.setPaths(currentPaths);
        gridAdapter.setSelectionListener(this);
        gridAdapter.setMaxPicNum(maxPicNum);
        gridAdapter.setTakePhotoListener(this);
        gridAdapter.setPicClickListener(this);
        recyclerView.setAdapter(gridAdapter);
        int gridSpacing = getResources().getDimensionPixelSize(R.dimen.pic_grid_column_spacing);
        recyclerView.addItemDecoration(new GridSpacingDecoration(column, gridSpacing, true));
        // The bottom bar, and with it folderSpinner and previewButton, exists only when more than
        // one picture may be picked; those fields stay null in single-pick mode.
        if (maxPicNum == 1) {  //单选模式不显示文件夹Spinner
            rootView.findViewById(R.id.choose_pic_grid_bottom_container).setVisibility(View.GONE);
        } else {
            folderSpinner = (Spinner) rootView.findViewById(R.id.bottom_spinner);
            folderSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                @SensorsDataInstrumented
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    folderAdapter.setSelectedPosition(position);
                    // folderNames and folders share indexes, so the spinner position selects both
                    // the name used by updateAllPicsState and the folder loaded by selectFolder.
                    currentFolderName = folderNames.get(position);
                    selectFolder(position);
                    SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            folderAdapter = new FolderSpinnerAdapter(activity, R.layout.dark_theme_actionbar_spinner_dropdown_item, R.id.spinner_text, folderNames);
            folderAdapter.setFolders(folders);
            folderSpinner.setAdapter(folderAdapter);
            previewButton = (TextView) rootView.findViewById(R.id.selected_pic_preview);
            previewButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (selectedPics.size() > 0) {
                        PreviewMultiPicsPagerActivity.launch(activity, maxPicNum, selectedPics, selectedPics, 0);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        // Without storage permission the scan is deferred; request code 104 matches the annotation
        // on loadImages.
        if (PermissionHelper.hasPermissions(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
            loadImages();
        } else {
            PermissionHelper.requestPermissions(this, getString(R.string.rationale_storage), 104,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE});
        }
        return rootView;
    }

    /**
     * Looks up the paths by folder name, so an index past the end of folders throws; with no
     * folders it falls back to the all-images key.
     */
    private void selectFolder(int index) {
        String folderName;
        if (folders.size() > 0) {
            folderName = folders.get(index).getName();
        } else {
            folderName = getString(R.string.all_local_image);
        }
        currentPaths = folderPaths.get(folderName);
        new PickedImageCache(getContext(), currentPaths).saveToFile();
        gridAdapter.setPaths(currentPaths);
        // Must run before notifyDataSetChanged because the camera tile changes the item count and
        // shifts every picture by one position.
        updateAllPicsState();
        gridAdapter.notifyDataSetChanged(); //刷新数据，整体刷新
    }

    /**
     * Runs the media query off the main thread and reports back only through handler messages.
     */
    @AfterPermissionGranted(104)
    public void loadImages() {
        scanThread = new Thread(new Runnable() {
            @Override
            public void run() {
                Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                // Only three MIME types are matched, ordered by modification date with newest
                // first, so the first path of each group is its most recent image.
                Cursor mCursor = activity.getContentResolver().query(mImageUri, null,
                        MediaStore.Images.Media.MIME_TYPE + "=? or "
                                + MediaStore.Images.Media.MIME_TYPE + "=? or "
                                + MediaStore.Images.Media.MIME_TYPE + "=?",
                        new String[]{"image/jpeg", "image/png", "image/gif"},
                        MediaStore.Images.Media.DATE_MODIFIED + " desc");
                if (mCursor == null) {
                    if (handler != null) handler.sendEmptyMessage(1);
                } else {
                    List<String> allImages = new ArrayList<>();
                    while (mCursor.moveToNext()) {
                        String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                        // Entries whose file is missing or empty report a length of 0 and are
                        // skipped, as are directories.
                        if (path == null || new File(path).length() == 0) {
                            continue;
                        }
                        File file = new File(path);
                        if (file.length() == 0 || file.isDirectory()) {
                            continue;
                        }
                        File parentFile = file.getParentFile();
                        String fileName;
                        if (parentFile == null) { //万一图片所在路径不存在，直接扔到名字为“图片”的文件夹下面去吧
                            fileName = "image";
                        } else {
                            fileName = parentFile.getName();
                        }
                        // Groups use only the parent directory's name as the key, so two
                        // directories with the same name in different places land in one group.
                        if (!folderPaths.containsKey(fileName)) {
                            List<String> pics = new ArrayList<>();
                            pics.add("file://" + path);
                            folderPaths.put(fileName, pics);
                        } else {
                            folderPaths.get(fileName).add("file://" + path);
                        }
                        allImages.add("file://" + path);
                    }
                    // Stored after the loop so the all-images list is complete before message 0 is
                    // sent.
                    folderPaths.put(activity.getString(R.string.all_local_image), allImages);
                    if (handler != null) handler.sendEmptyMessage(0);
                    mCursor.close();
                }
            }
        });
        scanThread.start();
    }

    /**
     * Makes one Folder per non-empty group, with the group's first path as cover and its size as
     * count; HashMap order is unspecified, hence the pass that moves the all-images entry to the
     * front.
     */
    private List<Folder> buildFolders(HashMap<String, List<String>> folderPathMap) {
        List<Folder> folders = new ArrayList<>();
        if (folderPathMap.size() != 0){
            for (Map.Entry<String, List<String>> entry : folderPathMap.entrySet()) {
                String folderName = entry.getKey();
                List<String> pics = entry.getValue();
                if (pics.size() == 0) {
                    continue;
                }
                folders.add(new Folder(pics.get(0), folderName, pics.size()));
            }
            for (int i = 0; i < folders.size(); i++) {  //将全部图放到第一位
                Folder f = folders.get(i);
                if (activity.getString(R.string.all_local_image).equals(f.getName())) {
                    folders.remove(i);
                    folders.add(0, f);
                    break;
                }
            }
            return folders;
        } else {
            // An empty map shows a no-images toast and returns an empty list, which refreshFolders
            // later replaces with a placeholder entry.
            Toast.makeText(activity, R.string.no_local_image, Toast.LENGTH_LONG).show();
            return folders;
        }
    }

    @Override
    public void onSelectionChanged(ArrayList<String> selectedPics) {
        this.selectedPics = selectedPics;
        updateSelectedCount(selectedPics.size());
    }

    /**
     * True when both device files exist or the "ro.product.name" system property equals "WPOS-3";
     * if reading the property fails, name stays null and only the file check counts.
     */
    private boolean isWeiposDevice() {
        boolean weiposDevice = false;
        File mWeiposSerialPort = new File("/dev/ttyS3");
        File mWeiposIspMcu = new File("/dev/isp_mcu");
        boolean serialPortWeiposDevice = (mWeiposSerialPort.exists() && mWeiposIspMcu.exists());
        String name = null;
        try {
            // The hidden SystemProperties.get method is looked up by reflection once and cached in
            // systemPropertyGetter.
            if (systemPropertyGetter == null) systemPropertyGetter = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
            name = (String) systemPropertyGetter.invoke(null, "ro.product.name");
        } catch (Exception e) {
            e.printStackTrace();
        }
        boolean wpos3Name = "WPOS-3".equals(name);
        weiposDevice = serialPortWeiposDevice || wpos3Name;
        return weiposDevice;
    }

    @Override
    @AfterPermissionGranted(103)
    public void onTakePhotoClicked() {
        boolean androidWeipos = isWeiposDevice();
        if (androidWeipos) {
            final Weipos weipos = WeiposImpl.as();
            weipos.init(getContext(), new Weipos.OnInitListener() {
                @Override
                public void onInitOk() {
                }
            });
        } else if (PermissionHelper.hasPermissions(getContext(), Manifest.permission.CAMERA)) {
            // The target path is stored in shared preferences under "state_pic_path" before the
            // camera starts, so getSavedPicPath can return it later, also from a new fragment
            // instance.
            cameraPicPath = ImageFileHelper.createImageFilePath(activity);
            PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putString("state_pic_path", cameraPicPath).apply();
            if (hasCamera(activity)) {  //拍照
                Intent intent = new Intent();
                intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                Uri imageUri = Uri.parse("file://" + cameraPicPath);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    imageUri = FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".provider", new File(imageUri.getPath()));
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                // Only starts the capture if some activity can handle it; the request code 1021
                // result goes to the host activity, not this fragment.
                if (getActivity().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {  //查找是否能够进行拍照
                    activity.startActivityForResult(intent, 1021);
                } else {
                    Toast.makeText(activity, R.string.camera_disable, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(activity, R.string.camera_disable, Toast.LENGTH_SHORT).show();
            }
        } else {
            PermissionHelper.requestPermissions(this, getString(R.string.rationale_camera), 103,
                    new String[]{Manifest.permission.CAMERA});
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // PermissionHelper routes the result to onPermissionsGranted or onPermissionsDenied of
        // this class.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        Log.d("ChoosePicFragment", "onPermissionsGranted:" + requestCode + ":" + perms);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Shows the same settings dialog text whichever request code was denied.
        PermissionHelper.showPermissionSettingsDialog(activity, getString(R.string.rationale_camera_again), R.string.settings, android.R.string.cancel, perms, null);
        Log.d("ChoosePicFragment", "onPermissionsDenied:" + requestCode + ":" + perms);
    }
    @Override
    public void onPicClicked(List<String> pics, List<String> selectedPicUris, int position) {
        if (maxPicNum == 1) {  //单选，选择完成后直接返回，不进入预览模式
            Intent data = new Intent();
            if (gridAdapter.isShowCamera()) {
                data.putExtra("selected_pic_uri", pics.get(position - 1));
            } else {
                data.putExtra("selected_pic_uri", pics.get(position));
            }
            activity.setResult(1003, data);
            activity.finish();
        } else {
            if (gridAdapter.isShowCamera()) {
                PreviewMultiPicsPagerActivity.launch(activity, maxPicNum, currentPaths, selectedPics, position - 1);
            } else {
                PreviewMultiPicsPagerActivity.launch(activity, maxPicNum, currentPaths, selectedPics, position);
            }
        }
    }

    /**
     * Replaces the selection with a list from outside the grid and hands the same list to the
     * adapter, so later taps in the grid change this list.
     */
    public void updateSelection(ArrayList<String> selectedUris) {
        this.selectedPics = selectedUris;
        gridAdapter.setSelectedPics(this.selectedPics);
        updateAllPicsState();
        updateSelectedCount(selectedPics.size());
        gridAdapter.notifyDataSetChanged();
    }

    /**
     * The camera tile appears only when showCamera is set and the all-images group is the current
     * one; callers must notify the adapter afterwards.
     */
    private void updateAllPicsState() {  //全部图片有拍照按钮，仅选中全部图片目录时显示拍照item
        if (showCamera && getString(R.string.all_local_image).equals(currentFolderName)) {
            gridAdapter.setShowCamera(true);
        } else {
            gridAdapter.setShowCamera(false);
        }
    }

    /**
     * Uses previewButton, which exists only in multi-pick mode, and casts the host to
     * ChoosePicActivity, so the host must be that class.
     */
    private void updateSelectedCount(int selectedSize) {
        if (selectedSize > 0) {
            previewButton.setText(String.format(getResources().getString(R.string.preview_with_selected_pic_num), selectedSize));
            setPreviewEnabled(true);
        } else {
            previewButton.setText(R.string.preview);
            setPreviewEnabled(false);
        }
        ((ChoosePicActivity)activity).updateDoneButton(selectedSize, maxPicNum);
    }

    /**
     * Disabled state turns off both clicks and the enabled flag and greys the text.
     */
    private void setPreviewEnabled(boolean enabled) {
        previewButton.setClickable(enabled);
        previewButton.setEnabled(enabled);
        if (enabled) {
            previewButton.setTextColor(getResources().getColor(android.R.color.white));
        } else {
            previewButton.setTextColor(getResources().getColor(R.color.unenable_text_color));
        }
    }

    @Override
    public void onDestroy() {
        // Drops queued scan messages and nulls the handler, so a scan that finishes later posts
        // nothing.
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

}
