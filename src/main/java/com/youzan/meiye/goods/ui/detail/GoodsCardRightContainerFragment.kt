/*
 * Shows a card's rights as tabs in a ViewPager. It takes GoodsCardDetailViewModel from the parent
 * fragment and rebuilds its pages every time a card is posted. Each rebuild empties mPagerMap and
 * adds one titled CardRightListFragment per rights group. It then notifies the adapter, which
 * reads titles and fragments from the map by position. A network error empties the map, which
 * leaves no tabs.
 */
package com.youzan.meiye.goods.ui.detail

import android.arch.lifecycle.Observer
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import com.youzan.meiye.goods.R
import com.youzan.meiye.goodsapi.model.card.CardDetailEntity
import com.youzan.meiye.goodsapi.model.card.CardRightEntity
import com.youzan.meiye.goodsapi.viewmodel.GoodsCardDetailViewModel
import com.youzan.splitfragment.fragment.BaseSplitFragment
import java.util.LinkedHashMap

class GoodsCardRightContainerFragment : BaseSplitFragment() {

    private lateinit var mCardDetailViewModel: GoodsCardDetailViewModel

    // Page title to page fragment, in display order
    private val mPagerMap = LinkedHashMap<String, Fragment>()

    override fun getLayoutId(): Int = R.layout.fragment_goods_card_right_list

    override fun initListeners() {
        // The view model is tied to parentFragment, so !! throws unless this fragment is nested.
        // onReload depends on this assignment having run first.
        mCardDetailViewModel = viewModelOf(GoodsCardDetailViewModel::class.java, parentFragment!!)
        mCardDetailViewModel.cardDetail.observe(this, Observer { cardDetail ->
            showContent()
            renderRights(cardDetail)
        })

        mCardDetailViewModel.netWorkErrorObserver().observe(this, Observer { errorMsg ->
            clearPages()
            requireView().findViewById<ViewPager>(R.id.rights_view_pager).adapter?.notifyDataSetChanged()
        })
        requireView().findViewById<TabLayout>(R.id.right_type_tab_layout).setupWithViewPager(requireView().findViewById(R.id.rights_view_pager))
        requireView().findViewById<ViewPager>(R.id.rights_view_pager).adapter = object : android.support.v4.app.FragmentStatePagerAdapter(childFragmentManager) {

            override fun getCount(): Int = mPagerMap.size

            // Titles and pages are looked up by position in the map's insertion order. This keeps
            // tab titles aligned with their fragments in getItem.
            override fun getPageTitle(position: Int): CharSequence? = mPagerMap.keys.toList().get(position)

            // Pages are rebuilt whenever the card changes
            override fun getItemPosition(anyObject: Any): Int {
                return PagerAdapter.POSITION_NONE
            }

            override fun getItem(position: Int): Fragment {
                val fragment: Fragment = mPagerMap.values.toList().get(position)
                return fragment
            }
        }
    }

    override fun initData() {
        requireView().findViewById<ViewPager>(R.id.rights_view_pager).adapter?.notifyDataSetChanged()
    }

    override fun onReload() {
        mCardDetailViewModel.reload()
    }

    private fun renderRights(cardDetail: CardDetailEntity?) {
        // The previous card's pages are dropped first, so a null card leaves the pager empty.
        clearPages()
        cardDetail?.let {
            // Split-account cards get a capital tab and a bonus tab, while other cards get one
            // normal tab. A gift tab is added only when gifts exist. For example, a split card
            // with gifts shows three tabs.
            if (it.isDistinguishAccount()) {
                addRightsPage(R.string.card_right_by_capital_account, it.termDays, it.capitalAccountRightList)
                addRightsPage(R.string.card_right_by_bonus_account, it.termDays, it.bonusAccountRightList)
            } else {
                addRightsPage(R.string.card_right_by_normal, it.termDays, it.normalRightsList)
            }

            if (it.giftRightsList != null && !it.giftRightsList.isEmpty()) {
                addRightsPage(R.string.card_right_by_gift, it.termDays, it.giftRightsList)
            }
            requireView().findViewById<ViewPager>(R.id.rights_view_pager).adapter?.notifyDataSetChanged()
        }
    }

    private fun addRightsPage(strResId: Int, termDays: Int, rights: List<out CardRightEntity?>?) {
        // The title string is the key, so a second page with the same title replaces the first one
        // but keeps the first one's position.
        mPagerMap.put(getString(strResId), CardRightListFragment.newInstance(termDays, rights))
    }

    private fun clearPages() {
        mPagerMap.clear()
        requireView().findViewById<ViewPager>(R.id.rights_view_pager).adapter?.notifyDataSetChanged()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
