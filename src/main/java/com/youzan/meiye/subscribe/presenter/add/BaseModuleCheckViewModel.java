/*
 * Checks whether a booking's time slot and technician choices still hold, and exposes each check
 * as an RxJava Observable of Boolean for subclasses to chain. checkTimeSlot fetches the shop's
 * reserve-time data starting at the slot start. If that window opens after the start, it refetches
 * from a day earlier before testing overlap in isSlotFree. Technician checks load candidate
 * technicians, by time when a start time is given and by goods otherwise, and resolve the stored
 * technician with findTech. They write the resolved technician back into the caller's
 * ServiceEntity objects, so the results are read both from the emitted value and from those
 * mutated entities.
 */
package com.youzan.meiye.subscribe.presenter.add;

import android.app.Activity;

import com.youzan.meiye.accountapi.AccountManager;
import com.youzan.meiye.base.viewmodel.BaseViewModel;
import com.youzan.meiye.core.util.ResourceHelper;
import com.youzan.meiye.core.util.ServiceUtils;
import com.youzan.meiye.core.model.serviceOrder.ServiceEntity;
import com.youzan.meiye.orderapi.MeiyeOrder;
import com.youzan.meiye.orderapi.request.StaffService;
import com.youzan.meiye.orderapi.model.staff.TechListEntity;
import com.youzan.meiye.orderapi.subscribe.model.ReservableTimeEntity;
import com.youzan.meiye.orderapi.subscribe.model.ShopReserveTimeEntity;
import com.youzan.meiye.orderapi.subscribe.model.SubscribeResourceEntity;
import com.youzan.meiye.subscribe.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;
import rx.functions.FuncN;

public abstract class BaseModuleCheckViewModel extends BaseViewModel {

    // 技师列表加载失败时的标记
    protected final List<TechListEntity> emptyTechList = Collections.emptyList();

    public BaseModuleCheckViewModel(Activity activity) {
        super(activity);
    }

