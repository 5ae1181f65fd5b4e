/*
 * Builds a reservation panel for one day. loadForDate fetches the store's reserve window and then
 * the day's panels. layoutOrders spreads the panels' pieces over 15-minute slots arranged in
 * columns, and buildTimeSlots gives the matching row start times. A piece goes into the first
 * column that is free at its start slot, and a new column is copied from the base column when none
 * is free. Status 200 pieces go into every column. reserveTime and date are shared state, set
 * during loading and read by the layout steps.
 */
package com.youzan.meiye.subscribe.presenter.panel

import com.youzan.meiye.accountapi.MeiyeAccount
import com.youzan.meiye.base.presenter.IPresenter
import com.youzan.meiye.base.presenter.IView
import com.youzan.meiye.orderapi.MeiyeOrder
import com.youzan.meiye.orderapi.subscribe.model.PanelPieceEntity
import com.youzan.meiye.orderapi.subscribe.model.PanelWithoutResListEntity
import com.youzan.meiye.orderapi.subscribe.model.ShopReserveTimeEntity
import com.youzan.meiye.orderapi.subscribe.model.panel.PanelSlot
import com.youzan.mobile.zannet.exception.NetException
import com.youzan.mobile.zannet.subscriber.ContextErrorSubscriber
import rx.Observable
import rx.subscriptions.CompositeSubscription

class PanelWithoutResPresenter : IPresenter {

    interface PanelView : IView {
        fun setLoading(loading: Boolean)
        fun getContext(): android.content.Context?
        fun showOrderData(timeSlots: ArrayList<Long>, orders: ArrayList<ArrayList<PanelSlot>>)
        fun showError()
    }

    private val subscriptions = CompositeSubscription()

    /**
     * Null until attach; every callback goes through view?., so an unattached presenter does
     * nothing.
     */
    private var view  : PanelView ?= null
    /**
     * The last date passed to loadForDate; it stays 0 until then, and reload sends whatever is
     * stored.
     */
    private var date : Long = 0
    private var selectedTime: Long = 0
    private var reserveTime: ShopReserveTimeEntity? = null

    override fun attach(view: IView) {

        // Throws ClassCastException if the view does not implement PanelView.
        setView(view as PanelView)

    }

    fun setView(view: PanelView) {
        this.view  = view
    }

    override fun detach() {

        // Clears without disposing, so the presenter can load again after a later attach.
        subscriptions.clear()

    }

    fun reload() {

        loadForDate(date)

    }

    fun loadForDate(date: Long) {

        view?.setLoading(true)
        // Must be set before fetchReserveTime is called, because both fetch methods read this
        // field instead of taking the date as an argument.
        this.date = date

        // reserveTime must be stored before fetchPanels results reach layoutOrders and
        // buildTimeSlots, which both read it.
        val load = fetchReserveTime()
                .flatMap {
                    reserveTime   = it
                    selectedTime = this.date
                    fetchPanels()
                }

                .map { layoutOrders(it) }

        // All subscriptions are cleared on detach, so callbacks never run after the view is gone.
        subscriptions.add(load.subscribe(object : ContextErrorSubscriber<ArrayList<ArrayList<PanelSlot>>>(view?.getContext()) {
            // buildTimeSlots reads the same reserveTime that layoutOrders used, so the row times
            // match the rows of each column.
            override fun onNext(orderData: ArrayList<ArrayList<PanelSlot>>) {

                view?.let {

                    it.setLoading(false)
                    it.showOrderData(buildTimeSlots(), orderData)

                }

            }

            // A failure in either fetch lands here, and the view gets showError with loading
            // turned off.
            override fun onError(e: NetException) {
                super.onError(e)

                view?.let {

                    it.setLoading(false)
                    it.showError()

                }

            }
        }))

    }

    // 加载预约时间
    private fun fetchReserveTime(): Observable<ShopReserveTimeEntity> {

        // Reserve window for the stored date and the current account's store.
        return MeiyeOrder.get().subscribeStaffService
                .getReserveTimes(this.date, MeiyeAccount.get().store.getDeptId())

    }

    // 加载预约单
    private fun fetchPanels(): Observable<MutableList<PanelWithoutResListEntity>> {

        return MeiyeOrder.get().subscribeOrderService
                .getPanelsWithoutResources(this.date, MeiyeAccount.get().store.getDeptId())

    }

