package com.youzan.meiye.banka.ui.master

import com.youzan.meiye.goodsapi.model.card.MeiyeCard

/**
 * The card list screen as its list rows see it: it reloads the cards for the chosen kind and
 * keywords, and opens a card's detail.
 */
interface CardChoiceView {

    fun loadCards()

    /**
     * Called from a row's detail link with that row's card.
     */
    fun showCardDetail(card: MeiyeCard)
}
