/*
 * Configures the time-based variant of the add-subscription module. It supplies no resources,
 * builds argument bundles for choosing goods and technicians, and hands time checks to
 * TimeModuleCheckViewModel. When the reserve time changes or a service is removed, it reruns
 * runCheck with the inherited reserveTime and services. Submitting a service asks the view model
 * for reserve times using the total duration. The view model answers through two LiveData streams
 * observed in bindViewModel, which must run before any callback that uses timeViewModel.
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
import com.youzan.meiye.subscribe.SubscribeResources;
import com.youzan.meiye.subscribe.presenter.add.TimeModuleCheckViewModel;
import com.youzan.meiye.subscribe.ui.add.adapter.BaseModuleAdapter;
import com.youzan.meiye.subscribe.ui.add.adapter.DefaultModuleTimeAdapter;
import com.youzan.meiye.ui.toast.Toaster;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class TimeModuleFragment extends BaseModuleFragment {
    private TimeModuleCheckViewModel timeViewModel;

    @Override
    public Bundle buildResourceBundle() {
        return new Bundle();
    }

    @Override
    public List<SubscribeResourceEntity> getResourceList() {
        return Collections.emptyList();
    }

    @Override
    protected void bindViewModel() {
        // The view model is scoped to this fragment, and both observers below share the same
        // instance.
        timeViewModel = ViewModelProviders.of(this, new BaseViewModel.Factory(getActivity()))
                .get(TimeModuleCheckViewModel.class);
        timeViewModel.getStepData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean intervalStep) {
                // Only a false step value reports the time as invalid, passing the current total
                // duration; true leaves the view untouched.
                if (!intervalStep) {
                    onInvalidTime(getTotalDuration());
                }
            }
        });
        timeViewModel.getResultData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean reserveTimes) {
                // The payload is ignored; the current services are re-rendered whenever any result
                // arrives.
                renderServices(services);
            }
        });
    }

    @Override
    protected BaseModuleAdapter createItemView() {

        return new DefaultModuleTimeAdapter(getContext());
    }

    @Override
    public Bundle buildTechChoiceBundle(ServiceEntity entity) {
        // Technician choice needs an arrival time. A reserveTime of zero or below shows a toast
        // and returns null, and the service is checked only after that.
        if (reserveTime <= 0) {
            Toaster.show(SubscribeResources.SubscribeStringRes.subscribe_arrive_at_empty_toast);
            return null;
        }
        if (isEmptyService(entity)) {
            Toaster.show(SubscribeResources.SubscribeStringRes.subscribe_goods_item_empty_toast);
            return null;
        }

        // The filter carries the goods id, SKU id and reserve time, and it is stored under
        // choice_tech_params alongside choice_type 3.
        ChoiceTechFilter filter = new ChoiceTechFilter();
        filter.goodsId = entity.mGoodsId;
        filter.skuId = entity.mSkuId;
        filter.time = reserveTime;
        Bundle bundle = new Bundle();
        bundle.putParcelable("choice_tech_params", filter);
        bundle.putInt("choice_type", 3);
        return bundle;
    }

    @Override
    public void onReserveTimeChanged(long time) {
        // The time argument is not used; the check reads the reserveTime field together with the
        // current services.
        timeViewModel.runCheck(reserveTime, services);
    }

    @Override
    public void validateService(ServiceEntity entity) {

    }

    @Override
    public void onServiceRemoved(ServiceEntity entity) {
        // After a removal, the remaining services are checked again against the same reserve time.
        timeViewModel.runCheck(reserveTime, services);
    }

    @Override
    protected int getLayoutResId() {
        return SubscribeResources.SubscribeLayoutRes.add_time_module_fragment;
    }

    @Override
    public Bundle buildGoodsChoiceBundle(ServiceEntity entity) {
        // Goods choice is blocked the same way when there is no reserve time; otherwise an empty
        // bundle is returned.
        if (reserveTime <= 0) {
            Toaster.show(SubscribeResources.SubscribeStringRes.subscribe_arrive_at_empty_toast);
            return null;
        }
        Bundle bundle = new Bundle();
        return bundle;
    }

    @Override
    public void submitService(ServiceEntity entity) {
        // Only the submitted entity is sent, wrapped in a one-element list, together with the
        // reserve time and the total duration.
        timeViewModel.fetchReserveTime(reserveTime, getTotalDuration(), Arrays.asList(entity));
    }
}
