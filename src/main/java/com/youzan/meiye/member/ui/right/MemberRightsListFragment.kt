/*
 * Shows a member's rights as four tabbed list pages (could use, over date, used, refunded), with
 * each tab title carrying a count. setupHeader builds the view model, the child pages and the
 * titles, then calls setupViewPager. That method passes this fragment's arguments to the children
 * and loads counts when a positive YZ_UID is present; otherwise it shows an error toast and goes
 * back. Counts arrive from two sources: the view model's countData, which covers all four tabs,
 * and each child's onCountChanged callback, which covers one tab. Both paths rewrite titleArray in
 * place and refresh the pager adapter.
 */
package com.youzan.meiye.member.ui.right

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.member.R
import com.youzan.meiye.member.ui.detail.MemberTabBaseFragment
import com.youzan.meiye.member.viewmodel.MemberRightListViewModel
import com.youzan.meiye.ui.text.ToastUtil

/**
 * 会员权益列表
 */
class MemberRightsListFragment : MemberTabBaseFragment(), MemberRightBaseListFragment.RightCountListener {
    // 会员权益ViewModel
    private lateinit var rightViewModel: MemberRightListViewModel
    // 可使用权益列表页
    private lateinit var couldUseFragment: MemberRightCouldUseFragment
    // 已超时权益列表页
    private lateinit var overDateFragment: MemberRightOverDateFragment
    // 已使用权益列表页
    private lateinit var usedFragment: MemberRightUsedFragment
    // 已退款权益列表页
    private lateinit var refundedFragment: MemberRightRefundFragment
    // 页面列表
    private lateinit var fragmentsList: ArrayList<Fragment>
    // 标题列表
    private lateinit var titleArray: Array<String>


    override fun setupHeader() {
        rightViewModel = ViewModelProviders.of(this, BaseViewModel.ActivityViewModelFactory(requireActivity()))
                .get(MemberRightListViewModel::class.java)
        // A null value is skipped, and each non-null value updates all four tabs in the fixed
        // order 0 to 3.
        rightViewModel.countData.observe(this, Observer {
            it?.run {
                refreshTabCount(0, couldUse)
                refreshTabCount(1, overDate)
                refreshTabCount(2, used)
                refreshTabCount(3, refunded)
            }
        })
        // Each child registers this fragment as its listener, so a child can update its own tab
        // count on its own.
        couldUseFragment = MemberRightCouldUseFragment().apply {
            setCountListener(this@MemberRightsListFragment)
        }
        overDateFragment = MemberRightOverDateFragment().apply {
            setCountListener(this@MemberRightsListFragment)
        }
        usedFragment = MemberRightUsedFragment().apply {
            setCountListener(this@MemberRightsListFragment)
        }
        refundedFragment = MemberRightRefundFragment().apply {
            setCountListener(this@MemberRightsListFragment)
        }
        // The order of this list must match titleArray and the positions used by refreshTabCount.
        fragmentsList = arrayListOf(couldUseFragment, overDateFragment, usedFragment, refundedFragment)
        titleArray = arrayOf(
                getString(R.string.state_could_use),
                getString(R.string.state_out),
                getString(R.string.state_used),
                getString(R.string.state_refunded))
        setupViewPager()
    }

    /**
     * A refresh request navigates back instead of reloading.
     */
    override fun onRefresh() {
        getNavigator().back(null)
    }

    // 权益状态码映射到对应的标签页位置
    override fun onCountChanged(status: Int, count: Int) {
        // Maps status codes to tab positions: 1, 2 and 3 go to tabs 0 to 2, and -2 goes to tab 3.
        // For example, status -2 with count 5 rewrites the refunded title. Any other status is
        // ignored.
        when (status) {
            1 -> {
                refreshTabCount(0, count)
            }
            2 -> {
                refreshTabCount(1, count)
            }
            3 -> {
                refreshTabCount(2, count)
            }
            -2 -> {
                refreshTabCount(3, count)
            }
        }
    }

    private fun refreshTabCount(position: Int, count: Int) {
        // Positions outside the title array are ignored.
        if (position < titleArray.size) {
            when (position) {
                0 -> {
                    titleArray[0] = String.format(getString(R.string.state_could_use_format), count)
                }
                1 -> {
                    titleArray[1] = String.format(getString(R.string.state_out_format), count)
                }
                2 -> {
                    titleArray[2] = String.format(getString(R.string.state_used_format), count)
                }
                3 -> {
                    titleArray[3] = String.format(getString(R.string.state_refunded_format), count)
                }
            }
            // This needs the fragment's view to exist. getTabTitles returns this same array, so
            // the in-place edit is what the adapter sees after notifyDataSetChanged.
            val pager = view!!.findViewById<ViewPager>(R.id.content_view_pager)
            pager.adapter?.notifyDataSetChanged()
        }
    }

    private fun setupViewPager() {
        // The default of 0 makes a missing uid fail the positive check below.
        val uid = requireArgs().getLong("YZ_UID", 0L)
        if (uid > 0) {
            // All four children get the same argument Bundle, which includes YZ_UID.
            couldUseFragment.arguments = requireArgs()
            overDateFragment.arguments = requireArgs()
            usedFragment.arguments = requireArgs()
            refundedFragment.arguments = requireArgs()
            rightViewModel.loadCounts(uid)
        } else {
            ToastUtil.show(R.string.params_error)
            getNavigator().back(null)
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The initialization check skips calls that come before setupHeader has built the titles.
        // Each later time the page becomes visible, the counts reload.
        if (isVisibleToUser && ::titleArray.isInitialized) {
            setupViewPager()
        }
    }

    override fun getTitle(): String = getString(R.string.member_detial_info_right_title)

    override fun getFragments(): ArrayList<Fragment> = fragmentsList

    override fun getTabTitles(): Array<String> = titleArray

    /**
     * Only delegates to the superclass.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
