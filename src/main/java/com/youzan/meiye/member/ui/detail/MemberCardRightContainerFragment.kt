/*
 * Shows a membership card's rights as tabbed pages. Each tab title maps to a child fragment in an
 * insertion-ordered map, and a state pager adapter reads titles and fragments from that map by
 * position. Card data comes from the parent fragment's shared view model, or from a parcelable
 * argument. Both sources go through renderRights, which empties the map, adds the pages again and
 * then notifies the adapter.
 */
package com.youzan.meiye.member.ui.detail

import android.arch.lifecycle.Observer
import android.support.annotation.StringRes
import android.support.v4.app.Fragment
import android.support.v4.view.PagerAdapter
import com.youzan.meiye.goodsapi.model.card.CardRightEntity
import com.youzan.meiye.goodsapi.model.card.MemberCardDetailEntity
import com.youzan.meiye.goodsapi.viewmodel.MemberCardDetailViewModel
import com.youzan.meiye.member.R
import com.youzan.splitfragment.fragment.BaseSplitFragment
import kotlinx.android.synthetic.main.fragment_member_card_right.*

class MemberCardRightContainerFragment : BaseSplitFragment() {

    // Keys are the page titles, so two pages with the same title string would collapse into one.
    // Insertion order is the tab order.
    private val pagerMap = LinkedHashMap<String, Fragment>()
    private lateinit var cardDetailViewModel: MemberCardDetailViewModel

    override fun getLayoutId(): Int {
        return R.layout.fragment_member_card_right
    }

    override fun initView() {
        // Scoping the view model to the parent fragment lets this container observe the same card
        // detail the parent loads. The `!!` throws if this fragment is not nested in another
        // fragment.
        cardDetailViewModel = obtainSharedViewModel(MemberCardDetailViewModel::class.java, parentFragment!!)
        cardDetailViewModel.memberCardDetail.observe(this, Observer { memberCardDetailEntity ->
            memberCardDetailEntity?.let {
                renderRights(memberCardDetailEntity)
            }
        })

        right_type_tab_layout.setupWithViewPager(rights_view_pager)

        rights_view_pager.adapter = object : android.support.v4.app.FragmentStatePagerAdapter(childFragmentManager) {
            override fun getItem(position: Int): Fragment {
                // Position indexes insertion order. For pages capital, bonus and gift, position 1
                // returns the bonus page.
                return pagerMap.values.toList()[position]
            }

            //recreate whole pagers when add or remove page
            override fun getItemPosition(anyObject: Any): Int {
                return PagerAdapter.POSITION_NONE
            }

            override fun getCount(): Int {
                return pagerMap.size
            }

            override fun getPageTitle(position: Int): CharSequence? {
                return pagerMap.keys.toList()[position]
            }
        }
    }

    override fun initData() {
        // A card handed over by its page ("ENTITY", the older card detail); else the shared card
        // detail above shows its rights.
        arguments?.getParcelable<MemberCardDetailEntity>("ENTITY")?.let {
            renderRights(it)
        }
    }

    private fun renderRights(memberCardDetailEntity: MemberCardDetailEntity) {
        clearPages()
        // Cards with split accounts get two fixed pages; other cards get one page. The single
        // page's `from` value is 2 when cardType is 1, and 0 otherwise.
        if (memberCardDetailEntity.isDistinguishAccount) {
            addPage(R.string.card_right_by_capital_account,
                    0,
                    memberCardDetailEntity.capitalAccountRightList)
            addPage(R.string.card_right_by_bonus_account,
                    0,
                    memberCardDetailEntity.bonusAccountRightList)
        } else {
            addPage(R.string.card_right_by_normal, if (memberCardDetailEntity.cardType == 1) 2 else 0,
                    memberCardDetailEntity.normalRightsList)
        }
        // The gift page, with `from` 1, is added only for a non-null, non-empty gift list. It
        // always comes last.
        if (memberCardDetailEntity.giftRightsList!= null
                && memberCardDetailEntity.giftRightsList.isNotEmpty()){
            addPage(R.string.card_right_by_gift,
                    1,
                    memberCardDetailEntity.giftRightsList)

        }
        rights_view_pager.adapter?.notifyDataSetChanged()
    }

    private fun addPage(@StringRes res: Int, from: Int, data: List<CardRightEntity>?){
        val title = getString(res)
        // The cast requires data to be an ArrayList or null; any other List implementation throws
        // ClassCastException.
        pagerMap[title] = MemberCardRightFragment.newInstance(from,data as ArrayList<CardRightEntity>?)
    }

    private fun clearPages(){
        pagerMap.clear()
        // The `?.` skips notification while no adapter is set, so the cleared map only reaches the
        // pager once the adapter exists.
        rights_view_pager.adapter?.notifyDataSetChanged()
    }

    override fun onDestroyView() {
       super.onDestroyView()
    }
}
