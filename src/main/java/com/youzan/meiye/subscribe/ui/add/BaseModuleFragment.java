/*
 * Base class for the child panel of the new-reservation form that holds the reserve time and a
 * list of service rows. currentService points at the row the next choice result is written into.
 * Tapping a row opens the shared choice dialog route; the result comes back over RxBus to
 * goodsChoiceAction or techChoiceAction. These copy the chosen fields into currentService and hand
 * the row to the subclass's submitService or validateService. Subclasses supply the choice
 * bundles, row views, resource list and availability checks, and the parent fragment reads
 * getReserveTime and getServices when it submits.
 */
package com.youzan.meiye.subscribe.ui.add;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.youzan.meiye.base.event.RxBus;
import com.youzan.meiye.base.fragment.BaseFragment;
import com.youzan.meiye.base.utils.DateUtil;
import com.youzan.meiye.base.viewmodel.BaseViewModel;
import com.youzan.meiye.core.constants.choice.ChoiceEventNames;
import com.youzan.meiye.core.event.choice.ServiceSelectedEvent;
import com.youzan.meiye.core.util.ResourceHelper;
import com.youzan.meiye.core.util.ServiceUtils;
import com.youzan.meiye.core.model.serviceOrder.ServiceEntity;
import com.youzan.meiye.core.widget.itemview.ItemTextView;
import com.youzan.meiye.orderapi.model.staff.TechListEntity;
import com.youzan.meiye.orderapi.subscribe.model.SubscribeResourceEntity;
import com.youzan.meiye.subscribe.R;
import com.youzan.meiye.subscribe.presenter.add.ShareMobileViewModel;
import com.youzan.meiye.subscribe.ui.add.item.BaseServiceItemView;
import com.youzan.meiye.subscribe.ui.add.item.OnServiceItemClickListener;
import com.youzan.meiye.subscribe.ui.dialog.SubscribeTimePickerDialog;
import com.youzan.meiye.ui.toast.ToastUtils;
import com.youzan.router.Navigator;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;
import rx.internal.util.SubscriptionList;

public abstract class BaseModuleFragment extends BaseFragment implements OnServiceItemClickListener {
    /**
     * Set in initData, addService, onChooseTech and onChooseGoods. The bus actions write into
     * whichever row it points at when the result arrives.
     */
    protected ServiceEntity currentService;
    /**
     * Rows in display order. getServices returns this list object itself, so the parent sees later
     * edits.
     */
    protected List<ServiceEntity> services = new ArrayList<>();
    /**
     * Epoch milliseconds of the chosen start; 0 means no time chosen and shows the "choose" hint.
     */
    protected long reserveTime = 0;
    private ItemTextView beginDateView;
    private TextView addOrderView;
    private ViewGroup serviceContainer;
    /**
     * Each subscribe method clears it before adding, so it holds at most one bus subscription.
     * That subscription is dropped once its result arrives and again in onDestroy.
     */
    private SubscriptionList subscriptions = new SubscriptionList();
    private ShareMobileViewModel shareMobileViewModel;

    /**
     * Latest phone text from the parent's ShareMobileViewModel; null until the parent sets one.
     */
    private String mobile;

    private void updateTimeHint() {
        if (reserveTime > 0) {
            beginDateView.setHint(DateUtil.format(reserveTime, "MM-dd HH:mm"));
        } else {
            beginDateView.setHint(getString(R.string.tips_choose));
        }
    }

    /**
     * Receives every Intent posted on the bus and acts only on the tech-choice action. The chosen
     * tech's id, name and first tag are copied into currentService, and goods fields are left
     * untouched.
     */
    private Action1<Intent> techChoiceAction = new Action1<Intent>() {
        @Override
        public void call(Intent intent) {
            if (intent != null && ChoiceEventNames.ChoiceEvents.choiceTechAction.equals(intent.getAction())) {
                TechListEntity tech = intent.getParcelableExtra("choice_result_tech");
                currentService.technicianId = tech.techId;
                currentService.technicianName = tech.techName;
                currentService.technicianTag = tech.getFirstTag();
                // Dropping the subscription before validating means later broadcasts of the same
                // action cannot overwrite this row or another one.
                subscriptions.clear();
                validateService(currentService);
                renderServices(services);
            }
        }
    };

