/*
 * Shows goods in a two-column grid and hands a tapped item to the subclass through onGoodsClicked.
 * bindViewModels gets the list view model from createViewModel, stores it with setViewModel, and
 * observes its live data for network errors, has-more, items, extra items and tags, passing each
 * to the base list fragment. Refreshes, load-more requests and each visible event reach the view
 * model through toggleExpanded. Until bindViewModels has run, those calls do nothing, because the
 * stored view model is null.
 */
package com.youzan.meiye.kaidan.base

import android.arch.lifecycle.Observer
import android.content.Intent
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.Space
import com.youzan.meiye.base.event.RxBus
import com.youzan.meiye.core.constants.choice.ChoiceEventNames
import com.youzan.meiye.core.settings.SettingsCache
import com.youzan.meiye.goodsapi.model.MeiyeGoods
import com.youzan.meiye.goodsapi.model.MeiyeGoodsTag
import com.youzan.meiye.goodsapi.viewmodel.GoodsListViewModel
import com.youzan.meiye.kaidan.R
import com.youzan.meiye.kaidan.viewmodel.KeywordShareViewModel
import com.youzan.meiye.ui.recyclerview.decoration.GridSpacingItemDecoration
import com.youzan.titan.internal.HeaderClickDispatcher

abstract class AbsGoodsListFragment<T: MeiyeGoods>(): AbsTagTopListFragment(), HeaderClickDispatcher.ClickListener {
    /**
     * Every read goes through toggleExpanded with safe calls, so a null value turns refreshes,
     * loading and observation into no-ops.
     */
    private var viewModel: GoodsListViewModel<T>? = null
    private lateinit var keywordShareViewModel: KeywordShareViewModel
    private val goodsAdapter = GoodsAdapter()


    open fun setViewModel(viewModel: GoodsListViewModel<T>?) {
        this.viewModel = viewModel
    }

    open fun toggleExpanded(): GoodsListViewModel<T>? {
        return this.viewModel
    }

    fun onRefreshStateChanged(isRefreshing: Boolean) {
    }

    override fun bindViewModels() {
        super.bindViewModels()
        // When there is a parent fragment, this view model is scoped to it, so sibling lists read
        // one shared keyword. Otherwise it belongs to this fragment.
        this.keywordShareViewModel = getFragmentViewModel(KeywordShareViewModel::class.java, parentFragment ?: this)
        setViewModel(createViewModel())
        toggleExpanded()?.netWorkErrorObserver()?.observe(this, Observer {
            showNetworkError()
        })
        toggleExpanded()?.hasMoreLiveData?.observe(this, Observer {
            setHasMore(it ?: false)
        })
        toggleExpanded()?.itemsLiveData?.observe(this, Observer {
            setItems(it)
            // In scan mode a search with a single result picks that goods directly
            if (SettingsCache.getInstance().getBoolean("kaidan_scan_mode", false) && userVisibleHint && !TextUtils.isEmpty(keywordShareViewModel.keyword)) {
                // The done event is posted for a zero-, one- or many-item result. Only a result of
                // exactly one item also selects that item automatically.
                RxBus.getInstance().post(Intent(ChoiceEventNames.ChoiceEvents.scanModeDoneAction))
                if (it?.size == 1) {
                    onGoodsClicked(goodsAdapter.getItem(0))
                }
            }
        })
        toggleExpanded()?.moreItemsLiveData?.observe(this, Observer {
            appendItems(it)
        })
        toggleExpanded()?.tagsLiveData?.observe(this, Observer<List<MeiyeGoodsTag>> {
            setTags(it)
        })
    }

    override fun setupRecyclerView() {
        super.setupRecyclerView()
        // If the subclass supplies no placeholder, a blank Space 16dp tall is used as the
        // adapter's default view.
        val placeholderView = getPlaceholderView()?:Space(context).apply {
            minimumWidth = ViewGroup.LayoutParams.MATCH_PARENT
            minimumHeight = this@AbsGoodsListFragment.requireContext().resources.getDimensionPixelSize(R.dimen.dp_16)
        }

        goodsAdapter.setDefaultView(placeholderView)
        getRecyclerView().layoutManager = GridLayoutManager(context, 2)
        setAdapter(goodsAdapter)
        setOnItemClickListener(this)
        // Uses two columns to match the two-span grid layout, with 8dp gaps between items.
        getRecyclerView().addItemDecoration(GridSpacingItemDecoration(2,
                requireContext().resources.getDimensionPixelSize(R.dimen.dp_8),
                false, 1))
    }

    override fun onFragmentVisible() {
        super.onFragmentVisible()
        // Each time the fragment becomes visible, it reloads both the items and the tags.
        onRefresh()
    }

    override fun onRefresh() {
        super.onRefresh()
        // Results come back asynchronously through the itemsLiveData and tagsLiveData observers
        // set up in bindViewModels.
        toggleExpanded()?.refresh()
        toggleExpanded()?.loadTags()
    }

    override fun onLoadMore() {
        toggleExpanded()?.loadMore()
    }

    override fun onClick(recyclerView: RecyclerView, view: View, position: Int, id: Long) {
        val goods = goodsAdapter.getItem(position)
        // If the adapter returns no item for the position, the tap is ignored.
        goods?.run {
            onGoodsClicked(goods)
        }
    }

    abstract fun createViewModel(): GoodsListViewModel<T>

    open fun getPlaceholderView(): View? {
        return null
    }

    abstract fun onGoodsClicked(goods: MeiyeGoods)

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
