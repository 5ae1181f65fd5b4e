package com.youzan.splitfragment.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.youzan.meiyehd.R;
import com.youzan.splitfragment.FragmentContainer;
import com.youzan.splitfragment.SplitHost;

/**
 * Part of the splitfragment stand-in (see {@link SplitHost}): a page inside a page. Without a layout
 * of its own it is a master column (a third, holding {@link #createMasterFragment()}) beside a detail
 * column; with one, {@link #getDetailContainerId()} or {@link #getContainerId()} names its detail
 * container. Fragments inside it navigate in its detail container; when that has nothing to go back
 * to, the container goes back in the page around it.
 */
public class SplitFragmentContainer extends BaseSplitFragment implements SplitHost.Host, FragmentContainer {
    private int defaultMasterId;
    private int defaultDetailId;

    /** The master fragment, or null for none. */
    protected BaseSplitFragment createMasterFragment() {
        BaseSplitFragment menu = createMenuFragment();
        return menu != null ? menu : createMainFragment();
    }

    /** The fragment of the menu column (the cashier desk names it so), or null. */
    protected BaseSplitFragment createMenuFragment() {
        return null;
    }

    /** The container of the menu column (the cashier desk names it so). */
    protected int getMenuContainerId() {
        return defaultMasterId;
    }

    protected BaseSplitFragment createMainFragment() {
        return getMasterFragment();
    }

    protected BaseSplitFragment getMasterFragment() {
        return createRootFragment();
    }

    /** The root page of the master column (the message centre names it so). */
    public BaseSplitFragment createRootFragment() {
        return null;
    }

    /** The container a page with its own layout shows its fragments in (the library's named one). */
    protected int getContainerId() {
        return defaultDetailId;
    }

    protected int getDetailContainerId() {
        return 0;
    }

    protected int getMasterContainerId() {
        return getMenuContainerId();
    }

    /** The colour of the page (0: none). */
    protected int getBackgroundColorRes() {
        return 0;
    }

    /** The colour drawn over the page (0: none); no overlay is drawn here. */
    protected int getForegroundColorRes() {
        return 0;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getLayoutId() != 0 || getLayoutResId() != 0 || getLayoutRes() != 0) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        FrameLayout page = new FrameLayout(inflater.getContext());
        LinearLayout columns = new LinearLayout(inflater.getContext());
        columns.setOrientation(LinearLayout.HORIZONTAL);
        FrameLayout master = new FrameLayout(inflater.getContext());
        FrameLayout detail = new FrameLayout(inflater.getContext());
        defaultMasterId = R.id.menu_fragment_container;
        defaultDetailId = R.id.detail_fragment_container;
        master.setId(defaultMasterId);
        detail.setId(defaultDetailId);
        columns.addView(master, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        columns.addView(detail, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 2f));
        page.addView(columns, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return page;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // A page with its own layout and no container ids of its own uses the library's named ones.
        if (defaultMasterId == 0 && view.findViewById(R.id.menu_fragment_container) != null) {
            defaultMasterId = R.id.menu_fragment_container;
        }
        if (defaultDetailId == 0 && view.findViewById(R.id.detail_fragment_container) != null) {
            defaultDetailId = R.id.detail_fragment_container;
        }
        if (getBackgroundColorRes() != 0) {
            view.setBackgroundResource(getBackgroundColorRes());
        }
        int masterId = getMasterContainerId();
        if (savedInstanceState == null && masterId != 0 && view.findViewById(masterId) != null) {
            BaseSplitFragment master = createMasterFragment();
            if (master != null) {
                getChildFragmentManager().beginTransaction().replace(masterId, master).commitAllowingStateLoss();
            }
        }
        super.onViewCreated(view, savedInstanceState);
    }

    /* ---------------- the page it is ---------------- */

    @Override
    public FragmentManager getHostFragmentManager() {
        return getChildFragmentManager();
    }

    @Override
    public int getHostContainerId() {
        if (getDetailContainerId() != 0) return getDetailContainerId();
        if (getContainerId() != 0) return getContainerId();
        return defaultDetailId;
    }

