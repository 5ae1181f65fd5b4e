package com.youzan.splitfragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

/**
 * Stand-in for Youzan's splitfragment library (com.youzan.splitfragment: master/detail pages for the
 * tablet UI), which can't be had here. A page ({@link com.youzan.splitfragment.activity.BaseSplitActivity},
 * {@link com.youzan.splitfragment.fragment.SplitFragmentContainer}, {@link com.youzan.splitfragment.dialog.SplitDialogFragment})
 * shows fragments in its detail container; a fragment reaches the page around it through this
 * navigator (under all the names the app calls it by):
 * <ul>
 * <li>start / push / open …: the fragment goes into the page's detail container on top of the
 * current one, which is hidden, not destroyed (back shows that one again as it was, with its view);</li>
 * <li>show / switch …: the fragment replaces what the detail container holds, and its back
 * stack; with no class, the container is emptied. The pages of that back stack are dropped
 * without being shown again on the way (the detail transactions allow reordering, so the pop and
 * the replace run as one);</li>
 * <li>back / pop / close / finish …: the detail container goes back one fragment; when it has
 * none to go back to, the page itself closes (an activity finishes, a container goes back in its
 * own page, a dialog is dismissed).</li>
 * </ul>
 * The int a caller passes first (a menu item or tab id) picks nothing here. Methods that name a
 * container id work on the fragment manager that holds that container.
 */
public class SplitHost implements FragmentContainer {

    /** A page that shows fragments in its detail container. */
    public interface Host {
        FragmentManager getHostFragmentManager();

        int getHostContainerId();

        /** Nothing is left to go back to in the detail container: close the page. */
        void closeHost(Bundle result);

        void onDetailChanged(Fragment fragment);
    }

    private final Fragment ownerFragment;
    private final FragmentActivity ownerActivity;

    public SplitHost(Fragment owner) {
        this.ownerFragment = owner;
        this.ownerActivity = null;
    }

    public SplitHost(FragmentActivity owner) {
        this.ownerFragment = null;
        this.ownerActivity = owner;
    }

    /** The page around the owner: the nearest container fragment above it, else its activity. */
    public Host getHost() {
        if (ownerActivity != null) {
            return ownerActivity instanceof Host ? (Host) ownerActivity : null;
        }
        for (Fragment p = ownerFragment.getParentFragment(); p != null; p = p.getParentFragment()) {
            // a page of tabs in a master column: its pages open their details beside the column
            if (p instanceof com.youzan.splitfragment.fragment.SplitFragmentContainer
                    && ((com.youzan.splitfragment.fragment.SplitFragmentContainer) p).isTabsInMasterColumn()) continue;
            if (p instanceof Host) return (Host) p;
        }
        Activity activity = ownerFragment.getActivity();
        return activity instanceof Host ? (Host) activity : null;
    }

    private FragmentActivity activity() {
        return ownerActivity != null ? ownerActivity : ownerFragment.getActivity();
    }

    /* ---------------- core ---------------- */

    private Fragment newFragment(Class<? extends Fragment> cls, Bundle args) {
        return Fragment.instantiate(activity(), cls.getName(), args);
    }
    /** Puts the fragment on top of the detail container, hiding the one before; back shows that one again as it was. */
    public Fragment push(Class<? extends Fragment> cls, Bundle args) {
        return pushInto(getHost(), activity(), cls, args);
    }

    /** Replaces what the detail container holds (and its back stack); null empties it. */
    public Fragment show(Class<? extends Fragment> cls, Bundle args) {
        return showInto(getHost(), activity(), cls, args);
    }

    /** {@link #push} into the given page. */
    public static Fragment pushInto(Host host, FragmentActivity activity, Class<? extends Fragment> cls, Bundle args) {
        if (host == null || cls == null) return null;
        Fragment fragment = Fragment.instantiate(activity, cls.getName(), args);
        FragmentManager fm = host.getHostFragmentManager();
        Fragment current = fm.findFragmentById(host.getHostContainerId());
        FragmentTransaction transaction = fm.beginTransaction();
        if (current != null) transaction.hide(current);
        transaction.add(host.getHostContainerId(), fragment, cls.getName())
                .addToBackStack(cls.getName())
                .setReorderingAllowed(true)
                .commitAllowingStateLoss();
        host.onDetailChanged(fragment);
        return fragment;
    }

