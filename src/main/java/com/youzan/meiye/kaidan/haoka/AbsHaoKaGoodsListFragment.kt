/*
 * Shows goods in a two-column grid in one of two modes, chosen by whether the shared
 * HaoKaShareViewModel has a share title: a tag-filtered goods list through HaoKaGoodsAdapter, or
 * items with rights through HaoKaRightGoodsAdapter. bindViewModels wires observers on both view
 * models, and each observer first checks the current adapter type, so results for the mode not on
 * screen are dropped. refreshData picks the mode, swaps the adapter and starts the load; while
 * hidden it only sets needsRefresh, which setUserVisibleHint replays. Clicks unwrap
 * HeaderWrapEntity rows and pass the entity to the subclass, which can then call postAddItemEvent
 * to send the chosen item over RxBus.
 */
package com.youzan.meiye.kaidan.haoka

import android.arch.lifecycle.Observer
import android.content.Intent
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.youzan.meiye.base.event.RxBus
import com.youzan.meiye.business.order.model.CreateOrderWithRightInfo
import com.youzan.meiye.core.constants.choice.ChoiceEventNames
import com.youzan.meiye.core.settings.SettingsCache
import com.youzan.meiye.goodsapi.model.MeiyeGoods
import com.youzan.meiye.goodsapi.model.goods.HaoKaGoodsListEntity
import com.youzan.meiye.goodsapi.model.goods.ItemWithRightVO
import com.youzan.meiye.goodsapi.viewmodel.GoodsListViewModel
import com.youzan.meiye.kaidan.KaidanConstants
import com.youzan.meiye.kaidan.R
import com.youzan.meiye.kaidan.base.AbsTagTopListFragment
import com.youzan.meiye.kaidan.haoka.adapter.HaoKaGoodsAdapter
import com.youzan.meiye.kaidan.haoka.adapter.HaoKaRightGoodsAdapter
import com.youzan.meiye.kaidan.viewmodel.haoka.HaoKaShareViewModel
import com.youzan.meiye.kaidan.viewmodel.haoka.HaokaGoodsViewModel
import com.youzan.meiye.orderapi.model.item.ConsumeAccountEntity
import com.youzan.meiye.orderapi.model.item.OrderItemEntity
import com.youzan.meiye.ui.recyclerview.decoration.GridSpacingItemDecoration
import com.youzan.meiye.ui.recyclerview.model.HeaderWrapEntity
import com.youzan.meiye.ui.text.ToastUtil
import com.youzan.mobile.sdk.analytics.AnalyticsFacade
import com.youzan.titan.internal.HeaderClickDispatcher

abstract class AbsHaoKaGoodsListFragment<T : MeiyeGoods> : AbsTagTopListFragment(), HeaderClickDispatcher.ClickListener {

    /**
     * Passed as the last argument of loadHaoKaGoods, so each subclass loads the rights list for
     * its own card type.
     */
    abstract val cardType: Int

    protected lateinit var mGoodsListViewModel: GoodsListViewModel<T>

    protected lateinit var mHaoKaGoodsViewModel: HaokaGoodsViewModel

    protected lateinit var mHaoKaShareViewModel: HaoKaShareViewModel

    /**
     * true 表示需要刷新
     */
    private var needsRefresh: Boolean = false

    /**
     * Called once from bindViewModels, and its result is kept in mGoodsListViewModel for the rest
     * of the fragment's life.
     */
    abstract fun createGoodsListViewModel(): GoodsListViewModel<T>

