/*
 * Builds the shared editing panel for a reservation: occupy time, arrival time, and the list of
 * service items with their technicians. Every edit goes through the draft held by
 * EditCheckDataViewModel. After each change the panel redraws the affected views and notifies the
 * registered change listeners, in the order they were added. An optional interceptor may consume
 * any click first. Service and technician picks open a routed choice dialog and receive the result
 * as a one-shot RxBus event. Subclasses supply the layout mode and use the protected Observable
 * checks before submitting.
 */
package com.youzan.meiye.subscribe.ui.edit

import android.arch.lifecycle.Observer
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.View
import android.view.ViewStub
import android.widget.LinearLayout
import android.widget.TextView
import com.youzan.meiye.accountapi.MeiyeAccount
import com.youzan.meiye.base.event.RxBus
import com.youzan.meiye.base.fragment.BaseFragment
import com.youzan.meiye.base.utils.DateUtil
import com.youzan.meiye.core.constants.choice.ChoiceEventNames
import com.youzan.meiye.core.helper.SubscribeSettingHelper
import com.youzan.meiye.core.helper.TechTitleHelper
import com.youzan.meiye.core.holder.ServiceHolder
import com.youzan.meiye.core.widget.dialog.DateTimePickerDialog
import com.youzan.meiye.core.widget.itemview.ItemTextView
import com.youzan.meiye.orderapi.model.staff.TechListEntity
import com.youzan.meiye.orderapi.subscribe.model.ReserveItem
import com.youzan.meiye.orderapi.subscribe.model.SubscribeEntity
import com.youzan.meiye.orderapi.subscribe.model.SubscribeResourceEntity
import com.youzan.meiye.orderapi.subscribe.model.SubscribeSettingEntity
import com.youzan.meiye.orderapi.subscribe.viewmodel.SubscribeCustomFieldsModel
import com.youzan.meiye.orderapi.validation.ReserveItemChecker
import com.youzan.meiye.subscribe.R
import com.youzan.meiye.subscribe.presenter.edit.EditCheckDataViewModel
import com.youzan.meiye.subscribe.presenter.edit.ShareMobileViewModel
import com.youzan.meiye.subscribe.ui.edit.timeslot.TimeSlotDialogs
import com.youzan.meiye.subscribe.ui.edit.widget.ReserveItemEditView
import com.youzan.meiye.ui.text.ToastUtil
import com.youzan.mobile.zanlog.ZanLog
import com.youzan.router.Router
import rx.Observable
import rx.Subscription
import rx.functions.Action1

/**
 * 加载预约相关数据
 */
abstract class BaseEditSubscribeModuleFragment : BaseFragment() {

    /**
     * Source-only marker for values returned by getEditMode; initViews treats 0 as one layout
     * order and any other value as the other.
     */
    companion object {
        @Retention(AnnotationRetention.SOURCE)
        annotation class ReserveEditMode
    }

    /**
     * Owns the draft and the remote availability checks; the panel never edits reservation data
     * except through the draft.
     */
    private lateinit var mEditCheckDataViewModel: EditCheckDataViewModel
    /**
     * Scoped to the parent fragment, like mMobileViewModel, so sibling fragments of the same
     * parent share these instances.
     */
    private lateinit var mCustomFieldsModel: SubscribeCustomFieldsModel
    private lateinit var mMobileViewModel: ShareMobileViewModel

    private lateinit var mEditDataDelegate : EditCheckDataViewModel.ReserveDraft

    /**
     * Only one interceptor is held; createReloadView replaces any earlier one.
     */
    private var interceptor: EditInterceptor? = null
    /**
     * Listeners are never removed or de-duplicated, so adding the same one twice makes it fire
     * twice per change.
     */
    private val changeListeners = mutableListOf<EditChangeListener>()

    /**
     * At most one pending selection subscription of each kind exists; opening a new choice dialog
     * cancels the previous one.
     */
    private var selectServiceSubscription: Subscription? = null
    private var selectTechSubscription : Subscription? = null
    private var settingEntity : SubscribeSettingEntity? = null

    @ReserveEditMode
    protected abstract fun getEditMode() : Int

    /**
     * Set only by applyEntity, and null for a new reservation; passed to the availability checks
     * and the date dialog.
     */
    protected var orderNo : String? = null
        private set
    /**
     * These defaults match what applyEntity assigns for a null entity: fully editable and unpaid.
     */
    private var orderEditable : Boolean = true
    private var canEditService : Boolean = true
    private var isPaid : Boolean = false

