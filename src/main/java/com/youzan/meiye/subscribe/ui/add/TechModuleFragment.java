/*
 * Module for a reservation started from a tech: each row takes a tech first, and goods choice is
 * then keyed on that row's technician id. A returned tech runs TechModuleCheckViewModel.runCheck
 * on the changed row, while returned goods call runOrSkipCheck with all rows and no single row. A
 * false result clears the time with a toast, and every step update redraws the rows.
 */
package com.youzan.meiye.subscribe.ui.add;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.youzan.meiye.base.viewmodel.BaseViewModel;
import com.youzan.meiye.core.model.serviceOrder.ServiceEntity;
import com.youzan.meiye.orderapi.subscribe.model.SubscribeResourceEntity;
import com.youzan.meiye.subscribe.R;
import com.youzan.meiye.subscribe.presenter.add.TechModuleCheckViewModel;
import com.youzan.meiye.subscribe.ui.add.item.BaseServiceItemView;
import com.youzan.meiye.subscribe.ui.add.item.TechItemView;
import com.youzan.meiye.ui.toast.ToastUtils;

import java.util.Arrays;
import java.util.List;

public class TechModuleFragment extends BaseModuleFragment {
    private TechModuleCheckViewModel checkViewModel;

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
                new BaseViewModel.Factory(getActivity())).get(TechModuleCheckViewModel.class);
        checkViewModel.getResultData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean result) {
                // False clears the reserve time, and the toast shows the total duration in
                // minutes.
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
        return new TechItemView(getContext());
    }

    @Override
    public Bundle buildTechChoiceBundle(ServiceEntity entity) {
        Bundle arguments = new Bundle();
        arguments.putInt("choice_type", 3);
        return arguments;
    }

    @Override
    public Bundle buildGoodsChoiceBundle(ServiceEntity entity) {

        // Zero means the row has no tech yet, which blocks goods choice. A negative id is sent as
        // 0, so -1 becomes 0 while 12 stays 12.
        long techId = entity.technicianId;
        if (techId == 0) {
            ToastUtils.show(R.string.subscribe_tech_item_empty_toast);
            return null;
        }
        Bundle arguments = new Bundle();
        if (techId < 0) {
            techId = 0;
        }
        arguments.putLong("choice_params_service", techId);
        return arguments;
    }

    @Override
    public void onReserveTimeChanged(long timestamp) {

    }

    @Override
    public void submitService(ServiceEntity entity) {
        checkViewModel.runOrSkipCheck(reserveTime, services);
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
