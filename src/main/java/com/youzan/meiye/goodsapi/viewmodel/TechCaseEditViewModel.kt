package com.youzan.meiye.goodsapi.viewmodel

import android.app.Activity
import android.arch.lifecycle.m
import com.youzan.meiye.base.viewmodel.BaseViewModel

/**
 * Keeps saving and deleting flags; both are private.
 */
class TechCaseEditViewModel(context: Activity): BaseViewModel(context){
    private var savingLiveData = m<Boolean>()
    private var deletingLiveData = m<Boolean>()

}
