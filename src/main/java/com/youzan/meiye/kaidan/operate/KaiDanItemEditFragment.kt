/*
 * Edits a single order line that is selected in a view model shared with the parent fragment. Each
 * time the selected item changes, the screen is cleared and rebuilt: item info, a technician row
 * for services, a salesman row when the shop setting allows it, a batch-apply button, the rights
 * row, the price and discount view, and an account row when a member is set. Technician and
 * salesman picks are written straight into the held item and followed by a view model refresh.
 * Discounts, rights and account payments go through view model calls whose callbacks rebuild the
 * screen with the returned item.
 */
package com.youzan.meiye.kaidan.operate

import android.arch.lifecycle.Observer
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.youzan.meiye.accountapi.permission.PermissionManager
import com.youzan.meiye.base.fragment.onYzClick
import com.youzan.meiye.base.utils.AmountUtil
import com.youzan.meiye.business.order.OrderRightCalculator
import com.youzan.meiye.core.helper.ShopSettingStore
import com.youzan.meiye.core.model.serviceOrder.SelectCardRightsEntity
import com.youzan.meiye.core.widget.PriceDiscountView
import com.youzan.meiye.goodsapi.model.card.CardRightByGoodsIdEntity
import com.youzan.meiye.kaidan.R
import com.youzan.meiye.kaidan.base.AbsKaiDanItemEditFragment
import com.youzan.meiye.kaidan.dialog.ChoiceHaokaAccountDialog
import com.youzan.meiye.kaidan.ui.dialog.BatchOperateDialog
import com.youzan.meiye.kaidan.ui.widget.KaidanItemInfoLayout
import com.youzan.meiye.kaidan.ui.widget.common.KaiDanHaoKaItem
import com.youzan.meiye.kaidan.ui.widget.common.KaiDanPickRightsItem
import com.youzan.meiye.kaidan.ui.widget.common.KaiDanPickSellerItem
import com.youzan.meiye.kaidan.viewmodel.kaidan.KaidanViewModel
import com.youzan.meiye.orderapi.model.item.OrderItemEntity
import com.youzan.meiye.orderapi.model.item.OrderTechnicianEntity
import com.youzan.meiye.orderapi.model.item.SalesmenEntity
import com.youzan.meiye.orderapi.model.staff.StaffEntity
import com.youzan.meiye.ui.text.ToastUtil
import com.youzan.mobile.sdk.analytics.AnalyticsFacade
import rx.functions.Action1

class KaiDanItemEditFragment : AbsKaiDanItemEditFragment() {

    private var itemInfoLayout: KaidanItemInfoLayout? = null
    private var sellerItem: KaiDanPickSellerItem? = null
    private var salesmenItem: KaiDanPickSellerItem? = null
    private var rightsItem: KaiDanPickRightsItem? = null
    private var haoKaItem: KaiDanHaoKaItem? = null
    private var priceDiscountView: PriceDiscountView? = null

    /**
     * Item currently on screen, replaced on every rebuild; it is null until the first selection
     * arrives, and several callbacks below force-unwrap it.
     */
    private var orderItem: OrderItemEntity? = null
    /**
     * Assigned in showRightsDialog, so any use before initViewEvents runs throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mKaidanViewModel: KaidanViewModel

    override fun getTitle() = getString(R.string.kaidan_order_item_edit_title)

    override fun initViewEvents() {
        super.initViewEvents()
        // Creates the view model and starts observing the selection; this must happen before
        // anything else reads mKaidanViewModel.
        showRightsDialog()
        AnalyticsFacade.getInstance().run {
            // Uses this fragment's caching findViewById defined below.
            val view = findViewById(R.id.edit_title) as TextView
            trackViewClick(view, "p_car_edit_order_item", hashMapOf("type" to "kaidan"))
        }
    }

    private fun showRightsDialog() {
        // Scoped to the parent fragment so the selection and order items are shared with it;
        // parentFragment!! throws if this fragment is not nested.
        mKaidanViewModel = getFragmentViewModel(KaidanViewModel::class.java, parentFragment!!)
        // A null selection is ignored, which leaves the previously built screen in place.
        mKaidanViewModel.getSelectedItem().observe(this, Observer { orderItem ->
            orderItem?.let {
                showSellerDialog(it)
            }
        })
    }

    /**
     * Every path that produces an updated item calls back here, so each edit rebuilds the whole
     * layout instead of patching single rows.
     */
    private fun showSellerDialog(item: OrderItemEntity) {
        // Containers must be emptied first, because every call adds all rows again and they would
        // otherwise pile up.
        clearAllContainers()
        orderItem = item
        itemInfoLayout = createInfoLayout(item)
        addTopView(itemInfoLayout)
        addTopView(createDividerView())
        //查找商品是否为服务
        val isService = item.itemType == 1
        //如果是服务，增加员工
        if (isService) {
            sellerItem = createTechItem(item, false)
            addTopView(sellerItem)
            addTopView(createDividerView())
        }
        //是否有销售
        val isSellersEnabled = ShopSettingStore.isOrderSalemanEnabled()
        //销售
        if (isSellersEnabled) {
            salesmenItem = createSellerItem(item, false)
            addTopView(salesmenItem)
            addTopView(createDividerView())
        }
        //执行选中更改逻辑
        if (isSellersEnabled || isService) {
            // Added only when at least one staff row exists, which matches the options the batch
            // dialog can offer.
            addTopView(subscribeChoiceResults())
        }
        //是否未支付
        val isPay = !item.isPay()
        val isSubscribeActivity = item.isPromotionUsedInSubscribe()
        //是否有价格权限
        val hasPricePerm = PermissionManager.checkPerm("")
        //权益
        rightsItem = createRightsItem(item, false)
        addCenterView(rightsItem)
        addCenterView(createDividerView())
        // 优惠
        priceDiscountView = createPriceDiscountView(item, Action1<String> {
            showSellerDialog(mKaidanViewModel.applyDiscountAmount(item, AmountUtil.yuanToCents(it)))
        })

        // The quick change-price action is offered only for an unpaid item, with price permission,
        // whose promotion is not used in a subscription; tapping it applies an operate right built
        // by OrderRightCalculator.
        if (isPay and hasPricePerm and !isSubscribeActivity) {
            priceDiscountView?.setQuickAction(getString(R.string.kaidan_change_price), Action1<Any> {
                mKaidanViewModel.applyCardRight(item, OrderRightCalculator.createOperateRight()) {
                    showSellerDialog(it)
                }
            })
        }
        // True only when promotionType is null or at most 0 and the three conditions above hold;
        // for example, promotionType 2 on an unpaid item still passes false.
        priceDiscountView?.switchLayout(isAmountNonPositive(item.promotionType) and isPay and hasPricePerm and !isSubscribeActivity)
        addCenterView(priceDiscountView)

        //是否有权益可以使用
        if (mKaidanViewModel.memberId > 0) {
            haoKaItem = createHaoKaItem(item)
            addBottomView(haoKaItem)
            showTechDialog(item)
        }
    }

