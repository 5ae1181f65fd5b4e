/*
 * Shows the service goods list for an order and posts each picked item on RxBus as an Intent whose
 * action is EventHolder.choiceKaidanGoodsItem. The picked item travels as a Parcelable extra.
 * Goods with SKUs go through SkuSelectDialog. Goods without SKUs are mapped straight into an order
 * item. Either way, a successful pick is tracked as a click. The search keyword comes from
 * KeywordShareViewModel. If it changes while the page is hidden, needsRefresh defers the reload
 * until setUserVisibleHint reports the page visible.
 */
package com.youzan.meiye.kaidan.kaidan

import android.arch.lifecycle.Observer
import android.content.Intent
import android.os.Parcelable
import android.view.View
import com.youzan.meiye.base.event.RxBus
import com.youzan.meiye.business.order.OrderItemMapper
import com.youzan.meiye.goodsapi.model.MeiyeGoods
import com.youzan.meiye.goodsapi.model.MeiyeGoodsTag
import com.youzan.meiye.goodsapi.model.service.MeiyeGoodsService
import com.youzan.meiye.goodsapi.viewmodel.GoodsListViewModel
import com.youzan.meiye.goodsapi.viewmodel.ServiceListViewModel
import com.youzan.meiye.kaidan.R
import com.youzan.meiye.kaidan.base.AbsGoodsListFragment
import com.youzan.meiye.kaidan.KaidanConstants.EventHolder
import com.youzan.meiye.kaidan.KaidanConstants.ExtraKeys
import com.youzan.meiye.kaidan.dialog.SkuSelectDialog
import com.youzan.meiye.kaidan.viewmodel.KeywordShareViewModel
import com.youzan.meiye.ui.text.ToastUtil
import com.youzan.mobile.sdk.analytics.AnalyticsFacade

class KaiDanServiceListFragment : AbsGoodsListFragment<MeiyeGoodsService>() {

    private var keywordShareViewModel: KeywordShareViewModel? = null


    override fun bindViewModels() {
        super.bindViewModels()
        // The view model is obtained with the parent fragment, so this throws if the fragment has
        // no parent fragment.
        keywordShareViewModel = getFragmentViewModel(KeywordShareViewModel::class.java,
                parentFragment!!
        )
        // Each new keyword is stored first, so a deferred reload or loadData filters with the
        // latest value.
        keywordShareViewModel?.keywordLiveData?.observe(this, Observer {
            keyword = it
            // A hidden page only raises the flag, and the reload waits until the page becomes
            // visible.
            if (!isVisible) {
                needsRefresh = true
            } else {
                toggleExpanded()?.setTagFilter(getSelectedId(), keyword)
            }
        })
    }

    override fun onGoodsClicked(goods: MeiyeGoods) {
        if (goods.isHasSku) {
            choiceNewSkuDialog(goods)
        } else {
            appendOrder(goods)
        }
    }

    private fun choiceNewSkuDialog(goods: MeiyeGoods) {
        // The dialog callback's result is cast to Parcelable, so a result of any other type throws
        // ClassCastException.
        SkuSelectDialog.create(goods.goodsId, 1) {
            RxBus.getInstance().post(Intent().apply {
                action = EventHolder.choiceKaidanGoodsItem
                putExtra(ExtraKeys.choiceKaidanGoodsItem, it as Parcelable)
            })
            trackAddGoods()
        }.show(fragmentManager, "choice_new_sku_fragment")
    }

    private fun appendOrder(goods: MeiyeGoods) {
        val orderItemEntity = OrderItemMapper.fromGoods(goods)
        // A mapped item whose skuId is zero or below cannot be ordered, so a toast is shown and
        // nothing is posted or tracked.
        if (orderItemEntity.skuId <= 0) {
            ToastUtil.show(R.string.choice_sku_error)
            return
        }
        RxBus.getInstance().post(Intent().apply {
            action = EventHolder.choiceKaidanGoodsItem
            putExtra(ExtraKeys.choiceKaidanGoodsItem, orderItemEntity as Parcelable)
        })
        trackAddGoods()
    }


    /**
     * The click is recorded against the list view with type "kaidan", whichever path added the
     * goods.
     */
    private fun trackAddGoods() {
        val analyticsFacade = AnalyticsFacade.getInstance()
        analyticsFacade.trackViewClick(getRecyclerView() as View?, "p_car_add_goods", HashMap<String, String>().apply {
            put("type", "kaidan")
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onTagSelected(tag: MeiyeGoodsTag) {
        toggleExpanded()?.setTagFilter(tag.tagId, keyword)
    }

    /**
     * The keyword stays null until the shared view model supplies one, so filters before that use
     * a null keyword.
     */
    private var keyword: String? = null

    // Set when the keyword changes while hidden; the list is reloaded once the page becomes visible.
    private var needsRefresh: Boolean = false

    override fun loadData() {
        // The keyword is re-read from the shared view model so the first load matches the current
        // search.
        keyword = keywordShareViewModel?.keyword
        toggleExpanded()?.loadTags()
        toggleExpanded()?.setTagFilter(getSelectedId(), keyword)
    }

    public override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The reload happens only when the page becomes visible and a keyword change is pending,
        // and the flag is then cleared so it runs once.
        if (isVisibleToUser && needsRefresh) {
            toggleExpanded()?.setTagFilter(getSelectedId(), keyword)
            needsRefresh = false
        }
    }

    override fun createViewModel(): GoodsListViewModel<MeiyeGoodsService> {
        return getViewModel(ServiceListViewModel::class.java).apply {
            setSortOptions(1, 1, 1)
        }
    }
}
