/*
 * Hosts a member card detail in a split layout: MemberCardInfoFragment is the main pane and
 * MemberCardRightContainerFragment is the right pane. initViews gets MemberCardDetailViewModel and
 * observes its detail and network-error LiveData. It also wires the title bar's back button to
 * close the host and then requests the card. Each loaded detail shows the content and sets the
 * title from the card type. The request is repeated whenever the page becomes visible again.
 */
package com.youzan.meiye.member.ui.detail

import android.arch.lifecycle.Observer
import android.text.TextUtils
import com.youzan.meiye.goodsapi.model.card.MemberCardDetailEntity
import com.youzan.meiye.goodsapi.viewmodel.MemberCardDetailViewModel
import com.youzan.meiye.member.R
import com.youzan.meiye.ui.bar.CommonTitleLayout
import com.youzan.meiye.ui.text.ToastUtil
import com.youzan.splitfragment.fragment.BaseSplitFragment
import com.youzan.splitfragment.fragment.SplitFragmentContainer

class MemberCardDetailContainerFragment : SplitFragmentContainer() {

    private lateinit var mCardDetailViewModel: MemberCardDetailViewModel

    override fun getLayoutRes(): Int = R.layout.fragment_member_card_detail

    override fun initViews() {
        // The view model must exist before loadCard runs, since loadCard calls it.
        mCardDetailViewModel = obtainViewModel(MemberCardDetailViewModel::class.java)
        mCardDetailViewModel.memberCardDetail.observe(this, Observer<MemberCardDetailEntity> {
            if (it != null) {
                showContent()
                // update title
                updateTitle(it)
            }
        })
        mCardDetailViewModel.netWorkErrorObserver().observe(this, Observer<String> {
            onNetworkError()
        })
        val titleLayout = requireView().findViewById<CommonTitleLayout>(R.id.card_title_layout)
        titleLayout.setTitleBackListener(object : CommonTitleLayout.OnTitleBackListener {
            override fun onTitleBack() {
                splitHost().finish(null)
            }
        })
        showRightFragment(MemberCardRightContainerFragment::class.java, null)
        loadCard()
    }

    override fun createMainFragment(): BaseSplitFragment = MemberCardInfoFragment()

    /**
     * Needs a positive YZ_UID and a non-empty CARD_NO; otherwise it shows a toast and closes the
     * host. The elvis only satisfies the non-null parameter type, since cardNo is already checked.
     */
    fun loadCard() {
        val uid = requireArguments().getLong("YZ_UID")
        val cardNo = requireArguments().getString("CARD_NO")
        if (uid > 0 && !TextUtils.isEmpty(cardNo)) {
            mCardDetailViewModel.loadMemberCardDetail(cardNo ?: "", uid)
        } else {
            ToastUtil.show(R.string.params_error)
            splitHost().finish(null)
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The isInitialized guard stops a visibility call that comes before initViews from
        // touching the lateinit view model.
        if (isVisibleToUser && ::mCardDetailViewModel.isInitialized) {
            loadCard()
        }
    }

    private fun updateTitle(detail: MemberCardDetailEntity) {
        // Maps cardType 1 to 4 to a card name, for example 3 gives the store card. Any other value
        // gives the unknown-card name.
        val cardTypeName = when (detail.cardType) {
            1 -> {
                R.string.goods_times_card
            }
            2 -> {
                R.string.goods_discount_card
            }
            3 -> {
                R.string.goods_store_card
            }
            4 -> {
                R.string.goods_combination_card
            }
            else -> {
                R.string.goods_unknown_card
            }
        }
        val titleLayout = requireView().findViewById<CommonTitleLayout>(R.id.card_title_layout)
        titleLayout.setTitleTextView(getString(R.string.card_detail_title_prefix, getString(cardTypeName)))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
