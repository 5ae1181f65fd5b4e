/*
 * Shows a card through data binding, together with a recycler list of the card's rights.
 * setCardInfo makes the view visible and binds the card. For a card of type 3 with a positive
 * prepaid gift price, it adds one extra right row holding that gift amount, then hands the list to
 * the private adapter. clearRights empties both the binding and the rows. The adapter inflates a
 * binding for each row and applies it at once.
 */
package com.youzan.meiye.banka.ui.view

import android.content.Context
import android.databinding.DataBindingUtil
import android.databinding.ViewDataBinding
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.youzan.meiye.banka.R
import com.youzan.meiye.banka.databinding.BankaRightsItemBinderFactory
import com.youzan.meiye.banka.databinding.CardRightsBinding
import com.youzan.meiye.goodsapi.model.card.MeiyeCard
import com.youzan.meiye.goodsapi.model.card.MeiyeCardRight
import com.youzan.titan.TitanAdapter
import com.youzan.titan.TitanRecyclerView

class CardRightsView : ConstraintLayout {

    constructor(context: Context) : this(context, null, 0)
    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        initViews()
    }

    private lateinit var cardRightsAdapter: CardRightsAdapter

    private lateinit var cardRightsViewBinds: CardRightsBinding
    private fun initViews() {
        // Inflating with data binding and attaching to this view gives the binding object that
        // setCardInfo and clearRights write to.
        cardRightsViewBinds = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.card_rights_view, this, true)
        cardRightsAdapter = CardRightsAdapter()
        var recyclerview: TitanRecyclerView? = findChildView(R.id.banka_card_rights_recycler_view) as TitanRecyclerView
        recyclerview!!.layoutManager = LinearLayoutManager(context)
        // This second lookup for the same id is served from viewCache.
        recyclerview =  findChildView(R.id.banka_card_rights_recycler_view) as TitanRecyclerView
        recyclerview!!.adapter = cardRightsAdapter
    }

    private var viewCache: HashMap<Int, View?>? = null


    /**
     * A view found for an id is cached. A null result is cached too, but it reads back as a miss,
     * so it is looked up again.
     */
    fun findChildView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById<View?>(id)
            viewCache!![id] = view
        }

        return view
    }

    fun clearRights() {
        // Visibility is left unchanged; only the rows and the bound card are cleared.
        cardRightsAdapter.setData(ArrayList<MeiyeCardRight>())
        cardRightsViewBinds.setCard(null)
    }

    fun setCardInfo(card: MeiyeCard?) {
        visibility = View.VISIBLE
        cardRightsViewBinds.setCard(card)
        // If rightsList is null, the gift row is not added, because the add is skipped. For
        // example, a type-3 card with two rights and a prepaidGiftPrice of 500 gives three rows,
        // the last with rightsType -1 and value 500.
        var rights = card?.rightsList
        if (card != null && card.cardType == 3) {
            if (card.prepaidGiftPrice > 0L) {
                val giftRight = MeiyeCardRight()
                giftRight.goodsName = context.getString(R.string.goods_recharge_send)
                giftRight.value = card.prepaidGiftPrice
                giftRight.rightsType = -1
                rights?.add(giftRight)
            }
        }

        // An empty or null list empties the rows too, so a card with no rights does not show the
        // last card's rights.
        cardRightsAdapter.setData(rights ?: ArrayList<MeiyeCardRight>())
    }

    /**
     * Holds the list of rights and binds each one into an inflated row binding.
     */
    private class CardRightsAdapter : TitanAdapter<MeiyeCardRight>() {
        class RightsViewHolder(val binding: BankaRightsItemBinderFactory) : RecyclerView.ViewHolder(binding.root)

        override fun createItemViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
            /**
             * This throws if parent is null, and the cast expects the layout to produce a
             * BankaRightsItemBinderFactory binding.
             */
            val binding = DataBindingUtil.inflate<ViewDataBinding>(LayoutInflater.from(parent!!.context),
                    R.layout.banka_rights_item, parent, false) as BankaRightsItemBinderFactory
            return RightsViewHolder(binding)
        }

        override fun bindItemViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
            holder as RightsViewHolder
            holder.binding.setRight(items[position])
            // Running the pending bindings now fills the row immediately instead of on the next
            // frame.
            holder.binding.executePendingBindings()
        }

        override fun getAdapterItemId(position: Int): Long {
            // The position serves as the id, so an id follows a slot rather than a particular
            // right.
            return position.toLong()
        }

        init {
            // The list starts empty, so a bind or a count before setData sees no rows.
            items = ArrayList<MeiyeCardRight>()
        }
    }
}
