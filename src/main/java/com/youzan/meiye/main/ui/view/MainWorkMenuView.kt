/*
 * Builds a vertical menu whose items report taps to one MenuClickListener and mark at most one
 * item as selected. Taps, the initial selection and the @Path route methods all go through
 * dispatchClick. It first updates the selection state and then calls the callback that matches the
 * view id. The view registers itself with Router when created and unregisters on detach. Each
 * @Path method selects an item, forwards its bundle and then opens the URL that dismisses the
 * cashier work menu. The cashier item instead opens the show URL through a separate object
 * listener and never changes the selection.
 */
package com.youzan.meiye.main.ui.view

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.youzan.meiye.accountapi.MeiyeAccount
import com.youzan.meiye.accountapi.permission.PermissionManager
import com.youzan.meiye.base.router.Router
import com.youzan.meiye.base.router.annotations.Authority
import com.youzan.meiye.base.router.annotations.Path
import com.youzan.meiye.core.router.Modules
import com.youzan.meiye.main.R
import kotlinx.android.synthetic.main.main_menu_layout.view.*

@Authority("main_module_work_desk")
class MainWorkMenuView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                                 defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr), View.OnClickListener {
    // Null until setMainWorkMenuListener is called; taps before that still update the selection
    // but reach no callback.
    private var listener: MenuClickListener? = null

    init {
        orientation = VERTICAL
        setBackgroundResource(R.color.text_normal)
        LayoutInflater.from(context).inflate(R.layout.main_menu_layout, this, true)

        // Pairs with Router.unregister in onDetachedFromWindow; registration happens only here,
        // once per instance.
        Router.register(this)

        // bindListeners ends in styleMenuItems, whose selectFirstItem runs before any listener can
        // be set, so on construction the first item is selected without a callback.
        bindListeners()
    }

    fun setMainWorkMenuListener(listener: MenuClickListener) {
        this.listener = listener
    }

    fun setDeptLogo(logoUrl: String?) {
        main_menu_user_icon.loadUrl(logoUrl)
    }

    // Each call reapplies the permission visibility and resets the selection to the first item,
    // which also fires onFirstItemClick once a listener is set.
    fun styleMenuItems() {
        PermissionManager.setVisibilityByPerm("", main_menu_subscribe_item)
        // 宝贝管理
        PermissionManager.setVisibilityByPerm("", main_menu_goods_item)
        // 订单管理
        PermissionManager.setVisibilityByPerm("", main_menu_order_item)
        // 会员管理
        PermissionManager.setVisibilityByPerm("", main_menu_member_item)
        // 数据中心
        PermissionManager.setVisibilityByPerm("", main_menu_data_center)
        // 收银台
        PermissionManager.setVisibilityByPerm("", main_menu_cashier_desk_item)

        selectFirstItem()
    }

    private fun selectFirstItem() {
        // Calls dispatchClick directly rather than onClick, so the bundle is null and no click
        // tracking is recorded.
        dispatchClick(main_menu_first_item, null)
    }

    private fun bindListeners() {
        // 收银台菜单
        main_menu_cashier_desk_item.setOnClickListener(CashierClickListener)

        main_menu_user_icon.setOnClickListener(this)
        main_menu_first_item.setOnClickListener(this)
        main_menu_subscribe_item.setOnClickListener(this)
        main_menu_goods_item.setOnClickListener(this)
        main_menu_order_item.setOnClickListener(this)
        main_menu_member_item.setOnClickListener(this)
        main_menu_data_center.setOnClickListener(this)
        main_menu_notify_item.setOnClickListener(this)
        main_menu_setting_item.setOnClickListener(this)

        val accountManager = MeiyeAccount.get()
        // Logo is read from the current account's department at construction; setDeptLogo can
        // replace it later.
        setDeptLogo(accountManager.store.getDepartmentNonNull().logo)

        styleMenuItems()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        Router.unregister(this)
    }

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        // Taps always forward a null bundle; only the @Path route methods supply one.
        dispatchClick(v, null)
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    private fun dispatchClick(view: View?, bundle: Bundle?) {
        // A null view gives a null id, which matches no item, so updateSelection clears every
        // item's selection before the early return.
        val id = view?.id
        updateSelection(id)
        // without a view no listener callback can match
        if (view == null) {
            return
        }
        // Only the nine views given this listener in bindListeners reach here; any other id falls
        // through with no callback.
        when (id) {
            R.id.main_menu_user_icon -> listener?.onUserIconClick(view, bundle)
            R.id.main_menu_first_item -> listener?.onFirstItemClick(view, bundle)
            R.id.main_menu_subscribe_item -> listener?.onSubscribeClick(view, bundle)
            R.id.main_menu_goods_item -> listener?.onGoodsClick(view, bundle)
            R.id.main_menu_order_item -> listener?.onOrderClick(view, bundle)
            R.id.main_menu_member_item -> listener?.onMemberClick(view, bundle)
            R.id.main_menu_data_center -> listener?.onDataCenterClick(view, bundle)
            R.id.main_menu_notify_item -> listener?.onNotifyClick(view, bundle)
            R.id.main_menu_setting_item -> listener?.onSettingClick(view, bundle)
        }
    }

