/*
 * Shows a paged list of cards, filtered by a card-type radio group and a keyword box, and hands a
 * tapped card to a view model shared through the parent fragment. initViewModels must run before
 * initViews, because observeViewModels reads cardListViewModel. initViews builds the header,
 * subscribes to the list view model's LiveData and then sets up the recycler. initData needs
 * headView and the radio listener, so it must come after initViews; it starts the first search and
 * opens the detail pane 200 ms later. Every search goes through loadCards, and load-more asks the
 * view model for the next page.
 */
package com.youzan.meiye.banka.ui.master

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import com.youzan.meiye.banka.R
import com.youzan.meiye.banka.ui.detail.BankaDetailFragment
import com.youzan.meiye.banka.ui.viewmodel.CardChoicedViewModel
import com.youzan.meiye.banka.ui.viewmodel.CardListViewModel
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.core.Router
import com.youzan.meiye.core.fragment.BaseListFragment
import com.youzan.meiye.core.widget.ClearSearchEditText
import com.youzan.meiye.goodsapi.model.card.MeiyeCard
import com.youzan.meiye.ui.recyclerview.scroll.LoadMoreScroller
import com.youzan.titan.internal.ItemClickSupport

/**
 * Description:   选卡  Fragment
 */

class CardChoiceFragment : BaseListFragment(), CardChoiceView, ClearSearchEditText.ClearSearchListener, LoadMoreScroller.OnLoadMoreListener,
        ItemClickSupport.OnItemClickListener {

    private lateinit var loadMoreScroller: LoadMoreScroller
    private lateinit var cardListViewModel: CardListViewModel
    private lateinit var cardChoicedViewModel: CardChoicedViewModel
    private lateinit var cardChoiceAdapter: CardChoiceAdapter
    private lateinit var headView: View


    fun onPageSelected() {

    }

    override fun initData() {
        // Clicking the "all" button checks it, and that fires the group listener and so the first
        // search; a RadioButton that is already checked does not toggle, so in that case no search
        // starts here.
        val radioButton = findChildView(R.id.all_card) as RadioButton
        radioButton.performClick()
        // After 200 ms the container shows an empty BankaDetailFragment, with no arguments, in the
        // detail pane.
        headView.postDelayed(object : Runnable {
            override fun run() {
                var clz: Class<BankaDetailFragment>? = BankaDetailFragment::class.java
                clz = if (clz is Class<*>) clz else null
                val arguments: Bundle? = null
                getSplitContainer().showDetail(clz, arguments)
            }
        }, 200)


    }

    fun initEvents() {

    }

    /**
     * The scroller asks this to decide whether to page; the answer is the adapter's flag, which
     * setHasMore updates.
     */
    override fun hasMore(): Boolean {
        return cardChoiceAdapter.hasMore()
    }

    /**
     * Load-more asks for the next page rather than searching again, so paging relies on the state
     * CardListViewModel kept from the last search.
     */
    override fun onLoadMore() {

        cardListViewModel.loadMore()

    }

    /**
     * The cached views belong to the destroyed hierarchy, so the cache must be dropped; otherwise
     * the next view would be searched through stale references.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    fun clearViewCache() {
        viewCache?.clear()
    }

    private fun initHeader() {
        headView = LayoutInflater.from(context).inflate(R.layout.banka_card_choice_header_layout, null)
        addHeaderView(headView)
        val radioGroup = findChildView(R.id.rg_status) as RadioGroup
        radioGroup.setOnCheckedChangeListener(
                object : RadioGroup.OnCheckedChangeListener {
                    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                        // Every listed button does the same thing: it re-enables paging and
                        // searches again, and loadCards reads the new type through getCardType.
                        // Ids that are not listed are ignored.
                        when (checkedId) {
                            R.id.all_card -> {
                                setHasMore(true)
                                loadCards()
                            }
                            R.id.store_card -> {
                                setHasMore(true)
                                loadCards()
                            }
                            R.id.times_card -> {
                                setHasMore(true)
                                loadCards()
                            }
                            R.id.discount_card -> {
                                setHasMore(true)
                                loadCards()
                            }
                        }
                    }

                })
        val clearSearchEditText = findChildView(R.id.keywords_query) as ClearSearchEditText
        clearSearchEditText.setClearSearchListener(this)
    }

    /**
     * Results come back through the observers that observeViewModels registers, and not through a
     * return value.
     */
    override fun loadCards() {
        val cardType = getCardType()
        val search = findChildView(R.id.keywords_query) as ClearSearchEditText
        val searChar = search.searchText
        cardListViewModel.search(cardType, searChar)
    }

    /**
     * Maps a view id to the view found for it; it is created lazily and emptied in onDestroyView.
     */
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * The first call for an id runs findViewById and stores the result, and later calls return the
     * stored view. A null result is stored as well, but it reads back as a miss, so it is looked
     * up again. With no fragment view yet, the method returns null and stores nothing.
     */
    fun findChildView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        if (view == null) {
            val rootView = this.view ?: return null
            view = rootView.findViewById<View?>(id)
            viewCache!![id] = view
        }

        return view
    }

    /**
     * The order matters: the header must exist before the observers can drive it, and
     * initRecyclerView creates cardChoiceAdapter, which hasMore and onItemClick use.
     */
    override fun initViews() {
        super.initViews()
        initHeader()
        observeViewModels()
        initRecyclerView()
    }

    override fun initViewModels() {
        // The list model is scoped to this fragment, while the chosen-card model is scoped to the
        // parent so that other fragments under the same parent get the same instance. Both calls
        // throw if the activity or the parent is missing.
        cardListViewModel = ViewModelProviders.of(this, BaseViewModel.ActivityViewModelFactory(activity!!))[CardListViewModel::class.java]
        cardChoicedViewModel = ViewModelProviders.of(parentFragment!!, BaseViewModel.ActivityViewModelFactory(activity!!))[CardChoicedViewModel::class.java]
    }


    private fun observeViewModels() {
        cardListViewModel.loadStateObserver().observe(this, object : Observer<Boolean> {
            override fun onChanged(it: Boolean?) {
                // Both null and false hide the loading indicator.
                if (it == true) showLoading() else hideLoading()

            }
        })
        cardListViewModel.itemsLiveData.observe(this, object : Observer<List<MeiyeCard>> {
            override fun onChanged(it: List<MeiyeCard>?) {
                // A new search replaces the rows, whereas moreItemsLiveData below appends a page.
                setItems(it)
            }
        })
        cardListViewModel.moreItemsLiveData.observe(this, object : Observer<List<MeiyeCard>> {
            override fun onChanged(it: List<MeiyeCard>?) {
                appendItems(it)
            }
        })
        cardListViewModel.hasMoreLiveData.observe(this, object : Observer<Boolean> {
            override fun onChanged(it: Boolean?) {
                // Each emission ends the load-more state, saying whether more pages follow.
                setHasMore(it ?: false)
            }
        })
    }

    private fun initRecyclerView() {
        // The scroller calls back into this fragment's onLoadMore and hasMore.
        loadMoreScroller = LoadMoreScroller(this)
        cardChoiceAdapter = CardChoiceAdapter(this)
        recyclerView.layoutManager = LinearLayoutManager(context)
        setLoadMoreEnabled(true)
        setAdapter(cardChoiceAdapter)
        setOnItemClickListener(this)
        setEmptyView(emptyStates[0], R.string.no_data)

        recyclerView.addOnScrollListener(loadMoreScroller)
    }

    override fun onItemClick(view: RecyclerView?, itemView: View?, position: Int, id: Long) {
        // The position goes straight to the adapter, and the chosen card is published to the
        // shared model rather than handled here.
        var meiyeCard = cardChoiceAdapter.getItem(position)
        cardChoicedViewModel.setSelectedCard(meiyeCard)

    }

    fun onMoreStateChanged(isMore: Boolean) {
    }

    /**
     * The detail class comes from Router, and the card's id and name travel as the "card_id" and
     * "card_name" arguments.
     */
    override fun showCardDetail(card: MeiyeCard) {
        var clz: Class<*>? = Router.getCardDetailFragment()
        clz = if (clz is Class<*>) clz else null
        var arguments: Bundle? = Bundle()
        arguments!!.putLong("card_id", card.id)
        arguments!!.putString("card_name", card.cardName)

        getSplitContainer().showDetail(clz as Class<out Fragment>?, arguments)
    }

    /**
     * 获取卡类型
     */
    private fun getCardType(): Int {
        if ((findChildView(R.id.all_card) as RadioButton).isChecked) {
            return 0
        } else if ((findChildView(R.id.store_card) as RadioButton).isChecked) {
            return 3
        } else if ((findChildView(R.id.discount_card) as RadioButton).isChecked) {
            return 2
        } else {
            return 1
        }
    }

    override fun onSearch(view: View?) {
        loadCards()
    }

    /**
     * The keyword box is reset first, so the reload uses whatever text remains after the reset.
     */
    override fun onCancel(view: View?) {
        (findChildView(R.id.keywords_query) as ClearSearchEditText).reset()
        loadCards()
    }

    override fun onFocus(view: View?) {

    }

}
