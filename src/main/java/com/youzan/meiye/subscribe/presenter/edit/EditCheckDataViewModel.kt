/*
 * Checks and assembles an appointment being edited. It derives the appointment's duration from its
 * reserve items, asks the reserve-time service whether an arrival slot is free, and asks the staff
 * service for technicians to assign or re-verify for each item. Results go into the shared
 * ReserveDraft and are posted to the LiveData fields, so observers see a cleared arrival time or a
 * refreshed item list. The draft and LiveData are written only inside the stream callbacks, so
 * nothing changes until the returned Observable is subscribed.
 */
package com.youzan.meiye.subscribe.presenter.edit

import android.app.Activity
import android.arch.lifecycle.MutableLiveData
import com.youzan.meiye.accountapi.AccountManager
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.core.helper.SubscribeSettingHelper
import com.youzan.meiye.core.helper.TechTitleHelper
import com.youzan.meiye.core.model.serviceOrder.ServiceEntity
import com.youzan.meiye.orderapi.OrderApiManager
import com.youzan.meiye.orderapi.model.staff.TechListEntity
import com.youzan.meiye.orderapi.request.StaffService
import com.youzan.meiye.orderapi.subscribe.model.ReserveItem
import com.youzan.meiye.orderapi.subscribe.model.ReserveItemSku
import com.youzan.meiye.orderapi.subscribe.model.ShopReserveTimeEntity
import com.youzan.meiye.orderapi.subscribe.model.SubscribeEntity
import com.youzan.meiye.orderapi.subscribe.model.SubscribeResourceEntity
import com.youzan.meiye.orderapi.validation.ReserveItemChecker
import com.youzan.meiye.subscribe.R
import rx.Observable

class EditCheckDataViewModel(activity: Activity) : BaseViewModel(activity) {
    // fallback for failed tech requests, also used as a marker for that failure
    private val techList: List<TechListEntity> = ArrayList()

    /**
     * Set with postValue, so it can be updated from whatever thread the stream runs on.
     */
    val durationMinutes = MutableLiveData<Int>()
    /**
     * checkSlotAvailable sets this to 0 when the chosen slot is not free.
     */
    val arriveTime = MutableLiveData<Long>()

    val reserveItems = MutableLiveData<ArrayList<ReserveItem>>()

    val draft = ReserveDraft()

    /**
     * Makes no request: it sums the items' duration, stores it in the draft in whole minutes and
     * always emits true.
     */
    fun getTechList(items: List<ReserveItem>?): Observable<Boolean> {
        return Observable.just<Boolean>(true)
            .flatMap {
                val duration = SubscribeSettingHelper.calculateDuration(items)
                // Integer division truncates, so 5,430,000 ms gives 90; a result of 0 is replaced
                // by the default in setOccupyTime.
                val time = duration.toInt().div(60000) // minutes

                // set duration
                draft.setOccupyTime(time)

                durationMinutes.postValue(time)
                Observable.just(true)
            }
    }

    fun checkSlotAvailable(
            excludeReserveNo: String?,
            arriveAt: Long,
            duration: Int,
            resources: List<SubscribeResourceEntity>?)
            : Observable<Boolean> {
        // An unset arrival time (0) is reported as not free, without a request.
        if (arriveAt == 0L) return Observable.just(false)

        // For example, a 60-minute duration ends 3,600,000 ms after arriveAt.
        val occupiedEnd = arriveAt + duration * 60000
        // fetch available time
        return fetchShopReserveTime(arriveAt, excludeReserveNo, resources)
            .flatMap { time ->
                val start = time?.reserveStartTime ?: 0
                // If the returned window opens after the arrival, the query is repeated one day
                // (86,400,000 ms) earlier, and that second result is used without another check.
                if (start > arriveAt) {
                    // if start time greater than arriveAt, retry with previous day's start time
                    fetchShopReserveTime(arriveAt - 86400000, excludeReserveNo, resources)
                } else {
                    Observable.just(time)
                }
            }
            .flatMap { time -> Observable.just(isSlotFree(arriveAt, occupiedEnd, time)) }
            .flatMap { free ->
                if (!free) {
                    // A taken slot clears the arrival both in the draft and for observers.
                    draft.setArriveAt(0)
                    arriveTime.postValue(0)
                }

                Observable.just(free)
            }
    }