    override fun bindViewModels() {
        super.bindViewModels()
        // Scoped to the parent fragment when there is one, so every sibling under the same parent
        // shares one title, image, id and type; otherwise it is scoped to this fragment.
        mHaoKaShareViewModel = getFragmentViewModel(HaoKaShareViewModel::class.java, parentFragment ?: this)
        // A change in either the share title or the share image reloads the list, which can also
        // switch modes.
        mHaoKaShareViewModel.shareTitleLiveData.observe(this, Observer {
            refreshData()
        })
        mHaoKaShareViewModel.shareImageLiveData.observe(this, Observer {
            refreshData()
        })
        mGoodsListViewModel = createGoodsListViewModel()
        mGoodsListViewModel.netWorkErrorObserver()?.observe(this, Observer {
            if (mTitanAdapter is HaoKaGoodsAdapter) {
                mTitanAdapter?.notifyDataSetChanged()
            }
        })
        mGoodsListViewModel.hasMoreLiveData.observe(this, Observer {
            if (mTitanAdapter is HaoKaGoodsAdapter) {
                setHasMore((it ?: false))
            }
        })
        mGoodsListViewModel.itemsLiveData.observe(this, Observer {
            if (mTitanAdapter is HaoKaGoodsAdapter) {
                // The first item is wrapped twice, once as a header row and once as a normal row,
                // because isScan is true here.
                setItems(getWrapOriginGoodsList(it, true))
                // In scan mode, and only while this page is visible with a non-empty title, a
                // scan-done event is posted; a single result is then picked at once, as if it had
                // been clicked.
                if (SettingsCache.getInstance().getBoolean("kaidan_scan_mode", false) && userVisibleHint && !mHaoKaShareViewModel.getShareTitle().isNullOrEmpty()) {
                    val intent = Intent(ChoiceEventNames.ChoiceEvents.scanModeDoneAction)
                    RxBus.getInstance().post(intent)
                    if (it != null && it.size == 1) {
                        onGoodsClick(it[0])
                    }
                }
            }
        })
        mGoodsListViewModel.moreItemsLiveData.observe(this, Observer {
            if (mTitanAdapter is HaoKaGoodsAdapter) {
                // Appended pages use the default isScan of false, so they never get a header row.
                appendItems(getWrapOriginGoodsList(it))
            }
        })
        mGoodsListViewModel.tagsLiveData.observe(this, Observer {
            setTags(it)
        })

        mHaoKaGoodsViewModel = getViewModel(HaokaGoodsViewModel::class.java)
        mHaoKaGoodsViewModel.goodsList.observe(this, Observer { baseVOList ->
            if (mTitanAdapter is HaoKaRightGoodsAdapter) {
                setItems(wrapHaoKaItems(baseVOList))
            }
        })
        mHaoKaGoodsViewModel.netWorkErrorObserver().observe(this, Observer {
            if (mTitanAdapter is HaoKaRightGoodsAdapter) {
                mTitanAdapter?.notifyDataSetChanged()
            }
        })
    }

