/*
 * Hosts the order-entry goods picker, with a search box and two tabs that swap a service list and
 * a product list into one container, both given the same args. Search text goes into
 * KeywordShareViewModel, where the child lists can read it. A "right_info" parcelable found in
 * args is a one-shot request. readRightInfoArgs stores it and asks GoodsDetailViewModel to load
 * that goods. The observer set up in initViewModels then posts a choiceKaidanGoodsItem intent on
 * RxBus that carries both the chosen item and the stored right info.
 */
package com.youzan.meiye.kaidan.kaidan

import com.youzan.meiye.kaidan.base.onSingleClick

import android.arch.lifecycle.Observer
import android.content.Intent
import android.os.Parcelable
import android.view.View
import com.youzan.meiye.base.event.RxBus
import com.youzan.meiye.business.order.OrderItemMapper
import com.youzan.meiye.business.order.model.CreateOrderWithRightInfo
import com.youzan.meiye.core.constants.choice.ChoiceEventNames
import com.youzan.meiye.core.settings.SettingsCache
import com.youzan.meiye.core.widget.ClearSearchEditText
import com.youzan.meiye.goodsapi.model.MeiyeGoods
import com.youzan.meiye.kaidan.KaidanConstants
import com.youzan.meiye.kaidan.R
import com.youzan.meiye.kaidan.dialog.SkuSelectDialog
import com.youzan.meiye.kaidan.viewmodel.KeywordShareViewModel
import com.youzan.meiye.kaidan.viewmodel.choice.GoodsDetailViewModel
import com.youzan.meiye.ui.text.ToastUtil
import com.youzan.mobile.sdk.analytics.AnalyticsFacade
import com.youzan.splitfragment.fragment.SplitFragmentContainer
import kotlinx.android.synthetic.main.kaidan_master_fragment_layout.*

class KaiDanMasterFragment : SplitFragmentContainer(), ClearSearchEditText.ClearSearchListener {

    // Kept in a field because the goods arrives later through LiveData, and the observer reads
    // this field at delivery time rather than capturing it when the load is requested.
    private var rightInfo: CreateOrderWithRightInfo? = null
    private var goodsDetailViewModel: GoodsDetailViewModel? = null
    private var keywordShareViewModel: KeywordShareViewModel? = null

    override fun getLayoutId(): Int = R.layout.kaidan_master_fragment_layout

    override fun initViewModels() {
        super.initViewModels()
        // Each goods emitted while this fragment's lifecycle is active is turned into a selection;
        // a null emission shows the data-error toast.
        goodsDetailViewModel = getViewModel(GoodsDetailViewModel::class.java).also {
            it.getGoodsLiveData()?.observe(this, Observer { goods ->
                choiceGoodsWithRightInfo(goods, rightInfo)
            })
        }
        keywordShareViewModel = getViewModel(KeywordShareViewModel::class.java)
    }

