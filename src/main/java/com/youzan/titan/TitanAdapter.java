/*
 * Turns the header-aware base adapter into a one-layout adapter: the layout id fixed at
 * construction is inflated for every item row, whatever its view type. Creation passes through
 * three overridable layers. Binding fetches the item from the held data list and calls a fixed
 * sequence of hooks with the same data position and item. Which typed hooks run depends on the
 * holder's class.
 */
package com.youzan.titan;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.youzan.titan.holder.AutoViewHolder;
import com.youzan.titan.holder.ItemViewHolder;
import com.youzan.titan.holder.QuickViewHolder;
import com.youzan.titan.holder.TitanViewHolder;
import com.youzan.titan.holder.ViewHolder;

import java.util.List;

/**
 * Adapter whose item rows are inflated from one layout and bound by a hook of the subclass.
 * <p>Rows are created by {@link #createDataViewHolder} → {@link #createItemViewHolder} →
 * {@link #onCreateItemViewHolder}, which inflates the layout into a {@link TitanViewHolder}
 * (an instance of every titan holder type). A row is bound by {@link #bindItemViewHolder} →
 * {@link #onBindItemViewHolder}, which hands the holder, the data position and the item to each
 * item hook below; the hooks do nothing unless a subclass overrides them, so a subclass overrides
 * the one it binds with.</p>
 */
public class TitanAdapter<T> extends HeaderDataSource<T> {
    /**
     * Layout resource inflated for each item row; the constructors that take no layout id leave it
     * at 0.
     */
    protected int mLayoutId;

    public TitanAdapter() {
        super();
    }

    public TitanAdapter(List<T> data) {
        super(data);
    }

    public TitanAdapter(int layoutId, List<T> data) {
        super(data);
        mLayoutId = layoutId;
    }

    /**
     * Passing null makes the base class start from a new empty list.
     */
    public TitanAdapter(int layoutId) {
        this(layoutId, null);
    }

    public int getLayoutId() {
        return mLayoutId;
    }

    /* ---------------- creating rows ---------------- */

    @Override
    protected RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Each layer only forwards, so overriding any one of the three changes how every item row
        // is made.
        return onCreateItemViewHolder(parent, viewType);
    }

    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false: the parent's layout params are applied, but RecyclerView, not the
        // inflater, adds the view to the parent.
        View view = LayoutInflater.from(parent.getContext()).inflate(mLayoutId, parent, false);
        return new TitanViewHolder(view);
    }

    /* ---------------- binding rows ---------------- */

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindItemViewHolder(holder, position);
    }

    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A holder that isn't a titan ViewHolder, such as one from an overridden creation layer,
        // is left unbound and no hook runs.
        if (!(holder instanceof ViewHolder)) {
            return;
        }
        // Null when the position is outside the list or the list holds null at it.
        T item = getItem(position);
        ViewHolder vh = (ViewHolder) holder;
        // Overloads are picked by static type, so these eleven calls reach the ViewHolder
        // versions; bindView, bindItem, onBindItem and convert here are distinct from the
        // same-named holder-typed overloads below.
        bindViewHolder(vh, position, item);
        onBindViewHolder(vh, position, item);
        bindData(vh, position, item);
        onBindData(vh, position, item);
        bindItem(vh, position, item);
        onBindItem(vh, position, item);
        bindItemView(vh, position, item);
        bindView(vh, position, item);
        convert(vh, position, item);
        convertItem(vh, position, item);
        bind(vh, position, item);
        // The checks are not exclusive: a TitanViewHolder, as onCreateItemViewHolder makes, is
        // also a Quick, Item and Auto holder, so all four blocks run and each of the nine typed
        // calls happens once, in this order.
        if (holder instanceof AutoViewHolder) {
            AutoViewHolder auto = (AutoViewHolder) holder;
            bindView(auto, position, item);
            bindItem(auto, position, item);
            convert(auto, position, item);
        }
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemHolder = (ItemViewHolder) holder;
            bindView(itemHolder, position, item);
            bindItem(itemHolder, position, item);
            onBindItem(itemHolder, position, item);
            onBindView(itemHolder, position, item);
        }
        if (holder instanceof QuickViewHolder) {
            bindView((QuickViewHolder) holder, position, item);
        }
        if (holder instanceof TitanViewHolder) {
            bindItem((TitanViewHolder) holder, position, item);
        }
    }

    /* item hooks: holder, position in the data, item */

    public void bindViewHolder(ViewHolder holder, int position, T item) {
    }

    public void onBindViewHolder(ViewHolder holder, int position, T item) {
    }

    public void bindData(ViewHolder holder, int position, T item) {
    }

    public void onBindData(ViewHolder holder, int position, T item) {
    }

    public void bindItem(ViewHolder holder, int position, T item) {
    }

    public void onBindItem(ViewHolder holder, int position, T item) {
    }

    public void bindItemView(ViewHolder holder, int position, T item) {
    }

    public void bindView(ViewHolder holder, int position, T item) {
    }

    public void convert(ViewHolder holder, int position, T item) {
    }

    public void convertItem(ViewHolder holder, int position, T item) {
    }

    public void bind(ViewHolder holder, int position, T item) {
    }

    /**
     * The Auto, Item, Quick and Titan overloads run only when the holder is of that class or a
     * subclass, after all the ViewHolder hooks.
     */
    public void bindView(AutoViewHolder holder, int position, T item) {
    }

    public void bindItem(AutoViewHolder holder, int position, T item) {
    }

    public void convert(AutoViewHolder holder, int position, T item) {
    }

    public void bindView(ItemViewHolder holder, int position, T item) {
    }

    public void bindItem(ItemViewHolder holder, int position, T item) {
    }

    public void onBindItem(ItemViewHolder holder, int position, T item) {
    }

    public void onBindView(ItemViewHolder holder, int position, T item) {
    }

    public void bindView(QuickViewHolder holder, int position, T item) {
    }

    public void bindItem(TitanViewHolder holder, int position, T item) {
    }
}
