/*
 * Shows a member's coupons in three tabs, one child list per coupon state, all keyed by the member
 * uid passed in arguments as "YZ_UID". setupHeader builds or refreshes the children and resets the
 * tab titles, and the children report their totals back through onCountChanged, which rewrites the
 * matching title and redraws the pager tabs.
 */
package com.youzan.meiye.member.ui.detail

import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import com.youzan.meiye.member.R

class MemberCouponListFragment : MemberTabBaseFragment(), MemberCouponListBaseFragment.CountCallback {

    /**
     * Tab titles in the same order as mFragmentsList; it must be set by setupHeader before
     * onCountChanged runs, since the property is lateinit.
     */
    private lateinit var mTitleArray: Array<String>

    private lateinit var mFragmentsList: ArrayList<Fragment>

    override fun setupHeader() {
        val spid = requireArgs().getLong("YZ_UID", 0L)
        if (spid > 0) {
            // The child list is built only once; later calls reuse the same three fragments so the
            // pager keeps its pages, and only their uid argument is updated.
            if (::mFragmentsList.isInitialized.not() || mFragmentsList.size != 3) {
                // coupon states: 1 waiting, 3 used, 4 expired
                mFragmentsList = arrayListOf(
                        MemberCouponListBaseFragment.create(spid,
                                1,
                                this),
                        MemberCouponListBaseFragment.create(spid,
                                3,
                                this),
                        MemberCouponListBaseFragment.create(spid,
                                4,
                                this)
                )
            } else {
                mFragmentsList.forEach {
                    it.arguments?.putLong("YZ_UID", spid)
                }
            }

            // Runs on every setupHeader, so titles revert to the count-free strings until the
            // children report their counts again.
            mTitleArray = arrayOf(getString(R.string.coupon_state_wait)
                    , getString(R.string.coupon_state_used)
                    , getString(R.string.coupon_state_out))
        } else {
            // A missing or non-positive uid closes the page instead of loading lists for an
            // invalid member.
            com.youzan.meiye.ui.text.ToastUtil.show(R.string.params_error)
            getPageContainer().finish(null)
        }
    }

    /**
     * Becoming visible rebuilds the header so the children pick up the current uid.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            setupHeader()
        }
    }

    override fun onCountChanged(type: Int, count: Int) {
        // Maps each coupon state to its tab index (1 to 0, 3 to 1, 4 to 2); any other state leaves
        // the titles unchanged but still redraws.
        when (type) {
            1 -> {
                mTitleArray[0] = String.format(getString(R.string.coupon_state_format_wait), count)
            }
            3 -> {
                mTitleArray[1] = String.format(getString(R.string.coupon_state_format_used), count)
            }
            4 -> {
                mTitleArray[2] = String.format(getString(R.string.coupon_state_format_out), count)
            }
        }

        val pagerAdapter = requireView().findViewById<ViewPager>(R.id.content_view_pager).adapter
        pagerAdapter?.notifyDataSetChanged()
    }

    override fun getTitle(): String = getString(R.string.member_detail_coupon_title)

    override fun getFragments(): ArrayList<Fragment> = mFragmentsList

    override fun getTabTitles(): Array<String> = mTitleArray

}
