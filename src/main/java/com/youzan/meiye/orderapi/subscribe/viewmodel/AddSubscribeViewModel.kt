/*
 * Validates a new reservation and, if it passes, sends it to the subscribe API, exposing the reply
 * through addResult. validateAndSubmit checks fields in a fixed order, shows a toast for the first
 * failure and stops there, and calls submitSubscribe only when every check passes. The request's
 * Rx subscription is added to the inherited subscriptions collection, and the result or the error
 * message is published through LiveData.
 */
package com.youzan.meiye.orderapi.subscribe.viewmodel

import android.app.Activity
import android.arch.lifecycle.MutableLiveData
import android.support.annotation.StringRes
import android.widget.Toast
import com.youzan.meiye.base.AppHolder
import com.youzan.meiye.base.utils.StringUtils
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.orderapi.R
import com.youzan.meiye.orderapi.MeiyeOrder
import com.youzan.meiye.orderapi.subscribe.model.SubscribeCustomSettingEntity
import com.youzan.meiye.orderapi.subscribe.model.SubscribeEntity
import com.youzan.meiye.orderapi.subscribe.model.result.AddSubscribeResult
import com.youzan.meiye.orderapi.validation.ReserveItemChecker
import com.youzan.mobile.zannet.exception.NetException
import com.youzan.mobile.zannet.subscriber.ProgressSubscriber

class AddSubscribeViewModel(activity: Activity) : BaseViewModel(activity) {
    val addResult = MutableLiveData<AddSubscribeResult?>()
    private val customSettings = MutableLiveData<SubscribeCustomSettingEntity?>()

    /**
     * Returns true once the request has been started, not when it succeeds; the outcome arrives
     * later in addResult or netWorkErrorObserver(). Example: a valid phone with an empty guestName
     * shows only the name toast, returns false and sends no request.
     */
    fun validateAndSubmit(entity: SubscribeEntity, shopId: Long): Boolean {
        if (StringUtils.isEmpty(entity.mobile)) {
            showToast(R.string.subscribe_add_phone_toast)
            return false
        } else if (!StringUtils.isMobileValid(entity.mobile, entity.countryCode)) {
            showToast(R.string.subscribe_add_mobile_error)
            return false
        } else if (StringUtils.isEmpty(entity.guestName)) {
            showToast(R.string.subscribe_add_name_toast)
            return false
        } else if (entity.occupyTime < 5) {
            showToast(R.string.subscribe_add_occupy_time_toast)
            return false
        } else if (entity.arriveAt == 0L) {
            showToast(R.string.subscribe_add_start_time_toast)
            return false
        } else if(!entity.reserveItems.isNullOrEmpty() && ReserveItemChecker.hasInvalidItem(entity.reserveItems)){
            showToast(R.string.subscribe_add_select_service_toast)
            return false
        } else if(ReserveItemChecker.isWithinPriceLimit(entity.reserveItems)){
            submitSubscribe(entity, shopId)
            return true
        }else{
            showToast(R.string.gathering_toast_max_amount)
            return false
        }
    }


    fun submitSubscribe(entity: SubscribeEntity, shopId: Long) {
        this.subscriptions.add(MeiyeOrder.get().subscribeApi
                .createSubscribe(entity, shopId)
                .subscribe(object : ProgressSubscriber<AddSubscribeResult>(activity) {

                    override fun onNext(result: AddSubscribeResult?) {
                        this@AddSubscribeViewModel.addResult.setValue(result)
                    }

                    override fun onError(e: NetException?) {
                        super.onError(e)
                        this@AddSubscribeViewModel.netWorkErrorObserver().setValue(e?.message)
                    }
                })
        )
    }



    private fun showToast(@StringRes resId: Int) {
        Toast.makeText(AppHolder.getInstance().context, resId, Toast.LENGTH_SHORT).show()
    }



}
