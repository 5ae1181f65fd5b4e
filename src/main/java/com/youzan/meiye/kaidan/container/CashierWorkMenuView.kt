/*
 * Vertical side menu for the cashier screen. Taps on the seven menu items and the seven @Path
 * router methods all go through dispatchClick. It first marks only the matching item selected,
 * then calls that item's listener callback with the route bundle, or null for taps. The view
 * registers with Router when constructed and unregisters when detached. Router-triggered
 * selections also route the show-menu URL, and the top button routes the dismiss URL.
 */
package com.youzan.meiye.kaidan.container

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.youzan.meiye.accountapi.permission.PermissionManager
import com.youzan.meiye.base.router.Router
import com.youzan.meiye.base.router.annotations.Authority
import com.youzan.meiye.base.router.annotations.Path
import com.youzan.meiye.base.utils.DensityUtil
import com.youzan.meiye.core.helper.ShopSettingStore
import com.youzan.meiye.core.router.Modules
import com.youzan.meiye.core.widget.itemview.ItemMenu
import com.youzan.meiye.kaidan.R

@Authority("main_module_main_cashier_desk")
class CashierWorkMenuView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : LinearLayout(context, attrs, defStyleAttr), View.OnClickListener {

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : this(context, attrs, 0)

    /**
     * Null until setCashierWorkMenuListener is called; while null, clicks still change the
     * selection but open nothing.
     */
    private var listener: CashierWorkMenuListener? = null

    init {
        orientation = VERTICAL
        setBackgroundResource(R.color.white)
        // 8dp of horizontal padding converted to pixels for the screen density; there is no
        // vertical padding.
        val padding: Int = DensityUtil.dp2px(context, 8.0)
        setPadding(padding, 0, padding, 0)
        // Children are inflated directly into this layout first, because bindClickListeners looks
        // them up with findViewById.
        LayoutInflater.from(context).inflate(R.layout.layout_cashier_work_menu, this, true)
        // Makes the @Path methods below reachable by route; undone in onDetachedFromWindow.
        Router.register(this)
        bindClickListeners()
    }

    fun setCashierWorkMenuListener(listener: CashierWorkMenuListener) {
        this.listener = listener
    }

    /**
     * Takes the same path as a tap with no bundle, so it updates the selection and notifies the
     * listener.
     */
    fun selectKaiDanMenu() {
        dispatchClick(findViewById<ItemMenu>(R.id.main_item_kaidan), null)
    }

    fun refreshGatheringBadge() {
        // Leaves the gathering item's visibility to PermissionManager.
        PermissionManager.setVisibilityByPerm("", findViewById<ItemMenu>(R.id.main_item_gathering))
    }

    fun updateCombinationCardVisibility() {
        // GONE removes the item from layout instead of leaving a blank slot; the flag is read
        // fresh from ShopSettingStore on every call.
        findViewById<ItemMenu>(R.id.main_item_combination_card).visibility = if (ShopSettingStore.isMixCardEnabled()) View.VISIBLE else View.GONE
    }

