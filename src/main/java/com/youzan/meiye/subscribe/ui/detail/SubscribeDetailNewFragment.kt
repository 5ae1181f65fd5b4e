/*
 * Shows one reservation, lets staff edit it through a child time-module fragment and the remark
 * and custom-field inputs, and then save it, cancel it, open the cashier or open the linked order.
 * After loadData, loadDetail reads "reserveNo" from the arguments and requests both the settings
 * and the detail. The entityResult observer then calls bindEntityToViews, which loads the entity
 * into editViewModel, fills the views and hands editingEntity to the child fragment. Any edit
 * enables tv_save, and the enabled state decides whether submit must save first. submitAfterSave
 * carries the choice of save or submit into handleSaveResult, which broadcasts an RxBus event and
 * closes the host.
 */
package com.youzan.meiye.subscribe.ui.detail

import android.arch.lifecycle.Observer
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.youzan.meiye.accountapi.AccountManager
import com.youzan.meiye.accountapi.permission.PermissionManager
import com.youzan.meiye.base.FragmentSwitcher
import com.youzan.meiye.base.event.RxBus
import com.youzan.meiye.base.utils.AmountUtil
import com.youzan.meiye.base.utils.DateUtil
import com.youzan.meiye.base.fragment.onYzClick
import com.youzan.meiye.core.FragmentClassProvider
import com.youzan.meiye.core.activity.AlphaActivity
import com.youzan.meiye.core.activity.AlphaContainerActivity
import com.youzan.meiye.core.activity.AlphaMasterActivity
import com.youzan.meiye.core.aop.ShopValidChecker
import com.youzan.meiye.core.constants.subscribe.SubscribeConstants
import com.youzan.meiye.core.helper.SubscribeSettingHelper
import com.youzan.meiye.orderapi.subscribe.model.SubscribeCustomSettingEntity
import com.youzan.meiye.orderapi.subscribe.model.SubscribeEntity
import com.youzan.meiye.orderapi.subscribe.model.SubscribeSettingEntity
import com.youzan.meiye.orderapi.subscribe.viewmodel.SubscribeCustomFieldsModel
import com.youzan.meiye.orderapi.subscribe.viewmodel.SubscribeDetailViewModel
import com.youzan.meiye.subscribe.R
import com.youzan.meiye.subscribe.presenter.SubscribeSettingViewModel
import com.youzan.meiye.subscribe.presenter.edit.EditCheckDataViewModel
import com.youzan.meiye.subscribe.presenter.edit.SubscribeEditViewModel
import com.youzan.meiye.subscribe.ui.edit.BaseEditSubscribeModuleFragment
import com.youzan.meiye.subscribe.ui.edit.TimeModuleFragment
import com.youzan.meiye.subscribe.ui.edit.widget.CustomSubscribeList
import com.youzan.meiye.ui.bar.CommonTitleLayout
import com.youzan.meiye.ui.text.DialogUtil
import com.youzan.meiye.ui.text.ToastUtil
import com.youzan.mobile.sdk.analytics.AnalyticsFacade
import com.youzan.router.annotation.Nav
import com.youzan.splitfragment.fragment.BaseSplitFragment
import kotlinx.android.synthetic.main.subscribe_detail_new_fragment.*

@Nav("/subscribe/detail")
class SubscribeDetailNewFragment : BaseSplitFragment(), CommonTitleLayout.TitleLeftListener, CommonTitleLayout.TitleRightListener {

    // Loads shop settings; each non-null value is passed on to editViewModel.applySetting.
    private lateinit var settingViewModel: SubscribeSettingViewModel
    // Its entityResult drives the whole screen, and its cancelResult decides whether the host
    // closes after a cancel.
    internal lateinit var detailViewModel: SubscribeDetailViewModel
    // originEntity is read for status checks, cancel, order detail and direct cashier;
    // editingEntity is what save fills in and sends, and what the child fragment edits.
    private lateinit var editViewModel: SubscribeEditViewModel

