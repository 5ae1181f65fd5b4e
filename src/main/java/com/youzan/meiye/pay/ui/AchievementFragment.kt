/*
 * Shows the achievement items for one order in a screen with a title bar, and passes user actions
 * to a PrepayPresenter through PayContract. In initData the title bar is set up for either dialog
 * or page mode. loadData then reads the order number from the arguments and calls cancelPay on the
 * presenter. The presenter answers through the PayContract.View2 callbacks: showAchievements
 * rebuilds the list and remembers the items, which the right title button later sends to
 * loadAchievements. showProgress notifies the optional RefreshCallback and navigates back with the
 * order number.
 */
package com.youzan.meiye.pay.ui

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.youzan.meiye.base.activity.BaseActivity
import com.youzan.meiye.base.presenter.IPresenter
import com.youzan.meiye.base.presenter.IView
import com.youzan.meiye.base.utils.DensityUtil
import com.youzan.meiye.business.pay.callback.RefreshCallback
import com.youzan.meiye.business.pay.mvp.PayContract
import com.youzan.meiye.business.pay.prepay.PrepayPresenter
import com.youzan.meiye.core.fragment.MvpBaseFragment
import com.youzan.meiye.orderapi.model.achievement.AchievementItemEntity
import com.youzan.meiye.pay.R
import com.youzan.meiye.pay.ui.widget.achievement.AchievementItemView
import com.youzan.meiye.ui.bar.CommonTitleLayout
import com.youzan.meiye.ui.text.ToastUtil
import com.youzan.mobile.zanlog.ZanLog
import kotlinx.android.synthetic.main.fragment_achievement.*

class AchievementFragment : MvpBaseFragment(), PayContract.View2 {
    // Read from the "order_no" argument in loadOrder, and returned to the previous screen under
    // "orderNo" in showProgress.
    private var orderNo: String? = null
    // The last list passed to showItems; it stays null until the presenter delivers data, so the
    // right title button does nothing before then.
    private var items: List<AchievementItemEntity>? = null
    private var listener: RefreshCallback? = null

    fun setLoading(loading: Boolean) {
        //do nothing
    }

    // The base class gets the same PrepayPresenter type that createPresenter builds, and each call
    // constructs a new instance.
    override fun onCreatePresenter(): IPresenter {
        return createPresenter()
    }

    fun setListener(listener: RefreshCallback?) {
        this.listener = listener
    }

    override fun createPresenter(): PayContract.Presenter<IView> {
        return PrepayPresenter()
    }

    override fun getLayoutId(): Int = R.layout.fragment_achievement

    override fun showAchievements(data: List<AchievementItemEntity>) {
        showItems(data)
    }

    // This callback first asks the listener to refresh, then pops back with the order number in
    // the result bundle.
    override fun showProgress() {
        listener?.onRefresh()
        getNavigator().back(Bundle().apply {
            putString("orderNo", orderNo)
        })
    }

    override fun hideProgress() {
        hideLoading()
    }

    override fun initView() {

    }

    override fun initData() {
        // "is_base_dialog" defaults to false, so a missing flag gives the page layout with a back
        // arrow; dialog mode shows a cancel text on the left instead.
        if (requireArgs().getBoolean("is_base_dialog", false)) {
            achievement_title_bar.setLeftTextView(getString(R.string.cancel))
            achievement_title_bar.setTitleTextView(getString(R.string.achievement_dialog_title))
        } else {
            achievement_title_bar.setBackEnabled(true)
            achievement_title_bar.setTitleTextView(getString(R.string.achievement_fragment_title))
        }

        // The left text and the back arrow both pop back with no result bundle.
        achievement_title_bar.setTitleLeftListener(object : CommonTitleLayout.TitleLeftListener {
            override fun onLeftClick() {
                getNavigator().back(null)
            }
        })

        achievement_title_bar.setTitleBackListener(object : CommonTitleLayout.OnTitleBackListener{
            override fun onBackClick() {
                getNavigator().back(null)
            }
        })

        achievement_title_bar.setTitleRightListener(object : CommonTitleLayout.TitleRightListener {
            override fun onRightClick() {
                // Runs only when items is non-empty and its first entry is non-null; with no data
                // yet, or an empty list, a click does nothing.
                if (items?.firstOrNull() != null) {
                    (presenter as PayContract.Presenter<*>).loadAchievements(items!!)
                }
            }
        })
        loadData()
    }

    // Each time the fragment becomes visible the order is loaded again; hiding it lets the host
    // activity hide the keyboard again.
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            loadData()
        } else {
            setActivityLoading(false)
        }
    }

    // Keyboard hiding on the host is disabled before the order request goes out; hiding the
    // fragment or destroying its view turns it back on.
    override fun loadData() {
        super.loadData()
        setActivityLoading(true)
        initViews()
        loadOrder()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        setActivityLoading(false)
    }

    // An absent or empty "order_no" shows an error toast and pops back before any presenter call.
    private fun loadOrder() {
        orderNo = requireArgs().getString("order_no")
        if (orderNo.isNullOrEmpty()) {
            ToastUtil.show(R.string.intent_error)
            getNavigator().back(null)
            return
        }
        ZanLog.log(logTag, "initViewEvents-->orderNo:$orderNo")
        (presenter as PayContract.Presenter<*>).cancelPay(orderNo!!)

    }

    // Clears the old rows, then adds a 16dp spacer before the first row and after each row, so n
    // items give 2n+1 children. For example, 3 items give 7 views, and an empty list leaves a
    // single spacer.
    private fun showItems(items: List<AchievementItemEntity>) {
        this.items = items
        layout_content.removeAllViews()
        layout_content.addView(createDivider())
        items.forEach {
            layout_content.addView(createItemView(it))
            layout_content.addView(createDivider())
        }
    }

    private fun createItemView(item: AchievementItemEntity): AchievementItemView {
        return AchievementItemView(requireContext()).apply {
            setItemData(item)
        }
    }

    private fun createDivider(): View {
        return View(requireContext()).apply {
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(requireContext(), 16.0))
        }
    }

    // Only acts when the host is a BaseActivity; any other host is ignored.
    private fun setActivityLoading(loading: Boolean) {
        val activity = activity
        if (activity is BaseActivity) {
            activity.setKeyboardHideDisabled(loading)
        }
    }
}
