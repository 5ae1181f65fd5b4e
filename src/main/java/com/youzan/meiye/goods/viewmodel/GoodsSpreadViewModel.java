/*
 * Gathers what is needed to share a goods item: a share link requested for a page path and the
 * item's QR code. Both are fetched together and published as one Pair, link first.
 */
package com.youzan.meiye.goods.viewmodel;

import android.app.Activity;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.util.Pair;

import com.youzan.meiye.accountapi.AccountManager;
import com.youzan.meiye.base.viewmodel.BaseViewModel;
import com.youzan.meiye.goodsapi.api.GoodsShelveApi;
import com.youzan.mobile.zannet.exception.NetException;
import com.youzan.mobile.zannet.subscriber.ProgressSubscriber;

import rx.functions.Func2;
import rx.Observable;

public class GoodsSpreadViewModel extends BaseViewModel {

    private MutableLiveData<Pair<String, String>> spreadResult = new MutableLiveData<>();

    public GoodsSpreadViewModel(Activity activity) {
        super(activity);
    }

    public LiveData<Pair<String, String>> getSpread() {
        return spreadResult;
    }

    public void loadSpread(long goodsId, String deptName, int goodsType) {
        long deptId = AccountManager.getInstance().getStore().getDeptId();

        Observable<String> shareLink;
        // Type 1 uses the service detail page path and any other type uses the product page path;
        // both embed deptName and deptId.
        if (goodsType == 1) { // 服务
            shareLink = GoodsShelveApi.getServiceShareLink(deptId, deptName);
        } else {
            shareLink = GoodsShelveApi.getGoodsShareLink(deptId, deptName);
        }
        Observable<String> qrCode = GoodsShelveApi.getGoodsQrCode(deptId, goodsId);
        // zip waits for both requests and pairs their values, so a pair is published only after
        // both succeed. An error in either request goes to onError and no pair is set.
        subscriptions.add(Observable.zip(shareLink, qrCode, new Func2<String, String, Pair<String, String>>() {
            @Override
            public Pair<String, String> call(String link, String qr) {
                return new Pair<>(link, qr);
            }
        }).subscribe(new ProgressSubscriber(activity) {
            @Override
            public void onNext(Object spread) {
                updateSpread((Pair) spread);
            }

            public void updateSpread(Pair<String, String> spread) {
                spreadResult.setValue(spread);
            }

            @Override
            public void onError(NetException e) {
                super.onError(e);
                networkErrorLiveData.setValue(e.getMessage());
            }
        }));
    }
}