    private void subscribeGoodsSelect() {
        subscriptions.clear();
        // Clearing first swaps out a pending tech listener, so only the choice dialog opened last
        // can deliver a result.
        subscriptions.add(RxBus.getInstance().observeOfClass(ServiceSelectedEvent.class)
                .subscribe(goodsChoiceAction, errorAction));
    }

    private void subscribeTechSelect() {
        subscriptions.clear();
        subscriptions.add(RxBus.getInstance()
                .observeIntents()
                .subscribe(techChoiceAction, errorAction));
    }

    /**
     * Copies only the goods fields (goods, SKU, price, name, SKU list, duration and snapshot) into
     * currentService, so a tech already set on the row stays.
     */
    private Action1<ServiceSelectedEvent> goodsChoiceAction = new Action1<ServiceSelectedEvent>() {
        @Override
        public void call(ServiceSelectedEvent data) {
            if (data != null && data.service != null) {
                ServiceEntity service = data.service;
                currentService.mGoodsId = service.mGoodsId;
                currentService.mSkuId = service.mSkuId;
                currentService.mOriginPrice = service.mOriginPrice;
                currentService.mItemName = service.mItemName;
                currentService.mSkuList = service.mSkuList;
                currentService.mServiceDuration = service.mServiceDuration;
                currentService.mItemSnapshotId = service.mItemSnapshotId;
                // Unsubscribes before submitService so a single choice is applied once.
                subscriptions.clear();
                submitService(currentService);
                renderServices(services);
            }
        }
    };

    /**
     * The new empty row becomes currentService and is appended at the end.
     */
    private void addService() {
        currentService = new ServiceEntity();
        services.add(currentService);
        renderServices(services);
    }

    /**
     * Bus errors are swallowed here; in RxJava an error still ends the subscription.
     */
    private Action1<Throwable> errorAction = new Action1<Throwable>() {
        @Override
        public void call(Throwable throwable) {
        }
    };

    /**
     * A null bundle from the subclass stops the picker; both subclasses show a toast in that case.
     * Only the bundle's null-ness matters, because the dialog receives the current time, the total
     * duration and the resource list instead. Only the begin time of the selection is kept.
     */
    private void showTimePicker() {
        Bundle bundle = buildResourceBundle();
        if (bundle != null) {
            SubscribeTimePickerDialog.Companion.show(getActivity(), new SubscribeTimePickerDialog.OnTimeSelectedListener() {
                @Override
                public void onTimeSelected(long beginTime, long endTime) {
                    reserveTime = beginTime;
                    updateTimeHint();
                    onReserveTimeChanged(reserveTime);
                }
            }, 0, 0, reserveTime, getTotalDuration(), getResourceList());
        }
    }

    protected void onInvalidTime(long duration) {
        reserveTime = 0;
        updateTimeHint();
        // The duration in milliseconds is shown in whole minutes with integer division: 5400000
        // gives 90, and 90000 gives 1.
        ToastUtils.show(getString(R.string.subscribe_reserve_time_select_invalid, duration / DateUtils.MINUTE_IN_MILLIS));
    }

    /**
     * Rebuilds every row view from scratch on each call. Each row's clicks route back to this
     * fragment's OnServiceItemClickListener methods.
     */
    protected void renderServices(List<ServiceEntity> data) {
        serviceContainer.removeAllViews();
        for (ServiceEntity entity : data) {
            BaseServiceItemView itemView = createItemView();
            itemView.setItemClickListener(this);
            itemView.setServiceEntity(entity);
            serviceContainer.addView(itemView);
        }
    }

    protected boolean isEmptyService(ServiceEntity entity) {
        return ServiceUtils.isEmptyService(entity);
    }

    protected long getTotalDuration() {
        return ServiceUtils.totalDuration(services);
    }

    protected boolean hasNoServices() {
        return ServiceUtils.hasNoServices(services);
    }

    protected List<SubscribeResourceEntity> collectResources() {
        return ServiceUtils.collectResources(services);
    }

    /**
     * Return null to block the time picker, or any non-null bundle to allow it.
     */
    public abstract Bundle buildResourceBundle();

