package com.youzan.titan.holder;

import android.view.View;

/**
 * The same row holder under the name the TitanViewHolder callers use; the titan adapters create
 * {@link TitanViewHolder}, which is every one of these holder types at once.
 */
public class TitanViewHolder extends QuickViewHolder {
    /**
     * The last of the chain, so it passes as every holder type.
     */
    public TitanViewHolder(View itemView) {
        super(itemView);
    }
}