    private lateinit var customFieldsModel: SubscribeCustomFieldsModel
    // Assigned in initViewEvents, so triggerChoiceTech and bindEntityToViews must not run before
    // it.
    private lateinit var detailEditModuleFragment: TimeModuleFragment
    // Lazy, so childFragmentManager is first touched when initViewEvents runs, not at
    // construction.
    private val yzFragmentManager by lazy { FragmentSwitcher(childFragmentManager) }

    override fun getLayoutResId(): Int {
        return R.layout.subscribe_detail_new_fragment
    }

    override fun initViewEvents() {
        // The cast throws if replace returns a fragment of another type.
        detailEditModuleFragment = yzFragmentManager.replace(TimeModuleFragment::class.java, R.id.subscribe_fragment_container, null) as TimeModuleFragment
        // Every callback except onServiceCleared enables tv_save, and tv_submit reads that enabled
        // state as "there are unsaved edits".
        detailEditModuleFragment.addChangeListener(object : BaseEditSubscribeModuleFragment.EditChangeListener {

            override fun onServiceCleared(dataDelegate: EditCheckDataViewModel.ReserveDraft) {
            }

            override fun onTechSelected(dataDelegate: EditCheckDataViewModel.ReserveDraft) {
                tv_save.setEnabled(true)
            }

            override fun onServiceChanged(dataDelegate: EditCheckDataViewModel.ReserveDraft) {
                tv_save.setEnabled(true)
            }

            override fun onBeginDateChanged(dataDelegate: EditCheckDataViewModel.ReserveDraft) {
                tv_save.setEnabled(true)
                // The countdown is recomputed from the draft, so it follows the edited arrival
                // time rather than the loaded one.
                tv_subscribe_tip.text = DateUtil.formatCountdown(dataDelegate.getArriveAt(), context)
            }

            override fun onOccupyTimeChanged(dataDelegate: EditCheckDataViewModel.ReserveDraft) {
                tv_save.setEnabled(true)
            }

            override fun onServiceSelected(dataDelegate: EditCheckDataViewModel.ReserveDraft) {
                tv_save.setEnabled(true)
            }
        })
        // Must run before loadData, because loadDetail and the observers use the lateinit view
        // models set here.
        setupViewModels()
        //绑定事件，传递CallBack
        subscribe_detail_top.setTitleLeftListener(this)
        subscribe_detail_top.setTitleRightListener(this)
        onYzClick(tv_order_detail) {
            AnalyticsFacade.getInstance().trackViewClick(tv_order_detail,"p_order_detail_from_subscribe")
            handleOrderDetailClick()
        }
        onYzClick(tv_save) {
            AnalyticsFacade.getInstance().trackViewClick(tv_save,"p_subscribe_detail_save_click")
            // Reset so handleSaveResult shows a toast instead of opening the cashier.
            submitAfterSave = false
            handleSaveClick()
        }
        onYzClick(tv_submit) {
            AnalyticsFacade.getInstance().trackViewClick(tv_submit,"p_kaidan_from_subscribe")
            // Disabled save means nothing was edited, so the cashier opens straight from
            // originEntity. Otherwise the save runs first and handleSaveResult opens the cashier
            // with editingEntity.
            if (!tv_save.isEnabled) {
                //收银
                createOrder(editViewModel.originEntity)
                finishHostActivity()
            } else {
                submitAfterSave = true
                handleSaveClick()
            }
        }
    }

    override fun loadData() {
        refreshData()
        refreshPermissionButtons()
    }

    fun refreshData() {
        // Re-reads the same arguments each time, so a refresh reloads the same reservation.
        loadDetail(getArgs())
    }

    /** The service row (index in the reservation's items) whose technician is chosen next. */
    var selectedItemIndex = -1