    /**
     * Written both by the shared mobile observer and by applyEntity, so the later of the two wins;
     * sent into the service choice dialog.
     */
    private var mobile : String? = null

    override fun getLayoutResId(): Int {
        return R.layout.layout_edit_subscribe_module_base
    }

    /**
     * Runs before inflation and needs both a parent fragment and arguments; either being null
     * throws on the !! calls. A missing time argument gives 0, and a missing technician gives null
     * to addItem.
     */
    override fun initPreInflate() {
        val parentFragment = parentFragment!!
        mEditCheckDataViewModel = getViewModel(EditCheckDataViewModel::class.java)
        mEditDataDelegate = mEditCheckDataViewModel.draft
        mCustomFieldsModel = getFragmentViewModel(SubscribeCustomFieldsModel::class.java, parentFragment)

        mMobileViewModel = getFragmentViewModel(ShareMobileViewModel::class.java, parentFragment)

        mEditDataDelegate.setArriveAt(arguments!!.getLong("add_subscribe_param_time", 0))
        mEditDataDelegate.addItem(arguments!!.getParcelable("add_subscribe_param_tech"))

    }

    /**
     * Only the stub for the chosen mode is inflated. Mode 0 places the service layout below the
     * time rows, and any other mode places it above them. The click bindings after it run the same
     * way in both modes.
     */
    override fun initViews() {
        when(getEditMode()){
            /**
             * 时间在占用时长之上
             */
            0 -> {
                val viewStubBelowTime = view!!.findViewById<ViewStub>(R.id.view_stub_below_time)
                viewStubBelowTime.layoutResource = R.layout.layout_edit_subscribe_module_service
                view!!.findViewById<ViewStub>(R.id.view_stub_below_time).inflate()
            }
            /**
             * 占用时长在时间之上
             */
            else -> {
                val viewStubAboveTime = view!!.findViewById<ViewStub>(R.id.view_stub_above_time)
                viewStubAboveTime.setLayoutResource(R.layout.layout_edit_subscribe_module_service)
                view!!.findViewById<ViewStub>(R.id.view_stub_above_time).inflate()
            }
        }
        TechTitleHelper.applyTechTitle(view!!.findViewById<TextView>(R.id.tv_add_order))

        view!!.findViewById<ItemTextView>(R.id.service_occupy_time_item).onYzClickWithTrigger {
            handleOccupyTimeClick()
        }

        view!!.findViewById<ItemTextView>(R.id.tv_begin_date).onYzClickWithTrigger {
            handleBeginDateClick()
        }

        view!!.findViewById<TextView>(R.id.tv_add_order).onYzClickWithTrigger {
            handleAddOrderClick()
        }
    }

    /**
     * Observers are tied to this fragment's lifecycle. refreshAll at the end draws the current
     * draft at once, without waiting for a LiveData emission.
     */
    override fun initData() {
        settingEntity = SubscribeSettingHelper.getSubscribeSetting()
        mMobileViewModel.mobile.observe(this, Observer<String> {
            mobile = it
        })

        mEditCheckDataViewModel.durationMinutes.observe(this, Observer<Int?> {
            refreshOccupyTimeView()
        })

        mEditCheckDataViewModel.arriveTime.observe(this, Observer<Long?> {
            // A null or zero arrival time shows a toast that includes the current occupy time, and
            // the begin date row is still redrawn so it falls back to the choose tip.
            val realBeginDate = it ?: 0L
            if (realBeginDate == 0L) {
                // 重新选择占用时长
                ToastUtil.show(getString(R.string.subscribe_reserve_time_select_invalid, mEditDataDelegate.getOccupyTime()))
            }
            refreshBeginDateView()
        })

        mEditCheckDataViewModel.reserveItems.observe(this, Observer<ArrayList<ReserveItem>> {
            refreshServiceItems()
        })

        refreshAll()
    }

    /**
     * The order matters: the draft is cleared, then one item is added through addItem(null), then
     * the flags and orderNo go back to their defaults, and only then is everything redrawn.
     */
    fun reset(){
        mEditDataDelegate.reset()
        mEditDataDelegate.addItem(null)
        applyEntity(null)
        refreshAll()
    }

