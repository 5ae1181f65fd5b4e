/*
 * Shows the signed-in account's name and nickname and offers password change and logout. Logout
 * goes through a confirmation dialog that calls LogoutViewModel.logout. The fragment acts only
 * when the view model's logoutResult emits: it then clears cached settings, opens the login route
 * in a fresh task and finishes the current activity.
 */
package com.youzan.meiye.account.ui.detail

import android.arch.lifecycle.Observer
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import com.youzan.meiye.account.R
import com.youzan.meiye.accountapi.AccountManager
import com.youzan.meiye.accountapi.viewmodel.login.LogoutViewModel
import com.youzan.meiye.base.fragment.onYzClickWithTrigger
import com.youzan.meiye.core.settings.SettingsCache
import com.youzan.meiye.ui.text.DialogUtil
import com.youzan.mobile.sdk.analytics.AnalyticsFacade
import com.youzan.router.Router
import com.youzan.splitfragment.fragment.BaseSplitFragment
import kotlinx.android.synthetic.main.account_detail_fragment.*

class AccountDetailFragment : BaseSplitFragment() {

    // Assigned in observeLogout, which initViewEvents calls before registering the click handlers,
    // so the dialog's confirm handler finds it already set.
    private lateinit var logoutViewModel: LogoutViewModel

    override fun getLayoutId(): Int {
        return R.layout.account_detail_fragment
    }

    override fun initViewEvents() {
        observeLogout()

        // Opens ModifyPasswdFragment inside the split controller, keyed by the clicked view's id.
        onYzClickWithTrigger(account_modify_passwd) { _ ->
            getSplitController().openFragment(R.id.account_modify_passwd, ModifyPasswdFragment::class.java, null)
        }

        // The click is tracked under the p_account_logout event before the confirmation dialog
        // appears.
        onYzClickWithTrigger(account_logout) {
            AnalyticsFacade.getInstance().trackViewClick(
                    account_logout, "p_account_logout")
            showLogoutDialog()
        }
    }

    override fun initViewData() {
        account_detail_name.setContent(
                AccountManager.getInstance().store.getAccountName())
        account_detail_nick.setContent(
                AccountManager.getInstance().store.getNickName())
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun observeLogout() {
        logoutViewModel = getViewModel(LogoutViewModel::class.java)

        // Any emitted value, whatever its content, triggers the logout navigation; passing this
        // fragment as owner ties the subscription to its lifecycle.
        logoutViewModel.logoutResult().observe(this, Observer<String> {
            logoutAndNavigate()
        })
    }

    private fun showLogoutDialog() {
        val titlePositive: String = this@AccountDetailFragment.resources.getString(R.string.tip)
        val messageNegative: String = this@AccountDetailFragment.resources.getString(R.string.logout_tip)
        val context: Context = activity!!
        // Only the positive button has a listener; cancel gets none and never requests logout.
        DialogUtil.showDialog(context, titlePositive, messageNegative, getString(R.string.positive), getString(R.string.cancel),
                DialogInterface.OnClickListener { dialog, _ ->
                    logoutViewModel.logout()
                    // Dismisses right after requesting logout; navigation waits for logoutResult,
                    // not for this click.
                    dialog?.dismiss()
                }, null, true)
    }

    private fun logoutAndNavigate() {
        // Clears cached settings before navigating, while the fragment and its activity are still
        // alive.
        SettingsCache.getInstance().clearAll()
        // NEW_TASK combined with CLEAR_TASK starts login in a new task and removes the existing
        // activities, so Back cannot return to this screen.
        Router.Builder(this).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK).build()
                .navigate("//account/login")
        // Requires the fragment to still be attached when logoutResult emits, since the activity
        // is force-unwrapped.
        activity!!.finish()
    }
}
