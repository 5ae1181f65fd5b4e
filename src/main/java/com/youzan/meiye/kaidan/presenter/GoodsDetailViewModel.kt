/*
 * Loads one goods service or one goods product by id through the network APIs and publishes the
 * result to LiveData for observers. Each load adds its subscription to the inherited subscriptions
 * container. The two loads are independent, so either may be called alone or in any order. A null
 * body and a network failure both end in the same generic error string on networkErrorLiveData.
 */
package com.youzan.meiye.kaidan.presenter

import android.app.Activity
import android.arch.lifecycle.MutableLiveData
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.goodsapi.api.GoodsProductApi
import com.youzan.meiye.goodsapi.api.GoodsRightsApi
import com.youzan.meiye.goodsapi.model.product.MeiyeGoodsProduct
import com.youzan.meiye.goodsapi.model.service.MeiyeGoodsService
import com.youzan.meiye.kaidan.R
import com.youzan.mobile.zannet.exception.NetException
import com.youzan.mobile.zannet.subscriber.NetSubscriber

class GoodsDetailViewModel(activity: Activity) : BaseViewModel(activity) {

    val serviceLiveData = MutableLiveData<MeiyeGoodsService>()

    fun loadService(goodsId: Long) {
        subscriptions.add(GoodsRightsApi.getService(goodsId)
                .subscribe(object : NetSubscriber<MeiyeGoodsService>(activity) {
                    public override fun onNext(service: MeiyeGoodsService?) {
                        // A successful call with no body is handled like a failure, so this method
                        // only posts non-null values to serviceLiveData.
                        if (service == null) {
                            networkErrorLiveData.setValue(activity.getString(R.string.get_data_error))
                        } else {
                            serviceLiveData.setValue(service)
                        }
                    }

                    override fun onFailure(meiyeError: NetException?) {
                        // The superclass handler runs first; the exception's own detail is not
                        // used, only the generic error string is posted.
                        super.onFailure(meiyeError)
                        networkErrorLiveData.setValue(activity.getString(R.string.get_data_error))
                    }
                }))
    }

    val productLiveData = MutableLiveData<MeiyeGoodsProduct>()

    /**
     * Same flow as loadService but for products. Its errors share networkErrorLiveData with
     * loadService, so an observer cannot tell which load failed.
     */
    fun loadProduct(goodsId: Long) {
        subscriptions.add(GoodsProductApi.getProduct(goodsId)
                .subscribe(object : NetSubscriber<MeiyeGoodsProduct>(activity) {
                    public override fun onNext(product: MeiyeGoodsProduct?) {
                        if (product == null) {
                            networkErrorLiveData.setValue(activity.getString(R.string.get_data_error))
                        } else {
                            productLiveData.setValue(product)
                        }
                    }

                    override fun onFailure(meiyeError: NetException?) {
                        super.onFailure(meiyeError)
                        networkErrorLiveData.setValue(activity.getString(R.string.get_data_error))
                    }
                }))
    }
}