    /** Opens the technician choice for the service row at [selectedItemIndex]. */
    fun triggerChoiceTech() {
        // The index is passed through unchecked; if callers never set it, it is still -1.
        detailEditModuleFragment.chooseTechAt(selectedItemIndex)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Reloads every time the fragment becomes visible, in addition to the load in loadData.
        if (isVisibleToUser) refreshData()
    }

    override fun onBackClick() {
        // Inside an Alpha host the whole activity closes; elsewhere the split controller pops this
        // fragment, and nothing happens if there is no controller.
        if (!finishHostActivity()) {
            getSplitController()?.popFragment(null)
        }
    }

    override fun onRightClick() {
        AnalyticsFacade.getInstance().trackViewClick(subscribe_detail_top,"p_subscribe_detail_cancel")
        // Before the entity has loaded, the right button does nothing.
        editViewModel.originEntity?.let {
            DialogUtil.showConfirmDialog(requireActivity(),
                    getString(R.string.subscribe_cancel_dialog_title),
                    getString(R.string.positive),
                    CancelClickListener(it, this), true)
        }
    }


    private fun setupViewModels() {
        settingViewModel = getViewModel(SubscribeSettingViewModel::class.java)
        detailViewModel = getViewModel(SubscribeDetailViewModel::class.java)
        editViewModel = getViewModel(SubscribeEditViewModel::class.java)
        customFieldsModel = getViewModel(SubscribeCustomFieldsModel::class.java)

        // A null setting is ignored.
        settingViewModel.settingLiveData.observe(this, Observer<SubscribeSettingEntity?>() { setting ->
            setting?.let { editViewModel.applySetting(it) }
        })

        detailViewModel.entityResult.observe(this, Observer<SubscribeEntity?>(this::bindEntityToViews))
        detailViewModel.cancelResult.observe(this, Observer<Boolean?>(this::handleCancelResult))
        editViewModel.saveResultLiveData.observe(this, Observer<Boolean?>(this::handleSaveResult))
        // This observer and showCustomFields both call loadFields on the same list, and whichever
        // runs later sets what it shows.
        customFieldsModel.getCustomSettings().observe(this, Observer<SubscribeCustomSettingEntity?> { entity ->
            subscribe_detail_cus_list.loadFields(requireActivity(), entity?.customFields)
        })
    }

    private fun loadDetail(bundle: Bundle) {
        val reserveNo = bundle.getString("reserveNo")
        // Without a reservation number there is nothing to load, so the screen shows a toast and
        // goes back.
        if (reserveNo.isNullOrEmpty()) {
            ToastUtil.show(R.string.intent_error)
            onBackClick()
            return
        }
        if (bundle.getBoolean("EXTRA_NEED_CLOSE", false)) {
            subscribe_detail_top.setLeftTextView(getString(R.string.close))
        } else {
            subscribe_detail_top.showBackIcon()
        }
        // Hidden until permission and status are known. refreshPermissionButtons may show it right
        // after this, and updateCancelButton decides again once the entity is bound.
        subscribe_detail_top.setRightVisible(false)

        // Settings and detail are requested together, and their observers fire independently of
        // each other.
        settingViewModel.loadSettings()

        AccountManager.getInstance().store.let {
            // The request is scoped to the current store's department id.
            detailViewModel.loadDetail(reserveNo, it.getDeptId())
        }
    }

    private fun refreshPermissionButtons() {
        PermissionManager.checkPerm("",
                { subscribe_detail_top.setRightVisible(true) },
                { subscribe_detail_top.setRightVisible(false) })
        PermissionManager.setVisibilityByPerm("", tv_save)
        PermissionManager.setVisibilityByPerm("", tv_submit)
        PermissionManager.setVisibilityByPerm("", tv_order_detail)
    }


    // Returns true only when the host is an AlphaActivity or AlphaContainerActivity. onBackClick
    // uses false to fall back to popping the fragment; other callers ignore it.
    private fun finishHostActivity(): Boolean {
        if (activity is AlphaActivity || activity is AlphaContainerActivity) {
            activity?.finish()
            return true
        }
        return false
    }

