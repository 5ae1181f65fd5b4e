/*
 * Binds ShopWithDeptEntity items to rows of the given layout and shows only each entry's shop
 * name; the untyped data list goes straight to TitanAdapter.
 */
package com.youzan.meiye.account.ui.adapter;

import android.widget.TextView;

import com.youzan.meiye.account.R;
import com.youzan.meiye.accountapi.model.ShopWithDeptEntity;
import com.youzan.titan.TitanAdapter;
import com.youzan.titan.holder.ViewHolder;

import java.util.List;

public class ShopAdapter extends TitanAdapter<ShopWithDeptEntity> {

    public ShopAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    public void convert(ViewHolder holder, int position, ShopWithDeptEntity item) {
        // The layout passed to the constructor must contain a TextView with id shop_name for this
        // lookup and cast.
        TextView textView = (TextView) holder.getView(R.id.shop_name);
        textView.setText(item.shopName);
    }
}