    fun checkItemsAvailable(
            excludeReserveNo: String?,
            deptId: Long,
            duration: Int,
            reserveItems: ArrayList<ReserveItem>?)
            : Observable<Boolean> {
        // One request per item that has a technician id other than -1 and is not incomplete; the
        // requests write into the items themselves.
        val assignList = mutableListOf<Observable<Boolean>>()
        reserveItems
            ?.filter { ri ->
                ri.technicianId != -1L && !ReserveItemChecker.isIncomplete(ri)
            }
            ?.forEach {
                assignList.add(assignTechnician(excludeReserveNo, deptId, duration, it))
            }

        // With no qualifying item, the result is false. Otherwise zip waits for one value from
        // every request, ignores those values, stores the mutated list in the draft and LiveData,
        // and emits true.
        return if (assignList.isEmpty()) {
            Observable.just(false)
        } else {
            Observable.zip(assignList) {
                draft.setItems(reserveItems)
                this.reserveItems.postValue(reserveItems)

                true
            }
        }
    }

    /**
     * Re-checks each item that has a positive technician id against the technicians listed for its
     * goods and SKU.
     */
    fun verifyTechnicians(reserveItems: ArrayList<ReserveItem>?): Observable<Boolean> {
        val assignList = mutableListOf<Observable<Boolean>>()
        reserveItems
            ?.filter { ri ->
                ri.technicianId > 0 && !ReserveItemChecker.isIncomplete(ri)
            }
            ?.forEach {
                assignList.add(verifyTechnician(it))
            }

        return if (assignList.isEmpty()) {
            Observable.just(false)
        } else {
            // Emits true whenever at least one item was checked; a false per item only decides
            // whether the list is republished.
            Observable.zip(assignList) {
                // refresh the items once any technician had to be cleared
                if (it.any { itt -> itt == false }) {
                    draft.setItems(reserveItems)
                    this.reserveItems.postValue(reserveItems)
                }

                true
            }
        }
    }

    private fun verifyTechnician(ri: ReserveItem): Observable<Boolean> {
        val mAccountManager = AccountManager.getInstance()
        val store = mAccountManager.store
        return StaffService.getTechListByGoods(store.getDeptId(), ri.goodsId, ri.skuId)
            .onErrorResumeNext(Observable.just(techList))
            .flatMap {
                val tech = pickTechnician(it, ri.technicianId)
                // A failed request counts as verified. Otherwise, a missing id makes
                // pickTechnician return the first entry or the id-0 placeholder, so the ids
                // differ: technician 12 checked against [7, 9] picks 7 and fails.
                val verifyResult = it === techList || tech.techId == ri.technicianId

                if (!verifyResult) {
                    // Passing null resets the item's goods, SKU, price, name and durations.
                    applyService(ri, null)
                }

                Observable.just(verifyResult)
            }
    }

    /**
     * Fills an item's technician from the staff service, writing directly into ri.
     */
    private fun assignTechnician(
            excludeReserveNo: String?,
            deptId: Long,
            duration: Int,
            ri: ReserveItem)
            : Observable<Boolean> {
        val mAccountManager = AccountManager.getInstance()
        val store = mAccountManager.store
        val obs =
                if (deptId > 0) {
                    StaffService.getAvailableTechs(store.getDeptId(),
                            deptId,
                            duration,
                            ri.goodsId,
                            ri.skuId,
                            excludeReserveNo)
                } else {
                    StaffService.getTechListByGoods(store.getDeptId(), ri.goodsId, ri.skuId)
                }

        return obs
            .onErrorResumeNext(Observable.just(techList))
            .flatMap {
                // A failed request leaves the item untouched and emits false.
                if (it === techList) {
                    Observable.just(false)
                } else {
                    // Keeps the current technician if listed, else takes the first one; an empty
                    // list assigns the placeholder with id 0.
                    val tech = pickTechnician(it, ri.technicianId)
                    ri.technicianId = tech.techId
                    ri.technicianName = tech.techName
                    ri.tags = tech.tags

                    Observable.just(true)
                }
            }
    }

    /**
     * Returns the entry with selectedTechId when that id is positive and present, else the first
     * entry; a null or empty list gives a new entity with id 0 and the "none" name string.
     */
    private fun pickTechnician(list: List<TechListEntity>?, selectedTechId: Long): TechListEntity {
        var selected: TechListEntity

        if (list != null && list.isNotEmpty()) {
            selected = list[0]
            if (selectedTechId > 0) {
                selected = list.find { it.techId == selectedTechId } ?: selected
            }
        } else {
            selected = TechListEntity(0, TechTitleHelper.getResourceString(R.string.subscribe_item_tech_name_none))
        }

        return selected
    }

    private fun fetchShopReserveTime(startTime: Long,
                                     excludeReserveNo: String?,
                                     resources: List<SubscribeResourceEntity>?)
    : Observable<ShopReserveTimeEntity> {
        val mAccountManager = AccountManager.getInstance()
        val store = mAccountManager.store

        return OrderApiManager.getInstance().getSubscribeStaffService()
                .getAvailableReserveTimes(startTime, store.getDeptId(), excludeReserveNo, resources)
    }

