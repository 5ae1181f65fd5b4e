/*
 * Edits a single order item on a screen built from top, center and bottom containers, backed by a
 * KaikaViewModel obtained for the parent fragment. Initialization subscribes to the view model's
 * selected item, and each emission clears the containers and rebuilds the info, seller, rights,
 * price and, when memberId is positive, account rows. Rights, price and account choices go through
 * view model calls whose completion callbacks push the changed orderItem back into every row.
 * orderItem holds the last emitted item and is the state that all handlers read and write.
 */
package com.youzan.meiye.kaidan.operate

import com.youzan.meiye.kaidan.base.onYzClickWithTrigger

import android.arch.lifecycle.Observer
import android.text.TextUtils
import android.widget.TextView
import com.youzan.meiye.accountapi.permission.PermissionManager
import com.youzan.meiye.base.utils.AmountUtil
import com.youzan.meiye.business.order.OrderRightCalculator
import com.youzan.meiye.core.helper.ShopSettingStore
import com.youzan.meiye.core.model.serviceOrder.SelectCardRightsEntity
import com.youzan.meiye.core.widget.PriceDiscountView
import com.youzan.meiye.goodsapi.model.card.CardRightByGoodsIdEntity
import com.youzan.meiye.kaidan.R
import com.youzan.meiye.kaidan.base.AbsKaiDanItemEditFragment
import com.youzan.meiye.kaidan.dialog.ChoiceHaokaAccountDialog
import com.youzan.meiye.kaidan.ui.widget.KaidanItemInfoLayout
import com.youzan.meiye.kaidan.ui.widget.common.KaiDanHaoKaItem
import com.youzan.meiye.kaidan.ui.widget.common.KaiDanPickRightsItem
import com.youzan.meiye.kaidan.ui.widget.common.KaiDanPickSellerItem
import com.youzan.meiye.kaidan.viewmodel.banka.KaikaViewModel
import com.youzan.meiye.orderapi.model.item.OrderItemEntity
import com.youzan.meiye.orderapi.model.item.SalesmenEntity
import com.youzan.meiye.orderapi.model.staff.StaffEntity
import com.youzan.meiye.ui.text.ToastUtil
import com.youzan.mobile.sdk.analytics.AnalyticsFacade

class KaiKaItemEditFragment : AbsKaiDanItemEditFragment() {

    private lateinit var viewModel: KaikaViewModel
    private var itemInfoLayout: KaidanItemInfoLayout? = null
    private var sellerItem: KaiDanPickSellerItem? = null
    private var rightsItem: KaiDanPickRightsItem? = null
    private var priceDiscountView: PriceDiscountView? = null
    private var haoKaItem: KaiDanHaoKaItem? = null

    private var orderItem: OrderItemEntity? = null

    private var cardId: Long = 0L

    override fun getTitle(): String {
        return getString(R.string.order_kaika_edit_title)
    }

    override fun onInitialize() {
        super.onInitialize()
        showRightsDialog()
        AnalyticsFacade.getInstance().trackViewClick(
            view?.findViewById<TextView>(R.id.edit_title),
            "p_car_edit_order_item",
            hashMapOf(Pair("type", "")))
    }

    private fun showRightsDialog() {
        // Needs a parent fragment; without one the !! throws before anything is observed.
        viewModel = getFragmentViewModel(KaikaViewModel::class.java, this.parentFragment!!)

        viewModel.selectedItemLiveData.observe(this, Observer { item: OrderItemEntity? ->
            item?.apply {
                showSellerDialog(this)
            }
        })
        // cardId is copied once here, so createRightsParams does not see later changes to
        // memberId.
        cardId = viewModel.memberId
    }

    private fun showSellerDialog(item: OrderItemEntity) {
        orderItem = item
        // Clearing first keeps repeated emissions from stacking duplicate rows in the containers.
        clearAllContainers()
        itemInfoLayout = createInfoLayout(item)
        addTopView(itemInfoLayout)
        if (ShopSettingStore.isOrderSalemanEnabled()) {
            sellerItem = createSellerItem(item, false)
            addTopView(createDividerView())
            addTopView(sellerItem)
        }

        rightsItem = createRightsItem(item, true)
        addCenterView(rightsItem)

        // hasPerm is read once per rebuild and captured by both the price callback and the quick
        // action below.
        val hasPerm = PermissionManager.checkPerm("")
        // Recalculates the item amount when the price is edited.
        priceDiscountView = createPriceDiscountView(item, { price ->
            price as String
            // A null orderItem gives 0, which fails the < 0 test, so the orderItem!! on the next
            // line is only reached with a non-null item; for example, promotionType -2 with
            // permission recalculates the amount.
            val promotionType = orderItem?.promotionType ?: 0
            if (hasPerm && promotionType < 0) {
                viewModel.updateItemAmount(orderItem!!, AmountUtil.yuanToCents(price))
                rightsItem?.setLayoutDataByEntity(orderItem)
                showTechDialog(orderItem)
                refreshLayout()
            }
        })

        if (hasPerm) {
            priceDiscountView?.setQuickAction(getString(R.string.kaidan_change_price)) {
                // The quick action only exists with permission; after the view model finishes, the
                // price row is forced into its switched layout regardless of promotionType.
                viewModel.createCardOrder(orderItem!!, OrderRightCalculator.createOperateRight()) {
                    priceDiscountView?.setLayoutDataByEntity(orderItem!!)
                    rightsItem?.setLayoutDataByEntity(orderItem)
                    priceDiscountView?.switchLayout(true)
                    refreshLayout()
                }
            }
        }

        // The switched layout shows only when permission is held and promotionType is exactly -2.
        priceDiscountView?.switchLayout(hasPerm && item.promotionType == -2)
        addCenterView(priceDiscountView)

        // With memberId 0 no account row is created and haoKaItem stays as it was, so the later
        // haoKaItem?. calls do nothing for a new item.
        val isHaoKaUsed = viewModel.memberId > 0
        if (isHaoKaUsed) {
            haoKaItem = createHaoKaItem(item)
            addBottomView(haoKaItem)
            showTechDialog(orderItem)
        }
    }