    private fun handleOrderDetailClick() {
        // Does nothing before the entity has loaded.
        editViewModel.originEntity?.let {
            val bundle = Bundle()
            bundle.putString("orderNo", it.orderNo)
            bundle.putInt("come_from", 100)
            AlphaMasterActivity.start(activity, FragmentClassProvider.getOrderDetailContainerFragment().getCanonicalName(), bundle)
            // The order detail opens in a new AlphaMasterActivity before this host is closed.
            finishHostActivity()
        }
    }

    // Written by the save and submit click handlers and read only in handleSaveResult.
    private var submitAfterSave = false
    private fun handleSaveClick() {
        // The save only happens inside the valid-shop callback; this method has no other path.
        ShopValidChecker.checkShopValid(context, object : ShopValidChecker.ShopValidCallback {
            override fun onShopValid() {
                val entity = editViewModel.editingEntity
                // The child writes its time, service and technician edits first, then custom
                // fields and the seller remark overwrite their values. updateEntity receives the
                // entity even when it is null.
                detailEditModuleFragment.updateEntity(entity)
                entity?.let {
                    entity.customFields = subscribe_detail_cus_list.collectValues()
                    entity.sellerRemark = et_remark.text.toString()
                    AccountManager.getInstance().store.let {
                        editViewModel.saveSubscribe(entity, it.getDeptId())
                    }
                }
            }
        })
    }

    private fun createOrder(entity: SubscribeEntity?) {
        // A null entity opens nothing.
        entity?.let { ShopValidChecker.checkShopValid(context, OpenCashierCallback(it)) }
    }

    private fun handleCancelResult(result: Boolean?) {
        // A false or null result leaves the screen open.
        if (result == true) {
            // Broadcast so other screens listening on RxBus can react to the cancel.
            RxBus.getInstance().post(Intent(SubscribeConstants.SubscribeEvents.cancelAction))
            finishHostActivity()
        }
    }

    private fun handleSaveResult(result: Boolean?) {
        if (result == true) {
            RxBus.getInstance().post(Intent(SubscribeConstants.SubscribeEvents.updateAction))
            // Example: the user edits the remark and taps submit. The save succeeds, the cashier
            // opens with editingEntity and no toast is shown.
            if (submitAfterSave) {
                createOrder(editViewModel.editingEntity)
            } else {
                ToastUtil.show(R.string.service_ongoing_detail_save_success)
            }
            // The host closes after either branch.
            finishHostActivity()
        }
    }

    private fun bindEntityToViews(entity: SubscribeEntity?) {
        // The loading state is cleared even when the entity is null.
        hideLoading()
        if (entity == null) {
            showNetErrorWithMargin()
            return
        }
        // Must run before the show methods below, which read originEntity and editingEntity from
        // editViewModel rather than the parameter. The setting comes from SubscribeSettingHelper,
        // not from settingLiveData.
        editViewModel.loadEntity(entity, SubscribeSettingHelper.getSubscribeSetting())

        updateCancelButton()
        showGuestInfo()
        showRemarks()

        showCustomFields()
        showCoupon()
        updateButtonsByStatus()
        showAmount(entity)
        showTipByStatus(entity)

        // The child receives editingEntity last, after all other views are filled.
        detailEditModuleFragment.setEntity(editViewModel.editingEntity)
    }