    public long getReserveTime() {
        return reserveTime;
    }

    public List<ServiceEntity> getServices() {
        return services;
    }

    @Override
    protected void initViews() {
        beginDateView = (ItemTextView) getView().findViewById(R.id.tv_begin_date);
        beginDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePicker();
            }
        });
        addOrderView = (TextView) getView().findViewById(R.id.tv_add_order);
        addOrderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addService();
            }
        });
        serviceContainer = (ViewGroup) getView().findViewById(R.id.service_layout);
        ResourceHelper.applyStyle(addOrderView);
    }

    @Override
    protected void initData() {
        Bundle args = getArgs();
        reserveTime = args.getLong("add_subscribe_param_time", 0);
        // 如果预约时间早于当前时间，则重置为0
        if (reserveTime < System.currentTimeMillis()) {
            reserveTime = 0;
        }
        // A tech passed in becomes the first row, and its technician fields come along with it.
        currentService = args.getParcelable("add_subscribe_param_tech");
        if (currentService == null) {
            currentService = new ServiceEntity();
        }
        services.add(currentService);
        // Scoped to the parent fragment, so this is the same ShareMobileViewModel instance that
        // SubscribeAddFragment writes phone text into.
        shareMobileViewModel = ViewModelProviders.of(getParentFragment(),
                new BaseViewModel.Factory(getActivity())).get(ShareMobileViewModel.class);
        shareMobileViewModel.getMobile().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String mobile) {
                BaseModuleFragment.this.mobile = mobile;
            }
        });
        initView();
    }

    @Override
    protected void initPreInflate() {
    }

    protected abstract List<SubscribeResourceEntity> getResourceList();

    /**
     * Called from initView after the first render, so subclass observers attach once the rows
     * exist.
     */
    protected abstract void bindViewModel();

    protected abstract BaseServiceItemView createItemView();

    /** Runs at the end of initData, once the rows and the arguments are there. */
    protected void initView() {
        updateTimeHint();
        renderServices(services);
        bindViewModel();
    }

    /**
     * Called by the parent's clearForm. It leaves one empty row and no time.
     */
    public void resetServices() {
        reserveTime = 0;
        services.clear();
        services.add(new ServiceEntity());
        updateTimeHint();
        renderServices(services);
    }

    public abstract Bundle buildTechChoiceBundle(ServiceEntity entity);

    public abstract Bundle buildGoodsChoiceBundle(ServiceEntity entity);

    public abstract void onReserveTimeChanged(long timestamp);

    public abstract void submitService(ServiceEntity entity);

    public abstract void validateService(ServiceEntity entity);

    @Override
    public void onChooseTech(ServiceEntity entity) {
        // A null bundle cancels before anything changes. Otherwise the row becomes currentService
        // and the bus listener is registered before navigating, so the result can be received.
        // choice_type is set here whatever the subclass put in.
        Bundle arguments = buildTechChoiceBundle(entity);
        if (arguments != null) {
            currentService = entity;
            subscribeTechSelect();
            arguments.putInt("choice_type", 3);
            new Navigator.Builder(this).extras(arguments).build().navigate("//order/choice_dialog");
        }
    }

    public abstract void onServiceRemoved(ServiceEntity entity);

    @Override
    public void removeService(ServiceEntity entity) {
        // Removal uses ServiceEntity equality. The subclass hook runs before the list is redrawn.
        services.remove(entity);
        onServiceRemoved(entity);
        renderServices(services);
    }

    @Override
    public void onChooseGoods(final ServiceEntity entity) {
        // Follows the same order as onChooseTech. The mobile may be null if no phone has been
        // typed yet.
        Bundle arguments = buildGoodsChoiceBundle(entity);
        if (arguments != null) {
            currentService = entity;
            subscribeGoodsSelect();
            arguments.putInt("choice_type", 0);
            arguments.putString("choice_params_mobile", mobile);
            new Navigator.Builder(this).extras(arguments).build().navigate("//order/choice_dialog");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Keeps listening while paused, since the choice screen that covers this one sends the result.
    }

    @Override
    public void onDestroy() {
        // Drops any pending choice listener so no bus result reaches this destroyed fragment.
        subscriptions.clear();
        super.onDestroy();
    }

}