    /** Its detail has nothing to go back to: the container goes back in the page around it. */
    @Override
    public void closeHost(Bundle result) {
        getSplitHost().back(result);
    }

    @Override
    public void onDetailChanged(Fragment fragment) {
    }

    /** A page with its own container (tabs) shown in the master column of the page around it. */
    public boolean isTabsInMasterColumn() {
        Fragment parent = getParentFragment();
        return getContainerId() != 0 && getId() != 0 && parent instanceof SplitFragmentContainer
                && getId() == ((SplitFragmentContainer) parent).getMasterContainerId();
    }

    /**
     * The page went between one column and two (the library calls it when the width changes). The
     * stand-in's pages keep their columns, so it is never called here.
     */
    protected void onPanelModeChanged(boolean isMultiPanel) {
    }

    /** The detail column back to the page's first state: emptied (the stand-in's pages have no default detail). */
    public void showDefaultDetail(Bundle args) {
        SplitHost.showInto(this, getActivity(), null, args);
    }

    /** The fragment its detail container shows. */
    public Fragment getTopFragment() {
        return getChildFragmentManager().findFragmentById(getHostContainerId());
    }

    /* ---------------- showing fragments in its detail ---------------- */

    @SuppressWarnings("unchecked")
    public <T extends BaseSplitFragment> T showDetailFragment(Class<? extends BaseSplitFragment> fragmentClass, Bundle args) {
        return (T) SplitHost.showInto(this, getActivity(), fragmentClass, args);
    }

    /** The int (the item that asks) picks nothing here. */
    public <T extends BaseSplitFragment> T showDetailFragment(int key, Class<? extends BaseSplitFragment> fragmentClass, Bundle args) {
        return showDetailFragment(fragmentClass, args);
    }

    public void showFragment(Class<? extends BaseSplitFragment> fragmentClass, Bundle args) {
        showDetailFragment(fragmentClass, args);
    }

    public void showFragment(int key, Class<? extends BaseSplitFragment> fragmentClass, Bundle args) {
        showDetailFragment(fragmentClass, args);
    }

    public void switchContent(int key, Class<? extends BaseSplitFragment> fragmentClass, Bundle args) {
        showDetailFragment(fragmentClass, args);
    }

    public void switchContent(Class<? extends BaseSplitFragment> fragmentClass, Bundle args) {
        showDetailFragment(fragmentClass, args);
    }

    public void switchDetailFragment(Class<? extends BaseSplitFragment> fragmentClass, Bundle args) {
        showDetailFragment(fragmentClass, args);
    }

    public void switchFragment(int key, Class<? extends BaseSplitFragment> fragmentClass, Bundle args) {
        showDetailFragment(fragmentClass, args);
    }

    public void showRightFragment(Class<? extends BaseSplitFragment> fragmentClass, Bundle args) {
        showDetailFragment(fragmentClass, args);
    }

    public void replaceFragment(Class<? extends BaseSplitFragment> fragmentClass, Bundle args) {
        showDetailFragment(fragmentClass, args);
    }

    /** Puts the fragment into the named container of this page. */
    public void replaceFragment(int containerId, Class<? extends BaseSplitFragment> fragmentClass, Bundle args) {
        SplitHost.replaceIn(getChildFragmentManager(), getActivity(), containerId, fragmentClass, args);
    }

    public void loadRootFragment(int containerId, Class<? extends BaseSplitFragment> fragmentClass, Bundle args) {
        replaceFragment(containerId, fragmentClass, args);
    }

    /** Puts the fragment on top of its detail; back brings the one before. */
    public void pushFragment(Class<? extends BaseSplitFragment> fragmentClass, Bundle args) {
        SplitHost.pushInto(this, getActivity(), fragmentClass, args);
    }

    public void pushFragment(int key, Class<? extends BaseSplitFragment> fragmentClass, Bundle args) {
        pushFragment(fragmentClass, args);
    }

    @Override
    public void startFragment(Class<? extends Fragment> fragmentClass, Bundle args) {
        SplitHost.pushInto(this, getActivity(), fragmentClass, args);
    }

    /** Goes back one fragment in the page around, closing it when nothing is left. */
    @Override
    public void finish(Bundle result) {
        getSplitHost().back(result);
    }
}