    /**
     * Opens the technician choice for the service row at this index, as a tap on the row's
     * technician does (only while the order's technicians can be changed).
     */
    fun chooseTechAt(index: Int) {
        if (!orderEditable) return
        // getOrNull makes an out-of-range index a no-op; the interceptor still gets its chance
        // inside onChooseTech.
        mEditDataDelegate.getItems().getOrNull(index)?.let { onChooseTech(it) }
    }

    fun createReloadView(listener: EditInterceptor) {
        this.interceptor = listener
    }

    fun addChangeListener(listener: EditChangeListener) {
        this.changeListeners.add(listener)
    }

    /**
     * The draft is loaded before the flags are applied, and both happen before the redraw, so the
     * views use the new entity's editability.
     */
    fun setEntity(entity:SubscribeEntity?){
        mEditDataDelegate.load(entity)
        applyEntity(entity)
        refreshAll()
    }

    /**
     * Hands the entity to the draft's save without redrawing anything or notifying listeners.
     */
    fun updateEntity(entity: SubscribeEntity?){
        mEditDataDelegate.save(entity)
    }

    /**
     * 检查当前的预约项目
     */
    protected fun measureActionBarHeight(): Observable<Boolean> {
        // Despite its name, this only asks the view model's getTechList about the current items
        // and returns its Boolean stream.
        return mEditCheckDataViewModel.getTechList(mEditDataDelegate.getItems())
    }

    /**
     * 根据限制资源检查到店时间
     */
    protected fun getObservableCheckArriveTime(res: List<SubscribeResourceEntity>? = null): Observable<Boolean> {
        // Checks the draft's arrival time and occupy minutes against the given resources, which
        // default to null. orderNo is null for a new reservation.
        return mEditCheckDataViewModel.checkSlotAvailable( orderNo,
                mEditDataDelegate.getArriveAt(),
                mEditDataDelegate.getOccupyTime(), res)
    }

    /**
     * 检查新的预约开始时间
     */
    protected fun checkBeginTime(beginTime : Long): Observable<Boolean> {
        // Unlike getObservableCheckArriveTime, this tests a candidate begin time rather than the
        // draft's arrival, using the current items.
        return mEditCheckDataViewModel.checkItemsAvailable(
                orderNo, beginTime,
                mEditDataDelegate.getOccupyTime(),
                mEditDataDelegate.getItems())
    }

    /**
     * 预约的时候先检测所有预约项目
     */
    protected fun checkReserveItems(): Observable<Boolean> {
        return mEditCheckDataViewModel.verifyTechnicians(mEditDataDelegate.getItems())
    }

    private fun refreshAll() {
        refreshOccupyTimeView()
        refreshBeginDateView()
        refreshServiceItems()
    }

    /**
     * 刷新占用时长的View
     */
    private fun refreshOccupyTimeView() {
        // Example: 135 minutes gives hour 2 and minute 15, so both formats are appended. 45
        // minutes gives the minute part only. 120 gives the hour part plus a minute part of 0,
        // because the minute part is always appended. When the order is not editable, the row is
        // disabled and grey.
        view!!.findViewById<ItemTextView>(R.id.service_occupy_time_item).let{ itemTextView ->
            itemTextView.isEnabled = orderEditable
            val hour = mEditDataDelegate.getOccupyTime() / 60
            val minute = mEditDataDelegate.getOccupyTime() % 60
            itemTextView.setHint(StringBuilder().apply {
                if (hour > 0) {
                    append(getString(R.string.base_time_int_hour_format, hour))
                }
                append(getString(R.string.base_time_int_minute_format, minute))
            }.toString())
            itemTextView.setHintColor(ContextCompat.getColor(requireContext(),
                    if (orderEditable) R.color.text_link_color else R.color.text_sub))
        }
    }

    /**
     * 刷新预约开始时间的View
     */
    private fun refreshBeginDateView() {
        view!!.findViewById<ItemTextView>(R.id.tv_begin_date).let{ tvBeginDate ->
            tvBeginDate.isEnabled = orderEditable
            // Any arrival time of zero or less counts as unset and shows the choose tip instead of
            // a formatted date.
            tvBeginDate.setHint(if (mEditDataDelegate.getArriveAt() > 0) {
                DateUtil.formatTimeOrEmpty(mEditDataDelegate.getArriveAt(), "MM-dd HH:mm")
            } else {
                getString(R.string.tips_choose)
            })
            tvBeginDate.setHintColor(ContextCompat.getColor(requireContext(), if (orderEditable) R.color.text_link_color else R.color.text_sub))
        }
    }

