/*
 * Base fragment for a cart screen. It inflates the subclass's optional content and promotion
 * layouts into view stubs, sets up the two optional bottom buttons and the cash button, and
 * forwards their taps to the subclass's button callback. The selected member lives in a view model
 * scoped to the parent fragment; its LiveData drives the member header and the subclass's data
 * callback. Gift, remark and points results arrive as RxBus intents and are sent to the data
 * callback or the promotion callback. The lateinit view models must be set by initViewModel before
 * initData or any helper that reads them runs.
 */
package com.youzan.meiye.kaidan.car

import com.youzan.meiye.kaidan.base.onYzClickWithTrigger
import com.youzan.meiye.kaidan.base.onYzClick

import android.arch.lifecycle.Observer
import android.content.Intent
import android.support.annotation.LayoutRes
import android.view.View
import android.view.ViewStub
import android.widget.TextView
import com.youzan.meiye.accountapi.MeiyeAccount
import com.youzan.meiye.accountapi.permission.PermissionManager
import com.youzan.meiye.base.event.RxBus
import com.youzan.meiye.base.utils.AmountUtil
import com.youzan.meiye.commonapi.model.setting.PointsDeductionSetting
import com.youzan.meiye.commonapi.viewmodel.config.PointsViewModel
import com.youzan.meiye.core.constants.MemberEventNames
import com.youzan.meiye.core.viewmodel.ShopSettingViewModel
import com.youzan.meiye.kaidan.KaidanConstants
import com.youzan.meiye.kaidan.R
import com.youzan.meiye.kaidan.base.BaseCashierSplitFragment
import com.youzan.meiye.kaidan.car.widget.CarSearchMemberLayout
import com.youzan.meiye.kaidan.viewmodel.car.CarShareViewModel
import com.youzan.meiye.memberapi.model.MemberListEntity
import com.youzan.meiye.orderapi.model.item.OrderGiftItemEntity
import com.youzan.meiye.ui.text.ToastUtil
import com.youzan.mobile.sdk.analytics.AnalyticsFacade
import com.youzan.router.Router
import rx.Observable
import rx.Subscription
import rx.functions.Action1
import rx.subscriptions.CompositeSubscription
import java.util.ArrayList
import java.util.concurrent.TimeUnit

/**
 * car 页面基类
 */
abstract class BaseCarFragment : BaseCashierSplitFragment(), CarSearchMemberLayout.MemberSelectListener {

    /**
     * Scoped to the parent fragment, not this one; its member LiveData is the single place the
     * selected member is kept here.
     */
    private lateinit var mShareViewModel: CarShareViewModel
    private lateinit var mPointsViewModel: PointsViewModel
    private lateinit var mShopSettingViewModel: ShopSettingViewModel

    /**
     * Waits for the member-added intent after the create-member page opens; dropped once a member
     * arrives or when the fragment stops being visible to the user.
     */
    private var memberIntentSubscription: Subscription? = null
    /**
     * Listens for cart intents while the fragment is visible; replaced on each registration so
     * only one is active.
     */
    private var carIntentSubscription: Subscription? = null

    /**
     * Null or a non-positive id leaves the scroll-content stub uninflated.
     */
    @LayoutRes
    protected abstract fun getContentLayoutId(): Int?

    @LayoutRes
    protected open fun getPromotionLayoutId(): Int? = null

    /**
     * Null or empty text makes the grey button INVISIBLE, so it keeps its space in the layout.
     */
    protected open fun getOrderButtonText(): String? = null

    /**
     * Null or empty text makes the red button INVISIBLE in the same way.
     */
    protected abstract fun getSaveButtonText(): String?

    protected abstract fun createMemberCallback(): CarDataListener?

    protected abstract fun createBottomCallback(): CarButtonListener?

    protected abstract fun getPromotionCallback(): CarIntentListener?

    protected abstract fun resetOrder()

    override fun getLayoutResId(): Int {
        return R.layout.fragment_car_list
    }

    override fun initViewModel() {
        super.initViewModel()
        // parentFragment!! throws if this fragment is not nested in another fragment; activity!!
        // throws if it is not attached.
        mShareViewModel = getFragmentViewModel(CarShareViewModel::class.java, parentFragment!!)
        mPointsViewModel = obtainViewModel(PointsViewModel::class.java, activity!!)
        mShopSettingViewModel = obtainViewModel(ShopSettingViewModel::class.java, activity!!)
    }