    private fun showTipByStatus(entity: SubscribeEntity) {
        // The first matching check wins, so a pending entity always shows the countdown, whatever
        // its other flags say.
        when (true) {
            entity.isPendingOrder() -> {
                tv_subscribe_tip.text = DateUtil.formatCountdown(entity.arriveAt, context)
            }
            entity.isCanceledOrder() -> {
                val from = when (entity.cancelSource) {
                    1 -> { // 商家取消
                        getString(R.string.subscribe_from_seller)
                    }
                    2 -> { // 顾客取消
                        getString(R.string.subscribe_from_client)
                    }
                    3 -> { // 系统取消
                        getString(R.string.subscribe_cancel_from_system_auto)
                    }
                    else -> {
                        "" // 不知道为什么取消
                    }
                }
                // Combines the cancel time with the source text; an unlisted source leaves that
                // part empty.
                tv_subscribe_tip.text = String.format(getString(R.string.subscribe_detail_cancel_format,
                        DateUtil.formatTimestampText(entity.cancelAt.toString(), ""),
                        from))
            }
            entity.isHasOrder() -> {
                tv_subscribe_tip.text = String.format(getString(R.string.subscribe_detail_finish_format, DateUtil.formatTimestampText(entity.billedAt.toString(), "")))
            }
            else -> {
                tv_subscribe_tip.text = ""
            }
        }
    }

    private fun showAmount(entity: SubscribeEntity) {
        // totalAmount is the sum of item quantities, not money. Example: two items with num 1 and
        // 2 and promotion totals 500 and 0 give a count of 3 and a totalDiscount of 500, which is
        // then converted with centsToYuanLong.
        var totalDiscount = 0L
        var totalAmount = 0
        entity.reserveItems?.forEach {
            totalDiscount += it.getTotalPromotionPrice()
            totalAmount += it.num
        }
        // Appending "" adds nothing, so the text is exactly the resource string.
        var num = getString(R.string.service_ongoing_detail_total_num, totalAmount) + ""
        if (entity.isPaid()) {
            num += getString(R.string.service_ongoing_detail_total_paid, entity.getOrderRealPay()) + ""
        }
        if (entity.isTogetherOrder()) {
            if (entity.outBizInfo?.userRole == 1) { //我的团
                // The last character of the text built so far is dropped before the group-buy part
                // is appended.
                num = num.substring(0, num.length - 1) + getString(R.string.subscribe_detail_bottom_together_owner, AmountUtil.centsToYuanLong(entity.outBizInfo?.leaderPaymentPrice
                        ?: 0L)) + ""
            } else if (entity.outBizInfo?.userRole == 2) { //参与的团
                num = num.substring(0, num.length - 1) + getString(R.string.subscribe_detail_bottom_together_part, AmountUtil.centsToYuanLong(entity.outBizInfo?.followerPaidPrice
                        ?: 0L)) + ""
            }
        }
        if (totalDiscount > 0) {
            num += getString(R.string.service_ongoing_detail_total_discount, AmountUtil.centsToYuanLong(totalDiscount)) + ""
        }
        // Drops the final character of the whole text, whichever part ended it.
        num = num.substring(0, num.length - 1)
        // The amount always shows getOrderRealPay, whatever the discount.
        tv_amount.text = getString(R.string.service_ongoing_detail_total_price, entity.getOrderRealPay())
        tv_num.text = num

    }

