/*
 * Base for ViewModels built with an Activity. It holds that Activity, a CompositeSubscription for
 * Rx work and two LiveData channels, one for error messages and one for loading state. onCleared
 * unsubscribes everything collected in the composite and drops the Activity reference. The nested
 * factories create a subclass by reflection through its public constructor that takes a single
 * Activity, so a subclass used with them needs that constructor.
 */
package com.youzan.meiye.base.viewmodel;

import android.app.Activity;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;

import java.lang.reflect.InvocationTargetException;

import rx.subscriptions.CompositeSubscription;

public abstract class BaseViewModel extends ViewModel {

    protected final String TAG;
    // 错误响应
    protected final MutableLiveData<String> networkErrorLiveData;
    //统一管理ViewModel的订阅
    protected CompositeSubscription subscriptions;
    //加载状态
    protected final MutableLiveData<Boolean> loadStateLiveData;

    protected Activity activity;

    public BaseViewModel(Activity activity) {
        // Gets the runtime subclass's simple name, not BaseViewModel's.
        this.TAG = getClass().getSimpleName();
        this.subscriptions = new CompositeSubscription();// 给ViewModel统一的Subscription
        // Exposed through netWorkErrorObserver; both LiveData fields are final, so every observer
        // attaches to the same instance.
        this.networkErrorLiveData = new MutableLiveData<>();// 错误响应
        this.loadStateLiveData = new MutableLiveData<>();
        this.activity = activity;
    }

    public final MutableLiveData<String> netWorkErrorObserver() {
        return networkErrorLiveData;
    }

    @Deprecated
    public final MutableLiveData<Boolean> loadStateObserver() {
        return loadStateLiveData;
    }

    @CallSuper
    @Override
    protected void onCleared() {
        super.onCleared();
        // Unsubscribing the composite cancels every subscription added to it, and an unsubscribed
        // CompositeSubscription also unsubscribes anything added to it later.
        subscriptions.unsubscribe();
        // Clearing the field lets the Activity be collected after the ViewModel ends; overrides
        // must call super, as CallSuper marks, to keep both steps.
        activity = null;
    }

    /**
     * 以Activity为构造参数创建ViewModel的factory
     */
    public static class ActivityViewModelFactory extends ViewModelProvider.NewInstanceFactory {

        @NonNull
        private final Activity activity;

        /**
         * @param application the activity to pass to the {@link BaseViewModel} constructor
         */
        public ActivityViewModelFactory(@NonNull Activity application) {
            this.activity = application;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            try {
                return modelClass.getConstructor(Activity.class).newInstance(activity);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Factory the screens hand to ViewModelProviders: makes a {@link BaseViewModel} subclass with
     * the given activity, as {@link ActivityViewModelFactory} does.
     */
    public static class Factory extends ActivityViewModelFactory {

        public Factory(@NonNull Activity activity) {
            super(activity);
        }
    }
}
