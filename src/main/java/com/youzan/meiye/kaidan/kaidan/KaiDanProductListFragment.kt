/*
 * Product tab of the goods picker. Its list filter is tag plus keyword, and the keyword comes from
 * KeywordShareViewModel scoped to the parent fragment. A keyword change while the fragment is not
 * visible only sets pendingRefresh, and setUserVisibleHint(true) applies the filter later. Tapping
 * a goods posts a choiceKaidanGoodsItem intent on RxBus without right info, then records an
 * analytics click.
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
import com.youzan.meiye.goodsapi.model.product.MeiyeGoodsProduct
import com.youzan.meiye.goodsapi.viewmodel.GoodsListViewModel
import com.youzan.meiye.goodsapi.viewmodel.ProductListViewModel
import com.youzan.meiye.kaidan.KaidanConstants
import com.youzan.meiye.kaidan.R
import com.youzan.meiye.kaidan.base.AbsGoodsListFragment
import com.youzan.meiye.kaidan.dialog.SkuSelectDialog
import com.youzan.meiye.kaidan.viewmodel.KeywordShareViewModel
import com.youzan.meiye.ui.text.ToastUtil
import com.youzan.mobile.sdk.analytics.AnalyticsFacade

class KaiDanProductListFragment : AbsGoodsListFragment<MeiyeGoodsProduct>() {

    private var keywordShareViewModel: KeywordShareViewModel? = null
    private var keyword: String? = null
    // Set when the keyword changes while hidden; the list reloads once it is shown
    private var pendingRefresh: Boolean = false

    override fun bindViewModels() {
        super.bindViewModels()
        // The non-null assertion throws if the fragment has no parent; the parent scope is what
        // lets it share the keyword instance the master fragment writes.
        val parentFragment = parentFragment!!
        this.keywordShareViewModel = getFragmentViewModel(KeywordShareViewModel::class.java, parentFragment)
        this.keywordShareViewModel?.keywordLiveData?.observe(this, Observer<String> { keyword ->
            this.keyword = keyword
            // Uses isVisible, so a change that arrives while hidden is recorded instead of
            // filtering immediately.
            if (!isVisible) {
                pendingRefresh = true
            } else {
                toggleExpanded()?.setTagFilter(getSelectedId(), this.keyword)
            }
        })
    }

    override fun afterInitView() {
        // Reads the current keyword directly, so the first filter includes a search typed before
        // this list was created.
        keyword = keywordShareViewModel?.keyword
        toggleExpanded()?.loadTags()
        toggleExpanded()?.setTagFilter(getSelectedId(), keyword)
    }

    override fun onGoodsClicked(goods: MeiyeGoods) {
        if (goods.isHasSku) {
            // Products always open the SKU dialog with type 8, matching the master fragment's
            // mapping for goodsType 2.
            SkuSelectDialog.create(goods.goodsId, 8) {
                RxBus.getInstance().postIntent(Intent().apply {
                    action = KaidanConstants.EventHolder.choiceKaidanGoodsItem
                    putExtra(KaidanConstants.ExtraKeys.choiceKaidanGoodsItem, it as Parcelable)
                })
                // Tracking happens only once an item is actually posted, not when the dialog
                // opens.
                trackAddGoods()
            }.show(fragmentManager, "choice_new_sku_fragment")
        } else {
            val skuEntity = OrderItemMapper.fromGoods(goods)
            // A goods without SKUs and with no positive skuId gives a toast, and no event or
            // tracking follows.
            if (skuEntity.skuId <= 0) {
                ToastUtil.show(R.string.choice_sku_error)
            } else {
                RxBus.getInstance().postIntent(Intent().apply {
                    action = KaidanConstants.EventHolder.choiceKaidanGoodsItem
                    putExtra(KaidanConstants.ExtraKeys.choiceKaidanGoodsItem, skuEntity as Parcelable)
                })
                trackAddGoods()
            }
        }
    }

    private fun trackAddGoods() {
        AnalyticsFacade.getInstance().trackViewClick(getRecyclerView() as View, "p_car_add_goods", hashMapOf("type" to "kaidan"))
    }

    override fun onTagSelected(tag: MeiyeGoodsTag) {
        toggleExpanded()?.setTagFilter(tag.tagId, keyword)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && pendingRefresh) {
            toggleExpanded()?.setTagFilter(getSelectedId(), keyword)
            // Cleared after reapplying, so several hidden keyword changes lead to a single reload
            // on return.
            pendingRefresh = false
        }
    }

    override fun createViewModel(): GoodsListViewModel<MeiyeGoodsProduct> {
        val model = getViewModel(ProductListViewModel::class.java)
        // Sort options are set before the model is returned to the base list.
        model.setSortOptions(1, 1, 1)
        return model as GoodsListViewModel<MeiyeGoodsProduct>
    }
}
