/*
 * Shows the picked pictures in a swipeable pager, with an optional bottom bar for toggling whether
 * the current picture is selected. The picture list is not passed in the arguments. onViewCreated
 * asks a picked-image cache to load it from file, and the adapter, page listener and select button
 * are wired up only when onPicsLoaded delivers it. Selection state lives in the list handed in
 * through the arguments. Each selection change and each page change is reported to the hosting
 * PreviewMultiPicsPagerActivity through casts, so the fragment works only inside that activity.
 */
package com.youzan.imagepicker.preview;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.youzan.imagepicker.R;
import com.youzan.imagepicker.cache.PickedImageCache;

import java.util.ArrayList;
import java.util.List;

public class PreviewFragment extends Fragment implements PickedImageCache.CacheListener {

    private int maxPicNum;
    private boolean outerPreviewOnly;

    private View bottomContainer;
    private ImageView selectedSign;
    private Button selectedButton;
    private ViewPager pager;
    private int currentPosition = 0;
    private List<String> selectedPicUris;
    private PreviewPagerAdapter adapter;
    private List<String> picUris;
    /**
     * True only after the pager reports page 0 as selected, and false after any other page. It
     * stays false until the first page-selected event, which lets the host tell a reported move to
     * page 0 apart from an untouched start.
     */
    private boolean pageIdle;

    /**
     * Packs the start page, selected URIs, selection limit and preview-only flag into the
     * arguments. The cast means the selected list must really be an ArrayList.
     */
    public static PreviewFragment newInstance(int currentPosition, List<String> selectedPicUris,
                                              int maxPicNum, boolean outerPreviewOnly) {
        final Bundle bundle = new Bundle();
        bundle.putInt("current_position", currentPosition);
        bundle.putStringArrayList("selected_pic_uris", (ArrayList<String>) selectedPicUris);
        bundle.putInt("max_pic_num", maxPicNum);
        bundle.putBoolean("outer_preview_only", outerPreviewOnly);
        PreviewFragment previewFragment = new PreviewFragment();
        previewFragment.setArguments(bundle);

        return previewFragment;
    }

    public PreviewPagerAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle bundle = getArguments();
        currentPosition = bundle.getInt("current_position", 0);
        selectedPicUris = bundle.getStringArrayList("selected_pic_uris");
        maxPicNum = bundle.getInt("max_pic_num", 0);
        outerPreviewOnly = bundle.getBoolean("outer_preview_only");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View layout = inflater.inflate(R.layout.fragment_preview_multi_pics_pager,
                container, false);
        pager = (ViewPager) layout.findViewById(R.id.multi_pic_pager);

        return layout;
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The picture list arrives through the onPicsLoaded callback, so the views that depend on
        // it are set up there rather than here.
        PickedImageCache pickedImageCache = new PickedImageCache(getContext());
        pickedImageCache.setListener(this);
        pickedImageCache.loadFromFile();
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    private void setupViews(View view) {
        // Setup is skipped when the callback comes after the fragment has no activity or view
        // left.
        if (getActivity() == null || view == null) {
            return;
        }

        // The adapter is built over the freshly copied list from onPicsLoaded.
        adapter = new PreviewPagerAdapter(picUris, getActivity());

        // In preview-only mode the bottom bar stays hidden and no select button is wired.
        if (!outerPreviewOnly) {
            bottomContainer = view.findViewById(R.id.pager_bottom_container);
            bottomContainer.setVisibility(View.VISIBLE);
            selectedButton = (Button) view.findViewById(R.id.pager_pic_selected_btn);
            selectedSign = (ImageView) view.findViewById(R.id.pager_selected_sign);

            // setup selected button
            selectedButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // Toggles the current picture. If the limit is already reached, only a toast
                    // is shown: with maxPicNum 9 and 9 pictures selected, tapping an unselected
                    // picture leaves the list as it was.
                    if (isSelected(picUris.get(currentPosition))) {
                        selectedSign.setBackgroundResource(R.mipmap.pic_unchecked);
                        selectedPicUris.remove(picUris.get(currentPosition));
                    } else {
                        if (maxPicNum <= selectedPicUris.size()) {
                            Toast.makeText(getActivity(),
                                    String.format(getString(R.string.max_pic_num_over_msg), maxPicNum),
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            selectedSign.setBackgroundResource(R.mipmap.pic_checked);
                            selectedPicUris.add(picUris.get(currentPosition));
                        }
                    }
                    // The count is reported even when the toast path changed nothing, so the
                    // host's done label stays in step.
                    notifySelectedCount(selectedPicUris.size());
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            // The empty check matters because currentPosition is 0 when there are no pictures, and
            // the lookup would have nothing to read.
            selectedSign.setBackgroundResource(!picUris.isEmpty() && isSelected(picUris.get(currentPosition)) ?
                    R.mipmap.pic_checked : R.mipmap.pic_unchecked);
        }
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0){
                    pageIdle = true;
                } else {
                    pageIdle = false;
                }
                currentPosition = position;
                // Also refreshes the host's title. Setting the pager to the page it is already on
                // leaves it there.
                setCurrentPage(currentPosition);
                if (!outerPreviewOnly) {
                    selectedSign.setBackgroundResource(isSelected(picUris.get(currentPosition)) ?
                            R.mipmap.pic_checked : R.mipmap.pic_unchecked);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Opens the start page, already clamped by onPicsLoaded, and shows its title.
        setCurrentPage(currentPosition);
    }

    private void notifySelectedCount(int selectedPictures) {
        ((PreviewMultiPicsPagerActivity) getActivity())
                .updateSelectedCount(selectedPictures, maxPicNum);
    }

    private void updatePageTitle(int currentPosition) {
        ((PreviewMultiPicsPagerActivity) getActivity())
                .updatePageTitle(currentPosition + 1, picUris.size());
    }

    public void setCurrentPage(int index) {
        pager.setCurrentItem(index);
        updatePageTitle(index);
    }

    /**
     * Compares by string equality in a linear scan over the selected list.
     */
    private boolean isSelected(String targetUri) {
        boolean selected = false;
        for (int i=0; i<selectedPicUris.size(); i++) {
            if (selectedPicUris.get(i).equals(targetUri)) {
                selected = true;
                break;
            }
        }
        return selected;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int position) {
        this.currentPosition = position;
    }

    public ViewPager getPager() {
        return pager;
    }

    public boolean isPageIdle() {
        return pageIdle;
    }

    /**
     * This fragment only loads from the cache, so the save callback has nothing to do.
     */
    @Override
    public void onSaveResult(boolean success) {

    }

    @Override
    public void onPicsLoaded(List<String> picUris) {
        // The result is copied into a new list, and a null result becomes an empty list.
        this.picUris = new ArrayList<>();
        if (picUris != null) {
            this.picUris.addAll(picUris);
        }
        // Clamps the start page to the loaded list: a start of 7 with 5 pictures becomes 4, and
        // with no pictures it becomes 0.
        if (currentPosition >= this.picUris.size()) {
            currentPosition = Math.max(0, this.picUris.size() - 1);
        }
        setupViews(getView());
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
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