    /** {@link #show} in the given page. */
    public static Fragment showInto(Host host, FragmentActivity activity, Class<? extends Fragment> cls, Bundle args) {
        if (host == null) return null;
        FragmentManager fm = host.getHostFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        Fragment fragment = null;
        if (cls != null) {
            fragment = Fragment.instantiate(activity, cls.getName(), args);
            fm.beginTransaction().replace(host.getHostContainerId(), fragment, cls.getName())
                    .setReorderingAllowed(true).commitAllowingStateLoss();
        } else {
            Fragment current = fm.findFragmentById(host.getHostContainerId());
            if (current != null) fm.beginTransaction().remove(current).setReorderingAllowed(true).commitAllowingStateLoss();
        }
        host.onDetailChanged(fragment);
        return fragment;
    }

    /** Puts the fragment into a named container of the fragment manager, replacing what it holds. */
    public static Fragment replaceIn(FragmentManager fm, FragmentActivity activity, int containerId,
                                     Class<? extends Fragment> cls, Bundle args) {
        if (cls == null) return null;
        Fragment fragment = Fragment.instantiate(activity, cls.getName(), args);
        fm.beginTransaction().replace(containerId, fragment, cls.getName()).commitAllowingStateLoss();
        return fragment;
    }

    /** One fragment back in the detail container, or the page closes when there is none. */
    public void back(Bundle result) {
        Host host = getHost();
        if (host == null) {
            Activity activity = activity();
            if (activity != null) activity.finish();
            return;
        }
        FragmentManager fm = host.getHostFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        } else {
            host.closeHost(result);
        }
    }

    /* ---------------- start / push / open ---------------- */

    public void start(Class<? extends Fragment> cls, Bundle args) { push(cls, args); }

    public void startFragment(Class<? extends Fragment> cls, Bundle args) { push(cls, args); }

    public void startFragment(int key, Class<? extends Fragment> cls, Bundle args) { push(cls, args); }

    public void startForResult(int requestCode, Class<? extends Fragment> cls, Bundle args) { push(cls, args); }

    public void navigateTo(int key, Class<? extends Fragment> cls, Bundle args) { push(cls, args); }

    public void navigateTo(Class<? extends Fragment> cls, Bundle args) { push(cls, args); }

    public Fragment open(Class<? extends Fragment> cls, Bundle args) { return push(cls, args); }

    public void openFragment(Class<? extends Fragment> cls, Bundle args) { push(cls, args); }

    public void openFragment(int key, Class<? extends Fragment> cls, Bundle args) { push(cls, args); }

    public void openPage(Class<? extends Fragment> cls, Bundle args) { push(cls, args); }

    public void startPage(Class<? extends Fragment> cls, Bundle args) { push(cls, args); }

    public void pushDetail(Class<? extends Fragment> cls, Bundle args) { push(cls, args); }

    public void pushContainer(Class<? extends Fragment> cls, Bundle args) { push(cls, args); }

    public void pushFragment(Class<? extends Fragment> cls, Bundle args) { push(cls, args); }

    public void pushFragment(int key, Class<? extends Fragment> cls, Bundle args) { push(cls, args); }

    public void startContainer(int key, Class<? extends Fragment> cls, Bundle args) { push(cls, args); }

    public void addFragment(int key, Class<? extends Fragment> cls, Bundle args) { push(cls, args); }

    /** Starts an activity from the page. */
    public void startFragment(Intent intent, Bundle options) {
        Activity activity = activity();
        if (activity != null) activity.startActivity(intent, options);
    }

    /* ---------------- show / switch ---------------- */

    public void showFragment(Class<? extends Fragment> cls, Bundle args) { show(cls, args); }

    public void showFragment(int key, Class<? extends Fragment> cls, Bundle args) { show(cls, args); }

    public void showDetail(Class<? extends Fragment> cls, Bundle args) { show(cls, args); }

    public void showDetail(int key, Class<? extends Fragment> cls, Bundle args) { show(cls, args); }

    public void showDetailAt(int key, Class<? extends Fragment> cls, Bundle args) { show(cls, args); }

    public void showDetailFragment(Class<? extends Fragment> cls, Bundle args) { showDetailFragment(0, cls, args); }

    /** A container page decides what its detail column shows (its own showDetailFragment); else {@link #show}. */
    public void showDetailFragment(int key, Class<? extends Fragment> cls, Bundle args) {
        Host host = getHost();
        if (host instanceof com.youzan.splitfragment.fragment.SplitFragmentContainer && cls != null
                && com.youzan.splitfragment.fragment.BaseSplitFragment.class.isAssignableFrom(cls)) {
            ((com.youzan.splitfragment.fragment.SplitFragmentContainer) host).showDetailFragment(key,
                    cls.asSubclass(com.youzan.splitfragment.fragment.BaseSplitFragment.class), args);
        } else {
            show(cls, args);
        }
    }

    public void showDetailFragmentForItem(int key, Class<? extends Fragment> cls, Bundle args) { show(cls, args); }

    public void switchTo(Class<? extends Fragment> cls, Bundle args) { show(cls, args); }

    /** {@link #show} for a master page's entry (the key picks nothing here): the page shown, null for none. */
    public com.youzan.splitfragment.fragment.BaseSplitFragment showPanel(int key, Class<? extends Fragment> cls, Bundle args) {
        Fragment fragment = show(cls, args);
        return fragment instanceof com.youzan.splitfragment.fragment.BaseSplitFragment
                ? (com.youzan.splitfragment.fragment.BaseSplitFragment) fragment : null;
    }

    public void openDetail(Class<? extends Fragment> cls, Bundle args) { show(cls, args); }

    public void replace(Class<? extends Fragment> cls, Bundle args) { show(cls, args); }

    public void replaceFragment(Class<? extends Fragment> cls, Bundle args) { show(cls, args); }

    /** The fragment replaces what the detail container holds; null empties it. */
    public void showFragment(Class<? extends Fragment> cls) { show(cls, null); }

    /** Empties the detail container. */
    public void switchDetail(Bundle args) { show(null, args); }

    public void replaceDetail(Bundle args) { show(null, args); }

    /** The detail column emptied (the reservation board's cell list when it has nothing to show). */
    public void showEmpty(Bundle args) { show(null, args); }

    public void clearDetail(Bundle args) { show(null, args); }

    /** The menu (master) fragment of the page tells the page it is there. */
    public void setMenuFragment(Fragment fragment) {
        Host host = getHost();
        if (host instanceof MenuHost) ((MenuHost) host).setMenuFragment(fragment);
    }

    /** A page with a menu (master) fragment. */
    public interface MenuHost {
        void setMenuFragment(Fragment fragment);
    }

    /* ---------------- back / close ---------------- */

    public void goBack(Bundle result) { back(result); }

    public void navigateBack(Bundle result) { back(result); }

    public void pop(Bundle result) { back(result); }

    public void popBack(Bundle result) { back(result); }

    public void popFragment(Bundle result) { back(result); }

    public void popContainer(Bundle result) { back(result); }

    public void close(Bundle result) { back(result); }

    public void closeFragment(Bundle result) { back(result); }

    public void closePage(Bundle result) { back(result); }

    public void finish(Bundle result) { back(result); }

    public void finishFragment(Bundle result) { back(result); }

    public void finishWithResult(Bundle result) { back(result); }

    /* ---------------- named containers ---------------- */

    /** The fragment manager that holds the container: the owner's own, else the page's. */
    private FragmentManager managerOf(int containerId) {
        if (ownerFragment != null) {
            View view = ownerFragment.getView();
            if (view != null && view.findViewById(containerId) != null) return ownerFragment.getChildFragmentManager();
        } else if (ownerActivity != null) {
            return ownerActivity.getSupportFragmentManager();
        }
        Host host = getHost();
        return host != null ? host.getHostFragmentManager() : activity().getSupportFragmentManager();
    }

    /** Puts the fragment into the container on top of what it holds. */
    public Fragment addFragment(Class<? extends Fragment> cls, int containerId, Bundle args) {
        if (cls == null) return null;
        Fragment fragment = newFragment(cls, args);
        managerOf(containerId).beginTransaction().replace(containerId, fragment, cls.getName())
                .addToBackStack(cls.getName()).commitAllowingStateLoss();
        return fragment;
    }

    /** Replaces what the container holds. */
    public Fragment replaceFragment(Class<? extends Fragment> cls, int containerId, Bundle args) {
        if (cls == null) {
            clearContainer(containerId);
            return null;
        }
        Fragment fragment = newFragment(cls, args);
        managerOf(containerId).beginTransaction().replace(containerId, fragment, cls.getName()).commitAllowingStateLoss();
        return fragment;
    }

    public Fragment showFragment(Class<? extends Fragment> cls, int containerId, Bundle args) {
        return replaceFragment(cls, containerId, args);
    }

    public Fragment show(Class<? extends Fragment> cls, int containerId, Bundle args) {
        return replaceFragment(cls, containerId, args);
    }

    public Fragment findById(int containerId) {
        return managerOf(containerId).findFragmentById(containerId);
    }

    public Fragment findFragment(int containerId) {
        return findById(containerId);
    }

    public void clearContainer(int containerId) {
        FragmentManager fm = managerOf(containerId);
        Fragment current = fm.findFragmentById(containerId);
        if (current != null) fm.beginTransaction().remove(current).commitAllowingStateLoss();
    }

    public void clearFragment(int containerId, Bundle args) {
        clearContainer(containerId);
    }

    public void removeFragment(int containerId) {
        clearContainer(containerId);
    }
}
