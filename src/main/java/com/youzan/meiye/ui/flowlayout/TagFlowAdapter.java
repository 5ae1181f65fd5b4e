/*
 * Lets subclasses implement createTagView instead of getView; getView passes each call straight to
 * it with the same parent, position and item.
 */
package com.youzan.meiye.ui.flowlayout;

import android.view.View;

import java.util.List;

/**
 * A {@link TagAdapter} whose views come from {@link #createTagView}.
 */
public abstract class TagFlowAdapter<T> extends TagAdapter<T> {

    public TagFlowAdapter(List<T> data) {
        super(data);
    }

    public abstract View createTagView(FlowLayout parent, int position, T item);

    @Override
    public View getView(FlowLayout parent, int position, T t) {
        return createTagView(parent, position, t);
    }
}
