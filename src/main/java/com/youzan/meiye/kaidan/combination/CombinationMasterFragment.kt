/*
 * Hosts the combination-card service list under a search box and feeds the picked services to the
 * card being built. The typed keyword goes to KeywordShareViewModel for the list to read. Picks
 * arrive as RxBus intents with the action choiceKaidanGoodsItem, and each carried item is handed
 * to the activity-scoped CombinationShareViewModel. initViewModels must run before afterInitView,
 * because the search callbacks use the keyword model.
 */
package com.youzan.meiye.kaidan.combination

import android.content.Intent
import android.view.View
import com.youzan.meiye.base.event.RxBus
import com.youzan.meiye.core.widget.ClearSearchEditText
import com.youzan.meiye.kaidan.KaidanConstants
import com.youzan.meiye.kaidan.R
import com.youzan.meiye.kaidan.kaidan.KaiDanServiceListFragment
import com.youzan.meiye.kaidan.ui.widget.ScanModeSearchLayout
import com.youzan.meiye.kaidan.viewmodel.KeywordShareViewModel
import com.youzan.meiye.kaidan.viewmodel.combination.CombinationShareViewModel
import com.youzan.meiye.orderapi.model.item.OrderItemEntity
import com.youzan.splitfragment.fragment.SplitFragmentContainer
import rx.functions.Action1

/**
 * 组合卡 (sell a combination card): the services to put on the card, searched by name. The
 * service list beside it posts the chosen service as an order item; it goes to the combination
 * cart through [CombinationShareViewModel] of the activity.
 */
class CombinationMasterFragment : SplitFragmentContainer(), ClearSearchEditText.ClearSearchListener {

    /**
     * Null until initViewModels runs; the search callbacks use ?. so a callback arriving earlier
     * is ignored.
     */
    private var keywordShareViewModel: KeywordShareViewModel? = null

    override fun getLayoutId(): Int = R.layout.combination_master_fragment_layout

    override fun initViewModels() {
        super.initViewModels()
        // Comes from getViewModel, the fragment's own provider, unlike the activity-scoped share
        // model obtained in afterInitView.
        keywordShareViewModel = getViewModel(KeywordShareViewModel::class.java)
    }

    override fun afterInitView() {
        requireView().findViewById<ScanModeSearchLayout>(R.id.search_edit_view).setClearSearchListener(this)
        // Puts the service list in this container's containerId and passes this fragment's own
        // args through unchanged.
        replaceFragment(containerId, KaiDanServiceListFragment::class.java, args)
        // Activity-scoped, so any other fragment of the same activity that reads this model sees
        // the items set here.
        val shareViewModel = obtainViewModel(CombinationShareViewModel::class.java, requireActivity())
        // Receives every intent on the bus and keeps only the choice action. The subscription is
        // kept in compositeSubscription with the fragment's others. The empty error action keeps a
        // bus error from being thrown, but the stream still ends then and no later picks arrive.
        compositeSubscription.add(RxBus.getInstance().observeIntents().subscribe(Action1<Intent> { intent ->
            if (intent != null && intent.action == KaidanConstants.EventHolder.choiceKaidanGoodsItem) {
                val item = intent.getParcelableExtra<OrderItemEntity>(KaidanConstants.ExtraKeys.choiceKaidanGoodsItem)
                // An intent with the right action but no item extra is skipped instead of passing
                // null to setItem.
                if (item != null) {
                    shareViewModel.setItem(item)
                }
            }
        }, Action1<Throwable> { }))
    }

    override fun onCancel(view: View) {
        // Both the box and the shared keyword are reset, so readers of the keyword see no search
        // rather than the old text.
        requireView().findViewById<ScanModeSearchLayout>(R.id.search_edit_view).clearSearchText()
        keywordShareViewModel?.keyword = null
    }

    override fun onSearch(view: View) {
        // The text goes in exactly as getSearchText returns it. An empty search is therefore not
        // turned into null, unlike onCancel.
        keywordShareViewModel?.keyword = requireView().findViewById<ScanModeSearchLayout>(R.id.search_edit_view).getSearchText()
    }

    override fun onFocus(view: View) {}
}
