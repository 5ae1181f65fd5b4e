/*
 * Base list screen for goods with a search box and a horizontal tag strip above a vertical list.
 * Hooks must run in order: initViewModel creates the shared GoodsDetailViewModel, beforeInitViews
 * inflates the top view and finds the search box and tag recycler, and initView then builds the
 * tag adapter and list. Subclasses supply the hint, list adapter, search and tag handling; tag
 * taps, search and cancel are turned into calls to those. setTags only works after initView has
 * created the tag adapter.
 */
package com.youzan.meiye.kaidan.base

import android.arch.lifecycle.ViewModelProviders
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import com.youzan.meiye.base.utils.DensityUtils
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.core.fragment.BaseListFragment
import com.youzan.meiye.core.widget.ClearSearchEditText
import com.youzan.meiye.goodsapi.model.MeiyeGoodsTag
import com.youzan.meiye.kaidan.R
import com.youzan.meiye.kaidan.presenter.GoodsDetailViewModel
import com.youzan.meiye.ui.recyclerview.decoration.LineItemDecoration
import com.youzan.meiye.ui.toast.Toaster
import com.youzan.titan.TitanAdapter
import com.youzan.titan.TitanRecyclerView
import com.youzan.titan.holder.ItemViewHolder

abstract class AbsGoodsFragment<E> : BaseListFragment(), ClearSearchEditText.ClearSearchListener {

    /**
     * Null until beforeInitViews finds it in the top view.
     */
    private var searchEditText: ClearSearchEditText? = null
    private var tagRecyclerView: TitanRecyclerView? = null
    private var mTagAdapter: TagAdapter? = null
    /**
     * Set in initViewModel; reading it earlier throws.
     */
    protected lateinit var mGoodsDetailViewModel: GoodsDetailViewModel


    override fun initViewModel() {
        mGoodsDetailViewModel = ViewModelProviders.of(this, BaseViewModel.Factory(requireActivity())).get(GoodsDetailViewModel::class.java)
    }

    protected abstract fun getSearchHint(): String

    /**
     * Layout of the top area; 0 uses the default one.
     */
    open fun getHeaderLayout() = 0

    protected abstract fun onTagSelected(category: MeiyeGoodsTag)

    protected abstract fun search(keyword: String)

    /**
     * Null skips all list setup in setupListRecycler.
     */
    protected abstract fun getListAdapter(): TitanAdapter<E>?

    open fun onDataLoaded(hasData: Boolean) {
        // Only the empty case is handled here; with data nothing is done, so the caller must end
        // the refresh.
        if (!hasData) {
            finishRefresh()
            showEmptyView(emptyStates[0], R.string.no_data)
        }
    }

    override fun initView() {
        setupTagRecycler()
        setupListRecycler()
    }

    override fun onSearch(view: View) {
        val searchText = searchEditText?.searchText
        // isEmpty catches both null and "", so whitespace-only text still reaches search.
        if (TextUtils.isEmpty(searchText)) {
            Toaster.show(getSearchHint())
        } else {
            // Not null here, since isEmpty is true for null.
            search(searchText!!)
        }
    }

    override fun onCancel(view: View) {
        searchEditText?.reset()
        // An empty keyword is passed on; what it means is up to the subclass.
        search("");
    }

    override fun onFocus(view: View) {
    }

    override fun beforeInitViews() {
        super.beforeInitViews()
        val topViewLayout = getHeaderLayout()
        // A positive id uses the subclass layout, 0 or less the default; a custom layout must
        // contain abs_goods_query and abs_tag_recycler_view, or the lookups below give null and
        // the next line throws.
        setTopView(LayoutInflater.from(context).inflate(if (topViewLayout > 0) topViewLayout else R.layout.abs_goods_list_top, null))
        searchEditText = getTopViewHolder().findViewById(R.id.abs_goods_query)
        searchEditText!!.setClearSearchListener(this)
        searchEditText!!.setSearchEditTextHint(getSearchHint())
        tagRecyclerView = getTopViewHolder().findViewById(R.id.abs_tag_recycler_view)
    }

    /**
     * Relies on beforeInitViews having already set tagRecyclerView.
     */
    private fun setupTagRecycler() {
        mTagAdapter = TagAdapter()
        tagRecyclerView!!.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        tagRecyclerView!!.setHasFixedSize(true)
        tagRecyclerView!!.addItemDecoration(LineItemDecoration(context, 1,
                DensityUtils.dpToPx(context, 8.0),
                ContextCompat.getColor(requireContext(), R.color.line_item_split_color)))
        tagRecyclerView!!.adapter = mTagAdapter
        tagRecyclerView!!.setOnItemClickListener { _, _, i, _ ->
            if (i != mTagAdapter!!.selectedPosition) {
                mTagAdapter!!.selectPosition(i)
                onTagSelected(mTagAdapter!!.getItem(i))
            }
        }
    }

    /**
     * The page went between one column and two (the split library calls it when the width
     * changes); the stand-in's pages keep their columns, so nothing calls it here.
     */
    open fun onPanelModeChanged(isMultiPanel: Boolean) {
    }

    /**
     * Resets the highlight to the first tag without calling onTagSelected; throws if called before
     * initView.
     */
    protected fun setTags(tags: List<MeiyeGoodsTag>) {
        mTagAdapter!!.selectPosition(0)
        mTagAdapter!!.setData(tags)
    }

    private fun setupListRecycler() {
        if (null != getListAdapter()) {
            getRecyclerView().setLayoutManager(LinearLayoutManager(context))
            getRecyclerView().setHasFixedSize(true)
            getRecyclerView().addItemDecoration(LineItemDecoration(context,
                    0, 1,
                    ContextCompat.getColor(requireContext(), R.color.line_list_split_color)))
            setAdapter(getListAdapter())
        }
    }


    private inner class TagAdapter : TitanAdapter<MeiyeGoodsTag>(R.layout.item_goods_tag, ArrayList()) {
        /**
         * -1 means no tag highlighted until setTags or a tap.
         */
        var selectedPosition = -1

        override fun bindView(vh: ItemViewHolder, position: Int, entity: MeiyeGoodsTag?) {
            val tv = vh.getTextView(R.id.tv_order_goods_tag)
            // A null tag in the data throws here.
            tv.text = entity!!.name
            tv.isSelected = selectedPosition == position
        }

        fun selectPosition(position: Int) {
            selectedPosition = position
            // Rebinds every row so the previous highlight is cleared.
            notifyDataSetChanged()
        }
    }
}
