/*
 * Feeds a day-and-time picker. loadDays builds a fixed list of days synchronously, and loadTimes
 * fetches the chosen day's reserve window for the current store. toSlots then cuts that window
 * into 15-minute slots, and isUnreservable drops the slots that overlap a blocked range. Results
 * and failures both end in showTimes, with null on failure, and every call checks view for null,
 * so it can run before attach or after detach.
 */
package com.youzan.meiye.kaidan.presenter;

import android.content.Context;
import android.support.annotation.NonNull;

import com.youzan.meiye.accountapi.MeiyeAccount;
import com.youzan.meiye.base.presenter.IPresenter;
import com.youzan.meiye.base.presenter.IView;
import com.youzan.meiye.base.utils.DateUtils;
import com.youzan.meiye.core.model.subscribe.ChoiceDayEntity;
import com.youzan.meiye.core.model.subscribe.SubscribeTimeEntity;
import com.youzan.meiye.orderapi.MeiyeOrder;
import com.youzan.meiye.orderapi.subscribe.model.ReservableTimeEntity;
import com.youzan.meiye.orderapi.subscribe.model.ShopReserveTimeEntity;
import com.youzan.mobile.zannet.exception.NetException;
import com.youzan.mobile.zannet.subscriber.NetSubscriber;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import rx.subscriptions.CompositeSubscription;

/**
 * The service time picker's data: the days from today on (left), and the free time slots of the
 * chosen day (right), cut from the store's reserve time in the 15-minute steps the reserve
 * time grid uses, leaving out the slots that meet an unreservable time.
 */
public class ChoiceTimePresenter implements IPresenter {

    /**
     * Days are counted from today, so the list covers today plus the next 89 days.
     */
    private static final int DAY_COUNT = 90;
    private static final long SLOT_MILLIS = 900000L;

    private ChoiceTimeView view;
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    @Override
    public void attach(@NonNull IView view) {
        this.view = (ChoiceTimeView) view;
    }

    /** Today and the days after it, each shown as its date. */
    public void loadDays() {
        List<ChoiceDayEntity> days = new ArrayList<>();
        for (int i = 0; i < DAY_COUNT; i++) {
            // A fresh Calendar each time round keeps the current time of day, so each day's time
            // is now plus i days, not that day's midnight.
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DATE, i);
            ChoiceDayEntity day = new ChoiceDayEntity();
            day.time = calendar.getTimeInMillis();
            day.showStr = DateUtils.formatDate(day.time);
            days.add(day);
        }
        if (view != null) view.showCategories(days);
    }

    /** The free slots of the day that holds the given time. */
    public void loadTimes(long day) {
        if (view != null) view.setLoading(true);
        // The store's dept id is read from the logged-in account when the call is made.
        long deptId = MeiyeAccount.get().getStore().getDeptId();
        subscriptions.add(MeiyeOrder.get().getSubscribeStaffService()
                .getAvailableReserveTimes(day, deptId, null, null)
                .subscribe(new NetSubscriber<ShopReserveTimeEntity>(view == null ? null : view.getContext()) {
                    @Override
                    public void onNext(ShopReserveTimeEntity entity) {
                        if (view != null) {
                            view.setLoading(false);
                            // toSlots runs here on the response, so the view gets an empty list,
                            // not null, when the entity is null.
                            view.showTimes(toSlots(entity));
                        }
                    }

                    @Override
                    public void onFailure(NetException e) {
                        super.onFailure(e);
                        if (view != null) {
                            view.setLoading(false);
                            view.showTimes(null);
                        }
                    }
                }));
    }

    private static List<SubscribeTimeEntity> toSlots(ShopReserveTimeEntity entity) {
        List<SubscribeTimeEntity> slots = new ArrayList<>();
        if (entity == null) return slots;
        // Only whole slots fit: a window from 9:00 to 10:10 gives slots starting at 9:00, 9:15,
        // 9:30 and 9:45, because 10:00 plus 15 minutes passes 10:10.
        for (long start = entity.reserveStartTime; start + SLOT_MILLIS <= entity.reserveEndTime; start += SLOT_MILLIS) {
            long end = start + SLOT_MILLIS;
            if (isUnreservable(entity.unReservableTime, start, end)) continue;
            SubscribeTimeEntity slot = new SubscribeTimeEntity();
            slot.startPoint = start;
            slot.endPoint = end;
            slots.add(slot);
        }
        return slots;
    }

    private static boolean isUnreservable(List<ReservableTimeEntity> blocked, long start, long end) {
        if (blocked == null) return false;
        for (ReservableTimeEntity time : blocked) {
            // Half-open overlap test, so ranges that only touch do not block. A blocked 9:30 to
            // 9:45 removes the 9:30 slot but not the 9:15 one, whose end of 9:30 is not after
            // 9:30. Null entries are skipped.
            if (time != null && time.startTime < end && time.endTime > start) return true;
        }
        return false;
    }

    @Override
    public void detach() {
        subscriptions.unsubscribe();
    }

    public interface ChoiceTimeView extends IView {
        Context getContext();

        void setLoading(boolean loading);

        void showCategories(List<ChoiceDayEntity> categories);

        void showTimes(List<SubscribeTimeEntity> times);
    }
}
