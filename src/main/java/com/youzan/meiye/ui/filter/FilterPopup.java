package com.youzan.meiye.ui.filter;

import android.app.Activity;

import java.util.List;

/**
 * The filter list of the goods master screens (see {@link FilterPanel}): rows are {@link Item}s,
 * and the choice goes to an {@link OnItemSelectedListener}.
 */
public class FilterPopup extends FilterPanel {

    /**
     * Rows with a name and an optional tip, and no value.
     */
    public static class Item extends FilterOption {
        public Item(String name) {
            super(name, null);
        }

        public Item(String name, String tip) {
            super(name, tip);
        }
    }

    /** Gets the position chosen, or 1000 when the list closed without a choice. */
    public interface OnItemSelectedListener {
        void onItemSelected(FilterPopup popup, int position);
    }

    private OnItemSelectedListener listener;

    public FilterPopup(Activity activity) {
        super(activity);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setItems(List<Item> items) {
        setOptions(items);
    }

    public void setTitle(String title) {
        setTitleText(title);
    }

    /**
     * The position must name a current row; CLOSED (1000) is not one.
     */
    public Item getItem(int position) {
        return (Item) getOption(position);
    }

    @Override
    void onChosen(int position) {
        // With no listener set, both choices and CLOSED are dropped.
        if (listener != null) {
            listener.onItemSelected(this, position);
        }
    }
}
