/*
 * A base fragment for appointment panel screens takes a panel time from its arguments or from a
 * bus event and passes it to the subclass's loadPanel. While the panel shows today and the
 * fragment is visible, it keeps PanelTimerTask running. Swipe, retry and bus events all trigger
 * refreshData. An event that arrives while the fragment is hidden only sets a flag, and the
 * refresh runs the next time the fragment becomes visible. Tapping an empty slot passes
 * permission, past-time and shop checks before routing to the add-appointment screen. Tapping a
 * filled slot opens either a child order list or the detail page, depending on isSingleList.
 * Subclasses supply the adapter, loading and refresh.
 */
package com.youzan.meiye.subscribe.ui.panel

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.view.View
import com.youzan.meiye.accountapi.permission.PermissionManager
import com.youzan.meiye.base.event.RxBus
import com.youzan.meiye.base.utils.DateUtil
import com.youzan.meiye.base.utils.DensityUtil
import com.youzan.meiye.core.aop.ShopValidChecker
import com.youzan.meiye.core.constants.ServiceEventNames
import com.youzan.meiye.core.constants.subscribe.SubscribeConstants
import com.youzan.meiye.core.fragment.Mvp2BaseFragment
import com.youzan.meiye.orderapi.subscribe.model.ReserveItem
import com.youzan.meiye.orderapi.subscribe.model.panel.PanelResourceEntity
import com.youzan.meiye.orderapi.subscribe.model.panel.PanelSlot
import com.youzan.meiye.subscribe.R
import com.youzan.meiye.subscribe.presenter.panel.PanelTimerTask
import com.youzan.meiye.subscribe.ui.panel.widget.panel.PanelAdapter
import com.youzan.meiye.subscribe.ui.panel.widget.panel.PanelCallback
import com.youzan.meiye.ui.text.ToastUtil
import com.youzan.mobile.sdk.analytics.AnalyticsFacade
import com.youzan.router.Router
import kotlinx.android.synthetic.main.subscribe_panel_base_fragment.*