    override fun initViews() {
        // Every handler here calls passDataToContainer(null) before its own work; clearing then
        // lets the subclass reset its order and runs the tracking hook.
        requireView().findViewById<TextView>(R.id.tv_clear_car).onYzClick {
            passDataToContainer(null)
            resetOrder()
            trackClearCarClick()
        }
        requireView().findViewById<CarSearchMemberLayout>(R.id.layout_order_member).setListener(this)
        // A ViewStub is replaced by its layout on inflate, so this block can run only once per
        // view. The getter is called a second time for the stub, so it must return the same id.
        if ((getContentLayoutId() ?: 0) > 0) {
            requireView().findViewById<ViewStub>(R.id.stub_scroll_content).layoutResource = getContentLayoutId()!!
            requireView().findViewById<ViewStub>(R.id.stub_scroll_content).inflate()
        }
        if ((getPromotionLayoutId() ?: 0) > 0) {
            requireView().findViewById<ViewStub>(R.id.stub_bottom_operate).layoutResource = getPromotionLayoutId()!!
            requireView().findViewById<ViewStub>(R.id.stub_bottom_operate).inflate()
        }
        if (!getOrderButtonText().isNullOrEmpty()) {
            requireView().findViewById<TextView>(R.id.tv_bottom_grey_line).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_bottom_grey_line).text = getOrderButtonText()
            requireView().findViewById<TextView>(R.id.tv_bottom_grey_line).onYzClickWithTrigger {
                passDataToContainer(null)
                // The callback is fetched at tap time, not cached; if it is null the tap does
                // nothing beyond passDataToContainer.
                createBottomCallback()?.onGreyLineClick()
            }
        } else {
            requireView().findViewById<TextView>(R.id.tv_bottom_grey_line).visibility = View.INVISIBLE
        }
        if (!getSaveButtonText().isNullOrEmpty()) {
            requireView().findViewById<TextView>(R.id.tv_bottom_red_line).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_bottom_red_line).text = getSaveButtonText()
            requireView().findViewById<TextView>(R.id.tv_bottom_red_line).onYzClickWithTrigger {
                passDataToContainer(null)
                createBottomCallback()?.onRedLineClick()
            }
        } else {
            requireView().findViewById<TextView>(R.id.tv_bottom_red_line).visibility = View.INVISIBLE
        }
        // 收款按钮
        requireView().findViewById<TextView>(R.id.tv_bottom_cash).onYzClickWithTrigger {
            // Checked at tap time. Without the permission only a toast appears and the callback is
            // not invoked.
            if (PermissionManager.checkPerm("")) {
                passDataToContainer(null)
                createBottomCallback()?.onCashClick()
            } else {
                ToastUtil.showToast(R.string.kaidan_perm_to_pay_disable_tips)
            }
        }
        // Amount 0 shows the bare label until a subclass passes a total.
        setCashButtonText(0)
    }

    override fun initData() {
        // Selecting, clearing and the member-added intent all land here, so the header and the
        // subclass stay in step with the shared view model.
        mShareViewModel.getMemberLiveData().observe(this, Observer {
            passDataToContainer(null)
            requireView().findViewById<CarSearchMemberLayout>(R.id.layout_order_member).setMemberData(it)
            createMemberCallback()?.setMember(it)
        })
        mPointsViewModel.settingLiveData.observe(this, Observer {
            createMemberCallback()?.setPointsDeductionSetting(it)
        })
        // Called directly to set the initial state, then again whenever the permission keys or the
        // head setting change.
        refreshPermissionButton()
        onGiftLayoutReset()
        MeiyeAccount.get().store.getPermKeysLiveData().observe(this, Observer {
            refreshPermissionButton()
        })
        mShopSettingViewModel.headSettingData.observe(this, Observer {
            onGiftLayoutReset()
        })
    }

    /**
     * Only the member listener is dropped here; the cart listener is handled in
     * onVisibilityChanged.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isVisibleToUser) {
            memberIntentSubscription?.unsubscribe()
        }
    }

    override fun onCreateMemberClick() {
        // The listener is registered before the route opens so the success intent from the add
        // page is not missed.
        AnalyticsFacade.getInstance().trackViewClick(view, "p_member_add_from_cart_top")
        passDataToContainer(null)
        registerMemberIntentListener()
        Router.RouterBuilder(this)
                .build()
                .open("//scrm/member/add")
    }

    /**
     * Clearing and selecting both go through the shared view model, so the observer in initData
     * does the UI work.
     */
    override fun onMemberCleared() {
        mShareViewModel.updateMember(null)
    }

    override fun onMemberSelected(member: MemberListEntity) {
        mShareViewModel.updateMember(member)
    }

    /**
     * Cart intents posted within one second of hiding are still handled. If the fragment becomes
     * visible again in that second, registerIntentListener replaces the listener, and the delayed
     * unsubscribe stops only the old one captured at hide time.
     */
    override fun onVisibilityChanged(visible: Boolean) {
        super.onVisibilityChanged(visible)
        if (visible) {
            registerIntentListener()
        } else {
            // unsubscribe the intent listener after a short delay
            Observable.just(buildCompositeSubscription())
                    .delay(1, TimeUnit.SECONDS)
                    .subscribe(Action1<Subscription> {
                        it.unsubscribe()
                    }, Action1<Throwable> { })
        }
    }

    /**
     * Amount is in cents; a positive value such as 12345 appends its converted form to the label,
     * while 0 or a negative value leaves the label alone.
     */
    protected fun setCashButtonText(amount: Long) {
        var text = getString(R.string.cashier_work_car_btn_cash)
        if (amount > 0L) {
            text += AmountUtil.centsToYuanWithUnit(amount)
        }
        requireView().findViewById<TextView>(R.id.tv_bottom_cash).text = text
    }

    // The bottom buttons take taps again (after the server turned a save down).
    protected fun resetSaveState() {
        listOf(R.id.tv_bottom_grey_line, R.id.tv_bottom_red_line, R.id.tv_bottom_cash).forEach {
            // view?. makes this a no-op when the view is gone, unlike the requireView calls
            // elsewhere.
            view?.findViewById<View>(it)?.isEnabled = true
        }
    }

    protected fun loadPointsSetting() {
        mPointsViewModel.loadSetting()
    }

    protected fun getCurrentPoints(): Long {
        // 0 when no member is selected or the member has no points value.
        return mShareViewModel.getMemberLiveData().value?.currentPoints ?: 0L
    }

    protected open fun trackClearCarClick() {}

    /**
     * Each refresh hides the member popup, then sets the cash button background from the same
     * permission check the tap handler uses.
     */
    protected open fun refreshPermissionButton() {
        requireView().findViewById<CarSearchMemberLayout>(R.id.layout_order_member)
                .hideMemberPopup()
        requireView().findViewById<TextView>(R.id.tv_bottom_cash)
                .setBackgroundResource(
                        if (PermissionManager.checkPerm("")) R.drawable.cashier_btn_cash else R.drawable.cashier_btn_disable
                )
    }

    protected open fun onGiftLayoutReset() {}

    private fun registerMemberIntentListener() {
        // A live listener already exists, so repeated create-member taps do not stack
        // subscriptions.
        if (memberIntentSubscription != null && memberIntentSubscription?.isUnsubscribed == false) {
            return
        }
        memberIntentSubscription = RxBus.getInstance()
                .observeIntents()
                .subscribe(Action1<Intent> {
                    // Other intents are ignored. On success the member goes through updateMember
                    // (a missing extra yields null, which clears it), then the one-shot listener
                    // unsubscribes itself.
                    if (it != null && it.action == MemberEventNames.MemberEvents.addMemberSuccess) {
                        val member = it.getParcelableExtra<MemberListEntity>("member_list_entity")
                        mShareViewModel.updateMember(member)
                        memberIntentSubscription?.unsubscribe()
                    }
                }, Action1<Throwable> { })
        compositeSubscription.add(memberIntentSubscription)
    }

    private fun registerIntentListener() {
        // Drops any earlier listener so becoming visible repeatedly leaves exactly one active.
        carIntentSubscription?.unsubscribe()
        carIntentSubscription = RxBus.getInstance()
                .observeIntents()
                .subscribe(Action1<Intent> {
                    // Gift, remark and points actions go to the data callback; any other action
                    // goes to the promotion callback with the Intent unchanged.
                    if (it?.action == KaidanConstants.EventHolder.carOrderGift) {
                        val giftItems = it?.getParcelableArrayListExtra<OrderGiftItemEntity>("EXTRA_GIFT_DATA_LIST")
                        createMemberCallback()?.setGiftItems(giftItems)
                    } else if (it?.action == KaidanConstants.EventHolder.carOrderRemark) {
                        val remarkData = it.getStringExtra("EXTRA_REMARK_DATA")
                        createMemberCallback()?.setRemark(remarkData)
                    } else if (it?.action == KaidanConstants.EventHolder.carOrderPoints) {
                        // Missing extras default to 0 for both points and amount.
                        val points = it?.getLongExtra("EXTRA_POINTS_DATA_POINTS", 0L) ?: 0L
                        val amount = it?.getLongExtra("EXTRA_POINTS_DATA_AMOUNT", 0L) ?: 0L
                        createMemberCallback()?.updatePointsDeduction(points, amount)
                    } else {
                        getPromotionCallback()?.onIntentReceived(it)
                    }
                }, Action1<Throwable> { })
        compositeSubscription.add(carIntentSubscription)
    }

    /**
     * Holds the cart listener active at the time of the call; with none it returns an empty
     * composite, so the delayed unsubscribe does nothing.
     */
    private fun buildCompositeSubscription(): Subscription {
        val result = CompositeSubscription()
        carIntentSubscription?.let {
            result.add(it)
        }
        return result
    }

    /**
     * Implemented by subclasses to receive member, points setting, points deduction, remark and
     * gift updates.
     */
    interface CarDataListener {
        fun updatePointsDeduction(points: Long, amount: Long)
        fun setPointsDeductionSetting(entity: PointsDeductionSetting?)
        fun setMember(member: MemberListEntity?)
        fun setRemark(remark: String)
        fun setGiftItems(items: ArrayList<OrderGiftItemEntity>?)
    }

    /**
     * Called when the grey, red and cash bottom buttons are tapped, after the permission check in
     * the case of cash.
     */
    interface CarButtonListener {
        fun onGreyLineClick()
        fun onRedLineClick()
        fun onCashClick()
    }

    /**
     * Receives cart intents that the gift, remark and points branches do not handle.
     */
    interface CarIntentListener {
        fun onIntentReceived(intent: Intent?)
    }
}
