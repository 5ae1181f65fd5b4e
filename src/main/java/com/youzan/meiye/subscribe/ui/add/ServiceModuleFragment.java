/*
 * Module for a reservation started with neither a tech nor a time: each row takes goods first, and
 * tech choice is then filtered by that row's goods and SKU. Each returned goods or tech choice
 * runs ServiceModuleCheckViewModel.runCheck with the current time, all rows and the changed row. A
 * false result clears the time with a toast, and every step update redraws the rows.
 */
package com.youzan.meiye.subscribe.ui.add;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.youzan.meiye.base.viewmodel.BaseViewModel;
import com.youzan.meiye.core.model.serviceOrder.ServiceEntity;
import com.youzan.meiye.core.model.subscribe.ChoiceTechFilter;
import com.youzan.meiye.orderapi.subscribe.model.SubscribeResourceEntity;
import com.youzan.meiye.subscribe.R;
import com.youzan.meiye.subscribe.presenter.add.ServiceModuleCheckViewModel;
import com.youzan.meiye.subscribe.ui.add.item.BaseServiceItemView;
import com.youzan.meiye.subscribe.ui.add.item.ServiceItemView;
import com.youzan.meiye.ui.toast.ToastUtils;

import java.util.Arrays;
import java.util.List;

public class ServiceModuleFragment extends BaseModuleFragment {
    private ServiceModuleCheckViewModel checkViewModel;

    @Override
    public Bundle buildResourceBundle() {
        if (hasNoServices()) {
            ToastUtils.show(R.string.subscribe_goods_item_empty_toast);
            return null;
        }
        return new Bundle();
    }

    @Override
    public List<SubscribeResourceEntity> getResourceList() {
        return collectResources();
    }

    @Override
    protected void bindViewModel() {
        checkViewModel = ViewModelProviders.of(this,
                new BaseViewModel.Factory(getActivity())).get(ServiceModuleCheckViewModel.class);
        checkViewModel.getResultData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean result) {
                // False means the current time did not pass the check, so it is cleared, and the
                // message gives the total duration in minutes.
                if (!result) {
                    onInvalidTime(getTotalDuration());
                }
            }
        });
        checkViewModel.getStepData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean checked) {
                renderServices(services);
            }
        });
    }

    @Override
    protected BaseServiceItemView createItemView() {
        return new ServiceItemView(getContext());
    }

    @Override
    public Bundle buildTechChoiceBundle(ServiceEntity entity) {
        if (isEmptyService(entity)) {
            ToastUtils.show(R.string.subscribe_goods_item_empty_toast);
            return null;
        }
        ChoiceTechFilter filter = new ChoiceTechFilter();
        filter.goodsId = entity.mGoodsId;
        filter.skuId = entity.mSkuId;
        Bundle arguments = new Bundle();
        arguments.putParcelable("choice_tech_params", filter);
        arguments.putInt("choice_type", 3);
        return arguments;
    }

    @Override
    public Bundle buildGoodsChoiceBundle(ServiceEntity entity) {
        return new Bundle();
    }

    @Override
    public void onReserveTimeChanged(long timestamp) {

    }

    @Override
    public void submitService(ServiceEntity entity) {
        checkViewModel.runCheck(reserveTime, services, Arrays.asList(entity));
    }

    @Override
    public void validateService(ServiceEntity entity) {
        checkViewModel.runCheck(reserveTime, services, Arrays.asList(entity));
    }

    @Override
    public void onServiceRemoved(ServiceEntity entity) {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.add_resource_module_fragment;
    }
}
