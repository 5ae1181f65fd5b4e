package com.youzan.meiye.main.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ScrollView;

import com.youzan.meiye.main.R;
import com.youzan.splitfragment.ViewFinder;

/**
 * A scrolling side menu of the home screen: its items come from {@link #getContentLayoutId()}, a
 * selected item is marked through {@link #updateSelection(int)} and handed to
 * {@link #onItemClicked(int)}. Routed calls leave a Bundle on an item's tag under
 * {@link #bundleTagKey} for its next click.
 */
public abstract class BaseMenuView extends ScrollView {

    /** The tag key under which an item keeps the Bundle of a routed call. */
    protected final int bundleTagKey = R.id.home_menu_bundle_tag;

    private final ViewFinder viewFinder;

    public BaseMenuView(Context context) {
        this(context, null);
    }

    public BaseMenuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // This runs in the super constructor, before subclass fields are set, so
        // getContentLayoutId must not rely on them.
        LayoutInflater.from(context).inflate(getContentLayoutId(), this, true);
        viewFinder = new ViewFinder(this);
    }

    protected ViewFinder getViewFinder() {
        return viewFinder;
    }

    protected abstract int getContentLayoutId();

    /** Marks the item of this id selected and the others not. */
    protected abstract void updateSelection(int id);

    /** The item of this id was chosen. */
    protected abstract void onItemClicked(int id);

    /** Selects the item and reports it as chosen. */
    public void selectItem(View item) {
        // The item is marked selected before its click is handled.
        updateSelection(item.getId());
        onItemClicked(item.getId());
    }

    /** The home screen switches between its work menu and its cashier-desk menu. */
    public interface SwitchListener {

        void switchToMainMenu();

        void switchToCashierDesk();
    }
}