    private fun showTechDialog(orderItem: OrderItemEntity?) {
        // The label stays empty when there is no item or no consumeAccountNo, and in that case the
        // row's enabled state is not refreshed here.
        val accountName = if (orderItem == null || TextUtils.isEmpty(orderItem.consumeAccountNo)) {
            ""
        } else {
            val consumeAccountNo = orderItem.consumeAccountNo
            val selectConsumeAccount = mKaidanViewModel.getConsumeAccount(consumeAccountNo)
            haoKaItem?.setItemEnable(!orderItem.isPay && canEditHaoKa(orderItem))
            // The type of the first consume account picks the label form: 1 and 2 add their prefix
            // strings, while any other value or a missing list shows the bare account name.
            when (orderItem.consumeAccounts?.firstOrNull()?.accountType) {
                1 -> getString(R.string.trade_account_capital_prefix, selectConsumeAccount.accountName)
                2 -> getString(R.string.trade_account_present_prefix, selectConsumeAccount.accountName)
                else -> selectConsumeAccount.accountName
            }
        }
        haoKaItem?.setData(orderItem, accountName)
    }

    private fun createHaoKaItem(orderItem: OrderItemEntity): KaiDanHaoKaItem {
        return KaiDanHaoKaItem(requireContext()).apply {
            setBottomLineVisible(true)
            setItemEnable(!orderItem.isPay && canEditHaoKa(orderItem))
            // The this@ qualifier is needed because inside apply `this` is the row; the click is
            // registered through the fragment with the row as its target.
            this@KaiDanItemEditFragment.onYzClick(this) {
                // The conditions are checked again at click time, so a disabled row shows a toast
                // instead of opening the dialog.
                if (!orderItem.isPay && canEditHaoKa(orderItem) && !orderItem.isPromotionUsedInSubscribe()) {
                    val accountIndexes =
                        hashMapOf<String, Long>().apply {
                            // Maps each account key to its total used amount; if two results share
                            // a key, the later one overwrites the earlier.
                            mKaidanViewModel.getConsumeAccountResults(orderItem).forEach { result ->
                                put(result.accountKey, result.totalUsed)
                            }
                        }

                    ChoiceHaokaAccountDialog.create(
                        mKaidanViewModel.memberId,
                        accountIndexes
                    ) { account ->
                        mKaidanViewModel.payWithCostCard(orderItem, account) {
                            showSellerDialog(it)
                        }
                    }.show(fragmentManager, "choice_haoka_account_fragment")
                } else {
                    ToastUtil.showToast(R.string.kaidan_order_item_disable_haoka_account)
                }
            }
        }
    }

    private fun subscribeChoiceResults(): View {
        return TextView(context).apply {
            gravity = Gravity.CENTER
            text = getString(R.string.kaidan_goods_operate_batch_title)
            textSize = 16f
            minHeight = context.resources.getDimensionPixelSize(R.dimen.item_content_height)
            // context!! throws if the fragment is detached when the button is built.
            setTextColor(ContextCompat.getColor(context!!, R.color.theme_main_color))
            setOnClickListener {
                // orderItem is assigned in showSellerDialog before this button is added, so it is
                // set whenever the button can be tapped.
                showStaffPicker(orderItem!!)
            }
        }
    }

