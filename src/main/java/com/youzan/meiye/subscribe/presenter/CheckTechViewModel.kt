/*
 * Checks that the technicians assigned to reservation items are still offered for each item's
 * goods and sku, and corrects the items in place. checkItems passes the list to checkAllTechs,
 * which builds one checkTech observable per item that has a technician and zips them together. The
 * single combined value goes to checkResult, which is read through getCheckResult. checkTech
 * queries by sku with the given deptId when it is positive, and otherwise by goods with the
 * store's department id.
 */
package com.youzan.meiye.subscribe.presenter

import android.app.Activity
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import com.youzan.meiye.accountapi.MeiyeAccount
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.core.util.ResourceHelper
import com.youzan.meiye.orderapi.request.StaffService
import com.youzan.meiye.orderapi.model.staff.TechListEntity
import com.youzan.meiye.orderapi.subscribe.model.ReserveItem
import com.youzan.meiye.subscribe.R
import com.youzan.mobile.zannet.subscriber.SimpleSubscriber
import rx.Observable

class CheckTechViewModel(activity: Activity): BaseViewModel(activity) {

    /**
     * This list acts as a sentinel: a failed query is replaced by this exact instance, so the
     * identity check in checkTech can tell it apart from a real empty result.
     */
    private val techList = emptyList<TechListEntity>()
    /**
     * Returns the entry whose techId matches, and otherwise the first entry. For a null or empty
     * list it returns a placeholder with id 0 and the "none" name from resources.
     */
    private fun findTechById(techs: List<TechListEntity>?, techId: Long): TechListEntity {
        if (techs?.isNotEmpty() ?: false) {
            val defaultTech = techs!![0]
            techs.forEach {
                if (it.techId == techId) {
                    return it
                }
            }
            return defaultTech
        } else {
            return TechListEntity(0, ResourceHelper.getString(R.string.subscribe_item_tech_name_none))
        }
    }

    private fun checkTech(deptId: Long, item: ReserveItem): Observable<Boolean> {
        return MeiyeAccount.get().store.getDeptId().let {
            if (deptId > 0) {
                StaffService.getTechListBySku(deptId, item.goodsId, item.skuId)
            } else {
                StaffService.getTechListByGoods(it, item.goodsId, item.skuId)
            }
        }!!.onErrorResumeNext {
            Observable.just(techList)
        }.flatMap {
            // A failed query emits false and leaves the item untouched. Example: an item with
            // technicianId 7 and a list without 7 whose first entry is 3 is rewritten to
            // technician 3 with that entry's name and tags, and false is emitted. An empty list
            // sets the id to 0.
            if (it === techList) {
                Observable.just(false)
            } else {
                val tech = item.technicianId
                val entity = findTechById(it, item.technicianId)
                item.technicianId = entity.techId
                item.technicianName = entity.techName
                item.tags = entity.tags
                Observable.just(entity.techId == tech)
            }
        }
    }

    private fun checkAllTechs(deptId: Long, list: List<ReserveItem>): Observable<Boolean> {
        val checks = ArrayList<Observable<Boolean>>()
        list.forEach {
            // Items with technicianId -1 are skipped. When no items remain, a single true is added
            // so that zip still emits once.
            if (it.technicianId != -1L) {
                checks.add(checkTech(deptId, it))
            }
        }
        if (checks.isEmpty()) {
            checks.add(Observable.just(true))
        }
        // The combined value is always true, whatever each check emitted, so a correction is
        // visible only in the changed items.
        return Observable.zip(checks) { true }
    }

    fun checkItems(deptId: Long, items: List<ReserveItem>?) {
        // A null list is treated as empty, which leads to a single true result.
        val list = items ?: ArrayList<ReserveItem>()
        subscriptions.add(checkAllTechs(deptId, list).subscribe(object : SimpleSubscriber<Boolean>() {
            override fun onNext(checked: Boolean?) {
                checkResult.setValue(checked)
            }
        }))
    }

    private val checkResult = MutableLiveData<Boolean>()
    fun getCheckResult(): LiveData<Boolean> = checkResult

}
