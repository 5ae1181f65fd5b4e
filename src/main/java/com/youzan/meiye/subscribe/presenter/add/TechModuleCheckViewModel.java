/*
 * Re-checks a booking after its technicians change. For each service with a chosen technician, it
 * checks whether that technician can still perform the service's goods. If not, it clears the
 * service's goods fields, and services with technician id 0 are cleared outright. After that step
 * is published to stepData, a set booking time is checked against the changed services' duration
 * and resources, and the answer goes to resultData. runOrSkipCheck runs only the time check, or
 * reports true at once when no time is set.
 */
package com.youzan.meiye.subscribe.presenter.add;

import android.app.Activity;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import com.youzan.meiye.accountapi.AccountManager;
import com.youzan.meiye.core.util.ServiceUtils;
import com.youzan.meiye.core.model.serviceOrder.ServiceEntity;
import com.youzan.meiye.orderapi.request.StaffService;
import com.youzan.meiye.orderapi.model.staff.TechListEntity;
import com.youzan.mobile.zannet.subscriber.SimpleSubscriber;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;
import rx.functions.FuncN;

public class TechModuleCheckViewModel extends BaseModuleCheckViewModel {

    private MutableLiveData<Boolean> resultData = new MutableLiveData<>();
    private MutableLiveData<Boolean> stepData = new MutableLiveData<>();

    public TechModuleCheckViewModel(Activity activity) {
        super(activity);
    }

    /**
     * Technicians are looked up by goods and SKU only, not by time. A load error gives the empty
     * sentinel, and findTech then returns the id-0 placeholder. Because callers only pass
     * technician ids above 0, a failed load counts as a mismatch and clears the service.
     */
    private Observable<Boolean> checkTechMatch(final ServiceEntity service) {
        long shopId = AccountManager.getInstance().getStore().getDeptId();
        return StaffService.getTechListByGoods(shopId, service.mGoodsId, service.mSkuId)
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends List<TechListEntity>>>() {
                    @Override
                    public Observable<? extends List<TechListEntity>> call(Throwable throwable) {
                        return Observable.just(emptyTechList);
                    }
                }).flatMap(new Func1<List<TechListEntity>, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(List<TechListEntity> techListEntities) {

                        boolean theSame = findTech(techListEntities, service.technicianId).techId == service.technicianId;
                        if (!theSame) {
                            clearService(service);
                        }
                        return Observable.just(theSame);
                    }
                });
    }

    /**
     * Only the goods-related fields are reset; the technician fields stay as chosen.
     */
    private void clearService(ServiceEntity service) {
        service.mGoodsId = 0;
        service.mSkuId = 0;
        service.mSkuList = null;
        service.mOriginPrice = 0;
        service.mItemName = null;
        service.mServiceDuration = 0;
    }

    private Observable<Boolean> checkTechs(final List<ServiceEntity> currentList) {
        if (currentList == null || currentList.isEmpty()) {
            return Observable.just(true);
        } else {
            List<Observable<Boolean>> techMatch = new ArrayList<>();
            for (ServiceEntity entity : currentList) {
                // A service with no technician (id 0) is cleared before the check that follows, so
                // it becomes an empty service and is skipped.
                if (entity.technicianId == 0) {
                    clearService(entity);
                }
                // Only services with a real technician and a selected goods item are checked
                // against the technician list.
                if (entity.technicianId > 0 && !ServiceUtils.isEmptyService(entity)) {
                    techMatch.add(checkTechMatch(entity));
                }
            }
            if (techMatch.isEmpty()) {
                techMatch.add(Observable.just(true));
            }
            // Per-service results are ignored, and the stream emits true once every check is done;
            // a mismatch shows up only as a cleared service.
            return Observable.zip(techMatch, new FuncN<Boolean>() {
                @Override
                public Boolean call(Object... args) {
                    return true;
                }
            });
        }
    }

    public void runCheck(final long time, final List<ServiceEntity> serviceList, final List<ServiceEntity> changedServices) {
        subscriptions.add(
                checkTechs(serviceList)
                        .flatMap(new Func1<Boolean, Observable<Boolean>>() {
                            @Override
                            public Observable<Boolean> call(Boolean match) {
                                // The step value is always true here, since checkTechs emits only
                                // true.
                                stepData.postValue(match);
                                if (time > 0) {
                                    return checkTimeSlot(time,
                                            totalDuration(changedServices),
                                            toResources(changedServices));
                                } else {
                                    return Observable.just(true);
                                }
                            }
                        })
                        .subscribe(new SimpleSubscriber<Boolean>() {
                            @Override
                            public void onNext(Boolean aBoolean) {
                                resultData.setValue(aBoolean);
                            }
                        })
        );
    }

    public LiveData<Boolean> getResultData() {
        return resultData;
    }

    /**
     * A start time of 0 or less sets true synchronously on resultData; stepData is not touched.
     */
    public void runOrSkipCheck(final long startTime, final List<ServiceEntity> getList) {
        if (startTime <= 0) {
            resultData.setValue(true);
        } else {
            subscriptions.add(
                    checkTimeSlot(startTime, totalDuration(getList), toResources(getList))
                            .subscribe(new SimpleSubscriber<Boolean>() {
                                @Override
                                public void onNext(Boolean aBoolean) {
                                    resultData.setValue(aBoolean);
                                }
                            })
            );
        }
    }

    public LiveData<Boolean> getStepData() {
        return stepData;
    }
}
