/*
 * Wraps three order-service calls, each giving a LiveData: a settings fetch, an item fetch by
 * order number and an item save. Each call subscribes a ProgressSubscriber and is kept in
 * subscriptions. On error, each call first lets super.onError run and then resets its LiveData to
 * null. Only the item load also posts the message to networkErrorLiveData. PrepayPresenter listens
 * to itemsLiveData and saveResultLiveData, turning a null item list into an empty one and a null
 * save result into a hidden progress indicator.
 */
package com.youzan.meiye.business.pay.viewmodel

import android.app.Activity
import android.arch.lifecycle.MutableLiveData
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.orderapi.MeiyeOrder
import com.youzan.meiye.orderapi.model.achievement.AchievementItemEntity
import com.youzan.meiye.orderapi.model.achievement.AchievementSettingEntity
import com.youzan.mobile.zannet.exception.NetException
import com.youzan.mobile.zannet.subscriber.ProgressSubscriber

class AchievementViewModel(activity: Activity) : BaseViewModel(activity) {

    /**
     * Null marks a failed load, unlike an empty list returned by the server.
     */
    val itemsLiveData = MutableLiveData<List<AchievementItemEntity>?>()
    /**
     * Holds the server's true or false; null after a failed save.
     */
    val saveResultLiveData = MutableLiveData<Boolean?>()

    val settingLiveData = MutableLiveData<AchievementSettingEntity?>()

    fun loadSetting() {
        subscriptions.add(MeiyeOrder.get().commonService.fetchSettings()
                .subscribe(object : ProgressSubscriber<AchievementSettingEntity>(activity) {
                    override fun onNext(setting: AchievementSettingEntity?) {
                        onSettingLoaded(setting)
                    }

                    override fun onError(e: NetException?) {
                        // Calling super first keeps the subscriber's own error handling before the
                        // value is cleared.
                        super.onError(e)
                        settingLiveData.value = null
                    }

                    fun onSettingLoaded(setting: AchievementSettingEntity?) {
                        settingLiveData.value = setting
                    }
                }))
    }

    fun loadItems(orderNo: String) {
        subscriptions.add(MeiyeOrder.get().commonService.fetchItems(orderNo)
                .subscribe(object : ProgressSubscriber<List<AchievementItemEntity>>(activity) {
                    override fun onNext(items: List<AchievementItemEntity>?) {
                        onItemsLoaded(items)
                    }

                    override fun onError(e: NetException?) {
                        super.onError(e)
                        itemsLiveData.value = null
                        // The posted message is null when the exception or its message is null.
                        networkErrorLiveData.value = e?.message
                    }

                    fun onItemsLoaded(items: List<AchievementItemEntity>?) {
                        itemsLiveData.value = items
                    }
                }))
    }

    fun saveItems(items: List<AchievementItemEntity>) {
        subscriptions.add(MeiyeOrder.get().commonService.saveItems(items)
                .subscribe(object : ProgressSubscriber<Boolean>(activity) {
                    // A non-null Boolean, so only a failure can make the value null.
                    override fun onNext(saved: Boolean) {
                        saveResultLiveData.value = saved
                    }

                    override fun onError(e: NetException?) {
                        super.onError(e)
                        saveResultLiveData.value = null
                    }
                }))
    }
}
