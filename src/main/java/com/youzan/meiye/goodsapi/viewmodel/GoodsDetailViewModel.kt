/*
 * Declares a private holder for one MeiyeGoods on BaseViewModel, with no methods that fill or
 * expose it.
 */
package com.youzan.meiye.goodsapi.viewmodel

import android.app.Activity
import android.arch.lifecycle.MutableLiveData
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.goodsapi.model.MeiyeGoods

class GoodsDetailViewModel(activity: Activity): BaseViewModel(activity){
    private val goodsLiveData = MutableLiveData<MeiyeGoods>()
}
