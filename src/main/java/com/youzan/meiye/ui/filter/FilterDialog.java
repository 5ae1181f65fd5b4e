package com.youzan.meiye.ui.filter;

import android.app.Activity;

import com.youzan.meiye.ui.base.BaseDialog;

import java.util.List;

/**
 * The filter list of the goods and order screens (see {@link FilterPanel}): rows are
 * {@link FilterItem}s, and the choice goes to an {@link OnFilterSelectListener}.
 */
public class FilterDialog extends FilterPanel {

    /**
     * A row that also carries an int value. The constructor taking both a tip and a value is
     * private, so callers set one or the other.
     */
    public static class FilterItem extends FilterOption {
        /** What the row stands for, such as an order type; 0 unless given. */
        public final int value;

        public FilterItem(String name) {
            this(name, null, 0);
        }

        public FilterItem(String name, String tip) {
            this(name, tip, 0);
        }

        public FilterItem(String name, int value) {
            this(name, null, value);
        }

        private FilterItem(String name, String tip, int value) {
            super(name, tip);
            this.value = value;
        }
    }

    /**
     * Gets the position chosen, or {@link FilterPanel#CLOSED} (1000) when the list closed without
     * a choice. The dialog calls {@link #onFilterSelected}; override it or the older name.
     */
    public interface OnFilterSelectListener {
        /**
         * The default forwards to onFilterItemSelected, so a listener overriding either name gets
         * the call. One overriding both gets only this one, unless it calls the other.
         */
        default void onFilterSelected(FilterDialog dialog, int position) {
            onFilterItemSelected(dialog, position);
        }

        default void onFilterItemSelected(FilterDialog dialog, int index) {
        }
    }

    private OnFilterSelectListener listener;

    public FilterDialog(Activity activity) {
        super(activity);
    }

    public void setOnFilterSelectListener(OnFilterSelectListener listener) {
        this.listener = listener;
    }

    public void setFilterItems(List<FilterItem> items) {
        setOptions(items);
    }

    /**
     * Same as setFilterItems; both replace every row.
     */
    public void setItems(List<FilterItem> items) {
        setOptions(items);
    }

    public void setTitle(String title) {
        setTitleText(title);
    }

    public void setFilterTitle(String title) {
        setTitleText(title);
    }

    public void setHeaderText(String title) {
        setTitleText(title);
    }

    /**
     * The position must name a current row; CLOSED (1000) is not one.
     */
    public FilterItem getFilterItem(int position) {
        return (FilterItem) getOption(position);
    }

    public BaseDialog showFilter() {
        return show();
    }

    @Override
    void onChosen(int position) {
        // With no listener set, both choices and closes are dropped.
        if (listener != null) {
            listener.onFilterSelected(this, position);
        }
    }
}
