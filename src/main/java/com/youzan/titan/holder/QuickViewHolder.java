package com.youzan.titan.holder;

import android.view.View;

/**
 * The same row holder under the name the QuickViewHolder callers use; the titan adapters create
 * {@link TitanViewHolder}, which is every one of these holder types at once.
 */
public class QuickViewHolder extends ItemViewHolder {
    /**
     * Extends ItemViewHolder, so a QuickViewHolder passes as every type below it.
     */
    public QuickViewHolder(View itemView) {
        super(itemView);
    }
}