    override fun setupRecyclerView() {
        super.setupRecyclerView()
        // Two spans per row; getSpanSize below lets a header row fill both spans.
        val gridLayoutManager = GridLayoutManager(context, 2)
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // header rows take the full width of the grid
                return if (mTitanAdapter?.getItemViewType(position) == 1) 2 else 1
            }
        }
        getRecyclerView().layoutManager = gridLayoutManager
        // Adds 8dp of spacing between the items of the two-column grid.
        getRecyclerView().addItemDecoration(GridSpacingItemDecoration(requireContext().resources.getDimensionPixelSize(R.dimen.dp_8), 2))
        setOnItemClickListener(this)
    }

    override fun onFragmentVisible() {
        super.onFragmentVisible()
        // Tags are fetched again each time the fragment becomes visible, before the list reload.
        mGoodsListViewModel.loadTags()
        refreshData()
    }

    override fun onLoadMore() {
        mGoodsListViewModel.loadMore()
    }

    override fun onClick(recyclerView: RecyclerView, view: View, position: Int, id: Long) {
        // View type 1 marks header rows, and clicks on them are ignored. With rows [header A, A,
        // B], position 0 does nothing and position 1 dispatches A.
        if (mTitanAdapter.getItemViewType(position) != 1) {
            val item: HeaderWrapEntity<*> = mTitanAdapter.getItem(position) as HeaderWrapEntity<*>
            when (mTitanAdapter) {
                is HaoKaRightGoodsAdapter -> {
                    onItemWithRightClick(item.entity as ItemWithRightVO)
                }
                is HaoKaGoodsAdapter -> {
                    onGoodsClick(item.entity as MeiyeGoods)
                }
            }
        }
    }

    fun onLoadStateChanged(loading: Boolean) {
    }

    abstract fun onGoodsClick(goods: MeiyeGoods)

    abstract fun onItemWithRightClick(item: ItemWithRightVO)

    protected fun refreshData() {
        // While the fragment is hidden, the load is only recorded in needsRefresh and runs later
        // from setUserVisibleHint.
        if (!isVisible) {
            needsRefresh = true
            return
        }
        // The list state is reset and the adapter notified before the new adapter is set and
        // loaded.
        resetState()
        mTitanAdapter?.notifyDataSetChanged()
        // A null or empty title selects rights mode; any other title selects the tag-filtered
        // goods list.
        if (mHaoKaShareViewModel.getShareTitle().isNullOrEmpty()) {
            loadHaoKaGoods()
        } else {
            loadGoodsList()
        }
    }

    private fun loadGoodsList() {
        setAdapter(HaoKaGoodsAdapter())
        val selectedId = getSelectedId()
        // The goods list is filtered by the selected tag id and the current share title; the
        // results arrive through itemsLiveData.
        mGoodsListViewModel.setTagFilter(selectedId, mHaoKaShareViewModel.getShareTitle())
    }

    private fun loadHaoKaGoods() {
        setAdapter(HaoKaRightGoodsAdapter())
        if (mHaoKaShareViewModel.getShareTitle().isNullOrEmpty()) {
            // A load needs a non-null share id and a non-empty share image. If either is missing,
            // the rights adapter is still set but nothing is loaded.
            if (mHaoKaShareViewModel.getShareId() != null && !mHaoKaShareViewModel.getShareImage().isNullOrEmpty()) {
                val id = mHaoKaShareViewModel.getShareId()!!
                val imageUrl = mHaoKaShareViewModel.getShareImage()!!
                val selectedId = getSelectedId()
                mHaoKaGoodsViewModel.loadHaoKaGoods(id, imageUrl, selectedId, mHaoKaShareViewModel.getShareType(), cardType)
            }
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Runs a deferred refresh once the page becomes visible, then clears the flag.
        if (isVisibleToUser && needsRefresh) {
            refreshData()
            needsRefresh = false
        }
    }

    /**
     * Example: [A, B] with isScan true gives [header A, A, B]; with false it gives [A, B]; a null
     * list gives an empty list.
     */
    private fun getWrapOriginGoodsList(list: List<T>?, isScan: Boolean? = false): ArrayList<HeaderWrapEntity<T>> {
        val result: ArrayList<HeaderWrapEntity<T>> = arrayListOf()
        list?.forEachIndexed { index, goods ->
            if (index == 0) {
                if (isScan == true) result.add(HeaderWrapEntity(true, goods))
            }
            result.add(HeaderWrapEntity(false, goods))
        }
        return result
    }

    /**
     * Each group's first item is added as a header row and then again as a normal row. Groups [[X,
     * Y], [Z]] give [header X, X, Y, header Z, Z]; a group whose list is null adds nothing.
     */
    private fun wrapHaoKaItems(list: List<HaoKaGoodsListEntity>?): ArrayList<HeaderWrapEntity<ItemWithRightVO>> {
        val result: ArrayList<HeaderWrapEntity<ItemWithRightVO>> = arrayListOf()
        list?.forEach { haoKaGoodsListVO ->
            haoKaGoodsListVO.itemWithRightVOList?.forEachIndexed { index, itemWithRightVO ->
                if (index == 0) {
                    result.add(HeaderWrapEntity(true, itemWithRightVO))
                }
                result.add(HeaderWrapEntity(false, itemWithRightVO))
            }
        }
        return result
    }

    protected fun postAddItemEvent(orderItem: OrderItemEntity, rightInfo: CreateOrderWithRightInfo? = null) {
        // A skuId of zero or below only shows a toast; no event is posted and no click is tracked.
        if (orderItem.skuId <= 0) {
            ToastUtil.show(R.string.choice_sku_error)
        } else {
            RxBus.getInstance().post(Intent().apply {
                action = KaidanConstants.EventHolder.choiceKaidanGoodsItem
                // The caller's orderItem is changed in place: its account number becomes the share
                // image, and its accounts become one entry built from the share type and realPay.
                orderItem.consumeAccountNo = mHaoKaShareViewModel.getShareImage()
                orderItem.consumeAccounts = arrayOf(ConsumeAccountEntity(mHaoKaShareViewModel.getShareType(), orderItem.realPay)).toList()
                putExtra(KaidanConstants.ExtraKeys.choiceKaidanGoodsItem, orderItem)
                if (rightInfo != null) {
                    // The rights info extra is added only when the caller passes one.
                    putExtra(KaidanConstants.ExtraKeys.choiceKaidanRightInfo, rightInfo)
                }
            })
            trackAddGoodsEvent()
        }
    }

    protected fun trackAddGoodsEvent() {
        // Records the add-goods click against the recycler view, tagged with the type haoka.
        AnalyticsFacade.getInstance().trackViewClick(getRecyclerView(), "p_car_add_goods", hashMapOf("type" to "haoka"))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
