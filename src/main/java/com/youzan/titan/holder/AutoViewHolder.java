package com.youzan.titan.holder;

import android.view.View;

/**
 * The same row holder under the name the AutoViewHolder callers use; the titan adapters create
 * {@link TitanViewHolder}, which is every one of these holder types at once.
 */
public class AutoViewHolder extends ViewHolder {
    /**
     * Extends ViewHolder; ItemViewHolder, QuickViewHolder and TitanViewHolder extend this in turn.
     */
    public AutoViewHolder(View itemView) {
        super(itemView);
    }
}
