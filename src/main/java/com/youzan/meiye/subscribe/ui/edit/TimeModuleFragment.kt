/*
 * Hooks the editing of a booking into checks that follow its arrival time. initData adds an
 * interceptor that vets technician picks and a change listener that reacts to time, service and
 * technician changes in the draft. Time and service changes first run checkBeginTime on the
 * arrival time and then the resource check from getObservableCheckArriveTime; a technician change
 * runs only the resource check. Each chain is subscribed once per change and reports its outcome
 * and errors only to the log.
 */
package com.youzan.meiye.subscribe.ui.edit

import android.os.Bundle

import com.youzan.meiye.core.model.subscribe.ChoiceTechFilter
import com.youzan.meiye.orderapi.subscribe.model.ReserveItem
import com.youzan.meiye.orderapi.validation.ReserveItemChecker
import com.youzan.meiye.subscribe.R
import com.youzan.meiye.subscribe.presenter.edit.EditCheckDataViewModel.ReserveDraft
import com.youzan.meiye.ui.text.ToastUtil
import com.youzan.mobile.zanlog.ZanLog

import rx.Observable

/**
 * 预约有到店时间（新建时已选时间、预约详情编辑），时间在服务项目之上
 */
class TimeModuleFragment : BaseEditSubscribeModuleFragment() {

    /**
     * Mode 0 puts the service block below the time row.
     */
    override fun getEditMode(): Int {
        return 0
    }

    override fun initData() {
        super.initData()
        createReloadView(object : EditInterceptor {

            // A technician is chosen among those free for the item's service at the draft's time.
            override fun interceptTechChoice(dataDelegate: ReserveDraft, entity: ReserveItem): Boolean {
                // An incomplete item gets a toast instead of the dialog, and both branches return
                // true.
                if (ReserveItemChecker.isIncomplete(entity)) {
                    ToastUtil.showToast(R.string.subscribe_goods_item_empty_toast)
                } else {
                    showChoiceTechDialog(entity, Bundle().apply {
                        // The filter names the item's goods and SKU and the draft's arrival and
                        // occupy times. It passes this fragment's orderNo as excludeReserveNo,
                        // under the key choice_tech_params.
                        putParcelable("choice_tech_params", ChoiceTechFilter().apply {
                            goodsId = entity.goodsId
                            skuId = entity.skuId
                            time = dataDelegate.getArriveAt()
                            occupyTime = dataDelegate.getOccupyTime()
                            excludeReserveNo = orderNo
                        })
                    })
                }
                return true
            }
        })
        addChangeListener(object : EditChangeListener {

            // 到店时间改变：重新匹配该时间可用的技师，再检查预约资源
            override fun onBeginDateChanged(dataDelegate: ReserveDraft) {
                delegateTimeChanged(dataDelegate)
            }

            // Picking a service and changing one take the same path.
            override fun onServiceSelected(dataDelegate: ReserveDraft) {
                delegateServiceChanged(dataDelegate)
            }

            override fun onServiceChanged(dataDelegate: ReserveDraft) {
                delegateServiceChanged(dataDelegate)
            }

            override fun onTechSelected(dataDelegate: ReserveDraft) {
                // Unlike the time and service paths, checkBeginTime is skipped here; only the
                // draft items' resources are checked.
                getObservableCheckArriveTime(ReserveItemChecker.toResources(dataDelegate.getItems()))
                        .subscribe({
                            ZanLog.log(logTag, "techHasChanged:ObservableCheckArriveTime----$it")
                        }, {
                            ZanLog.log(logTag, "techHasChanged:Error----${it.message}")
                        })
            }
        })
    }

    /**
     * 到店时间改变
     */
    private fun delegateTimeChanged(dataDelegate: ReserveDraft) {
        checkBeginTime(dataDelegate.getArriveAt())
                .flatMap {
                    // This step ignores what checkBeginTime emits, so the resource check runs
                    // after each emitted value, true or false; an error skips straight to the
                    // error log.
                    ZanLog.log(logTag, "timeHasChanged:ObservableCheckTech----$it")
                    getObservableCheckArriveTime(ReserveItemChecker.toResources(dataDelegate.getItems()))
                }
                .subscribe({
                    ZanLog.log(logTag, "timeHasChanged:ObservableCheckArriveTime----$it")
                }, {
                    ZanLog.log(logTag, "timeHasChanged:Error----${it.message}")
                })
    }

    /**
     * 服务项目改变：重算占用时长，匹配到店时间可用的技师，再检查预约资源
     */
    private fun delegateServiceChanged(dataDelegate: ReserveDraft) {
        measureActionBarHeight()
                .flatMap {
                    ZanLog.log(logTag, "serviceHasChanged:ObservableResetOccupyTime----$it")
                    checkBeginTime(dataDelegate.getArriveAt())
                }
                .flatMap {
                    ZanLog.log(logTag, "serviceHasChanged:ObservableCheckTech----$it")
                    // Only a true result from checkBeginTime leads to the resource check. False
                    // passes through unchanged, so the last log then reads false.
                    if (it) {
                        getObservableCheckArriveTime(ReserveItemChecker.toResources(dataDelegate.getItems()))
                    } else {
                        Observable.just(it)
                    }
                }
                .subscribe({
                    ZanLog.log(logTag, "serviceHasChanged:ObservableCheckArriveTime----$it")
                }, {
                    ZanLog.log(logTag, "serviceHasChanged:Error----${it.message}")
                })
    }
}
