package com.youzan.meiye.account.ui.viewmodel;

import android.app.Activity;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.l;

import com.youzan.meiye.accountapi.AccountApi;
import com.youzan.meiye.accountapi.model.DepartmentInfo;
import com.youzan.meiye.base.viewmodel.BaseViewModel;
import com.youzan.mobile.zannet.exception.NetException;
import com.youzan.mobile.zannet.subscriber.BaseSubscriber;
import com.youzan.mobile.zannet.subscriber.ContextSubscriber;

import java.util.List;

/**
 * Holds one department and the department list as observable values. Both are set to null when a
 * request fails, so observers must handle null.
 */
public class DepartmentViewModel extends BaseViewModel {

    private l<DepartmentInfo> departmentInfoLive = new l<>();
    private l<List<DepartmentInfo>> departmentListLive = new l<>();

    public DepartmentViewModel(Activity context) {
        super(context);
    }

    public LiveData<DepartmentInfo> getDepartmentInfo() {
        return departmentInfoLive;
    }

    public l<List<DepartmentInfo>> getDepartmentList() {
        return departmentListLive;
    }

    /**
     * Shows a cached department at once and then refreshes it in the background. With no cache it
     * fetches through a context subscriber instead.
     */
    public void loadDepartment() {
        DepartmentInfo info = AccountApi.getInstance().getAccountStore().getCachedDepartment();
        if (info != null) {
            departmentInfoLive.b(info);
            // Refreshes the cached value. A failure here still clears the live value to null,
            // replacing the cached one already shown.
            requestDepartmentInfo();
        } else {
            requestDepartmentInfoFromServer();
        }
    }

    private void requestDepartmentInfo() {
        RxHelper.add(AccountApi.getInstance().getDepartmentService().fetchDepartment()
                .b(new BaseSubscriber<DepartmentInfo>() {
                    @Override
                    public void onNext(DepartmentInfo response) {
                        departmentInfoLive.b(response);
                    }

                    @Override
                    public void onError(NetException e) {
                        super.onError(e);
                        departmentInfoLive.b(null);
                    }
                }));
    }

    /**
     * Same request as the background refresh, but bound to the activity through ContextSubscriber.
     * It is used only when nothing is cached.
     */
    private void requestDepartmentInfoFromServer() {
        RxHelper.add(AccountApi.getInstance().getDepartmentService().fetchDepartment()
                .b(new ContextSubscriber<DepartmentInfo>(activity) {
                    @Override
                    public void onNext(DepartmentInfo response) {
                        departmentInfoLive.b(response);
                    }

                    @Override
                    public void onError(NetException e) {
                        super.onError(e);
                        departmentInfoLive.b(null);
                    }
                }));
    }

    /**
     * Fetches the department list. An error publishes null rather than an empty list.
     */
    public void requestDepartmentList() {
        RxHelper.add(AccountApi.getInstance().getDepartmentService().fetchDepartmentList()
                .b(new ContextSubscriber<List<DepartmentInfo>>(activity) {
                    @Override
                    public void onError(NetException e) {
                        super.onError(e);
                        departmentListLive.b(null);
                    }

                    @Override
                    public void onNext(List<DepartmentInfo> response) {
                        departmentListLive.b(response);
                    }
                }));
    }
}
