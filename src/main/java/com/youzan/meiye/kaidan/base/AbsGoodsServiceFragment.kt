/*
 * Service list screen where a GoodsServicePresenter does the loading and the fragment serves as
 * its view. initViewModel creates the presenter and attaches the view before initView, which sets
 * the item click handler and loads straight away through onRefresh. Tag taps, searches and
 * load-more go to the presenter, which calls back showTags, showServices and setLoading. Both item
 * taps and the view model's serviceLiveData end in onServiceSelected, and network errors are shown
 * as toasts by MessageObserver.
 */
package com.youzan.meiye.kaidan.base

import android.arch.lifecycle.Observer
import com.youzan.meiye.base.annotations.AutoLifePresenter
import com.youzan.meiye.base.annotations.AutoLifePresenterClass
import com.youzan.meiye.goodsapi.model.MeiyeGoodsTag
import com.youzan.meiye.goodsapi.model.service.MeiyeGoodsService
import com.youzan.meiye.kaidan.R
import com.youzan.meiye.kaidan.presenter.GoodsServicePresenter
import com.youzan.titan.internal.ItemClickSupport

@AutoLifePresenterClass
abstract class AbsGoodsServiceFragment : AbsGoodsFragment<MeiyeGoodsService>(), GoodsServicePresenter.GoodsServiceView {

    @AutoLifePresenter
    private var presenter: GoodsServicePresenter? = null

    /**
     * Null until the first tag tap; a tag with id 0 is treated the same as none in onRefresh.
     */
    private var selectedTag: MeiyeGoodsTag? = null

    override fun initViewModel() {
        super.initViewModel()
        presenter = GoodsServicePresenter()
        // core's list base attaches @AutoLifePresenter fields after the view hooks, and initView loads at once.
        presenter!!.setView(this)
        mGoodsDetailViewModel.netWorkErrorObserver().observe(this, MessageObserver)
        // If serviceLiveData already holds a value, it is delivered once this fragment becomes
        // active.
        mGoodsDetailViewModel.serviceLiveData.observe(this, Observer { item ->
            onServiceSelected(item)
        })
    }

    protected fun getPresenter(): GoodsServicePresenter? {
        return presenter
    }

    override fun initView() {
        super.initView()
        setOnItemClickListener(createItemClickListener())
        // Loads at once, which is why the presenter must already be set in initViewModel.
        onRefresh()
    }

    private fun createItemClickListener(): ItemClickSupport.OnItemClickListener {
        return ItemClickSupport.OnItemClickListener { _, _, i, _ ->
            val item = getListAdapter()?.getItem(i)
            onServiceSelected(item)
        }
    }

    // The presenter's loading state is the list's refresh state.
    override fun setLoading(loading: Boolean) {
        setRefreshing(loading)
    }

    override fun search(keyword: String) {
        presenter!!.search(keyword)
    }

    override fun onLoadMore() {
        presenter!!.loadMore()
    }

    override fun showTags(category: List<MeiyeGoodsTag>) {
        setTags(category)
    }

    override fun getSearchHint(): String {
        return getString(R.string.goods_service_search_hint)
    }

    override fun showServices(goods: List<MeiyeGoodsService>, refresh: Boolean, hasMore: Boolean) {
        // Refresh replaces the rows; otherwise the page is appended for load-more.
        if (refresh) {
            getListAdapter()!!.clearData()
        }
        getListAdapter()!!.setHasMore(hasMore)
        getListAdapter()!!.addData(goods)
    }

    override fun onTagSelected(goodsTag: MeiyeGoodsTag) {
        selectedTag = goodsTag
        presenter!!.selectTag(goodsTag.tagId)
    }

    override fun onRefresh() {
        // With no tag or tag id 0, reload runs before refresh; with tag id 5, only refresh runs.
        if (selectedTag == null || selectedTag?.tagId == 0L) {
            presenter!!.reload()
        }
        presenter!!.refresh()
    }

    /**
     * The service may be null.
     */
    protected abstract fun onServiceSelected(service: MeiyeGoodsService?)
}