    // 构建时间槽
    private fun buildTimeSlots(): ArrayList<Long> {

        // Stays empty when reserveTime is null; it uses the same 15-minute step and range as
        // layoutOrders, so there is one time slot per row.
        val slots = ArrayList<Long>()

        reserveTime?.let {

            val start = it.reserveStartTime
            val end = it.reserveEndTime - 1

            val interval = (15 * 60 * 1000).toLong()

            // If start is past end the range is empty and no slots are added.
            for (i in start..end step interval) {

                slots.add(i)

            }

        }

        return slots

    }

    // 把预约单汇总到列表中
    private fun layoutOrders(panels: List<PanelWithoutResListEntity>?) : ArrayList<ArrayList<PanelSlot>> {

        val output = ArrayList<ArrayList<PanelSlot>>()

        reserveTime?.let {

            // The base column, filled as pieces arrive; each extra column starts as a copy of it
            // at the moment the column is created.
            val slots = ArrayList<PanelSlot>()

            val start = it.reserveStartTime
            val end   = it.reserveEndTime - 1

            val interval = (15 * 60 * 1000).toLong()

            // The end is exclusive: with start 9:00 and end 10:00 the slots start at 9:00, 9:15,
            // 9:30 and 9:45, each 15 minutes long.
            for (i in start..end step interval) {

                val n = i + interval
                val slot = PanelSlot()
                slot.startTime = i
                slot.endTime   = n

                slots.add(slot)

            }

            panels?.forEach { entity ->

                val index = slots.indexOfFirst { it.startTime == entity.startTime }

                // Panels whose start matches no slot start are dropped, such as one at 9:10 on a
                // 15-minute grid from 9:00.
                if (index >= 0) {

                    // Every piece of a panel starts at the same slot, the panel's start, and runs
                    // until the piece's own end time.
                    entity.pieceList.forEach {

                        // Status 200 pieces go into the base column and every existing column
                        // rather than one free column.
                        if (it.status == 200) {

                            placeInAllColumns(output, slots, index, it)

                        } else {

                            placePiece(output, slots, index, it)

                        }

                    }

                }

            }

            // The base column is added last, so it ends up as the final column, after any columns
            // created by placePiece.
            output.add(slots.copy())

        }

        return output

    }

    // 在所有列中填入预约单
    private fun placeInAllColumns(columns: ArrayList<ArrayList<PanelSlot>>, column: ArrayList<PanelSlot>, index: Int, entity: PanelPieceEntity) {

        // The base column is not in columns until layoutOrders finishes, so it is filled
        // separately from the columns already made.
        column.fillSlots(index, entity)

        columns.forEach {

            it.fillSlots(index, entity)

        }

    }

    // 把预约单填入时间槽中
    private fun placePiece(columns: ArrayList<ArrayList<PanelSlot>>, column: ArrayList<PanelSlot>, index: Int, entity: PanelPieceEntity) {

        // Stays -1 when no existing column has a free slot at index.
        var target = -1

        // Reuses the first column whose slot at this index is still unset; a new column is added
        // only when every column is occupied there.
        for (i in columns.indices) {

            val it = columns[i][index]

            // Only the slot at the piece's start is checked; later slots the piece covers may
            // already hold pieces in that column.
            if (it.isUnset()) {

                target = i
                break

            }

        }

        if (target < 0) {

            // A new column copies the base column, so it already carries every status-200 piece
            // placed so far, which were also put into all earlier columns.
            val temp = column.copy()
            columns.add(temp)
            target = columns.lastIndex

        }

        columns[target].fillSlots(index, entity)

    }

    // 补充slots
    private fun ArrayList<PanelSlot>.fillSlots(index: Int, entity: PanelPieceEntity) {

        val last = this.lastIndex

        if (index > last) return

        // A piece covers each consecutive slot whose start is before the piece's end; the first
        // slot at or past the end stops the walk. Slots are never cleared here, so pieces only add
        // up.
        for (i in index..last) {

            val it = this[i]

            // A piece from 9:15 to 9:45 placed at the 9:15 slot goes into the 9:15 and 9:30 slots;
            // the 9:45 slot starts at the piece's end and stops the walk.
            if (it.startTime < entity.endTime) {

                it.addPiece(entity)

                if (i == last) break

            } else {

                break

            }

        }

    }

    /**
     * Builds a new list of PanelSlot copies, so the new column has its own slot objects.
     */
    private fun ArrayList<PanelSlot>.copy(): ArrayList<PanelSlot> {

        val output = ArrayList<PanelSlot>()

        this.forEach {

            output.add(it.copy())

        }

        return output

    }

}
