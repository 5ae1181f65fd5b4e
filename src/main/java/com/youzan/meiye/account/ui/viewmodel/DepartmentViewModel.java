/*
 * Loads a shop's department info and department list through the account module's shop repository
 * and exposes each as LiveData for a screen to observe. loadDepartment shows the locally stored
 * department at once if there is one, then refreshes it in the background; with nothing stored it
 * fetches through a subscriber bound to the activity instead. Every request is added to the
 * inherited subscriptions collection, and every failure posts null, so observers must treat null
 * as "no data".
 */
package com.youzan.meiye.account.ui.viewmodel;

import android.app.Activity;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import com.youzan.meiye.accountapi.AccountManager;
import com.youzan.meiye.accountapi.model.DepartmentInfo;
import com.youzan.meiye.accountapi.model.DepartmentList;
import com.youzan.meiye.base.viewmodel.BaseViewModel;
import com.youzan.mobile.zannet.exception.NetException;
import com.youzan.mobile.zannet.subscriber.BaseSubscriber;
import com.youzan.mobile.zannet.subscriber.ContextSubscriber;

import java.util.List;

public class DepartmentViewModel extends BaseViewModel {

    private MutableLiveData<DepartmentInfo> departmentInfoLive = new MutableLiveData<>();
    private MutableLiveData<List<DepartmentList>> departmentListLive = new MutableLiveData<>();

    public DepartmentViewModel(Activity context) {
        super(context);
    }

    public LiveData<DepartmentInfo> getDepartmentInfo() {
        return departmentInfoLive;
    }

    /**
     * Unlike getDepartmentInfo, this hands out the mutable type, so a caller can also set the list
     * directly.
     */
    public MutableLiveData<List<DepartmentList>> getDepartmentList() {
        return departmentListLive;
    }

    public void loadDepartment() {
        // A null here means no department has been stored yet, which picks the activity-bound
        // fetch below.
        DepartmentInfo info = AccountManager.getInstance().getStore().getDepartment();
        if (info != null) {
            // The cached value is posted before the request so the screen fills at once. The
            // response then replaces it, and a failed refresh replaces it with null.
            departmentInfoLive.setValue(info);
            requestDepartmentInfo();
        } else {
            requestDepartmentInfoFromServer();
        }
    }

    /** The background refresh alone (the start asks for it once a token is stored). */
    public void refresh() {
        requestDepartmentInfo();
    }

    /**
     * Uses a plain BaseSubscriber with no activity, unlike requestDepartmentInfoFromServer, which
     * is the path taken when nothing is cached.
     */
    private void requestDepartmentInfo() {
        subscriptions.add(AccountManager.getInstance().getShopRepository().fetchDepartmentInfo()
                .subscribe(new BaseSubscriber<DepartmentInfo>() {
                    @Override
                    public void onNext(DepartmentInfo response) {
                        departmentInfoLive.setValue(response);
                    }

                    @Override
                    public void onError(NetException e) {
                        // The base handling runs first, then null is posted so observers leave any
                        // loading state.
                        super.onError(e);
                        departmentInfoLive.setValue(null);
                    }
                }));
    }

    private void requestDepartmentInfoFromServer() {
        subscriptions.add(AccountManager.getInstance().getShopRepository().fetchDepartmentInfo()
                .subscribe(new ContextSubscriber<DepartmentInfo>(activity) {
                    @Override
                    public void onNext(DepartmentInfo response) {
                        departmentInfoLive.setValue(response);
                    }

                    @Override
                    public void onError(NetException e) {
                        super.onError(e);
                        departmentInfoLive.setValue(null);
                    }
                }));
    }

    /**
     * Nothing is cached for the list. Each call starts a new request whose response, or null on
     * failure, replaces the current value.
     */
    public void requestDepartmentList() {
        subscriptions.add(AccountManager.getInstance().getShopRepository().fetchDepartmentList()
                .subscribe(new ContextSubscriber<List<DepartmentList>>(activity) {
                    @Override
                    public void onError(NetException e) {
                        super.onError(e);
                        departmentListLive.setValue(null);
                    }

                    @Override
                    public void onNext(List<DepartmentList> response) {
                        departmentListLive.setValue(response);
                    }
                }));
    }
}
