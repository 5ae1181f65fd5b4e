/*
 * Menu fragment of the cashier screen. It registers itself as the listener of CashierWorkMenuView
 * and turns each menu choice into a detail-area fragment shown by the split container. Every
 * choice except gathering also opens a car fragment with the same bundle. It keeps two menu items
 * current: the gathering permission check re-runs when the account's permission keys change, and
 * the combination-card check re-runs when the shop setting data changes or the fragment becomes
 * visible.
 */
package com.youzan.meiye.kaidan.container

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.view.View

import com.youzan.meiye.accountapi.MeiyeAccount
import com.youzan.meiye.accountapi.model.ShopSettingEntity
import com.youzan.meiye.core.viewmodel.ShopSettingViewModel
import com.youzan.meiye.kaidan.R
import com.youzan.meiye.kaidan.base.BaseCashierSplitFragment
import com.youzan.meiye.kaidan.car.CombinationCarFragment
import com.youzan.meiye.kaidan.car.KaiDanCarFragment
import com.youzan.meiye.kaidan.car.KaiKaCarFragment
import com.youzan.meiye.kaidan.car.RechargeCarFragment
import com.youzan.meiye.kaidan.combination.CombinationMasterFragment
import com.youzan.meiye.kaidan.container.CashierWorkMenuView.CashierWorkMenuListener
import com.youzan.meiye.kaidan.haoka.HaoKaMasterFragment
import com.youzan.meiye.kaidan.huaka.HuaKaMasterFragment
import com.youzan.meiye.kaidan.kaidan.KaiDanMasterFragment
import com.youzan.meiye.kaidan.kaika.ui.KaiKaCardListFragment
import com.youzan.meiye.kaidan.recharge.RechargeMasterFragment
import com.youzan.meiye.kaidan.ui.gathering.GatheringFragment

class CashierWorkMenuFragment : BaseCashierSplitFragment(), CashierWorkMenuListener {

    /**
     * Assigned in initViewModels; because it is lateinit, reading it earlier throws.
     */
    private lateinit var mShopSettingViewModel: ShopSettingViewModel

    override fun getLayoutId(): Int {
        return R.layout.fragment_cashier_work_menu
    }

    override fun initViews() {
        // The listener must be set before the default item is selected, otherwise the initial
        // dispatch finds no listener and no fragment is opened.
        view!!.findViewById<CashierWorkMenuView>(R.id.cashier_work_menu_view).setCashierWorkMenuListener(this)
        view!!.findViewById<CashierWorkMenuView>(R.id.cashier_work_menu_view).selectKaiDanMenu()
    }

    override fun initViewModels() {
        // Apply the current state right away; the observers below re-run the same checks whenever
        // their data changes.
        view!!.findViewById<CashierWorkMenuView>(R.id.cashier_work_menu_view).refreshGatheringBadge()
        view!!.findViewById<CashierWorkMenuView>(R.id.cashier_work_menu_view).updateCombinationCardVisibility()
        val account: MeiyeAccount = MeiyeAccount.get()
        // The received key list is ignored; any change just re-runs the permission-based
        // visibility check, and the observer is bound to this fragment's lifecycle.
        account.store.getPermKeysLiveData().observe(this, object : Observer<List<String>> {
            override fun onChanged(strings: List<String>?) {
                view!!.findViewById<CashierWorkMenuView>(R.id.cashier_work_menu_view).refreshGatheringBadge()
            }
        })
        // activity!! throws if the fragment is not attached to an activity.
        mShopSettingViewModel = obtainViewModel(ShopSettingViewModel::class.java, activity!!)
        // Used only as a trigger: the entity is ignored and visibility is re-read from
        // ShopSettingStore inside CashierWorkMenuView.
        mShopSettingViewModel.headSettingData.observe(this, object : Observer<ShopSettingEntity?> {
            override fun onChanged(shopSettingEntity: ShopSettingEntity?) {
                view!!.findViewById<CashierWorkMenuView>(R.id.cashier_work_menu_view).updateCombinationCardVisibility()
            }
        })
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The shop setting may have changed while the fragment was hidden, so the check runs again
        // each time it becomes visible.
        if (isVisibleToUser) {
            view!!.findViewById<CashierWorkMenuView>(R.id.cashier_work_menu_view).updateCombinationCardVisibility()
        }
    }

    /**
     * Each handler passes the clicked item's id as the containerId argument and the same bundle to
     * both the detail and the car fragment; onKaiDanClick, onHuaKaClick and onHaoKaClick all open
     * KaiDanCarFragment.
     */
    override fun onKaiDanClick(view: View, bundle: Bundle?) {
        getSplitContainer().showDetailFragment(view.id, KaiDanMasterFragment::class.java, bundle)
        openFragment(KaiDanCarFragment::class.java, bundle)
    }

    override fun onHuaKaClick(view: View, bundle: Bundle?) {
        getSplitContainer().showDetailFragment(view.id, HuaKaMasterFragment::class.java, bundle)
        openFragment(KaiDanCarFragment::class.java, bundle)
    }

    override fun onHaoKaClick(view: View, bundle: Bundle?) {
        getSplitContainer().showDetailFragment(view.id, HaoKaMasterFragment::class.java, bundle)
        openFragment(KaiDanCarFragment::class.java, bundle)
    }

    /**
     * Pairs KaiKaCardListFragment, not a master fragment, with KaiKaCarFragment.
     */
    override fun onKaiKaClick(view: View, bundle: Bundle?) {
        getSplitContainer().showDetailFragment(view.id, KaiKaCardListFragment::class.java, bundle)
        openFragment(KaiKaCarFragment::class.java, bundle)
    }

    override fun onCombinationClick(view: View, bundle: Bundle?) {
        getSplitContainer().showDetailFragment(view.id, CombinationMasterFragment::class.java, bundle)
        openFragment(CombinationCarFragment::class.java, bundle)
    }

    override fun onRechargeClick(view: View, bundle: Bundle?) {
        getSplitContainer().showDetailFragment(view.id, RechargeMasterFragment::class.java, bundle)
        openFragment(RechargeCarFragment::class.java, bundle)
    }

    /**
     * No car fragment here; the container hides its car panel when GatheringFragment is requested.
     */
    override fun onGatheringClick(view: View, bundle: Bundle?) {
        getSplitContainer().showDetailFragment(view.id, GatheringFragment::class.java, bundle)
    }
}
