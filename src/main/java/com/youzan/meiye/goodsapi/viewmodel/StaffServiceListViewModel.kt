/*
 * Declares private holders for a tag list and a service list on BaseViewModel. No methods here
 * load or expose either one.
 */
package com.youzan.meiye.goodsapi.viewmodel

import android.app.Activity
import android.arch.lifecycle.MutableLiveData
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.goodsapi.model.MeiyeGoodsTag
import com.youzan.meiye.goodsapi.model.service.MeiyeGoodsService

class StaffServiceListViewModel(activity: Activity): BaseViewModel(activity){
    private val tagsLiveData = MutableLiveData<List<MeiyeGoodsTag>>()
    private val servicesLiveData = MutableLiveData<List<MeiyeGoodsService>>()

}
