/*
 * Loads the session's shop list into the inherited list state: createSubscription starts the
 * request and passes the received list to handleResult.
 */
package com.youzan.meiye.accountapi.viewmodel.shop

import android.app.Activity
import com.youzan.meiye.accountapi.AccountManager
import com.youzan.meiye.accountapi.model.ShopWithDeptEntity
import com.youzan.meiye.base.viewmodel.BaseListViewModel
import com.youzan.mobile.zannet.exception.NetException
import com.youzan.mobile.zannet.subscriber.ProgressSubscriber
import rx.Subscription

class ShopListViewModel(activity: Activity) : BaseListViewModel<ShopWithDeptEntity>(activity) {

    override fun createSubscription(): Subscription {
        return AccountManager.getInstance().sessionRepository.getShopList()
                .subscribe(object : ProgressSubscriber<ArrayList<ShopWithDeptEntity>>(activity) {
                    override fun onNext(t: ArrayList<ShopWithDeptEntity>?) {
                        // The total passed is just the size of the received list, or 0 when the
                        // list is null, for example 3 for a three-shop list.
                        handleResult(t, t?.size ?: 0)
                    }

                    override fun onError(e: NetException?) {
                        super.onError(e)
                        // After the base error handling runs, the list's network error is cleared.
                        clearNetworkError()
                    }
                })
    }


}
