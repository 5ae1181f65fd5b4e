/*
 * Sends a shelve-status change for one goods item in the current store and publishes the result:
 * the requested shelve value on success, or the error message on failure.
 */
package com.youzan.meiye.goods.viewmodel;

import android.app.Activity;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import com.youzan.meiye.accountapi.AccountManager;
import com.youzan.meiye.base.viewmodel.BaseViewModel;
import com.youzan.meiye.goodsapi.api.GoodsShelveApi;
import com.youzan.mobile.zannet.exception.NetException;
import com.youzan.mobile.zannet.subscriber.ProgressSubscriber;

public class GoodsShelveViewModel extends BaseViewModel {

    private MutableLiveData<Integer> shelveResult = new MutableLiveData();

    public GoodsShelveViewModel(Activity activity) {
        super(activity);
    }

    public LiveData<Integer> getShelveResult() {
        return shelveResult;
    }

    /**
     * deptId comes from the store AccountManager currently holds. shelve is forwarded as
     * shelveType, and the same value is echoed to shelveResult so observers know which change
     * succeeded.
     */
    public void shelve(long goodsId, int shelve) {
        long deptId = AccountManager.getInstance().getStore().getDeptId();
        subscriptions.add(GoodsShelveApi.shelveGoods(deptId, goodsId, shelve)
                .subscribe(new ProgressSubscriber<Object>(activity) {
                    @Override
                    public void onNext(Object goodsDetail) {
                        shelveResult.setValue(shelve);
                    }

                    @Override
                    public void onError(NetException e) {
                        super.onError(e);
                        networkErrorLiveData.setValue(e.getMessage());
                    }
                }));
    }
}
