/*
 * Builds a day's booking board: one row per resource, each with a grid of 15-minute slots filled
 * with booked pieces. loadPanels stores the date, fetches the shop's reserve time window and saves
 * it in reserveTime, then fetches the panels and builds rows and grids from that window before
 * calling the view. The window must be stored before buildPanelPairs and buildTimeSlots run,
 * because both read reserveTime and return empty lists while it is null. detach clears pending
 * requests, and refresh repeats the load for the last date.
 */
package com.youzan.meiye.subscribe.presenter.panel

import com.youzan.meiye.accountapi.MeiyeAccount
import com.youzan.meiye.base.presenter.IPresenter
import com.youzan.meiye.base.presenter.IView
import com.youzan.meiye.orderapi.MeiyeOrder
import com.youzan.meiye.orderapi.subscribe.model.PanelPieceEntity
import com.youzan.meiye.orderapi.subscribe.model.PanelWithResListEntity
import com.youzan.meiye.orderapi.subscribe.model.ShopReserveTimeEntity
import com.youzan.meiye.orderapi.subscribe.model.panel.PanelResourceEntity
import com.youzan.meiye.orderapi.subscribe.model.panel.PanelSlot
import com.youzan.mobile.zannet.exception.NetException
import com.youzan.mobile.zannet.subscriber.ContextErrorSubscriber
import rx.functions.Func1
import rx.Observable

class PanelPresenter : IPresenter {
    private var panelView: PanelView? = null
    /**
     * Holds every load request so that detach can cancel them together; clear leaves it usable for
     * later loads.
     */
    private val subscriptions: rx.subscriptions.CompositeSubscription = rx.subscriptions.CompositeSubscription()
    private var selectedDate = 0L
    private var intervalMillis = 0L
    private var reserveTime: ShopReserveTimeEntity? = null

    override fun attach(view: IView) {
        // Throws ClassCastException if the view does not implement PanelView.
        setView(view as PanelView)
    }

    fun setView(view: PanelView) {
        this.panelView = view
    }

    override fun detach() {
        subscriptions.clear()
    }

    fun refresh(){
        // Before any loadPanels call, selectedDate is 0, so this requests date 0.
        loadPanels(selectedDate)
    }

    fun loadPanels(date: Long) {
        panelView?.setLoading(true)

        // Set before the chain is built, because fetchReserveTime and fetchPanelWithResList both
        // read it.
        selectedDate = date
        subscriptions.add(
            fetchReserveTime()
                .flatMap(object : Func1<Any?, Observable<List<PanelWithResListEntity>>> {
                    override fun call(t: Any?): Observable<List<PanelWithResListEntity>> {
                        return applyReserveTime(t as ShopReserveTimeEntity)
                    }

                    private fun applyReserveTime(reserveTimeEntity: ShopReserveTimeEntity): Observable<List<PanelWithResListEntity>> {
                        // 从服务端获取的预约时间段，应用于后续计算
                        reserveTime = reserveTimeEntity
                        intervalMillis = selectedDate

                        return fetchPanelWithResList()
                    }
                })
                .map { panels ->
                    return@map buildPanelPairs(panels)
                }
                .subscribe(object : ContextErrorSubscriber<Any?>(panelView?.getContext()) {
                    override fun onNext(t: Any?) {
                        @Suppress("UNCHECKED_CAST")
                        handlePanels(t as Pair<ArrayList<PanelResourceEntity>, ArrayList<ArrayList<PanelSlot>>>)
                    }

                    private fun handlePanels(result: Pair<ArrayList<PanelResourceEntity>, ArrayList<ArrayList<PanelSlot>>>) {
                        panelView?.run {
                            setLoading(false)
                            // buildTimeSlots steps through the same window as the grids, so each
                            // time label lines up by index with each row's slots.
                            showPanels(buildTimeSlots(), result.first, result.second)
                        }

                    }

                    override fun onError(e: NetException) {
                        super.onError(e)
                        panelView?.run {
                            setLoading(false)
                            showError()
                        }
                    }
                })
        )
    }

