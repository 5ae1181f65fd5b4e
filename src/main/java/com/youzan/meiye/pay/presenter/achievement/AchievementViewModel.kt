package com.youzan.meiye.pay.presenter.achievement

import android.app.Activity
import android.arch.lifecycle.m
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.orderapi.MeiyeOrder
import com.youzan.meiye.orderapi.model.achievement.AchievementItemEntity
import com.youzan.meiye.orderapi.model.achievement.AchievementSettingEntity
import com.youzan.mobile.zannet.exception.NetException

/**
 * Exposes the order's achievement items, the save outcome and the achievement setting as
 * observable values, each posting null when its request fails.
 */
class AchievementViewModel(activity: Activity) : BaseViewModel(activity) {

    val items = m<List<AchievementItemEntity>>()

    val saveResult = m<Boolean>()

    val setting = m<AchievementSettingEntity>()

    fun loadItems(orderNo: String) {
        subscriptions.a(MeiyeOrder.get().achievementApi()
            .queryItems(orderNo)
            .b(object : com.youzan.mobile.zannet.subscriber.NetSubscriber<List<AchievementItemEntity>>(context) {

                override fun onNext(t: List<AchievementItemEntity>?) {
                    // A null list from the server is passed through as is, so observers see null
                    // both here and on a network error.
                    items.b(t)
                }

                override fun onNetError(e: NetException?) {
                    super.onNetError(e)
                    // Null marks the failure for observers of items; the message goes separately
                    // to networkErrorLiveData.
                    items.b(null)
                    networkErrorLiveData.b(e?.message)
                }

            })
        )
    }

    /**
     * Sends the whole edited list in one request; the outcome arrives only through saveResult.
     */
    fun saveItems(listData: List<AchievementItemEntity>) {
        subscriptions.a(MeiyeOrder.get().achievementApi()
            .saveItems(listData)
            .b(object : com.youzan.mobile.zannet.subscriber.NetSubscriber<Boolean>(context) {

                override fun onNext(t: Boolean) {
                    saveResult.b(t)
                }

                override fun onNetError(e: NetException?) {
                    super.onNetError(e)
                    // Null rather than false, so observers can tell a failed request from a save
                    // the server rejected.
                    saveResult.b(null)
                }

            })
        )
    }

    fun loadSetting() {
        subscriptions.a(MeiyeOrder.get().achievementApi()
            .querySetting()
            .b(object : com.youzan.mobile.zannet.subscriber.NetSubscriber<AchievementSettingEntity>(context) {

                override fun onNext(t: AchievementSettingEntity?) {
                    setting.b(t)
                }

                override fun onNetError(e: NetException?) {
                    super.onNetError(e)
                    // No message is posted here, unlike loadItems, so only the base error handling
                    // reports the failure.
                    setting.b(null)
                }

            })
        )
    }

}
