package com.youzan.titan;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.youzan.titan.internal.EndlessScrollListener;
import com.youzan.titan.internal.HeaderClickDispatcher;
import com.youzan.titan.internal.ItemClickSupport;

/**
 * RecyclerView with item click listeners (positions in the adapter's data), load-more when the list
 * is scrolled near its end while more pages are to come, and a scroll-state listener.
 */
public class TitanRecyclerView extends RecyclerView {
    /**
     * Same value as RecyclerView's, so callers compare against it without importing RecyclerView.
     */
    public static final int SCROLL_STATE_IDLE = RecyclerView.SCROLL_STATE_IDLE;

    /** Called when the list is scrolled to its end and more pages are to come. */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public interface OnScrollStateChangedListener {
        void onScrollStateChanged(int state);
    }

    /** An item decoration of the list. */
    public abstract static class Decoration extends RecyclerView.ItemDecoration {
    }

    /**
     * Created with the first click listener; until then no row gets click handlers.
     */
    private ItemClickSupport clickSupport;
    private OnLoadMoreListener loadMoreListener;
    private OnScrollStateChangedListener scrollStateListener;
    /**
     * Answers hasMore() only when the adapter is not a HeaderDataSource.
     */
    private boolean hasMore = false;

    public TitanRecyclerView(Context context) {
        super(context);
        init();
    }

    public TitanRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TitanRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Every constructor runs this after super, so layout attributes have already been applied.
     */
    private void init() {
        // A plain vertical list unless the layout or a caller sets its own layout manager.
        if (getLayoutManager() == null) setLayoutManager(new LinearLayoutManager(getContext()));
        addOnScrollListener(new EndlessScrollListener() {
            @Override
            public void onLoadMore() {
                // Load-more asks hasMore(), so after setHasMore(false) the listener is no longer
                // called.
                if (loadMoreListener != null && hasMore()) {
                    loadMoreListener.onLoadMore();
                }
            }

            @Override
            public void onScrollStateSettled(int scrollState) {
                if (scrollStateListener != null) {
                    scrollStateListener.onScrollStateChanged(scrollState);
                }
            }
        });
    }

    /**
     * Created once and kept, because each ItemClickSupport.addTo call registers another attach
     * listener.
     */
    private ItemClickSupport clickSupport() {
        if (clickSupport == null) {
            clickSupport = ItemClickSupport.addTo(this);
        }
        return clickSupport;
    }

    /** Takes an {@link ItemClickSupport.OnItemClickListener} or any header click listener. */
    public void setOnItemClickListener(HeaderClickDispatcher.ClickListener listener) {
        clickSupport().setOnItemClickListener(listener);
    }

    public void setOnItemLongClickListener(HeaderClickDispatcher.LongClickListener listener) {
        clickSupport().setOnItemLongClickListener(listener);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setOnScrollStateChangedListener(OnScrollStateChangedListener listener) {
        scrollStateListener = listener;
    }

    /** Whether more pages are to come; the adapter's load-more row follows it. */
    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
        // The field is kept too, so hasMore() still answers if a plain adapter replaces this one.
        if (getAdapter() instanceof HeaderDataSource) {
            ((HeaderDataSource<?>) getAdapter()).setHasMore(hasMore);
        }
    }

    public boolean hasMore() {
        // A HeaderDataSource adapter's own flag wins over the field, even if setHasMore was called
        // before the adapter was set.
        if (getAdapter() instanceof HeaderDataSource) {
            return ((HeaderDataSource<?>) getAdapter()).hasMore();
        }
        return hasMore;
    }

    /**
     * Has no effect without a HeaderDataSource adapter.
     */
    public void setLoadMoreEnabled(boolean enabled) {
        if (getAdapter() instanceof HeaderDataSource) {
            ((HeaderDataSource<?>) getAdapter()).setLoadMoreEnabled(enabled);
        }
    }

    public void addDecoration(ItemDecoration decoration) {
        // Null is ignored, so callers can pass an optional decoration.
        if (decoration != null) {
            addItemDecoration(decoration);
        }
    }

    public void addDivider(ItemDecoration decoration) {
        addDecoration(decoration);
    }
}