    override fun afterInitView() {
        search_edit_view.setClearSearchListener(this)
        product_tab.setBackgroundResource(R.drawable.bg_goods_tab_normat)
        service_tab.setBackgroundResource(R.drawable.bg_goods_tab_selected)
        // The service tab starts selected, which matches the two backgrounds set just above; both
        // tabs pass the same args to their list.
        replaceFragment(containerId, KaiDanServiceListFragment::class.java, args)

        product_tab.onSingleClick {
            service_tab.setBackgroundResource(R.drawable.bg_goods_tab_normat)
            product_tab.setBackgroundResource(R.drawable.bg_goods_tab_selected)
            replaceFragment(containerId, KaiDanProductListFragment::class.java, args)
        }
        service_tab.onSingleClick {
            product_tab.setBackgroundResource(R.drawable.bg_goods_tab_normat)
            service_tab.setBackgroundResource(R.drawable.bg_goods_tab_selected)
            replaceFragment(containerId, KaiDanServiceListFragment::class.java, args)
        }
        // Runs after initViewModels so that goodsDetailViewModel exists; if it were still null,
        // the safe call would skip the load, yet the args would still be removed.
        readRightInfoArgs()
        // In scan mode, give the search box focus again once a scan is done
        compositeSubscription.add(
                RxBus.getInstance().observeIntents()
                        .subscribe { intent ->
                            if (intent?.action == ChoiceEventNames.ChoiceEvents.scanModeDoneAction
                                    && SettingsCache.getInstance().getBoolean("kaidan_scan_mode", false)
                                    && userVisibleHint
                            ) {
                                // Refocuses only when three things hold: the event is the
                                // scan-done action, the "kaidan_scan_mode" setting is true
                                // (default false), and this fragment is currently visible to the
                                // user.
                                search_edit_view.requestSearchFocus()
                            }
                        }
        )
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            search_edit_view.restoreScanMode()
            // Each time the fragment becomes visible, args are checked again, so a right_info
            // placed there while it was hidden is handled on return.
            readRightInfoArgs()
        }
    }

    override fun onCancel(view: View) {
        search_edit_view.clearSearchText()
        // A null keyword is what the child lists receive when the search is cancelled.
        setKeyword(null)
    }

    override fun onSearch(view: View) {
        setKeyword(search_edit_view.getSearchText())
        AnalyticsFacade.getInstance().trackViewClick(search_edit_view, "p_billing_search_submit", hashMapOf("type" to "kaidan"))
    }

    override fun onFocus(view: View) {}

    private fun setKeyword(keyword: String?) {
        keywordShareViewModel?.keyword = keyword
    }

    // Consumes a pending right info from the arguments and loads its goods
    private fun readRightInfoArgs() {
        val rightInfo = args.getParcelable<CreateOrderWithRightInfo>("right_info")
        if (rightInfo != null) {
            val goodsId = rightInfo.goodsId
            // A goodsId of zero or below is ignored without loading, and the rightInfo field keeps
            // its previous value.
            if (goodsId > 0) {
                this.rightInfo = rightInfo
                goodsDetailViewModel?.loadGoods(goodsId)
            }
            // Both keys are removed whether or not the id was valid, so the same request is never
            // handled twice.
            args.remove("right_info")
            args.remove("goods_type_service")
        }
    }

    private fun choiceGoodsWithRightInfo(goods: MeiyeGoods?, rightInfo: CreateOrderWithRightInfo?) {
        if (goods == null) {
            ToastUtil.show(R.string.get_data_error)
        } else {
            // Maps the goods type for SkuSelectDialog, e.g. goodsType 2 gives 8 and any other
            // value gives 1.
            val goodsType = if (goods.goodsType == 2) 8 else 1
            if (goods.isHasSku) {
                SkuSelectDialog.create(goods.goodsId, goodsType) {
                    RxBus.getInstance().postIntent(Intent().apply {
                        action = KaidanConstants.EventHolder.choiceKaidanGoodsItem
                        putExtra(KaidanConstants.ExtraKeys.choiceKaidanGoodsItem, it as Parcelable)
                        putExtra(KaidanConstants.ExtraKeys.choiceKaidanRightInfo, rightInfo as Parcelable?)
                    })
                }.show(fragmentManager, "choice_new_sku_fragment")
            } else {
                val orderItemEntity = OrderItemMapper.fromGoods(goods)
                // Goods without SKUs must still map to a positive skuId; otherwise an error toast
                // is shown and no selection event is posted.
                if (orderItemEntity.skuId <= 0) {
                    ToastUtil.show(R.string.choice_sku_error)
                } else {
                    RxBus.getInstance().postIntent(Intent().apply {
                        action = KaidanConstants.EventHolder.choiceKaidanGoodsItem
                        putExtra(KaidanConstants.ExtraKeys.choiceKaidanGoodsItem, orderItemEntity as Parcelable)
                        putExtra(KaidanConstants.ExtraKeys.choiceKaidanRightInfo, rightInfo as Parcelable?)
                    })
                }
            }
        }
    }
}
