/*
 * Loads the achievement items of an order, saves edited items and loads the achievement setting
 * through the order module's achievement API. Each result is published into its own LiveData for
 * an observing screen. Every request's subscription is added to the inherited subscriptions
 * collection. On a network error each handler first runs the base subscriber's handling and then
 * sets its LiveData to null, so observers must treat null as failure.
 */
package com.youzan.meiye.pay.presenter.achievement

import android.app.Activity
import android.arch.lifecycle.MutableLiveData
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.orderapi.MeiyeOrder
import com.youzan.meiye.orderapi.model.achievement.AchievementItemEntity
import com.youzan.meiye.orderapi.model.achievement.AchievementSettingEntity
import com.youzan.mobile.zannet.exception.NetException

class AchievementViewModel(activity: Activity) : BaseViewModel(activity) {

    val items = MutableLiveData<List<AchievementItemEntity>>()

    /**
     * Holds the boolean the save call returns, or null when the save failed on the network.
     */
    val saveResult = MutableLiveData<Boolean>()

    val setting = MutableLiveData<AchievementSettingEntity>()

    fun loadItems(orderNo: String) {
        subscriptions.add(MeiyeOrder.get().achievementApi()
            .fetchItems(orderNo)
            .subscribe(object : com.youzan.mobile.zannet.subscriber.NetSubscriber<List<AchievementItemEntity>>(activity) {

                override fun onNext(t: List<AchievementItemEntity>?) {
                    items.setValue(t)
                }

                override fun onNetError(e: NetException?) {
                    super.onNetError(e)
                    // Null rather than an empty list, so an observer can tell a failed load from
                    // an order with no items.
                    items.setValue(null)
                    // Only the item load forwards the error message to networkErrorLiveData; the
                    // save and setting calls report failure through their own LiveData alone.
                    networkErrorLiveData.setValue(e?.message)
                }

            })
        )
    }

    fun saveItems(listData: List<AchievementItemEntity>) {
        subscriptions.add(MeiyeOrder.get().achievementApi()
            .saveItems(listData)
            .subscribe(object : com.youzan.mobile.zannet.subscriber.NetSubscriber<Boolean>(activity) {

                override fun onNext(t: Boolean) {
                    saveResult.setValue(t)
                }

                override fun onNetError(e: NetException?) {
                    super.onNetError(e)
                    // A Boolean LiveData set to null here, so observers of saveResult see three
                    // states: true, false and failed.
                    saveResult.setValue(null)
                }

            })
        )
    }

    fun loadSetting() {
        subscriptions.add(MeiyeOrder.get().achievementApi()
            .fetchSettings()
            .subscribe(object : com.youzan.mobile.zannet.subscriber.NetSubscriber<AchievementSettingEntity>(activity) {

                override fun onNext(t: AchievementSettingEntity?) {
                    setting.setValue(t)
                }

                override fun onNetError(e: NetException?) {
                    super.onNetError(e)
                    // As with the items, null marks a failed setting load.
                    setting.setValue(null)
                }

            })
        )
    }

}
