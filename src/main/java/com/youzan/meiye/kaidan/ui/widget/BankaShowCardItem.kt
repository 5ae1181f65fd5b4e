/*
 * Shows one member-card line of an order: the card name, its validity period, and one row for each
 * card right. bindOrderItem is the entry point. It stores the order item, then either binds the
 * card detail it already has (passed in or cached) or fetches the detail through MemberCardApi.
 * Every path ends in bindCardDetail, which rebuilds the rows through createRightView. The row text
 * reads the stored order item's quantity, so orderItem is set before any binding. At most one
 * fetch subscription is kept; it is cleared before a new fetch, when a matching detail is bound
 * directly, and on detach.
 */
package com.youzan.meiye.kaidan.ui.widget

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.youzan.meiye.base.utils.AmountUtil
import com.youzan.meiye.base.utils.DiscountUtil
import com.youzan.meiye.goodsapi.api.MemberCardApi
import com.youzan.meiye.goodsapi.model.card.CardDetailEntity
import com.youzan.meiye.goodsapi.model.card.CardRightEntity
import com.youzan.meiye.kaidan.KaidanResources.IdRes
import com.youzan.meiye.kaidan.KaidanResources.LayoutRes
import com.youzan.meiye.kaidan.KaidanResources.StringRes2
import com.youzan.meiye.orderapi.model.item.OrderItemEntity
import com.youzan.mobile.zannet.subscriber.RequestSubscriber
import rx.subscriptions.CompositeSubscription