    private fun showTechDialog(item: OrderItemEntity?) {
        // The label stays empty when the item is null or has no consumeAccountNo.
        var choicedTechName = ""
        if (item != null && !TextUtils.isEmpty(item.consumeAccountNo)) {
            val accountResult = viewModel.queryConsumeAccount(item.consumeAccountNo)
            haoKaItem?.setItemEnable(item.isPay().not() && canUseHaoKa(item))

            // Only the first consume account is checked: type 1 or 2 wraps the name in its own
            // prefix string, and any other type, or no accounts, shows the bare name.
            val text = when (item.consumeAccounts?.firstOrNull()?.accountType) {
                1 -> {
                    getString(R.string.trade_account_capital_prefix, accountResult.accountName)
                }
                2 -> {
                    getString(R.string.trade_account_present_prefix, accountResult.accountName)
                }
                else -> {
                    accountResult.accountName
                }
            }
            choicedTechName = text ?: ""
        }
        haoKaItem?.setData(item, choicedTechName)
    }

    private fun createHaoKaItem(item: OrderItemEntity): KaiDanHaoKaItem {
        val haokaItem = KaiDanHaoKaItem(requireContext())
        haokaItem.setBottomLineVisible(true)
        haokaItem.setItemEnable(item.isPay().not() && canUseHaoKa(item))
        haokaItem.setData(item, "")
        haokaItem.onYzClickWithTrigger {
            // These conditions are checked again at click time against the item captured when the
            // row was built.
            if (item.isPay().not() && canUseHaoKa(item) && item.isPromotionUsedInSubscribe().not()) {
                val availableAccounts = hashMapOf<String, Long>()
                // Accounts are keyed by accountKey, so a repeated key keeps the totalUsed of the
                // last one listed.
                viewModel.getConsumeAccounts(item).forEach {
                    availableAccounts[it.accountKey] = it.totalUsed
                }
                ChoiceHaokaAccountDialog.create(viewModel.memberId,
                    availableAccounts) { account ->
                    viewModel.createCostCardOrder(item, account) {
                        subscribeChoiceResults()
                    }
                }.show(fragmentManager, "choice_haoka_account_fragment")
            } else {
                ToastUtil.show(R.string.kaidan_order_item_disable_haoka_account)
            }
        }
        return haokaItem
    }

    /**
     * Available only when the view model reports the item as not usable through canUseItem and a
     * positive memberId is set.
     */
    private fun canUseHaoKa(item: OrderItemEntity) = viewModel.canUseItem(item).not() && viewModel.memberId > 0

    override fun onSellersChosen(sellerList: ArrayList<StaffEntity>?) {
        // A null list leaves the salesmen unchanged, while an empty list clears them, because the
        // list is replaced rather than appended to.
        sellerList ?: return
        orderItem?.salesmen = ArrayList()
        sellerList.forEach {
            val salesmanEntity = SalesmenEntity()
            salesmanEntity.id = it.yzUid
            salesmanEntity.name = it.name
            orderItem?.salesmen?.add(salesmanEntity)
        }
        sellerItem?.setContentText(orderItem?.getSalesManNameStr(false))
        refreshLayout()
    }

    override fun createRightsParams(): SelectCardRightsEntity {
        // Both a loaded item and a positive cardId are needed to send the card id and item alias;
        // otherwise ids are zero, alias is null, and a missing originPrice becomes 0.
        return if (orderItem != null && cardId > 0) {
            SelectCardRightsEntity(cardId, 0L, 0L,
                orderItem?.itemAlias,
                orderItem?.originPrice ?: 0L)
        } else SelectCardRightsEntity(0L, 0L, 0L, null,
            orderItem?.originPrice ?: 0L)
    }

    override fun onRightsChosen(card: CardRightByGoodsIdEntity?) {
        // Nothing happens without both a chosen card and a loaded item; the rows refresh only
        // after the view model's callback.
        if (card == null || orderItem == null) {
            return
        }
        viewModel.createCardOrder(orderItem!!, card) {
            subscribeChoiceResults()
        }
    }

    private fun subscribeChoiceResults() {
        val hasPerm = PermissionManager.checkPerm("")
        rightsItem?.setLayoutDataByEntity(orderItem)
        priceDiscountView?.setLayoutDataByEntity(orderItem)
        // A null orderItem or promotionType makes the comparison false, so the switched layout is
        // hidden.
        priceDiscountView?.switchLayout(hasPerm && (orderItem?.promotionType
            == -2))
        sellerItem?.setContentText(orderItem?.getSalesManNameStr(false))
        showTechDialog(orderItem)
        refreshLayout()
    }

    private fun refreshLayout() {
        // Called at the end of each change so the info header and the view model's item list
        // follow the edited orderItem.
        itemInfoLayout?.setLayoutDataByEntity(orderItem)
        viewModel.refreshItems()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