    /**
     * 刷新预约服务项目的View
     */
    private fun refreshServiceItems() {
        // Every call removes all rows and rebuilds one view per draft item. Rows are numbered from
        // 1, and each row's callbacks route back into this fragment.
        view!!.findViewById<LinearLayout>(R.id.service_layout).let{
            it.removeAllViews()
            var prepareTime = 0L
            mEditDataDelegate.getItems().forEachIndexed { i, reserveItem ->
                prepareTime += reserveItem.preparationDuration
                view!!.findViewById<LinearLayout>(R.id.service_layout).addView(
                        ReserveItemEditView(
                        it.context,
                                viewType = getEditMode()).apply {
                            setListener(object : ReserveItemEditView.ItemActionListener{
                                override fun onTechClick(entity: ReserveItem) {
                                    onChooseTech(entity)
                                }
                                override fun onServiceClick(entity: ReserveItem) {
                                    onChooseService(entity)
                                }
                                override fun onDeleteClick(entity: ReserveItem) {
                                    // A row's delete action goes through onServiceChanged, which
                                    // removes that item from the draft.
                                    onServiceChanged(entity)
                                }
                            })
                            bindItem( i + 1, reserveItem, isPaid, orderEditable)
                            // Service editing follows canEditService while technician editing
                            // follows orderEditable, so a row can allow one and not the other.
                            setServiceEnabled(canEditService)
                            setTechEnabled(orderEditable)
                        })
            }


            view!!.findViewById<TextView>(R.id.tv_add_order).let{tvAddOrder ->
                tvAddOrder.visibility = if (canEditService) View.VISIBLE else View.GONE
            }

            // The empty hint appears only when services cannot be edited and the list is empty;
            // while services are editable the add button is shown instead.
            view!!.findViewById<TextView>(R.id.tv_empty).let{ tvEmpty ->
                tvEmpty.visibility =  if (canEditService) View.GONE else {
                    if (mEditDataDelegate.getItems().isEmpty()) { View.VISIBLE } else { View.GONE }
                }
            }



            // The tip is shown only when the store setting is of the prepare type and the summed
            // preparation time is positive; otherwise any earlier tip is hidden.
            if (settingEntity?.isPrepareType() == true && prepareTime > 0L) {
                view!!.findViewById<ItemTextView>(R.id.tv_begin_date).setTipsTextView(getString(R.string.subscribe_prepare_time_format, prepareTime))
            } else {
                view!!.findViewById<ItemTextView>(R.id.tv_begin_date).hideTipsTextView()
            }

        }
    }

    private fun handleOccupyTimeClick() {
        // A true result from the interceptor consumes the click and no dialog opens.
        if (interceptor?.interceptOccupyTimeClick(mEditDataDelegate) == true ) return
        showOccupyTimeDialog()
    }

    /**
     * 选择占用时长
     */
    private fun showOccupyTimeDialog() {
        val initialHour = mEditDataDelegate.getOccupyTime() / 60
        val initialMinute = mEditDataDelegate.getOccupyTime() % 60
        DateTimePickerDialog.show(requireContext(), initialHour, initialMinute, view!!.findViewById(R.id.service_occupy_time_item), object : DateTimePickerDialog.OnTimeSetListener {
            override fun onTimeSet(hour: Int, minute: Int) {
                // The picked time is stored back as total minutes. For example, 1 hour 30 gives
                // 90. Listeners hear of it only after the row is redrawn.
                mEditDataDelegate.apply { setOccupyTime(hour * 60 + minute) }
                refreshOccupyTimeView()
                changeListeners.forEach {
                    it.onOccupyTimeChanged(mEditDataDelegate)
                }
            }
        }, 5)
    }

    private fun handleBeginDateClick() {
        if (interceptor?.interceptBeginDateClick(mEditDataDelegate) == true) return
        showBeginDateDialog(ReserveItemChecker.toResources(mEditDataDelegate.getItems()))
    }