    /**
     * Copies this item's staff onto all order items; salesmen go to every item, technicians only
     * to items of type 1.
     */
    private fun showStaffPicker(item: OrderItemEntity) {
        // Both settings are read again at tap time instead of reusing the values from the last
        // rebuild.
        val isSellersEnabled = ShopSettingStore.isOrderSalemanEnabled()
        val isTechEnabled = item.itemType == 1
        BatchOperateDialog.show(
            activity!!,
            isTechEnabled,
            isSellersEnabled,
            object : BatchOperateDialog.BatchOperateListener {

                override fun onTechSelected() {
                    mKaidanViewModel.updateItems { orderItem ->
                        if (orderItem.itemType == 1) {
                            orderItem.technicians = item.technicians
                        }
                    }
                    AnalyticsFacade.getInstance().trackViewClick(itemInfoLayout, "p_car_mutil_edit_staff", hashMapOf("type" to "tech"))
                }

                override fun onSellerSelected() {
                    mKaidanViewModel.updateItems { orderItem -> orderItem.salesmen = item.salesmen }
                    AnalyticsFacade.getInstance().trackViewClick(itemInfoLayout, "p_car_mutil_edit_staff", hashMapOf("type" to "sale"))
                }

                override fun onTechSellerSelected() {
                    mKaidanViewModel.updateItems { orderItem ->
                        orderItem.salesmen = item.salesmen
                        if (orderItem.itemType == 1) {
                            orderItem.technicians = item.technicians
                        }
                    }
                    AnalyticsFacade.getInstance().trackViewClick(itemInfoLayout, "p_car_mutil_edit_staff", hashMapOf("type" to "all"))
                }
            })
    }

    /**
     * A null value counts as 0, so null yields true.
     */
    private fun isAmountNonPositive(amount: Int?) = (amount ?: 0) <= 0

    /**
     * The account can be edited only when checkItem returns false and a member is attached.
     */
    private fun canEditHaoKa(entity: OrderItemEntity) = !mKaidanViewModel.checkItem(entity) && mKaidanViewModel.memberId > 0

    /**
     * With a member and an item, the request carries memberId (held in rightAmount), goods, sku,
     * origin price and the rights already used; otherwise it uses zeros and the item's origin
     * price, or 0 when there is no item.
     */
    override fun createRightsParams(): SelectCardRightsEntity {
        val rightAmount = mKaidanViewModel.memberId
        val operateItem = orderItem
        return if (rightAmount > 0 && operateItem != null) {
            SelectCardRightsEntity(
                rightAmount,
                operateItem.goodsId,
                operateItem.skuId,
                null,
                operateItem.originPrice
            ).apply {
                usedRightList = mKaidanViewModel.getUsedRights(operateItem)
            }
        } else SelectCardRightsEntity(0, 0, 0, null, operateItem?.originPrice ?: 0)
    }

    override fun onTechniciansSelected(technicians: List<OrderTechnicianEntity>?) {
        // A null list is ignored, while an empty list clears the technicians; only the row text is
        // updated, and the screen is not rebuilt.
        technicians?.let {
            orderItem?.technicians = technicians
            sellerItem?.setContentText(buildTechNames(orderItem!!))
            refreshViewModel()
        }
    }

    override fun onSellersChosen(list: ArrayList<StaffEntity>?) {
        list?.let {
            // Replaces the old salesmen with a new list built from each staff's yzUid and name, so
            // an empty choice clears them.
            orderItem?.salesmen = mutableListOf()
            list.forEach { seller ->
                orderItem?.salesmen?.add(SalesmenEntity().also {
                    it.id = seller.yzUid
                    it.name = seller.name
                })
            }
            salesmenItem?.setContentText(orderItem?.getSalesManNameStr(false))
            refreshViewModel()
        }
    }

    override fun onRightsChosen(entity: CardRightByGoodsIdEntity?) {
        entity?.let {
            // Rights are applied through the view model, and the returned item redraws the screen.
            mKaidanViewModel.applyCardRight(orderItem!!, entity) {
                showSellerDialog(it)
            }
        }
    }

    private fun refreshViewModel() {
        mKaidanViewModel.refreshOrderItems()
    }

    fun findViewById(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        // A cached null is treated the same as a miss, so ids that were not found are looked up
        // again on each call.
        var view = viewCache!![id]
        if (view == null) {
            val localView = this.view
            // Before the view exists, null is returned and nothing is cached.
            if (localView != null) {
                view = localView.findViewById(id)
                viewCache!![id] = view
            }
        }
        return view
    }

    /**
     * Created lazily on first lookup; it holds views from the current hierarchy only.
     */
    private var viewCache: HashMap<Int, View?>? = null

    fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the cache here stops views from a destroyed hierarchy being returned after the
        // view is recreated.
        clearViewCache()
    }

}
