package com.youzan.meiye.ui.flowlayout;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of a {@link TagFlowLayout}: it makes one view per item and says which items start
 * selected. The list it holds is its own copy and may be changed through {@link #getDataList()};
 * {@link #notifyDataSetChanged()} then rebuilds the layout.
 */
public abstract class FlowAdapter<T> {

    interface OnDataChangedListener {
        void onChanged();
    }

    private final List<T> dataList;
    private OnDataChangedListener onDataChangedListener;

    public FlowAdapter(List<T> data) {
        // The list is copied, so later changes to the caller's list do not reach the layout. null
        // gives an empty list.
        dataList = data == null ? new ArrayList<T>() : new ArrayList<T>(data);
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    /** Whether the item starts selected when the views are (re)built. */
    public boolean isSelected(int position, T t) {
        return false;
    }

    public int getCount() {
        return dataList.size();
    }

    public T getItem(int position) {
        return dataList.get(position);
    }

    /**
     * This is the adapter's own list; changes made through it show only after
     * notifyDataSetChanged.
     */
    public List<T> getDataList() {
        return dataList;
    }

    public void setData(List<T> data) {
        dataList.clear();
        if (data != null) {
            dataList.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        // Later positions shift down by one. On the rebuild the selection is taken again from
        // isSelected.
        dataList.remove(position);
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        // Until a layout is attached, change notices are dropped.
        if (onDataChangedListener != null) {
            onDataChangedListener.onChanged();
        }
    }

    /**
     * Same as notifyDataSetChanged.
     */
    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    void setOnDataChangedListener(OnDataChangedListener listener) {
        onDataChangedListener = listener;
    }
}
