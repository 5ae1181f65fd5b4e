/*
 * Builds the stored-value spending screen: an account label over a services/products tab pair
 * whose list fills containerId. The member comes from the parent's CarShareViewModel. A change of
 * member resets the shared id, the chosen account and the label. Choosing an account is possible
 * only with a member. It stores the member id and the account's number and type in
 * HaoKaShareViewModel, where the search title is kept too.
 */
package com.youzan.meiye.kaidan.haoka

import android.arch.lifecycle.Observer
import android.view.View
import android.widget.TextView
import com.youzan.meiye.core.widget.ClearSearchEditText
import com.youzan.meiye.kaidan.R
import com.youzan.meiye.kaidan.dialog.ChoiceHaokaAccountDialog
import com.youzan.meiye.kaidan.viewmodel.car.CarShareViewModel
import com.youzan.meiye.kaidan.viewmodel.haoka.HaoKaShareViewModel
import com.youzan.meiye.kaidan.ui.widget.ScanModeSearchLayout
import com.youzan.meiye.memberapi.model.MemberListEntity
import com.youzan.splitfragment.fragment.SplitFragmentContainer

/**
 * 耗卡 (spend a stored-value balance): the member's account is picked first, then the goods that
 * account may pay for, services or products, searched by name. The lists beside it read the account
 * and the search from [HaoKaShareViewModel] of this fragment.
 */
class HaoKaMasterFragment : SplitFragmentContainer(), ClearSearchEditText.ClearSearchListener {

    private var shareViewModel: HaoKaShareViewModel? = null
    private var carShareViewModel: CarShareViewModel? = null
    /**
     * The current member, or null when there is none or when its yzUid is 0 or less.
     */
    private var member: MemberListEntity? = null

    override fun getLayoutId(): Int = R.layout.haoka_master_fragment_layout

    override fun initViewModels() {
        super.initViewModels()
        shareViewModel = getViewModel(HaoKaShareViewModel::class.java)
        // Shared with the parent fragment when there is one, so this fragment sees the cart's
        // member. Without a parent it is scoped to this fragment alone.
        carShareViewModel = obtainSharedViewModel(CarShareViewModel::class.java, parentFragment ?: this)
        // Observed with this fragment as lifecycle owner; each member emitted goes through
        // updateMember.
        carShareViewModel?.getMemberLiveData()?.observe(this, Observer<MemberListEntity> { updateMember(it) })
    }

    override fun afterInitView() {
        val search = requireView().findViewById<ScanModeSearchLayout>(R.id.search_edit_view)
        val serviceTab = requireView().findViewById<View>(R.id.service_tab)
        val productTab = requireView().findViewById<View>(R.id.product_tab)
        search.setClearSearchListener(this)
        productTab.setBackgroundResource(R.drawable.bg_goods_tab_normat)
        serviceTab.setBackgroundResource(R.drawable.bg_goods_tab_selected)
        // The service list shows first, matching the selected background just set on the service
        // tab.
        replaceFragment(containerId, HaoKaServiceListFragment::class.java, args)
        // Each tab repaints both backgrounds and replaces the list with the same args. Tapping the
        // tab already selected replaces its list again.
        productTab.setOnClickListener {
            serviceTab.setBackgroundResource(R.drawable.bg_goods_tab_normat)
            productTab.setBackgroundResource(R.drawable.bg_goods_tab_selected)
            replaceFragment(containerId, HaoKaProductListFragment::class.java, args)
        }
        serviceTab.setOnClickListener {
            productTab.setBackgroundResource(R.drawable.bg_goods_tab_normat)
            serviceTab.setBackgroundResource(R.drawable.bg_goods_tab_selected)
            replaceFragment(containerId, HaoKaServiceListFragment::class.java, args)
        }
        requireView().findViewById<View>(R.id.haoka_account_tv).setOnClickListener { chooseAccount() }
        // The label starts with the tip that fits whether a member is set yet.
        showAccountName(null)
    }

    private fun updateMember(entity: MemberListEntity?) {
        // Compared before member is replaced. For example, old yzUid 5 and new 5 gives no change,
        // so the chosen account stays; new 8 resets it. Going from no member to one with yzUid 0
        // also counts as a change, though member stays null.
        val changed = entity?.yzUid != member?.yzUid
        member = if (entity != null && entity.yzUid > 0L) entity else null
        if (changed) {
            // another member: the account chosen for the one before does not hold
            shareViewModel?.setShareId(member?.yzUid)
            shareViewModel?.updateShareImage(null, 0)
            showAccountName(null)
        }
    }

    private fun chooseAccount() {
        // Without a member, tapping the label does nothing.
        val current = member ?: return
        ChoiceHaokaAccountDialog.create(current.yzUid, null) { account ->
            if (account.accountNo.isNullOrEmpty()) {
                shareViewModel?.updateShareImage(null, 0)
                showAccountName(null)
            } else {
                // The id is set again together with the account, so the stored account always goes
                // with the member it was chosen for.
                shareViewModel?.setShareId(current.yzUid)
                shareViewModel?.updateShareImage(account.accountNo, account.consumeAccountType)
                showAccountName(account.accountName)
            }
        }.show(fragmentManager, "choice_haoka_account_fragment")
    }

    private fun showAccountName(name: String?) {
        // Returns quietly when the view is gone, e.g. for a member change arriving after the view
        // is destroyed.
        val accountView = view?.findViewById<TextView>(R.id.haoka_account_tv) ?: return
        // Without a name, the label falls back to the empty-member tip when there is no member,
        // and to the add-account tip otherwise.
        accountView.text = name ?: getString(if (member == null) R.string.kaidan_huaka_empty_member else R.string.recharge_main_add_account_tips)
    }

    override fun onCancel(view: View) {
        requireView().findViewById<ScanModeSearchLayout>(R.id.search_edit_view).clearSearchText()
        // The lists get a null title, not the old text, once the box is cleared.
        shareViewModel?.setShareTitle(null)
    }

    override fun onSearch(view: View) {
        shareViewModel?.setShareTitle(requireView().findViewById<ScanModeSearchLayout>(R.id.search_edit_view).getSearchText())
    }

    override fun onFocus(view: View) {}
}
