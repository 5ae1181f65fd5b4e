/*
 * Keeps a private flag that starts as true and a holder for one TechCaseListEntity. No method here
 * reads or changes either of them.
 */
package com.youzan.meiye.goodsapi.viewmodel

import android.app.Activity
import android.arch.lifecycle.MutableLiveData
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.goodsapi.model.rebuild.techcase.TechCaseListEntity

class TechCaseDetailViewModel(context: Activity): BaseViewModel(context){
    private var firstLoad = true
    private var techCaseLiveData = MutableLiveData<TechCaseListEntity>()
}
