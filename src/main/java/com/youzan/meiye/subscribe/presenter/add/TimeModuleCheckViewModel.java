/*
 * Checks a booking after its time changes. fetchReserveTime first tests whether the slot is free,
 * publishes that to stepData, and only on success re-resolves each service's technician for that
 * time. runCheck does just the technician step. In both methods the value in resultData is true
 * once the technicians are checked, and false only when the slot was busy.
 */
package com.youzan.meiye.subscribe.presenter.add;

import android.app.Activity;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import com.youzan.meiye.core.model.serviceOrder.ServiceEntity;
import com.youzan.mobile.zannet.subscriber.SimpleSubscriber;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class TimeModuleCheckViewModel extends BaseModuleCheckViewModel {
    private MutableLiveData<Boolean> resultData = new MutableLiveData<>();
    private MutableLiveData<Boolean> stepData = new MutableLiveData<>();

    public TimeModuleCheckViewModel(Activity activity) {
        super(activity);
    }

    public LiveData<Boolean> getResultData() {
        return resultData;
    }

    /**
     * Resources are passed as null, so the slot is checked for the shop as a whole rather than per
     * service.
     */
    public void fetchReserveTime(final long startTime, final long serviceDuration,
                                 final List<ServiceEntity> serviceList) {
        subscriptions.add(
                checkTimeSlot(startTime, serviceDuration, null)
                        .flatMap(new Func1<Boolean, Observable<Boolean>>() {
                            @Override
                            public Observable<Boolean> call(Boolean match) {
                                // When the slot is busy, technicians are not touched and the
                                // result is false.
                                stepData.setValue(match);
                                if (match) {
                                    return checkAllTechnicians(startTime, serviceList);
                                } else {
                                    return Observable.just(false);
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

    /**
     * The emitted value is always true; changed technicians are found by reading the services in
     * serverList afterwards.
     */
    public void runCheck(final long startTime, final List<ServiceEntity> serverList) {
        subscriptions.add(
                checkAllTechnicians(startTime, serverList)
                        .subscribe(new SimpleSubscriber<Boolean>() {
                            @Override
                            public void onNext(Boolean aBoolean) {
                                resultData.setValue(aBoolean);
                            }
                        })
        );
    }

    public LiveData<Boolean> getStepData() {
        return stepData;
    }
}
