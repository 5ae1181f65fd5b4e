/*
 * Declares a private holder for a list of MeiyeGoodsTag on BaseViewModel, with no methods that
 * load or expose it.
 */
package com.youzan.meiye.goodsapi.viewmodel

import android.app.Activity
import android.arch.lifecycle.MutableLiveData
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.goodsapi.model.MeiyeGoodsTag

class ServiceTagListViewModel(activity: Activity): BaseViewModel(activity){
    private val tagsLiveData = MutableLiveData<List<MeiyeGoodsTag>>()

}
