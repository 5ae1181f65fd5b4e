package com.youzan.splitfragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.youzan.splitfragment.SplitHost;
import com.youzan.splitfragment.fragment.BaseSplitFragment;

/**
 * Part of the splitfragment stand-in (see {@link SplitHost}): a dialog page that shows
 * {@link #createFragment()}, sized to {@link #getWidthRatio()} and {@link #getHeightRatio()} of the
 * screen. When its fragment has nothing to go back to, the dialog closes.
 */
public class SplitDialogFragment extends DialogFragment implements SplitHost.Host {
    private int containerId;

    protected BaseSplitFragment createFragment() {
        return null;
    }

    protected float getHeightRatio() {
        return 0.8f;
    }

    protected float getWidthRatio() {
        return 0.5f;
    }

    public void show(FragmentActivity activity) {
        show(activity.getSupportFragmentManager(), getClass().getName());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout content = new FrameLayout(inflater.getContext());
        containerId = View.generateViewId();
        content.setId(containerId);
        return content;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState == null) {
            BaseSplitFragment fragment = createFragment();
            if (fragment != null) {
                getChildFragmentManager().beginTransaction().replace(containerId, fragment).commitAllowingStateLoss();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            dialog.getWindow().setLayout((int) (metrics.widthPixels * getWidthRatio()),
                    (int) (metrics.heightPixels * getHeightRatio()));
        }
    }

    @Override
    public FragmentManager getHostFragmentManager() {
        return getChildFragmentManager();
    }

    @Override
    public int getHostContainerId() {
        return containerId;
    }

    @Override
    public void closeHost(Bundle result) {
        dismissAllowingStateLoss();
    }

    @Override
    public void onDetailChanged(Fragment fragment) {
    }
}
