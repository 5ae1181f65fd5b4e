/*
 * Declares two private Boolean holders, named for saving and deleting, with no methods that set or
 * expose them.
 */
package com.youzan.meiye.goodsapi.viewmodel

import android.app.Activity
import android.arch.lifecycle.MutableLiveData
import com.youzan.meiye.base.viewmodel.BaseViewModel

class TechCaseEditViewModel(context: Activity): BaseViewModel(context){
    private var savingLiveData = MutableLiveData<Boolean>()
    private var deletingLiveData = MutableLiveData<Boolean>()

}