    /**
     * The slot is still judged against the original startTime and endTime; only the query start
     * moves back 24 hours (86400000 ms). For example, a 10:00 slot queries from 10:00 on the day
     * before.
     */
    private Observable<Boolean> checkSlotAvailable(final long shopId,
                                          final long startTime,
                                          final long endTime,
                                          final List<SubscribeResourceEntity> resources) {

        // 从前一天开始查询可预约时间
        return fetchReserveTime(startTime - 86400000L, shopId, resources)
                .flatMap(new Func1<ShopReserveTimeEntity, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(ShopReserveTimeEntity reserveTimeEntity) {
                        return Observable.just(
                                isSlotFree(startTime, endTime, reserveTimeEntity)
                        );
                    }
                });
    }

    private boolean isSlotFree(final long startTime,
                               final long endTime,
                               final ShopReserveTimeEntity reserveTimeEntity) {
        // No reserve-time data counts as free, so a null response never blocks the booking.
        if (reserveTimeEntity == null) return true;
        // The whole slot must lie inside the shop's reservable window: with a window of
        // 09:00–21:00, a slot of 20:30–21:30 fails here.
        if (reserveTimeEntity.reserveStartTime > startTime ||
                reserveTimeEntity.reserveEndTime < endTime) {
            return false;
        }
        if (reserveTimeEntity.unReservableTime == null ||
                reserveTimeEntity.unReservableTime.isEmpty()) {
            return true;
        }
        for (ReservableTimeEntity r : reserveTimeEntity.unReservableTime) {
            // Overlap test where intervals that only touch are allowed: slot 10:00–11:00 against
            // blocked 11:00–12:00 gives 12:00 > 10:00 but 11:00 < 11:00 is false, so there is no
            // conflict.
            if (r.endTime > startTime && r.startTime < endTime) {
                return false;
            }
        }
        return true;
    }


    /**
     * Shared by both slot checks; the third argument is always null here, and resources may be
     * null.
     */
    private Observable<ShopReserveTimeEntity> fetchReserveTime(long startTime, long shopId, List<SubscribeResourceEntity> resources) {
        return MeiyeOrder.getInstance()
                .getSubscribeStaffService()
                .getAvailableReserveTimes(startTime, shopId, null, resources);
    }

    public long totalDuration(List<ServiceEntity> list) {
        return ServiceUtils.getTotalDuration(list);
    }

    /**
     * Returns a placeholder with id 0 and the "no technician" label for a null or empty list.
     * Otherwise it returns the entry whose id matches, or the first entry when none does. Callers
     * detect a mismatch by comparing the returned id with the one they asked for: for list ids [5,
     * 7] and techId 9, it returns 5.
     */
    protected TechListEntity findTech(final List<TechListEntity> techListEntities, long techId) {
        if (techListEntities == null || techListEntities.isEmpty()) {
            return new TechListEntity(0, ResourceHelper.getString(R.string.subscribe_item_tech_name_none));
        }
        TechListEntity entity = techListEntities.get(0);
        for (TechListEntity ent : techListEntities) {
            if (ent.techId == techId) {
                return ent;
            }
        }
        return entity;
    }

    protected Observable<Boolean> checkTimeSlot(final long startTime, final long duration,
                                       final List<SubscribeResourceEntity> resources) {
        // The shop is always the currently logged-in store's department id.
        final long shopId = AccountManager.getInstance().getStore().getDeptId();
        return fetchReserveTime(startTime, shopId, resources)
                .flatMap(new Func1<ShopReserveTimeEntity, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(
                            ShopReserveTimeEntity reserveTimeEntity) {

                        // When the response is missing or its window opens at or before startTime,
                        // it already covers the slot start and is checked directly. Otherwise, for
                        // example a window opening at 09:00 for an 08:30 slot, it queries again
                        // from a day earlier.
                        if (reserveTimeEntity == null ||
                                reserveTimeEntity.reserveStartTime <= startTime) {

                            return Observable.just(
                                    isSlotFree(startTime,
                                            startTime + duration,
                                            reserveTimeEntity));

                        } else {
                            return checkSlotAvailable(shopId, startTime,
                                    startTime + duration,
                                    resources);
                        }
                    }
                });
    }

    protected Observable<Boolean> checkTechnician(long startTime, final ServiceEntity service) {
        final long shopId = AccountManager.getInstance().getStore().getDeptId();
        Observable<List<TechListEntity>> techList;
        // A positive startTime asks only for technicians free at that time for the service's
        // duration, which is cast to int. Otherwise all technicians for the goods and SKU are
        // listed.
        if (startTime > 0) {
            techList = StaffService.getAvailableTechs(shopId, startTime, (int) service.mServiceDuration, service.mGoodsId, service.mSkuId, null);
        } else {
            techList = StaffService.getTechListByGoods(shopId, service.mGoodsId, service.mSkuId);
        }
        // A failed load becomes the sentinel list instead of an error, so the chain still emits
        // and the service is left unchanged.
        return techList.onErrorResumeNext(new Func1<Throwable, Observable<? extends List<TechListEntity>>>() {
            @Override
            public Observable<? extends List<TechListEntity>> call(Throwable throwable) {
                return Observable.just(emptyTechList);
            }
        }).flatMap(new Func1<List<TechListEntity>, Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call(List<TechListEntity> techList) {
                // On a failed load the service is not mutated and the check reports a mismatch.
                if (techList == emptyTechList) {
                    return Observable.just(false);
                }
                // The service's technician is replaced with the resolved one, which may be the
                // first available technician or the id-0 placeholder. The emitted value is true
                // only when the id did not change.
                long prevTech = service.technicianId;
                TechListEntity item = findTech(techList, service.technicianId);
                service.technicianId = item.techId;
                service.technicianName = item.techName;
                service.technicianTag = item.getFirstTag();
                final boolean isTheSame = item.techId == prevTech;
                return Observable.just(isTheSame);
            }
        });
    }

    /**
     * 批量检查多个服务的技师情况
     *
     * @param startTime   预约时间，不大于 0 时不按时间查询技师
     * @param serviceList 服务列表
     * @return 全部检查完成后发出 true
     */
    protected Observable<Boolean> checkAllTechnicians(long startTime, List<ServiceEntity> serviceList) {
        List<Observable<Boolean>> techChecks = new ArrayList<>();
        for (ServiceEntity service : serviceList) {
            // Empty services and services whose technician id is -1 are not checked.
            if (!ServiceUtils.isEmptyService(service) && service.technicianId != -1) {
                techChecks.add(checkTechnician(startTime, service));
            }
        }
        // Without this placeholder, zip would receive no sources and no result would be emitted.
        if (techChecks.isEmpty()) {
            techChecks.add(Observable.just(true));
        }
        // Individual results are discarded: zip waits for every check, and mismatches are visible
        // only through the mutated ServiceEntity objects.
        return Observable.zip(techChecks, new FuncN<Boolean>() {
            @Override
            public Boolean call(Object... args) {
                return true;
            }
        });
    }

    public List<SubscribeResourceEntity> toResources(List<ServiceEntity> serviceEntities) {
        return ServiceUtils.toResources(serviceEntities);
    }
}