    /**
     * 选择预约开始时间, 弹出选择时间的弹窗
     */
    protected fun showBeginDateDialog(resources: List<SubscribeResourceEntity>?) {
        // Occupy minutes are converted to milliseconds, so 30 minutes gives 1,800,000. This value
        // is passed as two of the dialog's parameters.
        val gap = (mEditDataDelegate.getOccupyTime() * 60000).toLong()
        TimeSlotDialogs.showDateDialog(requireActivity(), object : TimeSlotDialogs.DateChangeListener {
            override fun onRangeChanged(from: Long, end: Long) {
                // Only the start of the chosen range is kept as the arrival time; the end value is
                // not stored.
                mEditDataDelegate.setArriveAt(from)
                refreshBeginDateView()
                changeListeners.forEach {
                    it.onBeginDateChanged(mEditDataDelegate)
                }
            }
        } , 0L, gap,  mEditDataDelegate.getArriveAt(), gap, resources, orderNo)
    }

    private fun onChooseService(entity : ReserveItem) {
        if (interceptor?.interceptServiceChoice(mEditDataDelegate, entity) == true) return
        showChoiceServiceDialog(entity)
    }

    /**
     * A bundle passed in by the caller is reused and gets these keys written into it. The item is
     * marked as selected, and the result subscription is set up, before navigating, so the
     * returned service lands on that item.
     */
    protected fun showChoiceServiceDialog(entity: ReserveItem, bundle: Bundle? = null) {
        (bundle ?: Bundle()).apply {
                putInt("choice_type", 0)
                putString("choice_params_mobile", mobile)
        }.let {
            mEditDataDelegate.setSelectedItem(entity)
            subscribeServiceSelection()
            Router.RouterBuilder(this).withBundle(it).build().navigate("//order/choice_dialog")
        }
    }

    private fun onChooseTech(entity: ReserveItem) {
        if (interceptor?.interceptTechChoice(mEditDataDelegate, entity) == true) return
        showChoiceTechDialog(entity)
    }

    /**
     * Follows the same flow as the service dialog but with choice type 3, and without the mobile
     * number.
     */
    protected fun showChoiceTechDialog(entity: ReserveItem, bundle: Bundle? = null) {
        (bundle ?: Bundle()).apply {
            putInt("choice_type", 3)
        }.let {
            mEditDataDelegate.setSelectedItem(entity)
            subscribeTechSelection()
            Router.RouterBuilder(this).withBundle(it).build().navigate("//order/choice_dialog")
        }
    }

    private fun handleAddOrderClick() {
        if (interceptor?.interceptAddOrderClick(mEditDataDelegate) == true) return
        // The add button goes through clearTechAndRefresh, which adds an item via addItem(null),
        // redraws, and reports onServiceCleared.
        clearTechAndRefresh()
    }

    private fun clearTechAndRefresh() {
        mEditDataDelegate.addItem(null)
        refreshServiceItems()
        changeListeners.forEach {
            it.onServiceCleared(mEditDataDelegate)
        }
    }

    /**
     * 移除某个预约项目
     */
    private fun onServiceChanged(t: ReserveItem) {
        if (interceptor?.interceptServiceUpdate(mEditDataDelegate, t) == true) return
        updateServiceItem(t)
    }

    /**
     * Removing an item changes the set of goods, so the custom fields are reloaded after the
     * listeners are told.
     */
    private fun updateServiceItem(t : ReserveItem) {
        mEditDataDelegate.removeItem(t)
        refreshServiceItems()
        changeListeners.forEach {
            it.onServiceChanged(mEditDataDelegate)
        }
        // 每次更改都需要刷新自定义字段
        updateCustomFields()
    }

    /** ============================================================================================
     * 监听选择服务
     * ============================================================================================
     */
    private fun subscribeServiceSelection() {
        // Any earlier pending subscription is cancelled first. The first ServiceHolder event
        // applies its service (null if the holder is null) to the selected item, then the
        // subscription cancels itself, so later events are not applied again.
        selectServiceSubscription?.unsubscribe()
        selectServiceSubscription = RxBus.getInstance()
                .observeOfClass(ServiceHolder::class.java)
                .subscribe(Action1<ServiceHolder> { holder ->
                    mEditDataDelegate.applyService(holder?.service)
                    refreshServiceItems()
                    changeListeners.forEach {
                        it.onServiceSelected(mEditDataDelegate)
                    }
                    // 重新获取自定义字段
                    updateCustomFields()
                    selectServiceSubscription?.unsubscribe()
                }, Action1<Throwable> { e1 ->
                    ZanLog.e(logTag, "SelectServiceSubscription --- onError${e1.printStackTrace()}")
                } )
        // Also added to the fragment's composite subscription, so it is cleared along with the
        // fragment's other subscriptions.
        getCompositeSubscription().add(selectServiceSubscription)
    }

