/*
 * Hosts two card-list tabs, valid and invalid, inside the pager that MemberTabBaseFragment builds
 * from getFragments and getTabTitles. setupHeader creates both children, wires them back to this
 * fragment for counts and to the container for navigation, then gives each child a copy of this
 * fragment's arguments with its own "STATE" flag. When a child reports a count, its title is
 * rewritten in place in the same array getTabTitles returns, and the pager adapter is notified.
 */
package com.youzan.meiye.member.ui.detail

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager

import com.youzan.meiye.ui.text.ToastUtil

class MemberCardListFragment : MemberTabBaseFragment(), MemberCardListBaseFragment.CardCountCallback {

    private lateinit var validListFragment: MemberCardListBaseFragment
    private lateinit var invalidListFragment: MemberCardListBaseFragment
    private lateinit var fragmentsList: ArrayList<Fragment>
    private lateinit var titleArray: Array<String>

    /**
     * The children and titles must exist before setupViewPager assigns arguments and before the
     * base class reads the fragment list and titles.
     */
    override fun setupHeader() {
        validListFragment = MemberCardListBaseFragment()
        validListFragment.setCallBack(this)
        validListFragment.setParentContainer(fragmentContainer)
        invalidListFragment = MemberCardListBaseFragment()
        invalidListFragment.setCallBack(this)
        invalidListFragment.setParentContainer(fragmentContainer)
        fragmentsList = arrayListOf(validListFragment, invalidListFragment)
        titleArray = arrayOf(getString(com.youzan.meiye.member.R.string.card_term_in),
                getString(com.youzan.meiye.member.R.string.card_term_out))
        setupViewPager()
    }

    private fun setupViewPager() {
        // A missing or non-positive uid shows an error toast and closes the container instead of
        // configuring the tabs.
        val userId = requireArgs().getLong("YZ_UID", 0L)
        if (userId > 0) {
            // Each child gets its own cloned bundle, so the two STATE values do not overwrite each
            // other while YZ_UID is carried over.
            val validArgs = requireArgs().clone() as Bundle
            validArgs.putBoolean("STATE", true)
            validListFragment.setArguments(validArgs)
            val invalidArgs = requireArgs().clone() as Bundle
            invalidArgs.putBoolean("STATE", false)
            invalidListFragment.setArguments(invalidArgs)
        } else {
            ToastUtil.show(com.youzan.meiye.member.R.string.params_error)
            fragmentContainer.finish(null)
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            // Re-running on visibility hands the children fresh copies of the current arguments,
            // so a changed uid reaches the check in their own setUserVisibleHint.
            setupViewPager()
        }
    }

    override fun onCountChanged(isValid: Boolean, count: Int) {
        if (isValid) {
            // Index 0 holds the valid tab's title and index 1 the invalid one; the count is
            // formatted into each template.
            titleArray[0] = String.format(getString(com.youzan.meiye.member.R.string.card_term_format_in), count)
        } else {
            titleArray[1] = String.format(getString(com.youzan.meiye.member.R.string.card_term_format_out), count)
        }
        // view!! requires the view to exist, so counts must not arrive after onDestroyView.
        val pager = view!!.findViewById<ViewPager>(com.youzan.meiye.member.R.id.content_view_pager)
        val adapter = pager.adapter
        adapter?.notifyDataSetChanged()
    }

    override fun getTitle(): String {
        return getString(com.youzan.meiye.member.R.string.member_detail_info_card_title)
    }

    override fun getFragments(): ArrayList<Fragment> {
        return fragmentsList
    }

    override fun getTabTitles(): Array<String> {
        return titleArray
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
