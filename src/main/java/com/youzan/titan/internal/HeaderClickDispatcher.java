/*
 * Turns clicks on the header rows of a RecyclerView into listener calls that carry header-relative
 * positions. The constructor registers the dispatcher with its HeaderDataSource. dispatchClick and
 * dispatchLongClick find the view's adapter position and reject anything outside the header range.
 * They then pass on the item id and the position minus getHeaderCount().
 */
package com.youzan.titan.internal;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.youzan.titan.HeaderDataSource;

public class HeaderClickDispatcher {

    public interface ClickListener {
        void onClick(RecyclerView recyclerView, View view, int pos, long id);
    }

    public interface LongClickListener {
        boolean onLongClick(RecyclerView recyclerView, View view, int pos, long id);
    }

    private RecyclerView recyclerView;
    private HeaderDataSource dataSource;

    private ClickListener clickListener;
    private LongClickListener longClickListener;

    public HeaderClickDispatcher(RecyclerView view, HeaderDataSource ds) {
        this.recyclerView = view;
        this.dataSource = ds;
        this.dataSource.setDispatcher(this);
    }

    public void setClickListener(ClickListener l) {
        this.clickListener = l;
    }

    public void setLongClickListener(LongClickListener l) {
        this.longClickListener = l;
    }

    public void dispatchClick(View v) {
        if(recyclerView == null) return;
        if(dataSource == null) return;
        if(clickListener == null) return;

        int pos = recyclerView.getChildAdapterPosition(v);
        if (isInvalidPosition(pos)) {
            return;
        }

        // The id is looked up with the raw adapter position, while the listener receives the
        // offset one.
        long id = dataSource.getItemId(pos);

        clickListener.onClick(recyclerView, v, pos - dataSource.getHeaderCount(), id);
    }

    /**
     * Returns false when there is no listener or the position is rejected.
     */
    public boolean dispatchLongClick(View v) {
        if(recyclerView == null) return false;
        if(dataSource == null) return false;
        if(longClickListener == null) return false;

        int pos = recyclerView.getChildAdapterPosition(v);
        if (isInvalidPosition(pos)) {
            return false;
        }

        long id = dataSource.getItemId(pos);
        return longClickListener.onLongClick(recyclerView, v, pos - dataSource.getHeaderCount(), id);
    }

    /**
     * Valid positions run from getHeaderCount() up to, but not including, getHeaderCount() plus
     * the headers list size. With 2 and 3, positions 2 to 4 pass, and position 3 is reported as 1.
     * A null headers list rejects every position.
     */
    private boolean isInvalidPosition(int position) {
        return dataSource.getHeaders() == null
                || dataSource.getHeaders().size() + dataSource.getHeaderCount() <= position
                || dataSource.getHeaderCount() > position;
    }
}