    private fun subscribeTechSelection(){
        selectTechSubscription?.unsubscribe()
        // Receives every intent on the bus; intents with another action are ignored and leave the
        // subscription waiting. The first tech-choice intent applies its technician, which may be
        // null, and then unsubscribes.
        selectTechSubscription = RxBus.getInstance().observeIntents()
                .subscribe(Action1<Intent> { it ->
                    if (it != null && ChoiceEventNames.ChoiceEvents.choiceTechAction == it.action) {
                        val tech: TechListEntity? = it.getParcelableExtra<TechListEntity?>("choice_result_tech")
                        mEditDataDelegate.applyTechnician(tech)
                        refreshServiceItems()
                        changeListeners.forEach {
                            it.onTechSelected(mEditDataDelegate)
                        }
                        selectTechSubscription?.unsubscribe()
                    }
                } ,Action1<Throwable> { e1 ->
                    ZanLog.e(logTag, "SelectTechSubscription --- onError${e1.printStackTrace()}")
                } )
        getCompositeSubscription().add(selectTechSubscription)
    }


    /**
     * A null entity restores the defaults: editable order and services, unpaid, no orderNo, and no
     * mobile.
     */
    private fun applyEntity(entity: SubscribeEntity?) {

        orderEditable = entity?.isOrderEditable ?: true
        canEditService = entity?.isReserveServiceEditable ?: true
        isPaid = entity?.isPaid ?: false
        orderNo = entity?.orderNo
        mobile = entity?.customerDTO?.mobile
    }
    /**
     * 根据选择的服务的model来请求
     */
    private fun updateCustomFields() {
        // Only positive goodsId values are sent, together with the store's dept id. For example,
        // items with ids 12, 0 and 34 send [12, 34].
        mCustomFieldsModel.loadCustomFields(MeiyeAccount.get().getStore().getDeptId(), ArrayList(mEditDataDelegate.getItems()
                        .filter {
                            it.goodsId > 0
                        }
                        .map {
                            it.goodsId
                        })
        )
    }

    /**
     * Each hook returns true to consume the action. All default to false.
     */
    interface EditInterceptor {
        /**
         * Every hook returns false by default, so the fragment's own handling runs unless an
         * implementation returns true.
         */
        fun interceptOccupyTimeClick(dataDelegate : EditCheckDataViewModel.ReserveDraft): Boolean = false
        fun interceptBeginDateClick(dataDelegate: EditCheckDataViewModel.ReserveDraft): Boolean = false
        fun interceptAddOrderClick(dataDelegate: EditCheckDataViewModel.ReserveDraft): Boolean = false
        fun interceptServiceChoice(dataDelegate : EditCheckDataViewModel.ReserveDraft, entity: ReserveItem): Boolean = false
        fun interceptServiceUpdate(dataDelegate : EditCheckDataViewModel.ReserveDraft, entity: ReserveItem): Boolean = false
        fun interceptTechChoice(dataDelegate : EditCheckDataViewModel.ReserveDraft, entity: ReserveItem): Boolean = false
    }

    /**
     * Selection and tech hooks are mandatory. Clear, change, occupy-time and begin-date hooks
     * default to no-ops.
     */
    interface EditChangeListener {
        /**
         * Service and technician selection must be implemented; all the other hooks are optional.
         * Each hook receives the draft after the change has been applied and redrawn.
         */
        fun onServiceSelected(dataDelegate : EditCheckDataViewModel.ReserveDraft)
        fun onServiceCleared(dataDelegate : EditCheckDataViewModel.ReserveDraft) {
        }
        fun onTechSelected(dataDelegate : EditCheckDataViewModel.ReserveDraft)
        fun onServiceChanged(dataDelegate : EditCheckDataViewModel.ReserveDraft) {
        }
        fun onOccupyTimeChanged(dataDelegate : EditCheckDataViewModel.ReserveDraft) {
        }
        fun onBeginDateChanged(dataDelegate : EditCheckDataViewModel.ReserveDraft) {
        }
    }
}
