/*
 * A list adapter that tracks one selected position and paints each row's background on bind. The
 * painted view is either a child view found by id or the whole row. Each background comes first
 * from the per-position hooks, then from the drawables given to setDefaultDrawables, and last from
 * a colour drawable built on first use and cached as the default. The view-holder methods are
 * final, so subclasses customise rows through onBindItem, the drawable hooks and
 * onBackgroundApplied.
 */
package com.youzan.meiye.core.adapter;

import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.CallSuper;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.youzan.meiye.core.R;
import com.youzan.titan.TitanAdapter;
import com.youzan.titan.holder.ViewHolder;

import java.util.List;

public class SelectableAdapter<T> extends TitanAdapter<T> {
    /**
     * -1 means nothing is selected; getSelectedItem then returns null.
     */
    private int selectedIndex = -1;
    private Drawable defaultDrawable = null;
    private Drawable alternateDrawable = null;
    /**
     * 0 or less means the whole item view is painted instead of a child view.
     */
    private int highlightViewId = 0;

    public SelectableAdapter(int layoutId, int highlightViewId, List<T> data) {
        super(layoutId, data);
        this.highlightViewId = highlightViewId;
    }

    public SelectableAdapter(int layoutId, List<T> data) {
        super(layoutId, data);
    }

    @Override
    protected final RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return super.onCreateItemViewHolder(parent, viewType);
    }

    @Override
    protected final void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, int viewType) {
        super.onBindItemViewHolder(viewHolder, viewType);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }

    @CallSuper
    @Override
    public void onBindItem(ViewHolder holder, final int position, T bean) {
        Drawable normalBackground = resolveNormalDrawable(position,holder.getContext().getResources());
        Drawable selectedBackground = resolveSelectedDrawable(position,holder.getContext().getResources());
        if(normalBackground == null || selectedBackground == null)
            return;
        View targetView = null;
        if (highlightViewId > 0){
            // If the id is not found in this row, targetView is null and setViewBackground does
            // nothing, though onBackgroundApplied still runs.
            targetView = holder.findView(highlightViewId);
        }else{
            targetView = holder.itemView;
        }
        // The selected row gets the drawable from resolveNormalDrawable (white by default), and
        // every other row gets the one from resolveSelectedDrawable (base_dark_bg by default).
        if (position == selectedIndex) {
            setViewBackground(targetView,normalBackground);
            onBackgroundApplied(targetView,position);
        } else {
            setViewBackground(targetView,selectedBackground);
            onBackgroundApplied(targetView,position);
        }
    }

    private void setViewBackground(View target,Drawable background){
        if(target!=null){
            // setBackground is used on releases after JELLY_BEAN; JELLY_BEAN and earlier get
            // setBackgroundDrawable.
            if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN){
                target.setBackgroundDrawable(background);
            }else{
                target.setBackground(background);
            }
        }
    }

    /**
     * Changes only the stored index. Rows already on screen keep their old backgrounds until the
     * caller refreshes them.
     */
    public void setSelectedIndex(final int selected) {
        if (selectedIndex != selected) {
            selectedIndex = selected;
        }
    }

    /**
     * Selecting the index that is already selected does nothing. For example, calling it with 3
     * while 3 is selected triggers no refresh; any other value rebinds every row.
     */
    public void selectAndRefresh(RecyclerView view, final int selected) {
        if (selectedIndex != selected) {
            selectedIndex = selected;
            notifyDataSetChanged();
        }
    }

    /**
     * Either argument may be null; the matching colour fallback then replaces it on the next bind.
     */
    public void setDefaultDrawables(Drawable normal,Drawable selected) {
        defaultDrawable = normal;
        alternateDrawable = selected;
    }

    /**
     * Hook called after every background change, with the painted view, which may be null.
     */
    protected void onBackgroundApplied(View target,int position) {}

    private Drawable resolveNormalDrawable(int position,Resources res) {
        Drawable normalBackground = getNormalItemDrawable(position);
        if(normalBackground == null) {
            normalBackground = defaultDrawable;
        }
        if(normalBackground ==  null){
            // Storing the fallback in defaultDrawable means later binds reuse this instance
            // instead of building a new one.
            defaultDrawable = new ColorDrawable(ResourcesCompat.getColor(res,R.color.white,null));
            normalBackground = defaultDrawable;
        }
        return normalBackground;
    }

    private Drawable resolveSelectedDrawable(int position,Resources res) {
        Drawable selectedBackground = getSelectedItemDrawable(position);
        if(selectedBackground == null) {
            selectedBackground = alternateDrawable;
        }
        if(selectedBackground ==  null){
            // Same caching as the normal fallback, but with the base_dark_bg colour.
            alternateDrawable = new ColorDrawable(ResourcesCompat.getColor(res,R.color.base_dark_bg,null));
            selectedBackground = alternateDrawable;
        }
        return selectedBackground;
    }

    /**
     * Return a drawable to override one position; null falls through to the defaults.
     */
    protected Drawable getNormalItemDrawable(final int index){
        return null;
    }

    protected Drawable getSelectedItemDrawable(final int index){
        return null;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    protected boolean isSelectedIndex(int index) {
        return selectedIndex == index;
    }

    public T getSelectedItem() {
        // Returns whatever getItem gives for the stored index, which setSelectedIndex accepts
        // without any range check.
        return (selectedIndex != -1) ? getItem(selectedIndex) : null;
    }

    public void setHighlightViewId(int highlightViewId){
        this.highlightViewId = highlightViewId;
    }

}
