/*
 * Drives fragment transactions on one FragmentManager per container id. For each container it
 * keeps a stack of the fragments it hid so they can be shown again. show hides the visible
 * fragment and pushes it, and pop removes the visible one and reshows the newest stacked one still
 * added. replace, switchTo and restoreFragment swap fragments with little or no stacking. An
 * instance of the class already in the container is reused with its arguments rewritten. After
 * most swaps, visibility messages go through a main-looper Handler, which sets setUserVisibleHint
 * on the affected fragments and their nested children.
 */
package com.youzan.meiye.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentSwitcher implements Handler.Callback{

    /**
     * Key is the container id. Each list runs from oldest to newest hidden fragment, with no
     * fragment twice, as addToStack keeps it.
     */
    private Map<Integer, List<Fragment>> fragmentsByContainer = new HashMap<>();

    private FragmentManager fragmentManager;

    private Handler handler = null;

    public FragmentSwitcher(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
        // Bound to the main looper so visibility work runs on the UI thread whatever thread calls
        // the switcher.
        handler = new Handler(Looper.getMainLooper(), this);
    }

    public FragmentManager getFragmentManager() {
        return fragmentManager;
    }

    @Nullable
    public <T extends Fragment> T findFragment(@IdRes int container) {
        // Returns the first fragment, in manager order, that is visible in the container. Only a
        // fragment that is added, not hidden and has its view attached counts, so a container with
        // a pending transaction can give null.
        List<Fragment> fragments = getFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment != null && fragment.isVisible() && fragment.getId() == container) {
                    return (T) fragment;
                }
            }
        }
        return null;
    }

    @Nullable
    public <T extends Fragment> T findFragmentByClass(@IdRes int container, Class<T> clazz) {
        List<Fragment> fragments = getFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                // Needs an exact class match, so subclasses don't count. Visibility is ignored, so
                // a hidden instance is found too.
                if (fragment != null && fragment.getClass() == clazz && fragment.getId() == container) {
                    return (T) fragment;
                }
            }
        }
        return null;
    }

    public <T extends Fragment> T show(@NonNull Class<T> fragment, @IdRes int container, @Nullable Bundle arguments) {
        if (fragment == null) {
            return null;
        }

        // Reuses any instance of the class in the container, visible or hidden, or creates one.
        // result is null only when creation fails, and then nothing is committed and null is
        // returned.
        Fragment old = resolveFragment(fragment, container);
        Fragment result = prepareFragment(fragment, arguments, old);
        if (result != null) {

            Fragment currentFragment = findFragment(container);
            // findFragment above reads the manager's current state; commit below is asynchronous,
            // so these changes apply later on the main thread.
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            // The outgoing fragment is hidden, not removed, and pushed, so pop can bring it back
            // with its state.
            if (currentFragment != null && currentFragment != result) {
                transaction.hide(currentFragment);
                addToStack(container, currentFragment);
            }

            if (!result.isAdded()) {
                transaction.add(container, result);
            }

            // With more than one fragment visible in this container, replace removes every
            // fragment in it and keeps only result. For example, A and B visible and show(C)
            // leaves just C. Stacked fragments removed this way are skipped later by pop, since
            // they are no longer added.
            if (hasMultipleVisible(container)) {
                transaction.replace(container, result);
                if (!result.isVisible()) {
                    transaction.show(result);
                }
            } else {
                transaction.show(result);
            }

            transaction.commit();

            // old is null when result was just created, so only a reused instance gets the visible
            // message; the outgoing fragment gets the hidden one.
            dispatchVisibility(currentFragment, old);
        }

        return (T) result;
    }

    private boolean hasMultipleVisible(int container) {
        List<Fragment> fragments = getFragmentManager().getFragments();
        int size = 0;
        if (fragments != null) {
            for (Fragment f : fragments) {
                if (f != null && f.isVisible() && f.getId() == container) {
                    size++;
                }
            }
        }
        // Two visible fragments give 2 > 1, which is true; one or none gives false.
        return size > 1;
    }

    public <T extends Fragment> T replace(@NonNull Class<T> cls, @IdRes int container, @Nullable Bundle arguments) {
        Fragment old = resolveFragment(cls, container);
        Fragment result = prepareFragment(cls, arguments, old);

        Fragment currentFragment = findFragment(container);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // Fade in and fade out, both for entering and leaving and for the pop direction.
        transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);
        // Unlike show, the outgoing fragment is removed, not stacked, and the newest entry of the
        // container's stack is dropped as well.
        if (currentFragment != null && currentFragment != result) {
            transaction.remove(currentFragment);
            removeTop(container);
        }

        if (!result.isAdded()) {
            transaction.add(container, result);
        }

        transaction.show(result);

        transaction.commit();

        dispatchVisibility(currentFragment, old);

        return (T) result;
    }

    public <T extends Fragment> T switchTo(@NonNull Class<T> cls, @IdRes int container, @Nullable Bundle arguments) {
        Fragment result = obtainFragment(cls, container, arguments);
        boolean add;

        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);
        // Switching clears the container's stack, so a later pop has nothing to go back to.
        clearStack(container);
        Fragment old = findFragment(container);
        // add is true only when no instance of cls is in the container, meaning result is new.
        // Only a reused instance, which may be hidden, gets an explicit show after the replace.
        if (old == null || old.getClass() != cls) {
            Fragment fragment = findFragmentByClass(container, cls);
            add = fragment == null;
        } else {
            add = false;
        }

        // replace removes every fragment added to the container, stacked hidden ones included. No
        // visibility messages are sent here, unlike show and replace.
        transaction.replace(container, result);
        if (!add) {
            transaction.show(result);
        }

        transaction.commit();

        return (T) result;
    }

    private <T extends Fragment> Fragment obtainFragment(@NonNull Class<T> cls, @IdRes int container, @Nullable Bundle arguments) {
        // Prefers the visible fragment if it already has class cls, then any instance of cls in
        // the container, and otherwise lets prepareFragment create one.
        Fragment old = findFragment(container);
        if (old == null || old.getClass() != cls) {
            Fragment fragment = findFragmentByClass(container, cls);
            old = fragment;
        }
        return prepareFragment(cls, arguments, old);
    }

    private <T extends Fragment> Fragment prepareFragment(@NonNull Class<T> cls, @Nullable Bundle arguments, Fragment old) {
        // A new instance always gets a Bundle, the given one or an empty one, and creating it
        // needs a public no-argument constructor; any failure returns null. For a reused instance,
        // non-empty arguments overwrite its Bundle's contents in place, so {a=1} then {b=2} gives
        // {b=2}. Null arguments empty its Bundle, and an empty non-null Bundle leaves it as it
        // was.
        if (old == null) {
            try {
                old = cls.newInstance();
                old.setArguments(arguments == null ? new Bundle() : arguments);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        } else {
            if (arguments != null && arguments.size() > 0) {
                Bundle args = old.getArguments();
                if (args != null) {
                    if (arguments != args) {
                        args.clear();
                        args.putAll(arguments);
                    }
                } else {
                    old.setArguments(arguments);
                }
            } else if (arguments == null) {
                Bundle args = old.getArguments();
                if (args != null) {
                    args.clear();
                }
            }
        }
        return old;
    }

    private Fragment resolveFragment(@NonNull Class cls, @IdRes int container) {
        return findFragmentByClass(container, cls);
    }

    /**
     * Forgets the stacked history for the container without touching any fragment.
     */
    public void clearStack(int container) {
        if (fragmentsByContainer.containsKey(container)) {
            fragmentsByContainer.remove(container);
        }
    }

    private void addToStack(int container, Fragment fragment) {
        List<Fragment> fragmentList;
        // A fragment already in the list is moved to the end instead of added twice, so hiding A,
        // then B, then A again gives [B, A].
        if (fragmentsByContainer.containsKey(container)) {
            fragmentList = fragmentsByContainer.get(container);
            for (Fragment f : fragmentList) {
                if (f == fragment) {
                    fragmentList.remove(f);
                    break;
                }
            }
        } else {
            fragmentList = new ArrayList<>();
            fragmentsByContainer.put(container, fragmentList);
        }
        fragmentList.add(fragment);
    }

    public void removeHidden(final int container) {
        // Clears the stack, then removes every added fragment in the container that is not
        // visible.
        clearStack(container);

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments != null && !fragments.isEmpty()) {
            for (Fragment fragment : fragments) {
                if (fragment != null && fragment.getId() == container) {
                    if (fragment.isAdded() && !fragment.isVisible()) {
                        transaction.remove(fragment);
                    }
                }
            }
        }
        transaction.commit();

        // Applies the commit before returning, so callers see the result at once; this must run on
        // the main thread.
        fragmentManager.executePendingTransactions();
    }

    public void removeAll(final int container) {
        // Removes every added fragment in the container right away but keeps the stack entries;
        // pop skips them because they are no longer added.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        List<Fragment> fragments;
        fragments = fragmentManager.getFragments();
        if (fragments != null && !fragments.isEmpty()) {
            for (Fragment fragment : fragments) {
                if (fragment != null && fragment.getId() == container) {
                    if (fragment.isAdded()) {
                        transaction.remove(fragment);
                    }
                }
            }
        }
        transaction.commit();
        fragmentManager.executePendingTransactions();
    }

    public void pop(@IdRes int container, Bundle args) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment currentFragment = findFragment(container);
        if (currentFragment != null) {
            transaction.remove(currentFragment);
        }
        Fragment fragment = null;
        if (fragmentsByContainer.containsKey(container)) {
            List<Fragment> fragmentList = fragmentsByContainer.get(container);
            if (fragmentList != null && !fragmentList.isEmpty()) {
                // Takes entries from the end until one is still added, dropping stale entries on
                // the way. Example: with stack [A, B] where B was removed by a replace, B is
                // discarded, A is chosen and the stack ends empty.
                while (true) {
                    if (fragmentList.isEmpty()) {
                        fragment = null;
                        break;
                    }
                    fragment = fragmentList.remove(fragmentList.size() - 1);
                    if (fragment != null && fragment.isAdded()) {
                        break;
                    }
                }
            }
        }

        if (fragment != null) {

            if (args == null) {
                args = new Bundle();
            }

            Bundle bundle = fragment.getArguments();
            if (bundle != null) {
                // putAll merges, so keys missing from args keep their old values, unlike
                // prepareFragment, which clears first.
                bundle.putAll(args);
            } else {
                fragment.setArguments(args);
            }

            transaction.show(fragment);
        }
        transaction.commit();

        // The removed fragment gets the hidden message and the restored one the visible message;
        // either is skipped when null.
        dispatchVisibility(currentFragment, fragment);
    }

    public <T extends Fragment> T restoreFragment(@NonNull Class<T> cls, @IdRes int container, @Nullable Bundle arguments) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment currentFragment = findFragment(container);
        if (currentFragment != null) {
            transaction.remove(currentFragment);
        }

        // The removed fragment is also taken out of the stack wherever it sits. The class instance
        // is then shown the way show does it, but nothing is pushed.
        if (fragmentsByContainer.containsKey(container)) {
            List<Fragment> fragmentList = fragmentsByContainer.get(container);
            if (fragmentList != null && !fragmentList.isEmpty()) {
                fragmentList.remove(currentFragment);
            }
        }

        Fragment old = resolveFragment(cls, container);
        Fragment result = prepareFragment(cls, arguments, old);
        if (result != null) {
            if (!result.isAdded()) {
                transaction.add(container, result);
            }
            if (hasMultipleVisible(container)) {
                transaction.replace(container, result);
                if (!result.isVisible()) {
                    transaction.show(result);
                }
            } else {
                transaction.show(result);
            }
            transaction.commit();

            dispatchVisibility(currentFragment, old);
        }

        return (T) result;
    }

    /**
     * Drops only the newest stack entry. No transaction runs, so the fragment itself stays where
     * it is.
     */
    public void removeTop(final int container) {
        if (fragmentsByContainer.containsKey(container)) {
            List<Fragment> fragmentList = fragmentsByContainer.get(container);
            if (fragmentList != null && !fragmentList.isEmpty()) {
                if (fragmentList != null && !fragmentList.isEmpty()) {
                    fragmentList.remove(fragmentList.size() - 1);
                }
            }
        }
    }

    private static final int MSG_CHILD_VISIBLE = 1;

    private static final int MSG_CHILD_HIDDEN = 2;

    private void dispatchVisibility(Fragment currentFragment, Fragment fragment) {
        // Hidden is sent before visible. Both are queued on the handler rather than run inline, so
        // the hint changes happen after the current main-thread work.
        if (currentFragment != null) {
            sendVisibility(currentFragment, false);
        }
        if (fragment != null) {
            sendVisibility(fragment, true);
        }
    }

    private void sendVisibility(Fragment fragment, boolean visible) {
        if (visible) {
            Message.obtain(handler, MSG_CHILD_VISIBLE, fragment).sendToTarget();
        } else {
            Message.obtain(handler, MSG_CHILD_HIDDEN, fragment).sendToTarget();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only messages carrying a Fragment are acted on, yet every message is reported handled by
        // returning true.
        if (msg.obj instanceof Fragment) {
            int what = msg.what;
            Fragment fragment = (Fragment) msg.obj;
            switch (what) {
                case MSG_CHILD_VISIBLE :
                    showChildren(fragment);
                    break;
                case MSG_CHILD_HIDDEN :
                    hideChildren(fragment);
                    break;
            }
        }
        return true;
    }

    /**
     * Acts only on a fragment attached to an activity whose hint is false. It sets the hint true
     * and then recurses into its visible child fragments. A fragment already marked visible is
     * left alone along with its children. The result is always false.
     */
    private boolean showChildren(Fragment self) {
        if (self != null) {
            FragmentManager fm = null;
            boolean userVisible = self.getActivity() != null;
            if (userVisible && !self.getUserVisibleHint()) {
                fm = self.getChildFragmentManager();
                self.setUserVisibleHint(true);
            }
            List<Fragment> fragments = fm != null ? fm.getFragments() : null;
            if (fragments != null && !fragments.isEmpty()) {
                for (Fragment f : fragments) {
                    if (f != null && f.isVisible()) {
                        showChildren(f);
                    }
                }
            }
        }
        return false;
    }

    /**
     * Mirrors showChildren, but the recursion covers all child fragments, visible or not, and a
     * null child is passed through and ignored.
     */
    private void hideChildren(Fragment self) {
        if (self != null) {
            FragmentManager fm = null;
            boolean userVisible = self.getActivity() != null;
            if (userVisible && self.getUserVisibleHint()) {
                self.setUserVisibleHint(false);
                fm = self.getChildFragmentManager();
            }
            List<Fragment> fragments = fm != null ? fm.getFragments() : null;
            if (fragments != null && fragments.size() > 0) {
                for (Fragment f : fragments) {
                    hideChildren(f);
                }
            }
        }
    }
}
