/*
 * Shows a vertical panel with a grid of items above a cancel button and divider that can be
 * hidden, configured by XML attributes for column count and cancel visibility. Every constructor
 * reaches applyAttributes, which inflates the layout, wires the adapter and click handlers, and
 * must run before any setter touches the child views. Clicks go to listeners that may be set at
 * any time, and each new item list replaces the adapter's content.
 */
package com.dornevik.hunterview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class HunterView extends LinearLayout {

    public interface OnCancelClickedListener {
        public void onCancelClicked();
    }

    public interface OnItemClickedListener {
        public void onItemClicked(HunterItem hunterItem);
    }

    private HunterItemAdapter adapter;

    private GridView gridView;
    private TextView cancelButton;
    private View divider;

    private OnCancelClickedListener cancelListener;
    private OnItemClickedListener itemClickListener;

    /**
     * Construction overwrites this with the attribute value, which also falls back to 4.
     */
    private int columnNum = 4;

    public HunterView(Context context) {
        super(context);
        init();
    }

    public HunterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(attrs);
    }

    public HunterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(attrs);
    }

    /**
     * Passes a null attribute set, so no XML attributes apply and the defaults of 4 columns and a
     * visible cancel button are used.
     */
    private void init() {
        applyAttributes(null);
    }

    private void applyAttributes(AttributeSet attrs) {
        TypedArray arr = getContext().obtainStyledAttributes(attrs, R.Styleable.HunterView, 0, 0);
        columnNum = arr.getInteger(R.Styleable.HunterView_hvColumnNum, 4);
        boolean btnCancelVisible = arr.getBoolean(R.Styleable.HunterView_hvBtnCancelVisible, true);
        // The TypedArray is recycled as soon as both values are read, so it must not be used after
        // this line.
        arr.recycle();

        // Inflating with this view as root attaches the layout's children directly, so the
        // findViewById lookups below search this view.
        inflate(getContext(), R.Layout.view_hunter, this);
        setOrientation(VERTICAL);
        gridView = (GridView) findViewById(R.Id.grid_view);
        cancelButton = (TextView) findViewById(R.Id.btn_cancel);
        divider = findViewById(R.Id.divider);

        gridView.setNumColumns(columnNum);

        adapter = new HunterItemAdapter(getContext());
        gridView.setAdapter(adapter);

        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onCancelClicked();
                }
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Looks up the item at the clicked position in the grid's own adapter; the cast
                // expects that adapter to hold HunterItem objects.
                HunterItem hunterItem = (HunterItem) adapterView.getAdapter().getItem(position);

                if (itemClickListener != null) {
                    itemClickListener.onItemClicked(hunterItem);
                }
            }
        });

        setBtnCancelVisible(btnCancelVisible);
    }

    /**
     * The button and divider are shown or removed together, and GONE also frees their space; it
     * needs the views found in applyAttributes.
     */
    public void setBtnCancelVisible(boolean visible) {
        cancelButton.setVisibility(visible ? VISIBLE : GONE);
        divider.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setColumnNum(int num) {
        this.columnNum = num;

        if (gridView != null) {
            gridView.setNumColumns(columnNum);
        }
    }

    /**
     * A null list is ignored and leaves the grid unchanged; any other list, even an empty one,
     * replaces every item before the grid is told to redraw.
     */
    public void setHunterItemList(List<HunterItem> items) {
        if (items != null) {
            adapter.clear();
            adapter.addAll(items);
            adapter.notifyDataSetChanged();
        }
    }

    public void setOnCancelClickedListener(OnCancelClickedListener listener) {
        this.cancelListener = listener;
    }

    public void setOnItemClickedListener(OnItemClickedListener listener) {
        this.itemClickListener = listener;
    }
}
