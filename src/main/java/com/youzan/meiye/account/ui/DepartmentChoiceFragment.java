package com.youzan.meiye.account.ui;

import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.youzan.meiye.account.R;
import com.youzan.meiye.account.ui.adapter.ShopAdapter;
import com.youzan.meiye.accountapi.model.BindShopResult;
import com.youzan.meiye.accountapi.model.ShopWithDeptEntity;
import com.youzan.meiye.accountapi.viewmodel.shop.BindShopViewModel;
import com.youzan.meiye.accountapi.viewmodel.shop.ShopListViewModel;
import com.youzan.splitfragment.fragment.BaseSplitFragment;
import com.youzan.titan.TitanRecyclerView;
import com.youzan.titan.internal.ItemClickSupport;

import java.util.ArrayList;
import java.util.List;

/**
 * The shops (with their departments) the signed-in account may work in. A tapped shop is bound:
 * the back end hands the app token, the department and the staff's roles of that shop, which the
 * account store keeps; then the picker goes back (the dialog it is shown in closes, the log-in
 * screen goes on to the home screen). An account with no shop goes on to create one.
 */
public class DepartmentChoiceFragment extends BaseSplitFragment implements ItemClickSupport.OnItemClickListener {

    private ShopAdapter adapter;
    private ShopListViewModel shopListViewModel;
    private BindShopViewModel bindShopViewModel;

    @Override
    protected int getLayoutId() {
        return R.layout.account_department_choice;
    }

    @Override
    protected void initView() {
        TitanRecyclerView recyclerView = getViewFinder().findView(R.id.account_shop_recycler_view);
        // Starts empty. The rows come from the list view model once it answers.
        adapter = new ShopAdapter(R.layout.account_choice_shop_item, new ArrayList<ShopWithDeptEntity>());
        recyclerView.setAdapter(adapter);
        recyclerView.setOnItemClickListener(this);

        shopListViewModel = getViewModel(ShopListViewModel.class);
        shopListViewModel.getItemsLiveData().observe(this, new Observer<List<ShopWithDeptEntity>>() {
            @Override
            public void onChanged(@Nullable List<ShopWithDeptEntity> shops) {
                // Only an empty list that is not null leads to creating a shop. A null list shows
                // as an empty picker instead.
                if (shops != null && shops.isEmpty()) {
                    // no shop to work in yet: create the first one
                    getSplitHost().show(AccountCreateShopFragment.class, null);
                    // Return here so the empty list is not also set on the adapter.
                    return;
                }
                adapter.setData(shops != null ? shops : new ArrayList<ShopWithDeptEntity>());
            }
        });
        bindShopViewModel = getViewModel(BindShopViewModel.class);
        bindShopViewModel.getBindResult().observe(this, new Observer<BindShopResult>() {
            @Override
            public void onChanged(@Nullable BindShopResult result) {
                // A null result means nothing is bound yet, so the picker stays open. Any other
                // result closes it through the host.
                if (result != null) {
                    getSplitHost().back(null);
                }
            }
        });
    }

    @Override
    protected void loadData() {
        // Each load asks for the list again. An empty answer sends the account on to create its
        // first shop.
        shopListViewModel.refresh();
    }

    @Override
    public void onItemClick(RecyclerView parent, View view, int position, long id) {
        // The position indexes the adapter, so the bound shop is the row as last set.
        bindShopViewModel.bindShop(adapter.getItem(position));
    }
}