    // Each item compares itself to the id, so at most one ends up selected; for example, the id of
    // main_menu_order_item selects it and deselects the other eight.
    private fun updateSelection(id: Int?) {
        main_menu_user_icon.isSelected = id == R.id.main_menu_user_icon
        main_menu_first_item.isSelected = id == R.id.main_menu_first_item
        main_menu_subscribe_item.isSelected = id == R.id.main_menu_subscribe_item
        main_menu_goods_item.isSelected = id == R.id.main_menu_goods_item
        main_menu_order_item.isSelected = id == R.id.main_menu_order_item
        main_menu_member_item.isSelected = id == R.id.main_menu_member_item
        main_menu_data_center.isSelected = id == R.id.main_menu_data_center
        main_menu_notify_item.isSelected = id == R.id.main_menu_notify_item
        main_menu_setting_item.isSelected = id == R.id.main_menu_setting_item
    }

    // Selects the data center item and passes the route's bundle to onDataCenterClick, then
    // dismisses the cashier work menu; the four handlers below repeat this order with their own
    // items.
    @Path("goto_data_center")
    private fun dataClick(bundle: Bundle?) {
        dispatchClick(main_menu_data_center, bundle)
        Router.open(Modules.Home.DISMISS_CASHIER_WORK_MENU_URL)
    }

    @Path("goto_message")
    private fun messageClick(bundle: Bundle?) {
        dispatchClick(main_menu_notify_item, bundle)
        Router.open(Modules.Home.DISMISS_CASHIER_WORK_MENU_URL)
    }

    @Path("goto_order_list")
    private fun orderListClick(bundle: Bundle?) {
        dispatchClick(main_menu_order_item, bundle)
        Router.open(Modules.Home.DISMISS_CASHIER_WORK_MENU_URL)
    }

    @Path("goto_subscribe_list")
    private fun subscribeListClick(bundle: Bundle?) {
        dispatchClick(main_menu_subscribe_item, bundle)
        Router.open(Modules.Home.DISMISS_CASHIER_WORK_MENU_URL)
    }

    @Path("goto_setting")
    private fun settingClick(bundle: Bundle?) {
        dispatchClick(main_menu_setting_item, bundle)
        Router.open(Modules.Home.DISMISS_CASHIER_WORK_MENU_URL)
    }

    // Callbacks get the tapped view and a bundle that is null for taps and the initial selection,
    // and is whatever the route passed for @Path calls.
    interface MenuClickListener {
        fun onUserIconClick(view: View, bundle: Bundle?)
        fun onGoodsClick(view: View, bundle: Bundle?)
        fun onFirstItemClick(view: View, bundle: Bundle?)
        fun onOrderClick(view: View, bundle: Bundle?)
        fun onMemberClick(view: View, bundle: Bundle?)

        fun onDataCenterClick(view: View, bundle: Bundle?)
        fun onSettingClick(view: View, bundle: Bundle?)
        fun onSubscribeClick(view: View, bundle: Bundle?)
        fun onNotifyClick(view: View, bundle: Bundle?)
    }

    // One object instance shared by every MainWorkMenuView; it holds no reference to a menu, so it
    // only opens the show URL and records the tap.
    private object CashierClickListener : View.OnClickListener {
        @SensorsDataInstrumented
        override fun onClick(view: View?) {
            Router.open(Modules.Home.SHOW_CASHIER_WORK_MENU_URL)
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
    }

}
