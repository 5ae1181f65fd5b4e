/*
 * Holds the selected card in LiveData so observers update whenever setSelectedCard is called;
 * passing null clears the selection.
 */
package com.youzan.meiye.banka.ui.viewmodel

import android.app.Activity
import android.arch.lifecycle.MutableLiveData

import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.goodsapi.model.card.MeiyeCard

class CardChoicedViewModel(activity: Activity) : BaseViewModel(activity) {

    val selectedCard = MutableLiveData<MeiyeCard>()

    fun setSelectedCard(card: MeiyeCard?) {
        selectedCard.setValue(card)
    }
}
