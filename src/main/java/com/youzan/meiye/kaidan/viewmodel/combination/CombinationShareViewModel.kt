package com.youzan.meiye.kaidan.viewmodel.combination

import android.app.Activity
import android.arch.lifecycle.m
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.orderapi.model.item.OrderItemEntity

class CombinationShareViewModel(activity: Activity) : BaseViewModel(activity) {
    private val itemLiveData = m<OrderItemEntity>()

    fun getItemLiveData(): m<OrderItemEntity> {
        return itemLiveData
    }

    fun setItem(entity: OrderItemEntity?) {
        // Uses the LiveData's a rather than the b used elsewhere in these view models.
        itemLiveData.a(entity)
    }
}
