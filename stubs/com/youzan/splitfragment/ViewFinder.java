package com.youzan.splitfragment;

import android.app.Activity;
import android.view.View;

/**
 * Part of the splitfragment stand-in (see {@link SplitHost}): finds the views of a page by id and
 * sets their click listeners. Every name here is one the app calls.
 */
public class ViewFinder {
    private final View root;
    private final Activity activity;

    public ViewFinder(View root) {
        this.root = root;
        this.activity = null;
    }

    public ViewFinder(Activity activity) {
        this.root = null;
        this.activity = activity;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        View view = root != null ? root.findViewById(id) : activity != null ? activity.findViewById(id) : null;
        return (T) view;
    }

    /** The view, with the listener set on it. */
    public <T extends View> T findView(int id, View.OnClickListener listener) {
        return findClickableView(id, listener);
    }

    public <T extends View> T find(int id) {
        return findView(id);
    }

    public <T extends View> T findById(int id) {
        return findView(id);
    }

    public <T extends View> T getView(int id) {
        return findView(id);
    }

    /** Finds the view and hands its clicks to the listener. */
    public <T extends View> T findClickableView(int id, View.OnClickListener listener) {
        T view = findView(id);
        if (view != null) {
            view.setOnClickListener(listener);
        }
        return view;
    }

    public <T extends View> T bindClick(int id, View.OnClickListener listener) {
        return findClickableView(id, listener);
    }

    public <T extends View> T findViewAndSetClick(int id, View.OnClickListener listener) {
        return findClickableView(id, listener);
    }

    public <T extends View> T findWithClick(int id, View.OnClickListener listener) {
        return findClickableView(id, listener);
    }

    public <T extends View> T setClickListener(int id, View.OnClickListener listener) {
        return findClickableView(id, listener);
    }

    public <T extends View> T setOnClickListener(int id, View.OnClickListener listener) {
        return findClickableView(id, listener);
    }
}
