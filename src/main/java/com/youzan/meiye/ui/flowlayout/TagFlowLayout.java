package com.youzan.meiye.ui.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A {@link FlowLayout} of selectable tags built from a {@link FlowAdapter}. A tap selects a tag or,
 * when it is selected and cancelling is allowed, deselects it. With a maximum of one, selecting
 * a tag deselects the other; with a larger maximum, a tap past it changes nothing. A selected tag
 * view is in the selected state (for its background selector).
 */
public class TagFlowLayout extends FlowLayout {

    public interface OnTagClickListener {
        /**
         * @param selected whether the tag is selected after the tap
         * @return whether the tap was handled
         */
        boolean onTagClick(View view, int position, boolean selected);
    }

    public interface OnTagSelectedListener {
        void onTagSelected(Set<Integer> selectedPosSet);
    }

    private FlowAdapter adapter;
    /**
     * Positions in the order they were selected, rebuilt from isSelected on every refresh.
     */
    private final Set<Integer> selected = new LinkedHashSet<>();
    /**
     * -1, or any count up to 0, means no maximum.
     */
    private int maxSelectCount = -1;
    private boolean canCancel = true;
    private OnTagClickListener onTagClickListener;
    private OnTagSelectedListener onSelectListener;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FlowAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(FlowAdapter adapter) {
        // The old adapter is detached so its changes no longer rebuild this layout.
        if (this.adapter != null) {
            this.adapter.setOnDataChangedListener(null);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.setOnDataChangedListener(new FlowAdapter.OnDataChangedListener() {
                @Override
                public void onChanged() {
                    refresh();
                }
            });
        }
        refresh();
    }

    /** Rebuilds the tag views, taking the selection again from the adapter's isSelected. */
    @SuppressWarnings("unchecked")
    public void refresh() {
        // Selections made by taps are dropped here; only isSelected decides the new selection.
        removeAllViews();
        selected.clear();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            Object item = adapter.getItem(i);
            final View view = adapter.getView(this, i, item);
            if (adapter.isSelected(i, item)) {
                selected.add(i);
                view.setSelected(true);
            }
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTagTapped(view, position);
                }
            });
            addView(view);
        }
    }

    private void onTagTapped(View view, int position) {
        boolean changed = false;
        // With cancelling off, a tap on a selected tag changes nothing, but the click listener is
        // still called.
        if (selected.contains(position)) {
            if (canCancel) {
                selected.remove(position);
                view.setSelected(false);
                changed = true;
            }
        } else if (maxSelectCount == 1) {
            for (Iterator<Integer> it = selected.iterator(); it.hasNext(); ) {
                // Positions equal child indexes because refresh adds one view per item in order.
                // null guards a position with no child.
                View other = getChildAt(it.next());
                if (other != null) {
                    other.setSelected(false);
                }
                // Removed through the iterator so the set is not changed under the loop.
                it.remove();
            }
            selected.add(position);
            view.setSelected(true);
            changed = true;
        } else if (maxSelectCount <= 0 || selected.size() < maxSelectCount) {
            selected.add(position);
            view.setSelected(true);
            changed = true;
        }
        if (onTagClickListener != null) {
            // Called on every tap, changed or not; its return value is ignored.
            onTagClickListener.onTagClick(view, position, selected.contains(position));
        }
        if (changed && onSelectListener != null) {
            onSelectListener.onTagSelected(getSelectedList());
        }
    }

    /** The positions selected, in the order they were selected. */
    public Set<Integer> getSelectedList() {
        // A copy, so changing it does not change the selection.
        return new LinkedHashSet<>(selected);
    }

    /** A count of 0 or less sets no maximum. */
    public void setMaxSelectCount(int count) {
        // Tags already selected stay selected even past a lower maximum.
        maxSelectCount = count;
    }

    public int getMaxSelectCount() {
        return maxSelectCount;
    }

    /** Whether a tap on a selected tag deselects it. */
    public void setCanCancel(boolean canCancel) {
        this.canCancel = canCancel;
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        onTagClickListener = listener;
    }

    public void setOnSelectListener(OnTagSelectedListener listener) {
        onSelectListener = listener;
    }
}
