/*
 * Sends a card shelve or unshelve request through CardApi and reports the outcome as LiveData. On
 * success the requested shelve type is published to shelveResult; on failure the error message
 * goes to the inherited networkErrorLiveData.
 */
package com.youzan.meiye.goods.viewmodel;

import android.app.Activity;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import com.youzan.meiye.base.viewmodel.BaseViewModel;
import com.youzan.meiye.goodsapi.api.CardApi;
import com.youzan.mobile.zannet.exception.NetException;
import com.youzan.mobile.zannet.subscriber.ProgressSubscriber;

public class CardShelveViewModel extends BaseViewModel {

    private MutableLiveData<Integer> shelveResult = new MutableLiveData();

    public CardShelveViewModel(Activity activity) {
        super(activity);
    }

    public LiveData<Integer> getShelveResult() {
        return shelveResult;
    }

    /**
     * shelveType is passed unchanged to CardApi.shelveCard, where 1 takes the card up and 2 takes
     * it down. For example, shelve(alias, 2) publishes 2 once the takedown succeeds.
     */
    public void shelve(String cardAlias, int shelveType) {
        subscriptions.add(CardApi.shelveCard(cardAlias, shelveType).subscribe(new ProgressSubscriber<Object>(activity) {
            @Override
            public void onNext(Object response) {
                shelveResult.setValue(shelveType);
            }

            @Override
            public void onError(NetException e) {
                super.onError(e);
                networkErrorLiveData.setValue(e.getMessage());
            }
        }));
    }
}
