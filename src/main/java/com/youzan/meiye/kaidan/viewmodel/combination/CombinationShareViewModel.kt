/*
 * Holds one order item for its screen. Because setItem uses postValue, it can be called off the
 * main thread, and when several posts come quickly, observers may see only the last one.
 */
package com.youzan.meiye.kaidan.viewmodel.combination

import android.app.Activity
import android.arch.lifecycle.MutableLiveData
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.orderapi.model.item.OrderItemEntity

class CombinationShareViewModel(activity: Activity) : BaseViewModel(activity) {
    private val itemLiveData = MutableLiveData<OrderItemEntity>()

    fun getItemLiveData(): MutableLiveData<OrderItemEntity> {
        return itemLiveData
    }

    fun setItem(entity: OrderItemEntity?) {
        // Posted (not set), unlike the other values of these view models.
        itemLiveData.postValue(entity)
    }
}