class BankaShowCardItem
@JvmOverloads constructor(context: Context,
                          attrs: AttributeSet? = null,
                          defStyle: Int = 0) : ConstraintLayout(context, attrs, defStyle) {

    // Lazily created by findCachedView; a lookup that returns null is not remembered, so the next
    // call searches again.
    private var cache: HashMap<Int, View>? = null

    // Holds at most the single in-flight card-detail request, because loadCardDetail clears it
    // before adding.
    private val subscriptions : CompositeSubscription = CompositeSubscription()
    private var orderItem : OrderItemEntity? = null
    // Last bound detail; it is the default for bindOrderItem's detail argument, so rebinding the
    // same card skips the network call.
    private var cardDetail : CardDetailEntity? = null
    private var deleteListener : OnDeleteItemListener? = null

    init {
        // Attaches to this view so findCachedView can find the children.
        LayoutInflater.from(context).inflate(LayoutRes.layout_banka_item_show_card, this, true)
        (findCachedView(IdRes.btn_card_delete) as ImageView).setOnClickListener {
            deleteListener?.onDeleteItem(this@BankaShowCardItem)
        }
    }

    interface OnDeleteItemListener {
        fun onDeleteItem(view : View)
    }

    // Builds a detached row for one right. Shared time cards take a name and count from goodsList.
    // Other rights take their name from goodsName and a value chosen by rightsType.
    private fun createRightView(entity : CardRightEntity) : View {
        val view = LayoutInflater.from(context).inflate(LayoutRes.item_banka_card_rights, null);
        val name = view.findViewById(IdRes.card_right_name) as TextView
        val value = view.findViewById(IdRes.card_right_value) as TextView
        val goodsList = entity.goodsList

        // A shared card with a null or empty goodsList falls through to the ordinary branch.
        if (entity.isShareTimeCard() && goodsList != null && goodsList.isNotEmpty()) {
            var prefixStr = ""
            if (goodsList.size > 1) {
                prefixStr = context.getString(StringRes2.more_short)
            }
            // Example: goods "Massage", "Spa" and "Nail" give the first name plus the more_short
            // suffix and the count 3.
            name.text = context.getString(StringRes2.banka_share_card_format, goodsList[0].itemName + prefixStr, goodsList.size)
            var numPrefix = ""
            // A null order item counts as 0, so the prefix appears only for quantities of 2 or
            // more; num 3 gives "3 x ".
            if (orderItem?.num ?: 0 > 1) {
                numPrefix = "${orderItem?.num.toString()} x "
            }
            value.text = context.getString(
                    StringRes2.banka_share_card_value_format, numPrefix, entity.value
            )
        } else {

            if (entity.isGift()) {
                name.text = context.getString(StringRes2.kaidan_right_gift_prefix, entity.goodsName)
            } else {
                name.text = entity.goodsName
            }

            // Any rightsType other than 2, 1 or -1 leaves the value empty.
            value.text = when (entity.rightsType) {
                // 次数
                2 -> {
                    var nums = ""
                    // Unlimited cards ignore the quantity prefix.
                    if (entity.isUnlimitedTimeCard()) {
                        context.getString(StringRes2.card_right_unlimited_time)
                    } else {
                        if (orderItem?.num ?: 0 > 1) {
                            nums = "${orderItem?.num.toString()} x "
                        }
                        nums + context.getString(StringRes2.card_times_args, entity.value)
                    }
                }
                // 折扣
                1 -> {
                    context.getString(StringRes2.card_discount_args, DiscountUtil.formatDiscount(entity.value))
                }
                // 金额
                -1 -> {
                    // bindCardDetail also uses -1 for the recharge gift row it builds itself.
                    AmountUtil.formatAmountText(entity.value);
                }

                else -> ""
            }
        }
        return view
    }

    // Caches the detail, fills the header, then rebuilds the rights rows from scratch.
    private fun bindCardDetail(detail : CardDetailEntity) {
        cardDetail = detail
        (findCachedView(IdRes.tv_card_name) as TextView).text = detail.cardName
        (findCachedView(IdRes.tv_card_term_days) as TextView).text = if (detail.termDays <= 0)
            context.getString(StringRes2.goods_valid_forever)
            else
            context.getString(
                    StringRes2.goods_card_valid_days, detail.termDays
            )

        val rights = detail.getAllRightsList()
        // 处理充值卡赠送余额
        if (detail.cardType == 3 && detail.prepaidGiftPrice > 0) {
            val giftRight = CardRightEntity()
            giftRight.goodsName = context.getString(StringRes2.goods_recharge_send)
            giftRight.value = detail.prepaidGiftPrice
            giftRight.rightsType = -1
            rights.add(giftRight)
        }

        (findCachedView(IdRes.card_right_content_layout) as LinearLayout).removeAllViews()
        // The container was emptied first, so rebinding never duplicates rows.
        for (right in rights) {
            (findCachedView(IdRes.card_right_content_layout) as LinearLayout).addView(createRightView(right))
        }
    }

    // Clearing first means only the latest request's response can bind.
    private fun loadCardDetail(cardAlias : String, snapShotId : String?) {
        subscriptions.clear()
        subscriptions.add(MemberCardApi.getCardDetail(cardAlias, snapShotId)
                .subscribe(object : RequestSubscriber<CardDetailEntity>(context) {

                    public fun showCardDetail(detail : CardDetailEntity?) {
                        // A null detail leaves the rows that are already shown.
                        if (detail != null) {
                            bindCardDetail(detail)
                        }
                    }

                    override fun onNext(t: CardDetailEntity) {
                        showCardDetail(t)
                    }
                })
        )
    }

    fun bindOrderItem(model : OrderItemEntity, detail : CardDetailEntity? = cardDetail) {
        orderItem = model
        // The detail is reused only when its cardAlias equals the item's alias; otherwise the
        // detail is fetched by alias and snapshot id.
        if (detail != null && detail.cardAlias == model.itemAlias) {
            // Drops a pending fetch for an earlier item so it cannot overwrite this binding.
            subscriptions.clear()
            bindCardDetail(detail)
        } else {
            loadCardDetail(model.itemAlias, model.itemSnapshotId)
        }

    }

    fun findCachedView(id : Int) : View? {
        if (cache == null) {
            cache = HashMap()
        }
        val map = cache!!
        var v = map.get(id)
        if (v == null) {
            v = findViewById(id)
            map.put(id, v)
        }

        return v;
    }

    // Unsubscribes so that a late response does not bind into a detached view.
    override fun onDetachedFromWindow() {
        subscriptions.clear()
        super.onDetachedFromWindow()
    }

    public fun setOnDeleteItemListener(listener : OnDeleteItemListener) {
        deleteListener = listener
    }

}
