/*
 * Lists the main businesses loaded by AccountPresenter and posts the tapped one on RxBus. The
 * event code defaults to 204, which is the code AccountCreateShopFragment waits for, and the
 * rxbus_request_code argument can replace it. The adapter starts empty, and showBusinesses fills
 * it once the presenter delivers data.
 */
package com.youzan.meiye.account.ui;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.youzan.meiye.account.AccountResourceIds;
import com.youzan.meiye.account.presenter.AccountPresenter;
import com.youzan.meiye.account.presenter.AccountPresenter.AccountView;
import com.youzan.meiye.base.event.RxBus;
import com.youzan.meiye.base.event.RxEvent;
import com.youzan.meiye.base.presenter.IPresenter;
import com.youzan.meiye.core.fragment.MvpBaseFragment;
import com.youzan.meiye.core.model.shop.MeiyeShopEntity;
import com.youzan.meiye.core.model.shop.ShopMainBusiness;
import com.youzan.meiye.ui.recyclerview.decoration.DividerItemDecoration;
import com.youzan.titan.TitanAdapter;
import com.youzan.titan.TitanRecyclerView;
import com.youzan.titan.holder.AutoViewHolder;
import com.youzan.titan.internal.ItemClickSupport;

import java.util.ArrayList;
import java.util.List;

public class AccountShopBusinessFragment extends MvpBaseFragment
        implements AccountView, ItemClickSupport.OnItemClickListener {
    private TitanRecyclerView recyclerView;
    private ShopBusinessAdapter adapter;
    /**
     * RxBus code for the selection event, set to 204 here and read again from the arguments in
     * initData.
     */
    private int requestCode;

    public AccountShopBusinessFragment() {
        requestCode = 204;
    }

    @Override
    public void onItemClick(RecyclerView recyclerView, View view, int i, long l) {
        // The position i indexes the adapter's current data, which is the list last set by
        // showBusinesses.
        ShopMainBusiness shopMainBusiness = adapter.getItem(i);
        RxEvent rxEvent = new RxEvent(requestCode);
        // The business travels as the event data, and the create-shop listener checks its type
        // before using it.
        rxEvent.data = shopMainBusiness;
        RxBus.getInstance().post(rxEvent);
    }

    @Override
    public void onShopCreated(MeiyeShopEntity shop) {

    }

    @Override
    public void showBusinesses(ArrayList<ShopMainBusiness> shopMainBusinesses) {
        adapter.setData(shopMainBusinesses);
    }

    @Override
    public void onLoading(boolean active) {
    }

    @Override
    protected void initData() {
        // Without the argument key the code stays 204; it is set before the list loads, so it is
        // in place before any item can be tapped.
        requestCode = getArgs().getInt("rxbus_request_code", 204);
        ((AccountPresenter) getCurrentPresenter()).loadMainBusinesses();
    }

    protected AccountPresenter newPresenter() {
        return new AccountPresenter();
    }

    @Override
    protected IPresenter getPresenter() {
        return newPresenter();
    }

    @Override
    protected int getLayoutId() {
        return AccountResourceIds.layout.account_shop_business;
    }

    @Override
    protected void initViews() {
        recyclerView = (TitanRecyclerView) getViewFinder().findView(AccountResourceIds.id.shop_bus_recycler_view);
        recyclerView.setOnItemClickListener(this);
        recyclerView.addDecoration(new DividerItemDecoration(getContext(), 0, 1, ContextCompat.getColor(getContext(), AccountResourceIds.color.line_list_split_color)));
        // Starts with an empty list so the screen can show before the presenter responds.
        adapter = new ShopBusinessAdapter(AccountResourceIds.layout.account_choice_shop_item, new ArrayList<ShopMainBusiness>());
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void hideLoading() {
    }

    private static class ShopBusinessAdapter extends TitanAdapter<ShopMainBusiness> {

        public ShopBusinessAdapter(int layoutResId, List data) {
            super(layoutResId, data);
        }

        /**
         * Each row shows only the business name.
         */
        @Override
        public void bindItem(AutoViewHolder helper, int position, ShopMainBusiness item) {
            ((TextView) helper.getView(AccountResourceIds.id.shop_name)).setText(item.name);
        }

    }
}