    /**
     * Free only when [start, end] lies inside the window and overlaps no unreservable span. Spans
     * overlap only when each starts before the other ends, so touching edges do not clash: a
     * 10:00–11:00 slot beside an 11:00–12:00 block is free. A null window is never free.
     */
    private fun isSlotFree(start: Long, end: Long, time: ShopReserveTimeEntity?): Boolean {
        var free = false

        time?.run {
            if (reserveStartTime <= start && reserveEndTime >= end) {
                val un = unReservableTime?.firstOrNull {
                    it.startTime < end && it.endTime > start
                }

                free = (un == null)
            }
        }

        return free
    }

    /**
     * Editable state of the appointment's arrival, duration and items; load fills it from a
     * SubscribeEntity and save writes it back.
     */
    inner class ReserveDraft {
        private var arriveAt: Long = 0
        private var occupyTime: Int = 0
        private var selectedItem: ReserveItem? = null
        private var items: ArrayList<ReserveItem> = ArrayList()

        init {
            // Runs after the property initializers, so reset sees an initialized items list.
            reset()
        }

        fun getArriveAt(): Long  = arriveAt
        fun getOccupyTime(): Int = occupyTime
        fun getItems(): ArrayList<ReserveItem> = items

        fun reset() {
            arriveAt = 0
            selectedItem = null
            items = ArrayList()
            // Computed after items is cleared, so it is the duration of an empty item list.
            occupyTime = defaultOccupyTime()
        }

        fun load(sub: SubscribeEntity?) {
            if (sub == null) {
                reset()
            } else {
                arriveAt = sub.arriveAt
                occupyTime = sub.occupyTime
                selectedItem = null
                // An ArrayList is taken as is, so edits through the draft change the entity's own
                // list; any other list type yields an empty draft.
                items = when(sub.reserveItems) {
                    is ArrayList<ReserveItem> -> sub.reserveItems as ArrayList<ReserveItem>
                    else -> ArrayList()
                }
            }
        }

        fun applyTechnician(tech: TechListEntity?) {
            // Does nothing until setSelectedItem is called; a null tech sets id 0 and clears the
            // name and tags.
            selectedItem?.run {
                technicianId = tech?.techId ?: 0
                technicianName = tech?.techName
                tags = tech?.tags
            }
        }

        fun applyService(service: ServiceEntity?) {
            this@EditCheckDataViewModel.applyService(selectedItem, service)
        }

        fun setSelectedItem(ri: ReserveItem?) { selectedItem = ri }

        fun addItem(ri: ReserveItem?) { items.add(ri ?: ReserveItem()) }
        fun removeItem(ri: ReserveItem?) { ri?.run { items.remove(this) } }

        /**
         * Past times are stored as 0, the same unset value that checkSlotAvailable rejects.
         */
        fun setArriveAt(at: Long) { arriveAt = if (at < System.currentTimeMillis()) 0 else at }
        /**
         * Non-positive values fall back to the duration of the current items.
         */
        fun setOccupyTime(t: Int) { occupyTime = if (t <= 0) defaultOccupyTime() else t}
        fun setItems(its: ArrayList<ReserveItem>?) { items = its ?: ArrayList() }

        /**
         * A null entity is ignored; the entity receives the draft's list instance, not a copy.
         */
        fun save(entity: SubscribeEntity?) {
            entity?.run {
                arriveAt = this@ReserveDraft.arriveAt
                occupyTime = this@ReserveDraft.occupyTime
                reserveItems = this@ReserveDraft.items
            }
        }

        private fun defaultOccupyTime(): Int =
                SubscribeSettingHelper.calculateDuration(items).toInt().div(60000)
    }

    /**
     * A null svc resets every copied field to 0 or null and leaves skuList empty; a null ri does
     * nothing.
     */
    private fun applyService(ri: ReserveItem?, svc: ServiceEntity?) {
        ri?.run {
            goodsId = svc?.mGoodsId ?: 0
            skuId = svc?.mSkuId ?: 0
            originPrice = svc?.mOriginPrice ?: 0
            itemName = svc?.mItemName
            itemType = svc?.mItemType ?: 0
            itemId = svc?.mItemId ?: 0
            num = svc?.mNum ?: 0

            // A fresh list is built, so the item's SKU entries are separate objects from the
            // service's.
            skuList = ArrayList()
            svc?.mSkuList?.forEach {
                skuList.add(ReserveItemSku().apply {
                    key = it.key
                    value = it.value
                })
            }

            serviceDuration = svc?.mServiceDuration ?: 0
            preparationDuration = svc?.preparationDuration ?: 0
            itemSnapshotId = svc?.mItemSnapshotId
        }
    }

}