    /**
     * 请求shop reserve time config
     */
    private fun fetchReserveTime(): Observable<ShopReserveTimeEntity> {
        return MeiyeOrder.get().subscribeStaffService.getReserveTimes(selectedDate, MeiyeAccount.get().store.getDeptId())
    }

    private fun fetchPanelWithResList(): Observable<List<PanelWithResListEntity>> {
        return MeiyeOrder.get().subscribeOrderService.getPanelsWithResources(selectedDate, MeiyeAccount.get().store.getDeptId())
    }

    /**
     * Steps 900000 ms (15 minutes) from start up to but not including end: a 9:00 to 10:00 window
     * gives 9:00, 9:15, 9:30 and 9:45.
     */
    private fun buildTimeSlots(): ArrayList<Long> {
        val timeSlotList = arrayListOf<Long>()
        reserveTime?.run {
            val startTime = reserveStartTime
            val endTime = reserveEndTime
            // 每15分钟一个时间段
            for (time in startTime until endTime step 900000L){
                timeSlotList.add(time)
            }
        }
        return timeSlotList
    }

    /**
     * The resource list and the slot-grid list are filled in step, so index i in each refers to
     * the same panel. Each piece is stamped with its resource's id and name. It is placed only if
     * its startTime equals a slot's startTime exactly, so a piece that starts between slot
     * boundaries is not shown.
     */
    private fun buildPanelPairs(panels: List<PanelWithResListEntity>?): Pair<ArrayList<PanelResourceEntity>, ArrayList<ArrayList<PanelSlot>>> {
        val panelResourceEntityList = arrayListOf<PanelResourceEntity>()
        val panelSlotListSet = arrayListOf<ArrayList<PanelSlot>>()

        reserveTime?.run {
            panels?.forEach {
                //技师信息
                val panelResourceEntity = PanelResourceEntity()
                panelResourceEntity.resourceId = it.resourceId
                panelResourceEntity.resourceName = it.resourceName
                panelResourceEntity.resourceType = it.resourceType
                panelResourceEntityList.add(panelResourceEntity)

                // 排期
                val panelSlotList = buildSlotList()
                it.pieceList?.forEach {
                    it.resourceId = panelResourceEntity.resourceId
                    it.resourceName = panelResourceEntity.resourceName
                    panelSlotList.indexOfFirst { slot -> it.startTime == slot.startTime }.let { index ->
                        if (index >= 0) {
                            markOccupied(panelSlotList, index, it)
                        }
                    }
                }
                panelSlotListSet.add(panelSlotList)
            }
        }

        return Pair(panelResourceEntityList, panelSlotListSet)
    }

    /**
     * Adds the piece to each slot from startIndex onward while the slot starts before the piece
     * ends: a 9:15 to 9:50 piece lands in the 9:15, 9:30 and 9:45 slots and stops at 10:00 or at
     * the end of the list.
     */
    private fun markOccupied(panelSlotList: ArrayList<PanelSlot>, startIndex: Int, it: PanelPieceEntity) {
        for (index in startIndex..panelSlotList.lastIndex) {
            if (panelSlotList[index].startTime < it.endTime) {
                panelSlotList[index].addPiece(it)
            } else {
                return
            }
        }
    }

    /**
     * Uses the same stepping as buildTimeSlots, with each slot ending 15 minutes after it starts,
     * so the slot at index k covers the time label at index k.
     */
    private fun buildSlotList(): ArrayList<PanelSlot> {
        val panelSlots = arrayListOf<PanelSlot>()
        reserveTime?.run {
            // 每15分钟一个时间段
            for (time in reserveStartTime until reserveEndTime step 900000L){
                val slot = PanelSlot()
                slot.startTime = time
                slot.endTime = time + 900000L
                panelSlots.add(slot)
            }
        }
        return panelSlots
    }

    /**
     * Implemented by the screen; showPanels receives the time labels, the resources, and one slot
     * list per resource in the same order.
     */
    interface PanelView:IView{
        fun setLoading(loading: Boolean)
        fun getContext(): android.content.Context?
        fun showPanels(timeSlots: ArrayList<Long>, panelResourceEntityList: ArrayList<PanelResourceEntity>, panelSlotList: ArrayList<ArrayList<PanelSlot>>)
        fun showError()
    }
}
