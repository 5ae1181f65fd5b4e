/*
 * Installs one shared click listener and one shared long-click listener on each row as it attaches
 * to the RecyclerView. Rows already on screen also get them whenever a listener is set. On a
 * click, it converts the row's adapter position to a data position and calls the configured
 * listener with that position and the adapter's item id.
 */
package com.youzan.titan.internal;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.youzan.titan.HeaderDataSource;

/**
 * Hands clicks and long clicks on the rows of a RecyclerView to a listener, with the row's position
 * in the adapter's data (header rows, the load-more footer and state views are not items and are
 * not reported).
 */
public class ItemClickSupport {

    /** Item click: position is the index in the adapter's data. */
    public interface OnItemClickListener extends HeaderClickDispatcher.ClickListener {
        void onItemClick(RecyclerView parent, View view, int position, long id);

        /**
         * This default is the bridge, so a lambda written for onItemClick can be passed where a
         * ClickListener is expected.
         */
        @Override
        default void onClick(RecyclerView recyclerView, View view, int pos, long id) {
            onItemClick(recyclerView, view, pos, id);
        }
    }

    /** Item long click: returns whether the click was consumed. */
    public interface OnItemLongClickListener extends HeaderClickDispatcher.LongClickListener {
        boolean onItemLongClick(RecyclerView parent, View view, int position, long id);

        @Override
        default boolean onLongClick(RecyclerView recyclerView, View view, int pos, long id) {
            return onItemLongClick(recyclerView, view, pos, id);
        }
    }

    private final RecyclerView recyclerView;
    private HeaderClickDispatcher.ClickListener clickListener;
    private HeaderClickDispatcher.LongClickListener longClickListener;

    /**
     * One instance is shared by every row. The position is looked up from the view at click time,
     * so recycled rows need no rebinding.
     */
    private final View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Setting the listener to null leaves the view listeners in place; this check turns
            // them into no-ops.
            if (clickListener == null) return;
            int pos = dataPosition(v);
            if (pos >= 0) {
                clickListener.onClick(recyclerView, v, pos, itemId(v));
            }
        }
    };

    private final View.OnLongClickListener onLongClick = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // Returning false lets the view's default long-press handling go on.
            if (longClickListener == null) return false;
            int pos = dataPosition(v);
            // A negative data position is never passed on and counts as not consumed.
            return pos >= 0 && longClickListener.onLongClick(recyclerView, v, pos, itemId(v));
        }
    };

    private final RecyclerView.OnChildAttachStateChangeListener attachListener =
            new RecyclerView.OnChildAttachStateChangeListener() {
                @Override
                public void onChildViewAttachedToWindow(View view) {
                    // Each listener is installed only once it has been set, so rows get no
                    // long-click listener until one is given.
                    if (clickListener != null) {
                        view.setOnClickListener(onClick);
                    }
                    if (longClickListener != null) {
                        view.setOnLongClickListener(onLongClick);
                    }
                }

                @Override
                public void onChildViewDetachedFromWindow(View view) {
                }
            };

    private ItemClickSupport(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnChildAttachStateChangeListener(attachListener);
    }

    public static ItemClickSupport addTo(RecyclerView view) {
        return new ItemClickSupport(view);
    }

    public ItemClickSupport setOnItemClickListener(HeaderClickDispatcher.ClickListener listener) {
        clickListener = listener;
        rebindChildren();
        return this;
    }

    public ItemClickSupport setOnItemLongClickListener(HeaderClickDispatcher.LongClickListener listener) {
        longClickListener = listener;
        rebindChildren();
        return this;
    }

    /** Rows already on screen get the listeners too. */
    private void rebindChildren() {
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            attachListener.onChildViewAttachedToWindow(recyclerView.getChildAt(i));
        }
    }

    /**
     * Example: with a HeaderDataSource adapter, adapter position 3 goes through toDataPosition;
     * with any other adapter, 3 is returned as it is. A row with no adapter position gives -1.
     */
    private int dataPosition(View v) {
        int pos = recyclerView.getChildAdapterPosition(v);
        if (pos == RecyclerView.NO_POSITION) return -1;
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter instanceof HeaderDataSource) {
            return ((HeaderDataSource<?>) adapter).toDataPosition(pos);
        }
        return pos;
    }

    /**
     * The id is looked up by adapter position, not by the data position passed along with it. It
     * is NO_ID when there is no adapter or no position.
     */
    private long itemId(View v) {
        int pos = recyclerView.getChildAdapterPosition(v);
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        return adapter == null || pos == RecyclerView.NO_POSITION ? RecyclerView.NO_ID : adapter.getItemId(pos);
    }
}
