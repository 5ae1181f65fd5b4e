/*
 * Shows a paged, single-column list of recharge cards and reports a tapped card to the rest of the
 * app. The fragment serves as the presenter's view: loadData and onLoadMore ask the presenter for
 * a page, and the presenter answers through showCards, onLoadFinished and showEmpty. showCards
 * either replaces the adapter data or appends a page, depending on isLoadMore. The adapter is
 * built in initView before setAdapter and the first load, and the callbacks that dereference it
 * with !! rely on that order. A tap wraps the card in an Intent and posts it on RxBus.
 */
package com.youzan.meiye.pay.ui.recharge

import android.content.Intent
import android.os.Parcelable
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.youzan.meiye.base.annotations.AutoLifePresenter
import com.youzan.meiye.base.annotations.AutoLifePresenterClass
import com.youzan.meiye.base.utils.AmountUtil
import com.youzan.meiye.base.utils.DimenUtils
import com.youzan.meiye.base.utils.StringUtils
import com.youzan.meiye.base.event.RxBus
import com.youzan.meiye.core.fragment.BaseListFragment
import com.youzan.meiye.goodsapi.model.card.MeiyeCard
import com.youzan.meiye.pay.R
import com.youzan.meiye.pay.presenter.recharge.RechargeItemListPresenter
import com.youzan.meiye.payapi.PayConstants
import com.youzan.meiye.ui.recyclerview.decoration.SpacingItemDecoration
import com.youzan.titan.QuickAdapter
import com.youzan.titan.holder.ItemViewHolder
import com.youzan.titan.internal.listener.OnItemClickListener

@AutoLifePresenterClass
class RechargeItemListFragment : BaseListFragment(), RechargeItemListPresenter.CardListView, OnItemClickListener {
    /**
     * Handed to the adapter as its initial item list when the adapter is built.
     */
    private val cards: ArrayList<MeiyeCard> = ArrayList()
    private var adapter: QuickAdapter<MeiyeCard>? = null

    @AutoLifePresenter
    private var presenter: RechargeItemListPresenter? = null

    override fun initPresenter() {
        presenter = RechargeItemListPresenter()
    }

    override fun initView() {
        requireView().setBackgroundResource(R.color.base_dark_bg)

        initAdapter()
        // A span count of 1 lays the grid out as one vertical column.
        getRecyclerView().setLayoutManager(GridLayoutManager(context, 1))
        setLoadMoreEnabled(true)
        setOnItemClickListener(this)
        // Adds item spacing of 8 dp, converted to pixels for the screen density.
        getRecyclerView().addItemDecoration(SpacingItemDecoration(1, DimenUtils.dp2px(context, 8.0), true, 0))

        setAdapter(adapter)

        // Starts the first page request once the list is wired up, and the results arrive through
        // showCards.
        loadData()
    }

    /**
     * 初始化适配器
     */
    private fun initAdapter() {
        adapter = object : QuickAdapter<MeiyeCard>(R.layout.layout_recharge_item, cards) {

            override fun bindItem(holder: ItemViewHolder, position: Int, card: MeiyeCard?) {
                val rechargeMoneyTV: TextView = holder.getView<TextView>(R.id.recharge_money_tv)
                val rechargeContentTV: TextView = holder.getView<TextView>(R.id.recharge_content_tv)
                val sendMoneyTV: TextView = holder.getView<TextView>(R.id.recharge_send_money_tv)

                // The card is assumed non-null, so a null item throws here.
                rechargeMoneyTV.text = AmountUtil.formatAmount(card!!.cardPrice)

                // The gift line is hidden with GONE when there is no gift, so a recycled row does
                // not keep an earlier card's text.
                if (card.prepaidGiftPrice > 0) {
                    sendMoneyTV.visibility = View.VISIBLE
                    sendMoneyTV.text = String.format(
                        getString(R.string.goods_card_gift_send2),
                        AmountUtil.formatAmount(card.prepaidGiftPrice)
                    )
                } else {
                    sendMoneyTV.visibility = View.GONE
                }

                // Builds a summary of up to three lines: the discount count, the maximum discount
                // and the gift count.
                val builder: StringBuilder = StringBuilder()
                if (card.discountRightsList != null && card.discountRightsList.size > 0) {
                    builder.append(
                        String.format(
                            getString(R.string.recharge_item_have_discount),
                            card.discountRightsList.size
                        )
                    )
                }
                // Separates the discount count from the maximum discount line that may follow.
                if (builder.isNotEmpty()) {
                    builder.append("\n")
                }

                // toInt drops any fraction, so 85.5 becomes 85.
                val maxDiscount = card.maxDiscountValue.toInt()

                // Only 1 to 99 is shown, so a value of 80 adds a line while 0 or 100 adds none.
                if (maxDiscount in 1..99) {
                    builder.append(
                        String.format(
                            getString(R.string.recharge_item_discount_max),
                            StringUtils.formatDiscount(
                                maxDiscount
                            )
                        )
                    )
                }

                if (card.giftRightsList != null && card.giftRightsList.size > 0) {
                    if (builder.isNotEmpty()) {
                        builder.append("\n")
                    }
                    builder.append(
                        String.format(
                            getString(R.string.recharge_item_gift_time),
                            card.giftRightsList.size
                        )
                    )
                }

                rechargeContentTV.text = builder.toString()
            }
        }
    }

    override fun onItemClick(recyclerView: RecyclerView, itemView: View, position: Int, id: Long) {
        val intent: Intent = Intent(PayConstants.EVENT_RECHARGE_ITEM_CLICKED)
        // The card is taken from the adapter's data at the tapped position and cast to Parcelable
        // so it can be stored as an extra under qr_recharge_entity.
        intent.putExtra("qr_recharge_entity", adapter!!.data[position] as Parcelable)
        // Subscribers on RxBus receive the tap as an Intent whose action is
        // EVENT_RECHARGE_ITEM_CLICKED.
        RxBus.getInstance().post(intent)
    }

    override fun showCards(cards: List<MeiyeCard>, isLoadMore: Boolean) {
        // A load-more page is appended, while a first load or a refresh replaces the whole list.
        if (isLoadMore) {
            appendItems(cards)
        } else {
            adapter!!.setData(cards)
        }
    }

    override fun onLoadFinished(isEnd: Boolean) {
        // When isEnd is true, hasMore is switched off; otherwise more loading stays available.
        setHasMore(!isEnd)
        if (!isEnd) {
            setLoadMoreEnabled(true)
        }
    }

    override fun onLoadMore() {
        presenter?.loadMore()
    }

    override fun showEmpty(isEmpty: Boolean) {
        // Only an empty result triggers a visibility refresh, and false does nothing.
        if (isEmpty) refreshViewVisibility()
    }

    /**
     * 请求数据
     */
    override fun loadData() {
        presenter?.loadData()
    }
}
