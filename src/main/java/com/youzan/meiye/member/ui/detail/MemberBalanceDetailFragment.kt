/*
 * Shows a prepaid account's records as two tabs: recharge records and balance-spending records.
 * setupHeader builds both child fragments and the tab titles, which getFragments and getTabTitles
 * return. setupViewPager then checks the arguments and hands the same Bundle to both children. It
 * also runs each time the page becomes visible.
 */
package com.youzan.meiye.member.ui.detail

import android.support.v4.app.Fragment
import com.youzan.meiye.member.R
import com.youzan.meiye.payapi.model.PrepayAccountEntity
import com.youzan.meiye.ui.text.ToastUtil

/**
 * 预付卡详情（预付卡的充值记录）
 */
class MemberBalanceDetailFragment : MemberTabBaseFragment() {

    private lateinit var mRechargeRecordFragment: MemberRechargeRecordFragment
    private lateinit var mBalanceRecordFragment: MemberBalanceRecordFragment

    private lateinit var mFragmentsList: ArrayList<Fragment>
    private lateinit var mTitleArray: Array<String>

    /**
     * Builds the fragments and titles first, because setupViewPager writes into those children and
     * the base class reads the two lists.
     */
    override fun setupHeader() {
        mRechargeRecordFragment = MemberRechargeRecordFragment()
        mBalanceRecordFragment = MemberBalanceRecordFragment()
        mFragmentsList = arrayListOf(mRechargeRecordFragment, mBalanceRecordFragment)
        mTitleArray = arrayOf(getString(R.string.member_recharge_record), getString(R.string.member_balance_cost_record))
        setupViewPager()
    }

    private fun setupViewPager() {
        // A missing YZ_UID reads as 0, so it fails the uid > 0 check below; both a positive uid
        // and a RECHARGE_ACCOUNT are required.
        val uid = requireArguments().getLong("YZ_UID", 0)
        val rechargeAccount = requireArguments().getParcelable<PrepayAccountEntity>("RECHARGE_ACCOUNT")
        if (uid > 0 && rechargeAccount != null) {
            // Both tabs get the same Bundle, so each reads the same YZ_UID and RECHARGE_ACCOUNT.
            mRechargeRecordFragment.arguments = requireArguments()
            mBalanceRecordFragment.arguments = requireArguments()
            setTitle(getString(R.string.member_balance_title) + "-" + rechargeAccount.accountName)
        } else {
            // On bad input the host is closed instead of showing empty tabs.
            ToastUtil.show(R.string.params_error)
            splitHost().finish(null)
        }
    }

    /**
     * Re-runs the check whenever this page becomes visible, so the children get the current
     * arguments.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            setupViewPager()
        }
    }

    override fun getTitle(): String {
        return getString(R.string.member_balance_title)
    }

    override fun getFragments(): ArrayList<Fragment> {
        return mFragmentsList
    }

    override fun getTabTitles(): Array<String> {
        return mTitleArray
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
