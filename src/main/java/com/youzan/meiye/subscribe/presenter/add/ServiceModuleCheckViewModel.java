/*
 * Runs the re-check after the service selection of a booking changes. It first re-resolves every
 * service's technician without regard to time and publishes that step to stepData. Then, when a
 * booking time is set, it checks that the changed services' total duration fits a free slot and
 * publishes that answer to resultData; otherwise the result is true.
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

public class ServiceModuleCheckViewModel extends BaseModuleCheckViewModel {
    /**
     * Final outcome of runCheck, true when the slot is free or no time is set.
     */
    private MutableLiveData<Boolean> resultData = new MutableLiveData<>();
    /**
     * Intermediate signal sent once the technician step completes; it always carries true because
     * checkAllTechnicians ignores the individual results.
     */
    private MutableLiveData<Boolean> stepData = new MutableLiveData<>();

    public ServiceModuleCheckViewModel(Activity activity) {
        super(activity);
    }

    public void runCheck(final long time, final List<ServiceEntity> serviceList, final List<ServiceEntity> changedServices) {
        // The subscription is tracked in the base view model's subscriptions.
        subscriptions.add(
                checkAllTechnicians(0, serviceList)
                        .flatMap(new Func1<Boolean, Observable<Boolean>>() {
                            @Override
                            public Observable<Boolean> call(Boolean match) {
                                // postValue is used because this callback may run off the main
                                // thread.
                                stepData.postValue(match);
                                // Only the changed services' duration and resources are checked
                                // against the slot.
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

    public LiveData<Boolean> getStepData() {
        return stepData;
    }
}
