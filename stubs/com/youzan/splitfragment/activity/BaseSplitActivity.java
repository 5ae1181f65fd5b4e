package com.youzan.splitfragment.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

import com.youzan.splitfragment.SplitHost;
import com.youzan.splitfragment.ViewFinder;
import com.youzan.splitfragment.fragment.BaseSplitFragment;

/**
 * Part of the splitfragment stand-in (see {@link SplitHost}): an activity page. Its layout is
 * {@link #getLayoutId()} (or getLayoutResId); its detail container is getDetailContainerId(),
 * getContainerId() or getFragmentContainerId() (else the content view), and a menu container
 * (getMenuContainerId) gets {@link #createMenuFragment()}. onCreate runs initBeforeLayout, sets the
 * layout, then initTitleBar, initView, initViews, setupViews, adds the menu, then initData, loadData
 * and showSignatureFragment. When its detail has nothing to go back to, the activity finishes.
 */
public class BaseSplitActivity extends AppCompatActivity implements SplitHost.Host, SplitHost.MenuHost {
    private ViewFinder viewFinder;
    private SplitHost splitHost;
    private Fragment menuFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBeforeLayout();
        int layout = getLayoutId() != 0 ? getLayoutId() : getLayoutResId();
        if (layout != 0) {
            setContentView(layout);
        }
        initTitleBar();
        initView();
        initViews();
        setupViews();
        if (savedInstanceState == null && getMenuContainerId() != 0) {
            BaseSplitFragment menu = createMenuFragment();
            if (menu != null) {
                menuFragment = menu;
                getSupportFragmentManager().beginTransaction().replace(getMenuContainerId(), menu).commitAllowingStateLoss();
            }
        }
        initData();
        loadData();
        showSignatureFragment();
    }

    /* ---------------- hooks ---------------- */

    protected void initBeforeLayout() {
    }

    protected int getLayoutId() {
        return 0;
    }

    protected int getLayoutResId() {
        return 0;
    }

    protected void initTitleBar() {
    }

    protected void initView() {
    }

    protected void initViews() {
    }

    protected void setupViews() {
    }

    protected void initData() {
    }

    protected void loadData() {
    }

    /** Where a page shows its first fragment once its data is read. */
    protected void showSignatureFragment() {
    }

    protected int getContainerId() {
        return 0;
    }

    protected int getFragmentContainerId() {
        return 0;
    }

    protected int getDetailContainerId() {
        return 0;
    }

    protected int getMenuContainerId() {
        return 0;
    }

    public BaseSplitFragment createMenuFragment() {
        return null;
    }

    /** The detail container now shows this fragment. */
    public void onFragmentSwitched(BaseSplitFragment fragment) {
    }

    public Context getContext() {
        return this;
    }

    /* ---------------- views and navigator ---------------- */

    public ViewFinder getPresenterManager() {
        if (viewFinder == null) viewFinder = new ViewFinder(this);
        return viewFinder;
    }

    public ViewFinder getViewFinder() {
        return getPresenterManager();
    }

    public SplitHost getSplitManager() {
        if (splitHost == null) splitHost = new SplitHost(this);
        return splitHost;
    }

    public Fragment getMenuFragment() {
        return menuFragment;
    }

    @Override
    public void setMenuFragment(Fragment fragment) {
        menuFragment = fragment;
    }

    /* ---------------- the page it is ---------------- */

    @Override
    public FragmentManager getHostFragmentManager() {
        return getSupportFragmentManager();
    }

    @Override
    public int getHostContainerId() {
        if (getDetailContainerId() != 0) return getDetailContainerId();
        if (getContainerId() != 0) return getContainerId();
        if (getFragmentContainerId() != 0) return getFragmentContainerId();
        return android.R.id.content;
    }

    @Override
    public void closeHost(Bundle result) {
        finish();
    }

    @Override
    public void onDetailChanged(Fragment fragment) {
        if (fragment instanceof BaseSplitFragment) {
            onFragmentSwitched((BaseSplitFragment) fragment);
        }
    }

    /* ---------------- showing fragments ---------------- */

    /** Shows the fragment in the detail container (0: the default one) and returns it. */
    public BaseSplitFragment addFragment(int containerId, Class<? extends BaseSplitFragment> fragmentClass, Bundle args) {
        int id = containerId != 0 ? containerId : getHostContainerId();
        return (BaseSplitFragment) SplitHost.replaceIn(getSupportFragmentManager(), this, id, fragmentClass, args);
    }

    public BaseSplitFragment addFragment(Class<? extends BaseSplitFragment> fragmentClass, Bundle args) {
        return addFragment(0, fragmentClass, args);
    }

    public void showFragment(Class<? extends BaseSplitFragment> fragmentClass, Bundle args) {
        addFragment(0, fragmentClass, args);
    }

    public void loadFragment(Class<? extends BaseSplitFragment> fragmentClass, Bundle args) {
        addFragment(0, fragmentClass, args);
    }

    public void loadFragment(int containerId, Class<? extends BaseSplitFragment> fragmentClass, Bundle args) {
        addFragment(containerId, fragmentClass, args);
    }

    public void loadRootFragment(Class<? extends BaseSplitFragment> fragmentClass, Bundle args) {
        addFragment(0, fragmentClass, args);
    }

    public void loadRootFragment(int containerId, Class<? extends BaseSplitFragment> fragmentClass, Bundle args) {
        addFragment(containerId, fragmentClass, args);
    }

    /** The int (the item that asks) picks nothing here. */
    public void openFragment(int key, Class<? extends BaseSplitFragment> fragmentClass, Bundle args) {
        addFragment(0, fragmentClass, args);
    }

    public void pushFragment(int key, Class<? extends BaseSplitFragment> fragmentClass, Bundle args) {
        SplitHost.pushInto(this, this, fragmentClass, args);
    }

    public void pushFragment(Class<? extends BaseSplitFragment> fragmentClass, Bundle args) {
        SplitHost.pushInto(this, this, fragmentClass, args);
    }
}