internal abstract class PanelBaseFragment : Mvp2BaseFragment(),
        SwipeRefreshLayout.OnRefreshListener, PanelTimerTask.TimerCallback, PanelCallback {
    //是否需要刷新面板
    private var pendingRefresh = false

    //当前是否是有效时间(今天)
    protected var isTimeValid = false
        // Only readPanelTime writes this, so subclasses can read whether the loaded day is today
        // but cannot change it; it decides whether the timer is scheduled or cancelled.
        private set

    //是否需要首次定位到当前时刻
    protected var isPendingFirstLoad = false

    override fun getLayoutId(): Int {
        return R.layout.subscribe_panel_base_fragment
    }

    override fun initView() {
        swipe_layout.setOnRefreshListener(this)
        // Order numbers on the panel are hidden exactly when the subclass reports a single-list
        // panel.
        panel_view.setHideOrderNo(isSingleList())
    }

    // The adapter must be set before readPanelTime, because readPanelTime calls loadPanel, whose
    // results are shown through that adapter.
    override fun initData() {
        //订阅事件
        subscribeEvents()
        //得到预设时间后，加载数据
        panel_view.setPanelAdapter(createAdapter())
        readPanelTime(arguments)
        // Clearing the arguments marks the panel time as consumed, so setUserVisibleHint reads the
        // time only while it is still unconsumed and does not load the same time twice.
        arguments = null
    }

    // On becoming visible, unconsumed arguments are loaded, and that path also schedules the
    // timer. Otherwise a deferred refresh runs and the timer is re-armed. On becoming hidden, the
    // timer is always cancelled.
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            if (arguments != null) {
                readPanelTime(arguments)
                arguments = null
            } else {
                if (pendingRefresh) {
                    // The flag is reset before refreshing, so one refresh answers any number of
                    // events that arrived while hidden.
                    pendingRefresh = false
                    onRefresh()
                }
                // This re-arms the timer only when the shown day is today; otherwise it cancels
                // it.
                scheduleRefresh()
            }
        } else {
            //不可见时，取消定时刷新
            PanelTimerTask.cancel()
        }
    }

    override fun onRetry() {
        super.onRetry()
        onRefresh()
    }

    // Turning loading on also switches to the content view. If the spinner is already refreshing,
    // the offset and state are left alone; the offset is set before setRefreshing(true) so the
    // header appears. Both branches tolerate a missing swipe_layout.
    fun setLoading(loading: Boolean) {
        if (loading) {
            showContent()
            //让刷新头出现
            if (swipe_layout != null) {
                if (!swipe_layout.isRefreshing) {
                    swipe_layout
                            .setProgressViewOffset(false, 0, DensityUtil.dp2px(context, 24.0))
                    swipe_layout.setRefreshing(true)
                }
            }
        } else {
            swipe_layout?.setRefreshing(false)
        }
    }

    override fun onRefresh() {
        refreshData()
    }

    // Both the analytics click and the permission check happen before anything else. The add
    // screen opens only if the slot is in the future and ShopValidChecker reports the shop valid.
    // A missing permission shows a toast and logs the attempted time.
    override fun onResourceSelected(time: Long, resource: PanelResourceEntity?) {
        //新增预约
        AnalyticsFacade.getInstance().trackViewClick(view, "p_subscribe_add_from_subscribe_panel")
        PermissionManager.checkPerm("p_Cs1",
                {
                    val currentTime = System.currentTimeMillis()
                    //如果是过去时刻，弹Toast
                    if (time <= currentTime) {
                        ToastUtil.show(R.string.subscribe_panel_over_time_toast)
                        com.youzan.mobile.zanlog.ZanLog.i(getLogTag(), "intentAddSubscribe---Past time, startTime = ", time)
                        return@checkPerm
                    }

                    ShopValidChecker.checkShopValid(context, object : ShopValidChecker.ShopValidCallback {
                        override fun onShopValid() {
                            val data = Bundle()
                            data.putLong("add_subscribe_param_time", time)
                            //传递技师信息
                            if (null != resource && resource.resourceId > 0) {
                                val resultTech = ReserveItem()
                                resultTech.technicianId = resource.resourceId
                                resultTech.technicianName = resource.resourceName
                                data.putParcelable("add_subscribe_param_tech", resultTech)
                            }
                            Router.RouterBuilder(this@PanelBaseFragment)
                                    .withBundle(data)
                                    .build()
                                    .navigate("//subscribe/add_subscribe")

                            com.youzan.mobile.zanlog.ZanLog.i(getLogTag(), "intentAddSubscribe---startTime = ", time)
                        }
                    })
                },
                {
                    ToastUtil.show(R.string.subscribe_add_tip_no_permission)
                    com.youzan.mobile.zanlog.ZanLog.i(getLogTag(), "intentAddSubscribe---No permission, startTime = ", time)
                })
    }

    // Single-list panels replace the child content with an order list for the slot. Other panels
    // open the detail page for the slot's first piece only, even when the slot holds several.
    override fun onPanelEntityBound(viewItemEntity: PanelSlot) {
        com.youzan.mobile.zanlog.ZanLog.i(getLogTag(), "intentSubscribeInfo---totalCount = ", viewItemEntity.countAllPieces())
        if (isSingleList()) {
            com.youzan.mobile.zanlog.ZanLog.i(getLogTag(), "intent list---startTime = ", viewItemEntity.startTime)
            //弹出预约列表
            val data = Bundle()
            val piece = viewItemEntity.firstPiece()
            // The list is tagged with the resource of the slot's first piece, and only if that
            // resource id is positive.
            if (piece.resourceId > 0) {
                //传递资源信息
                val resourceEntity = PanelResourceEntity()
                resourceEntity.resourceId = piece.resourceId
                resourceEntity.resourceName = piece.resourceName
                data.putParcelable("subscribe_order_no_list_tech", resourceEntity)
            }
            data.putLong("subscribe_order_no_list_start_time", viewItemEntity.startTime)
            // The slot's order numbers are passed as two separate lists, one from startingOrderNos
            // and one from laterOrderNos.
            data.putStringArrayList("subscribe_order_no_list_start", viewItemEntity.startingOrderNos())
            data.putStringArrayList("subscribe_order_no_list_pass", viewItemEntity.laterOrderNos())
            // The list is shown through the child navigator in R.id.content, replacing whatever
            // fragment is there, rather than routed as a separate page.
            childNavigator.replaceFragment(PanelSubscribeListContainer::class.java, R.id.content, data)
        } else {
            //跳转预约详情
            AnalyticsFacade.getInstance().trackViewClick(view, "p_subscribe_detail_from_subscribe_panel")
            val reserveOrderNo = viewItemEntity.firstPiece().reserveOrderNo
            com.youzan.mobile.zanlog.ZanLog.i(getLogTag(), "intent detail---reserveOrderNo = ", reserveOrderNo)
            val data = Bundle()
            data.putString("reserveNo", reserveOrderNo)
            Router.RouterBuilder(this).withBundle(data).build().navigate("//subscribe/subscribe_detail")
        }
    }

    // A null bundle, or one without the time key, leaves all state untouched. Otherwise
    // isTimeValid is set by comparing the time's day with now, and the first-load flag is raised
    // so the subclass can position the panel after this load.
    private fun readPanelTime(bundle: Bundle?) {
        if (bundle != null && bundle.containsKey("subscribe_panel_time")) {
            //得到时间：根据时间加载面板
            val panelTime = bundle.getLong("subscribe_panel_time")
            // A time from yesterday or tomorrow makes isTimeValid false, so scheduleRefresh below
            // cancels the timer instead of scheduling it.
            isTimeValid = DateUtil.isSameDay(panelTime, System.currentTimeMillis())
            isPendingFirstLoad = true
            loadPanel(panelTime)
            scheduleRefresh()
        }
    }

    // The timer is kept only for today's panel. Each call with isTimeValid true schedules the
    // timer again with this fragment as the callback.
    private fun scheduleRefresh() {
        if (isTimeValid) {
            PanelTimerTask.schedule(1, this)
        } else {
            PanelTimerTask.cancel()
        }
    }

    private fun subscribeEvents() {
        // The subscription is added to getSubscriptions. Intents with a null action are ignored.
        getSubscriptions().add(RxBus.getInstance().observeIntents().subscribe { intent ->
            if (intent != null && null != intent.action) {
                val action = intent.action
                com.youzan.mobile.zanlog.ZanLog.i(getLogTag(), "Action=" + action)
                if (action == SubscribeConstants.SubscribeEvents.createAction
                        || action == SubscribeConstants.SubscribeEvents.cancelAction
                        || action == SubscribeConstants.SubscribeEvents.updateAction
                        || action == ServiceEventNames.serviceDetailUpdateSuccess
                        || action == ServiceEventNames.serviceDetailCancelSuccess) {
                    // When hidden, the refresh is deferred through pendingRefresh, which
                    // setUserVisibleHint runs on becoming visible.
                    if (userVisibleHint) {
                        onRefresh()
                    } else {
                        pendingRefresh = true
                    }
                } else if (action == SubscribeConstants.SubscribeEvents.panelTimeAction) {
                    //面板写入时间
                    readPanelTime(intent.extras)
                }
            }
        })
    }

    // The panel is hidden and the default empty-time text is shown in its place. Subclasses call
    // this when they have no data to show.
    protected fun showEmptyError() {
        panel_error_tv.visibility = View.VISIBLE
        panel_view.visibility = View.GONE
        panel_error_tv.text = getString(R.string.subscribe_panel_time_empty_default)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancelling the timer here stops onTimeout ticks once the view is gone.
        PanelTimerTask.cancel()
    }

    // Receives the panel time in milliseconds, as read from the bundle. It is called once for each
    // panel-time value read.
    abstract fun loadPanel(time: Long)

    /**
     * 是否是单列表面板
     */
    abstract fun isSingleList(): Boolean

    // Called once, from initData, before any data is loaded.
    abstract fun createAdapter(): PanelAdapter

    // Shared by swipe-to-refresh, retry, bus events and the deferred visible refresh.
    abstract fun refreshData()
}
