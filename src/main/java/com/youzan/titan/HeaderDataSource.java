package com.youzan.titan;

import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.youzan.titan.internal.HeaderClickDispatcher;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * RecyclerView adapter over a list of items, with header views above the items, a load-more row
 * below them while more pages are to come, and a state view (default / empty / bad network) in
 * place of the items while there are none.
 * <p>Adapter positions run: headers, then items (or the state view), then the load-more row. The
 * item hooks and the click listeners get the position in the data list.</p>
 */
public abstract class HeaderDataSource<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /** Header i has view type TYPE_HEADER - i. */
    protected static final int TYPE_HEADER = -1000;
    /**
     * Both lie above TYPE_HEADER and below 0, so they clash with neither header types nor item
     * types.
     */
    protected static final int TYPE_FOOTER = -2;
    protected static final int TYPE_STATE = -3;

    /** The items; the list given to the adapter is held as is, not copied. */
    protected List<T> mData;

    private final List<View> headers = new ArrayList<>();
    private boolean headerVisible = true;
    private boolean hasMore = false;
    private boolean loadMoreEnabled = true;
    private View footerView;

    private View defaultView;
    private View emptyView;
    private View badNetView;
    /** The state view shown while there are no items; null shows nothing. */
    private View stateView;

    private HeaderClickDispatcher dispatcher;

    public HeaderDataSource() {
        this(null);
    }

    public HeaderDataSource(List<T> data) {
        // A null list is replaced by an empty one.
        mData = data != null ? data : new ArrayList<T>();
    }

    /* ---------------- positions ---------------- */

    public int getHeaderCount() {
        return headerVisible ? headers.size() : 0;
    }

    /** Hidden headers keep their place in the list but take no rows. */
    public void setHeaderVisible(boolean visible) {
        if (headerVisible != visible) {
            headerVisible = visible;
            notifyDataSetChanged();
        }
    }

    public List<View> getHeaders() {
        return headers;
    }

    public int getDataCount() {
        return mData == null ? 0 : mData.size();
    }

    private boolean showsState() {
        // The state view replaces the items only while there are none and a state view is chosen.
        return getDataCount() == 0 && stateView != null;
    }

    private boolean showsFooter() {
        // No load-more row without items, even when more pages are to come.
        return loadMoreEnabled && hasMore && getDataCount() > 0;
    }

    /** Adapter position to position in the data list, or -1 for a header, state or load-more row. */
    public int toDataPosition(int adapterPosition) {
        // While the state view shows, no row maps to an item.
        if (showsState()) return -1;
        int pos = adapterPosition - getHeaderCount();
        // e.g. 2 headers and 3 items: positions 2..4 give 0..2, while 0, 1 and 5 (load more) give
        // -1.
        return pos >= 0 && pos < getDataCount() ? pos : -1;
    }

    @Override
    public int getItemCount() {
        // e.g. 2 headers, 3 items and more to come give 6 rows. 2 headers, no items and a state
        // view give 3.
        int body = showsState() ? 1 : getDataCount();
        return getHeaderCount() + body + (showsFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < getHeaderCount()) {
            // e.g. header 2 has type -1002, and onCreateViewHolder gets the index back as
            // TYPE_HEADER - viewType. A separate type per header keeps one header's holder from
            // being reused for another.
            return TYPE_HEADER - position;
        }
        if (showsState()) {
            return TYPE_STATE;
        }
        int dataPos = position - getHeaderCount();
        if (dataPos >= getDataCount()) {
            return TYPE_FOOTER;
        }
        return getDataViewType(dataPos);
    }

    /** View type of the item at a data position; must not be negative. */
    public int getDataViewType(int position) {
        return 0;
    }

    @Override
    public long getItemId(int position) {
        int dataPos = toDataPosition(position);
        // Header, state and load-more rows have no id.
        return dataPos >= 0 ? getAdapterItemId(dataPos) : RecyclerView.NO_ID;
    }

    /** Id of the item at a data position. */
    public long getAdapterItemId(int position) {
        return RecyclerView.NO_ID;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // All header types are at or below TYPE_HEADER.
        if (viewType <= TYPE_HEADER) {
            return new FixedHolder(detach(headers.get(TYPE_HEADER - viewType)));
        }
        if (viewType == TYPE_STATE) {
            return new FixedHolder(detach(stateView));
        }
        if (viewType == TYPE_FOOTER) {
            return new FixedHolder(detach(getFooterView(parent)));
        }
        return createDataViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int dataPos = toDataPosition(position);
        // Header, state and load-more rows are not bound.
        if (dataPos >= 0) {
            bindItemViewHolder(holder, dataPos);
        }
    }

    /** Creates the holder of an item row. */
    protected abstract RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent, int viewType);

    /** Binds the item at a data position. */
    protected abstract void bindItemViewHolder(RecyclerView.ViewHolder holder, int position);

    /**
     * The same header, state and load-more view objects go into every holder made for their type,
     * so each is taken off its earlier parent first. Adding a view that still has a parent throws.
     */
    private static View detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    private View getFooterView(ViewGroup parent) {
        // Built once, lazily, because it needs the parent's context; it holds a centred progress
        // bar.
        if (footerView == null) {
            FrameLayout footer = new FrameLayout(parent.getContext());
            footer.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ProgressBar progress = new ProgressBar(parent.getContext());
            footer.addView(progress, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            footerView = footer;
        }
        return footerView;
    }

    /** Holder of a header, state or load-more row. */
    static class FixedHolder extends RecyclerView.ViewHolder {
        FixedHolder(View itemView) {
            super(itemView);
        }
    }

    /* ---------------- headers ---------------- */

    public void addHeaderView(View view) {
        // A null view and one already present are ignored.
        if (view != null && !headers.contains(view)) {
            headers.add(view);
            notifyDataSetChanged();
        }
    }

    public void removeHeaderView(View view) {
        if (headers.remove(view)) {
            notifyDataSetChanged();
        }
    }

    public void removeHeaderViews() {
        if (!headers.isEmpty()) {
            headers.clear();
            notifyDataSetChanged();
        }
    }

    public void setDispatcher(HeaderClickDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    public HeaderClickDispatcher getDispatcher() {
        return dispatcher;
    }

    /* ---------------- load more ---------------- */

    public void setHasMore(boolean hasMore) {
        if (this.hasMore != hasMore) {
            this.hasMore = hasMore;
            notifyDataSetChanged();
        }
    }

    public void hasMore(boolean hasMore) {
        setHasMore(hasMore);
    }

    public boolean hasMore() {
        return hasMore;
    }

    public boolean hasMoreData() {
        return hasMore;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        if (loadMoreEnabled != enabled) {
            loadMoreEnabled = enabled;
            notifyDataSetChanged();
        }
    }

    public boolean isLoadMoreEnabled() {
        return loadMoreEnabled;
    }

    /* ---------------- state views ---------------- */

    /** The view shown while no items have come yet; it shows until another state is chosen. */
    public void setDefaultView(View view) {
        // The default view becomes the shown one when no state view is chosen yet or when it is
        // the one showing. Setting null while it shows leaves no state view.
        boolean showing = stateView != null && stateView == defaultView;
        defaultView = view;
        if (stateView == null || showing) {
            setStateView(view);
        }
    }

    public void setEmptyView(View view) {
        // The empty and bad-network views replace only themselves when showing. showEmptyView and
        // showBadNetView bring them up.
        boolean showing = stateView != null && stateView == emptyView;
        emptyView = view;
        if (showing) {
            setStateView(view);
        }
    }

    public void setBadNetView(View view) {
        boolean showing = stateView != null && stateView == badNetView;
        badNetView = view;
        if (showing) {
            setStateView(view);
        }
    }

    public void showDefaultView() {
        setStateView(defaultView);
    }

    /** Shows the empty view in place of the items while there are none. */
    public void showEmptyView() {
        // If no such view was ever set, stateView becomes null and nothing shows in place of the
        // items.
        setStateView(emptyView);
    }

    public void showBadNetView() {
        setStateView(badNetView);
    }

    private void setStateView(View view) {
        // Notifies even when the view is unchanged or the items hide it.
        stateView = view;
        notifyDataSetChanged();
    }

    /* ---------------- data ---------------- */

    public List<T> getData() {
        return mData;
    }

    /** Takes the list as the adapter's items (held, not copied). */
    public void setData(List<T> data) {
        // Null becomes an empty list.
        mData = data != null ? data : new ArrayList<T>();
        notifyDataSetChanged();
    }

    public List<T> getItems() {
        return mData;
    }

    public void setItems(List<T> items) {
        setData(items);
    }

    public void setNewData(List<T> data) {
        setData(data);
    }

    public void replaceData(List<T> data) {
        setData(data);
    }

    /** The item at a data position, or null when there is none. */
    public T getItem(int position) {
        if (mData == null || position < 0 || position >= mData.size()) {
            return null;
        }
        return mData.get(position);
    }

    public T getItemAt(int position) {
        return getItem(position);
    }

    public boolean hasData() {
        return getDataCount() > 0;
    }

    /** The held list, or a mutable copy of it when it can't be added to. */
    private List<T> mutableData() {
        // Only an ArrayList or LinkedList is changed in place. Any other list (e.g. one from
        // Arrays.asList or an unmodifiable view) is replaced by an ArrayList copy, after which the
        // caller's list no longer follows the adapter.
        if (!(mData instanceof ArrayList) && !(mData instanceof java.util.LinkedList)) {
            mData = mData == null ? new ArrayList<T>() : new ArrayList<>(mData);
        }
        return mData;
    }

    public void addData(Collection<? extends T> data) {
        if (data != null && !data.isEmpty()) {
            // Notifies even when nothing is added.
            mutableData().addAll(data);
        }
        notifyDataSetChanged();
    }

    public void addItems(Collection<? extends T> items) {
        addData(items);
    }

    public void addAll(Collection<? extends T> items) {
        addData(items);
    }

    public void addItem(T item) {
        mutableData().add(item);
        notifyDataSetChanged();
    }

    public void addItem(T item, int position) {
        // position is in the data list; out of range, List.add throws IndexOutOfBoundsException.
        mutableData().add(position, item);
        notifyDataSetChanged();
    }

    public void add(T item) {
        addItem(item);
    }

    public void add(T item, int position) {
        addItem(item, position);
    }

    public void removeItem(int position) {
        // An out-of-range position is ignored and sends no notification.
        if (position >= 0 && position < getDataCount()) {
            mutableData().remove(position);
            notifyDataSetChanged();
        }
    }

    /** Empties the held list. */
    public void clear() {
        // An ArrayList or LinkedList given by the caller is emptied too, not swapped.
        if (mData != null && !mData.isEmpty()) {
            mutableData().clear();
        }
        notifyDataSetChanged();
    }

    public void clearData() {
        clear();
    }

    public void clearItems() {
        clear();
    }

    /**
     * The notify and refresh aliases below all redraw every row.
     */
    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    public void notifyChanged() {
        notifyDataSetChanged();
    }

    public void notifyAllChanged() {
        notifyDataSetChanged();
    }

    public void refreshAll() {
        notifyDataSetChanged();
    }

    public void refreshData() {
        notifyDataSetChanged();
    }

    public void refreshItems() {
        notifyDataSetChanged();
    }
}