    private fun bindClickListeners() {
        // The top button gets DismissClickListener, not this, so tapping it never changes the
        // selection or calls the listener.
        findViewById<TextView>(R.id.cashier_work_top_btn).setOnClickListener(DismissClickListener)
        findViewById<ItemMenu>(R.id.main_item_kaidan).setOnClickListener(this)
        findViewById<ItemMenu>(R.id.main_item_cost_card).setOnClickListener(this)
        findViewById<ItemMenu>(R.id.main_item_cost_balance).setOnClickListener(this)
        findViewById<ItemMenu>(R.id.main_item_banka).setOnClickListener(this)
        findViewById<ItemMenu>(R.id.main_item_combination_card).setOnClickListener(this)
        findViewById<ItemMenu>(R.id.main_item_recharge).setOnClickListener(this)
        findViewById<ItemMenu>(R.id.main_item_gathering).setOnClickListener(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        Router.unregister(this)
    }

    override fun onClick(v: View?) {
        dispatchClick(v, null)
    }

    private fun dispatchClick(view: View?, bundle: Bundle?) {
        // The selection is updated before, and regardless of, the callback. A null view or an id
        // outside the seven items clears every selection and calls nothing. Reaching a branch
        // means the id matched, so view is non-null there.
        updateSelection(view?.id)
        when (view?.id) {
            R.id.main_item_kaidan -> listener?.onKaiDanClick(view!!, bundle)
            R.id.main_item_cost_card -> listener?.onHuaKaClick(view!!, bundle)
            R.id.main_item_cost_balance -> listener?.onHaoKaClick(view!!, bundle)
            R.id.main_item_banka -> listener?.onKaiKaClick(view!!, bundle)
            R.id.main_item_combination_card -> listener?.onCombinationClick(view!!, bundle)
            R.id.main_item_recharge -> listener?.onRechargeClick(view!!, bundle)
            R.id.main_item_gathering -> listener?.onGatheringClick(view!!, bundle)
        }
    }

    /**
     * Each item's selected state is its comparison with viewId, so at most one item ends up
     * selected; for example, main_item_recharge selects only recharge, and null selects none.
     */
    private fun updateSelection(viewId: Int?) {
        findViewById<ItemMenu>(R.id.main_item_kaidan).isSelected = viewId == R.id.main_item_kaidan
        findViewById<ItemMenu>(R.id.main_item_cost_card).isSelected = viewId == R.id.main_item_cost_card
        findViewById<ItemMenu>(R.id.main_item_cost_balance).isSelected = viewId == R.id.main_item_cost_balance
        findViewById<ItemMenu>(R.id.main_item_banka).isSelected = viewId == R.id.main_item_banka
        findViewById<ItemMenu>(R.id.main_item_combination_card).isSelected = viewId == R.id.main_item_combination_card
        findViewById<ItemMenu>(R.id.main_item_recharge).isSelected = viewId == R.id.main_item_recharge
        findViewById<ItemMenu>(R.id.main_item_gathering).isSelected = viewId == R.id.main_item_gathering
    }

    /**
     * Callbacks receive the menu item view and the bundle from dispatchClick, which is null for
     * taps.
     */
    interface CashierWorkMenuListener {
        fun onKaiDanClick(view: View, bundle: Bundle?)

        fun onHuaKaClick(view: View, bundle: Bundle?)

        fun onHaoKaClick(view: View, bundle: Bundle?)

        fun onKaiKaClick(view: View, bundle: Bundle?)

        fun onCombinationClick(view: View, bundle: Bundle?)

        fun onRechargeClick(view: View, bundle: Bundle?)

        fun onGatheringClick(view: View, bundle: Bundle?)
    }

    /**
     * A stateless singleton shared by every instance; it only routes the dismiss URL.
     */
    private object DismissClickListener : View.OnClickListener {
        override fun onClick(view: View?) {
            Router.route(Modules.Home.DISMISS_CASHIER_WORK_MENU_URL)
        }
    }

    /**
     * Route handler: it selects the kaidan item with the route's bundle, then routes
     * SHOW_CASHIER_WORK_MENU_URL. The other handlers below follow the same order for their own
     * items.
     */
    @Path("goto_kaidan")
    private fun kaidanClick(bundle: Bundle?) {
        dispatchClick(findViewById<ItemMenu>(R.id.main_item_kaidan), bundle)
        Router.route(Modules.Home.SHOW_CASHIER_WORK_MENU_URL)
    }

    @Path("goto_cost_card")
    private fun costCardClick(bundle: Bundle?) {
        dispatchClick(findViewById<ItemMenu>(R.id.main_item_cost_card), bundle)
        Router.route(Modules.Home.SHOW_CASHIER_WORK_MENU_URL)
    }

    @Path("goto_cost_balance")
    private fun costBalanceClick(bundle: Bundle?) {
        dispatchClick(findViewById<ItemMenu>(R.id.main_item_cost_balance), bundle)
        Router.route(Modules.Home.SHOW_CASHIER_WORK_MENU_URL)
    }

    @Path("goto_banka")
    private fun bankaClick(bundle: Bundle?) {
        dispatchClick(findViewById<ItemMenu>(R.id.main_item_banka), bundle)
        Router.route(Modules.Home.SHOW_CASHIER_WORK_MENU_URL)
    }

    @Path("goto_recharge")
    private fun rechargeClick(bundle: Bundle?) {
        dispatchClick(findViewById<ItemMenu>(R.id.main_item_recharge), bundle)
        Router.route(Modules.Home.SHOW_CASHIER_WORK_MENU_URL)
    }

    /**
     * The goto_cashier path selects the gathering item.
     */
    @Path("goto_cashier")
    private fun gatheringClick(bundle: Bundle?) {
        dispatchClick(findViewById<ItemMenu>(R.id.main_item_gathering), bundle)
        Router.route(Modules.Home.SHOW_CASHIER_WORK_MENU_URL)
    }

    @Path("goto_combination_card")
    private fun combinationClick(bundle: Bundle?) {
        dispatchClick(findViewById<ItemMenu>(R.id.main_item_combination_card), bundle)
        Router.route(Modules.Home.SHOW_CASHIER_WORK_MENU_URL)
    }

}
