/*
 * Holds a CardDetailEntity in LiveData, so observers of card receive whatever setCard passes, null
 * included; nothing here loads it.
 */
package com.youzan.meiye.kaidan.viewmodel.banka

import android.app.Activity
import android.arch.lifecycle.MutableLiveData
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.goodsapi.model.card.CardDetailEntity

class BankaChoiceCardViewModel(activity: Activity) : BaseViewModel(activity) {

    val card: MutableLiveData<CardDetailEntity> = MutableLiveData();

    fun setCard(result: CardDetailEntity?) {
        card.setValue(result)
    }

}
