/*
 * Each row's binding gets the screen as its callback once, when its holder is created. On bind it
 * only swaps the card and runs the pending bindings at once, so the row shows the new card before
 * drawing rather than on a later frame. Item ids come from the card's id.
 */
package com.youzan.meiye.banka.ui.master

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.youzan.meiye.banka.databinding.BankaItemBinderFactory
import com.youzan.meiye.goodsapi.model.card.MeiyeCard
import com.youzan.titan.TitanAdapter

/**
 * The card list: one banka_item_layout row a card; a row's detail link goes to the screen.
 */
class CardChoiceAdapter(private val cardChoiceView: CardChoiceView) : TitanAdapter<MeiyeCard>() {

    private class CardViewHolder(val binding: BankaItemBinderFactory) : RecyclerView.ViewHolder(binding.root)

    override fun createItemViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        val binding = BankaItemBinderFactory.inflate(LayoutInflater.from(parent!!.context), parent, false)
        binding.setCallback(cardChoiceView)
        return CardViewHolder(binding)
    }

    override fun bindItemViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        holder as CardViewHolder
        holder.binding.setCard(getItem(position))
        holder.binding.executePendingBindings()
    }

    override fun getAdapterItemId(position: Int): Long {
        // A missing item gives NO_ID.
        return getItem(position)?.id ?: RecyclerView.NO_ID
    }
}
