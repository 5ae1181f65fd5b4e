/*
 * Lists the rights goods of the member currently chosen in CarShareViewModel, which is obtained
 * against the parent fragment, and lets the user pick one for the order. Member updates go to
 * updateMember, which clears the list for an invalid member or asks goodsViewModel to load rights
 * when yzUid changes. The loaded rights reach renderRights, which rebuilds goods_list_layout
 * section by section. A click goes to handleGoodsSelected, which posts the chosen item as an
 * Intent on RxBus and records an analytics click. The member field is the state shared by these
 * steps, loadData and refresh.
 */
package com.youzan.meiye.kaidan.huaka

import android.arch.lifecycle.Observer
import android.content.Intent
import android.os.Parcelable
import com.youzan.meiye.base.event.RxBus
import com.youzan.meiye.business.order.OrderItemMapper
import com.youzan.meiye.business.order.model.CreateOrderWithRightInfo
import com.youzan.meiye.goodsapi.model.service.MeiyeGoodsService
import com.youzan.meiye.goodsapi.model.service.MeiyeHuaKaRightListEntity
import com.youzan.meiye.kaidan.KaidanConstants
import com.youzan.meiye.kaidan.R
import com.youzan.meiye.kaidan.dialog.SkuSelectDialog
import com.youzan.meiye.kaidan.viewmodel.car.CarShareViewModel
import com.youzan.meiye.kaidan.viewmodel.huaka.HuaKaGoodsViewModel
import com.youzan.meiye.memberapi.model.MemberListEntity
import com.youzan.meiye.ui.text.ToastUtil
import com.youzan.mobile.sdk.analytics.AnalyticsFacade
import com.youzan.splitfragment.fragment.BaseSplitFragment
import kotlinx.android.synthetic.main.huaka_master_fragment_layout.*
import java.util.HashMap

class HuaKaMasterFragment : BaseSplitFragment() {

    /**
     * Both view models stay null until setupView runs, so the ?. calls before that do nothing.
     */
    private var goodsViewModel: HuaKaGoodsViewModel? = null
    private var carShareViewModel: CarShareViewModel? = null

    /**
     * The last valid member whose rights were requested, or null when there is none.
     */
    private var member: MemberListEntity? = null

    override fun setupView() {
        super.setupView()
        // 公用ViewModel
        val parent = parentFragment!!
        carShareViewModel = obtainSharedViewModel(CarShareViewModel::class.java, parent)
        carShareViewModel?.getMemberLiveData()?.observe(this, Observer<MemberListEntity> { updateMember(it) })
        goodsViewModel = obtainViewModel(HuaKaGoodsViewModel::class.java)
        goodsViewModel?.rightList?.observe(this, Observer<MeiyeHuaKaRightListEntity> { renderRights(it) })

        // A network error only shows the error view and leaves the current list as it is.
        goodsViewModel?.netWorkErrorObserver()?.observe(this, Observer<String> {
            showNetworkError()
        })
    }

    private fun updateMember(entity: MemberListEntity?) {
        if (!isValidMember(entity)) {
            member = null
            goods_list_layout.removeAllViews()
            showEmptyView(R.mipmap.ic_default_head, R.string.kaidan_huaka_empty_member)
            return
        }
        // Reloads only on a new yzUid: if 42 is loaded and 42 is posted again, nothing is
        // requested, while 43 triggers a load. The check above ensures entity is non-null here.
        if (member == null || entity!!.yzUid != member!!.yzUid) {
            member = entity
            goodsViewModel?.loadRightList(member!!.yzUid)
        }
    }

    private fun renderRights(entity: MeiyeHuaKaRightListEntity?) {
        hideEmptyView()
        // Each emission rebuilds the list from scratch, so old sections do not pile up.
        goods_list_layout.removeAllViews()
        if (entity?.memberRightsGoodsVOList != null && !entity.memberRightsGoodsVOList!!.isEmpty()) { // 项目服务
            goods_list_layout.addView(HuaKaTimeGoodsLayout(context!!).apply {
                setHuaKaEntity(entity.memberRightsGoodsVOList)
                setItemClickListener { goods, info -> handleGoodsSelected(goods as MeiyeGoodsService, info) }
            })
        }
        // Null cards and null rights are skipped, and a right with no goodsDetailList adds no
        // section; every other right gets its own layout labelled with its card's name.
        entity?.shareCardList?.filterNotNull()?.forEach { shareCard ->
            shareCard.userMemberRightList?.filterNotNull()?.forEach { right ->
                if (right.goodsDetailList != null && !right.goodsDetailList.isEmpty()) {
                    goods_list_layout.addView(HuaKaShareGoodsLayout(context!!).apply {
                        bindShareData(right, shareCard.cardName)
                        setItemClickListener { goods, info -> handleGoodsSelected(goods as MeiyeGoodsService, info) }
                    })
                }
            }
        }
        // If neither source added a section, the empty-goods view is shown.
        if (goods_list_layout.childCount <= 0) {
            showEmptyView(R.mipmap.ic_my_goods_default, R.string.kaidan_huaka_empty_goods)
        }
    }

    private fun isValidMember(entity: MemberListEntity?): Boolean {
        // A yzUid of 0 or below, or isMember() returning false, counts as no member.
        return entity != null && entity.yzUid > 0L && entity.isMember()
    }

    private fun handleGoodsSelected(goods: MeiyeGoodsService, createOrderInfo: CreateOrderWithRightInfo?) {
        if (goods.isHasSku) {
            // For goods with SKUs, posting and tracking happen only in the dialog's callback,
            // after the user picks an option.
            SkuSelectDialog.create(goods.goodsId, 1) {
                RxBus.getInstance().post(Intent(KaidanConstants.EventHolder.choiceKaidanGoodsItem)
                        .apply { putExtra(KaidanConstants.ExtraKeys.choiceKaidanGoodsItem, it as Parcelable) })
                trackAddGoods()
            }.showDialog(fragmentManager, "choice_new_sku_fragment")
        } else {
            val mOrderItemEntity = OrderItemMapper.fromGoods(goods)
            // A mapped skuId of 0 or below cannot be ordered, so a toast is shown and nothing is
            // posted or tracked.
            if (mOrderItemEntity.skuId <= 0) {
                ToastUtil.show(R.string.choice_sku_error)
            } else {
                RxBus.getInstance().post(Intent(KaidanConstants.EventHolder.choiceKaidanGoodsItem)
                        .apply { putExtra(KaidanConstants.ExtraKeys.choiceKaidanGoodsItem, mOrderItemEntity as Parcelable) })
                trackAddGoods()
            }
        }
    }

    override fun loadData() {
        super.loadData()
        // The member only arrives through the observer, so without one there is nothing to load.
        if (member != null) {
            goodsViewModel?.loadRightList(member!!.yzUid)
        } else {
            showEmptyView(R.mipmap.ic_default_head, R.string.kaidan_huaka_empty_member)
        }
    }

    override fun getLayoutId() = R.layout.huaka_master_fragment_layout

    fun refresh() {
        // With the same member, yzUid is unchanged and nothing reloads. With a null member, the
        // list is cleared and the empty view is shown.
        updateMember(member)
    }

    fun onReset() {}

    private fun trackAddGoods() {
        AnalyticsFacade.getInstance().trackViewClick(goods_list_layout, "p_car_add_goods", HashMap<String, String>().apply {
            put("type", "huaka")
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