    private fun updateButtonsByStatus() {
        val entity = editViewModel.originEntity
        // Pending: save and submit follow permissions and order detail is hidden. Has order: only
        // order detail follows permissions. Any other status hides all three.
        if (entity?.isPendingOrder() == true) {

            tv_amount.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_normal))
            tv_order_detail.visibility = View.GONE
            PermissionManager.setVisibilityByPerm("", tv_save)
            PermissionManager.setVisibilityByPerm("", tv_submit)
        } else if (entity?.isHasOrder() == true) {

            tv_amount.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_tip))

            PermissionManager.setVisibilityByPerm("", tv_order_detail)
            tv_save.visibility = View.GONE
            tv_submit.visibility = View.GONE
        } else {
            tv_amount.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_tip))
            //未预约创单与预约已取消不显示创单按钮
            tv_order_detail.visibility = View.GONE
            tv_save.visibility = View.GONE
            tv_submit.visibility = View.GONE
        }
    }

    private fun showCoupon() {
        val entity = editViewModel.originEntity
        // The coupon row appears only when couponPay is above zero, and it is disabled so it
        // cannot be edited here.
        if (entity != null && entity.couponPay > 0L) {
            bottom_promotion.visibility = View.VISIBLE
            bottom_promotion.setDescription(entity.couponInfo?.name
                    ?: "", 0)
            bottom_promotion.setCouponResult(entity.couponPay)
            bottom_promotion.isEnabled = false
        } else {
            bottom_promotion.visibility = View.GONE
        }
    }

    private fun showRemarks() {
        val entity = editViewModel.originEntity
        // The cancel reason is shown only for a cancel with source 2, with a placeholder when the
        // reason is empty.
        if (entity != null && entity.isCanceledOrder() && entity.cancelSource == 2) {
            layout_subscribe_cancel_reason.visibility = View.VISIBLE
            tv_subscribe_cancel_reason.text = entity.cancelReason?.takeIf { it.isNotEmpty() }
                    ?: getString(R.string.none)
        } else {
            layout_subscribe_cancel_reason.visibility = View.GONE
        }


        tv_customer_message.text = entity?.remark?.takeIf { it.isNotEmpty() }
                ?: getString(R.string.none)
        // A pending order shows the raw seller remark, even if empty, so editing starts from real
        // text. Other statuses show the placeholder for an empty remark.
        et_remark.setText(if (entity?.isPendingOrder() == true) {
            entity.sellerRemark
        } else entity?.sellerRemark?.takeIf { it.isNotEmpty() }
                ?: getString(R.string.none))

        // A null entity leaves the remark enabled.
        et_remark.setEnabled(entity?.isOrderEditable() ?: true)
        if (et_remark.isEnabled) {
            // Added after setText, so filling in the loaded remark does not enable save; only
            // later typing does.
            et_remark.addTextChangedListener(object : TextWatcher {
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

                override fun afterTextChanged(s: Editable?) {
                    tv_save.setEnabled(true)
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }
            })
        }
    }

    private fun showCustomFields() {
        val entity = editViewModel.originEntity
        // The third argument makes the list read-only for entities that cannot be edited. The `!!`
        // throws if the fragment is detached.
        subscribe_detail_cus_list.loadFields(this.activity!!, entity?.customFields, !(entity?.isOrderEditable() ?: true))
        subscribe_detail_cus_list.setContentListener(object : CustomSubscribeList.ContentListener {
            override fun onContentChanged() {
                tv_save.isEnabled = true
            }
        })
    }

    private fun updateCancelButton() {
        val entity = editViewModel.originEntity
        // Cancel is offered only for pending orders that are not group orders, and then only with
        // permission.
        if (entity != null && entity.isPendingOrder() && !entity.isTogetherOrder()) {
            PermissionManager.checkPerm("",
                    { subscribe_detail_top.setRightVisible(true) },
                    { subscribe_detail_top.setRightVisible(false) })
        } else {
            subscribe_detail_top.setRightVisible(false)
        }
    }

    private fun showGuestInfo() {
        val entity = editViewModel.originEntity
        tv_guest_name.text = entity?.getGuestNameFix()
        tv_guest_mobile.text = entity?.getGuestMobileWithCountryCode()
        // The mobile line is hidden when the number is null or empty.
        tv_guest_mobile.visibility = if (entity?.mobile?.isNullOrEmpty() == false) View.VISIBLE else View.GONE

        tv_member_name.text = entity?.customerDTO?.getMemberNameWithMemo()
        // An absent member number formats with an empty string, and the next line hides the row.
        tv_member_no.text = String.format(getString(R.string.member_item_title_member_no), entity?.customerDTO?.memberNo
                ?: "")
        tv_member_no.visibility = if (entity?.customerDTO?.memberNo.isNullOrEmpty() == false) View.VISIBLE else View.GONE
        tv_member_mobile.text = entity?.customerDTO?.getMobileWithCountryCode()
        tv_member_mobile.visibility = if (entity?.customerDTO?.mobile.isNullOrEmpty() == false) View.VISIBLE else View.GONE
    }


}
