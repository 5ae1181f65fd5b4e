/*
 * Opens an AchievementFragment inside a split dialog for one order. newInstance puts the order
 * number and a base-dialog flag into the arguments, attaches the refresh callback and shows the
 * dialog. The inner fragment is created lazily and cached, so bindOrder and createFragment both
 * configure the same instance.
 */
package com.youzan.meiye.pay.ui.widget.achievement

import android.os.Bundle
import android.support.v4.app.FragmentActivity
import com.youzan.meiye.business.pay.callback.RefreshCallback
import com.youzan.meiye.pay.ui.AchievementFragment
import com.youzan.splitfragment.dialog.SplitDialogFragment
import com.youzan.splitfragment.fragment.BaseSplitFragment

class AchievementSplitFragment : SplitDialogFragment() {

    companion object {

        /**
         * bindOrder must run before show so that the cached fragment already holds the callback
         * when the dialog builds its content.
         */
        fun newInstance(activity: FragmentActivity, orderNo: String, callback: RefreshCallback?): AchievementSplitFragment {
            val args = Bundle()
            args.putString("order_no", orderNo)
            args.putBoolean("is_base_dialog", true)

            val splitFragment = AchievementSplitFragment().apply { arguments = args }
            splitFragment.bindOrder(callback)
            splitFragment.show(activity)
            return splitFragment
        }

    }

    /**
     * Whichever of bindOrder or createFragment runs first creates this instance, and both then use
     * it.
     */
    private var fragment: AchievementFragment? = null

    fun bindOrder(callback: RefreshCallback?) {
        val f = fragment ?: AchievementFragment().apply {
            fragment = this
        }
        f.setListener(callback)
    }

    override fun createFragment(): BaseSplitFragment? {
        val f = fragment ?: AchievementFragment().apply {
            fragment = this
        }

        // Forwards this dialog's arguments, with order_no and is_base_dialog from newInstance, to
        // the inner fragment.
        f.arguments = arguments
        return f
    }

    override fun getHeightRatio(): Float {
        return 0.9f
    }

}
