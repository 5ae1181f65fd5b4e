/*
 * Lists the member rights that can still be used and turns a tap on a right's use button into a
 * jump to the cashier desk, either to open a card or to create an order. onUseClick picks the path
 * from the right's scope and type flags, sometimes through a dialog where a category item, a
 * shared goods item or a member-price item is chosen first. A chosen member-price item goes to
 * MemberRightEnableViewModel.checkRightEnabled, and its result returns through rightItemData to
 * the observer set up in initViews. Both jump helpers carry the incoming order_entity argument
 * forward, refresh the count listener and log a click event.
 */
package com.youzan.meiye.member.ui.right

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer
import android.os.Bundle
import com.youzan.meiye.base.router.Router
import com.youzan.meiye.business.order.model.CreateOrderWithRightInfo
import com.youzan.meiye.core.router.Modules
import com.youzan.meiye.member.adapter.MemberRightListAdapter
import com.youzan.meiye.member.viewmodel.MemberRightEnableViewModel
import com.youzan.meiye.memberapi.model.MemberRightItemListEntity
import com.youzan.meiye.memberapi.model.MemberRightListEntity
import com.youzan.meiye.memberapi.model.goods.MemberRightGoodsListEntity
import com.youzan.meiye.orderapi.model.detail.OrderDetailEntity
import com.youzan.meiye.ui.text.ToastUtil
import com.youzan.mobile.sdk.analytics.AnalyticsFacade

/**
 * 权益可使用项目的列表
 */
class MemberRightCouldUseFragment : MemberRightBaseListFragment(), MemberRightListAdapter.RightActionListener {
    /**
     * Assigned in initViews. onUseClick uses it only inside the member-price dialog callback,
     * through a safe call.
     */
    private var mViewModel: MemberRightEnableViewModel? = null
    override fun initViews() {
        super.initViews()
        mViewModel = getViewModel(MemberRightEnableViewModel::class.java)
        // Nullable only because mViewModel is read with a safe call, so the observer is skipped if
        // no view model was obtained.
        val rightItemData: MutableLiveData<MemberRightItemListEntity?>? = mViewModel?.rightItemData
        if (rightItemData != null) {
            // Each value is the result of checkRightEnabled and is observed against this
            // fragment's lifecycle. A null item shows the not-for-sale toast. A card item opens
            // card apply by its alias. Any other item creates an order by its item id.
            rightItemData.observe(this, Observer<MemberRightItemListEntity?> { item:com.youzan.meiye.memberapi.model.MemberRightItemListEntity? ->
                if (item == null) {
                    ToastUtil.showToast(getString(com.youzan.meiye.member.R.string.member_right_tips_not_sale_product))
                } else {
                    if (item.isForCard()) {
                        openCardApply(item.itemAlias, item.rightId, item.rightType, item.sourceId)
                    } else {
                        openCreateOrder(item.itemId, item.rightId, item.rightType, item.sourceId)
                    }
                }
            })
        }
    }

    /**
     * Supplies the value the base list fragment requests through getRightType. The sibling lists
     * return 2, -2 and 3.
     */
    override fun getRightType(): Int {
        return 1
    }

    /**
     * The branches are tested in order and the first match wins. For example, a right that is
     * category-scoped, not for a card and also a shared time card opens the category dialog, not
     * the goods dialog.
     */
    override fun onUseClick(model: MemberRightListEntity) {
        if (model.isCategoryScopeType() && !model.isForCard()) {
            // The product id comes from the item chosen in the dialog. Right id, type and source
            // still come from the tapped right.
            MemberRightCategoryGoodsDialog.show(requireActivity(), model.itemId, model.rightId, model.sourceId, memberId, object : com.youzan.meiye.member.ui.right.MemberRightCategoryGoodsDialog.OnRightChosenListener {
                override fun onRightChosen(item: MemberRightItemListEntity) {
                    openCreateOrder(item.itemId, model.rightId, model.rightType, model.sourceId)
                }
            })
        } else if (model.isShareTimeCardRightType()) {
            // Lets the user pick one entry from model.goodsList, then creates an order for that
            // goods item.
            MemberRightGoodsDialog.show(requireActivity(), model.goodsList, object : com.youzan.meiye.member.ui.right.MemberRightGoodsDialog.OnGoodsChosenListener {
                override fun onGoodsChosen(goods: MemberRightGoodsListEntity) {
                    openCreateOrder(goods.itemId, model.rightId, model.rightType, model.sourceId)
                }
            })
        } else if (model.hasMemberPriceItem()) {
            // A chosen item is checked by the view model before any jump. A null selection falls
            // back to the right itself: card apply for member-price card rights, otherwise order
            // creation with model.itemId.
            MemberRightDialog.show(requireActivity(), memberId, model, object : com.youzan.meiye.member.ui.right.MemberRightDialog.OnItemSelectedListener {
                override fun onItemSelected(item: MemberRightItemListEntity?) {
                    if (item != null) {
                        mViewModel?.checkRightEnabled(item)
                    } else {
                        if (model.isMemberPriceCardRightType()) {
                            openCardApply(model.itemAlias, model.rightId, model.rightType, model.sourceId)
                        } else {
                            openCreateOrder(model.itemId, model.rightId, model.rightType, model.sourceId)
                        }
                    }
                }
            })
        } else if (!model.isMemberPriceCardRightType() && !model.isForCard()) {
            // Only item-scoped rights pass their itemId. All others pass 0 as the product id.
            openCreateOrder(if (model.isGoodsItemScopeType()) model.itemId else 0, model.rightId, model.rightType, model.sourceId)
        } else {
            // Card apply receives the item alias only for item-scoped rights, otherwise null.
            val scopeItemAlias: String? = if (model.isGoodsItemScopeType()) model.itemAlias else null
            openCardApply(scopeItemAlias, model.rightId, model.rightType, model.sourceId)
        }
    }

    /**
     * 跳到收银台开卡
     */
    private fun openCardApply(itemAlias: String?, rightId: Long, rightType: Int, sourceId: String) {
        // order_entity may be absent. It is then forwarded as null.
        val entity: OrderDetailEntity? = getSafeArguments().getParcelable("order_entity")
        val bundle: Bundle = Bundle()
        bundle.putParcelable("order_entity", entity)
        bundle.putParcelable("right_info", CreateOrderWithRightInfo(itemAlias, rightId, rightType, sourceId))
        // After opening the card page, the count listener is refreshed and the click is tracked
        // against this fragment's view.
        Router.open(Modules.Home.CASHIERDESK.BANKA_URL, bundle)
        getCountListener()?.onRefresh()
        AnalyticsFacade.getInstance().trackViewClick(view, "p_kaika_from_member_rights_list")
    }

    /**
     * 跳到收银台开单
     */
    private fun openCreateOrder(productId: Long, rightId: Long, rightType: Int, sourceId: String?) {
        // Mirrors openCardApply but routes to the order page and builds CreateOrderWithRightInfo
        // from a product id, not an alias.
        val entity: OrderDetailEntity? = getSafeArguments().getParcelable("order_entity")
        Router.open(Modules.Home.CASHIERDESK.KAIDAN_URL, Bundle().also { outBundle ->
            outBundle.putParcelable("order_entity", entity)
            outBundle.putParcelable("right_info", CreateOrderWithRightInfo(productId, rightId, rightType, sourceId))
        })
        // Here the click is tracked before the count refresh, the reverse of openCardApply.
        AnalyticsFacade.getInstance().trackViewClick(view, "p_kaidan_from_member_rights_list")
        getCountListener()?.onRefresh()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
