/*
 * Edit module for reservations organised around technicians, reporting edit mode 1 to its base
 * class. Its interceptor requires a technician before a service can be chosen, and valid items
 * before the start date can be picked. Its change listener sends start-date changes straight to a
 * resource check. Service changes pass through a step from measureActionBarHeight, and technician
 * changes pass through checkReserveItems. Each path ends in the same logged resource check.
 */
package com.youzan.meiye.subscribe.ui.edit

import android.os.Bundle

import com.youzan.meiye.orderapi.subscribe.model.ReserveItem
import com.youzan.meiye.orderapi.validation.ReserveItemChecker
import com.youzan.meiye.subscribe.R
import com.youzan.meiye.subscribe.presenter.edit.EditCheckDataViewModel.ReserveDraft
import com.youzan.meiye.ui.text.ToastUtil
import com.youzan.mobile.zanlog.ZanLog

import rx.Observable

/**
 * 预约有技师（分为顶部、中间、底部有服务项目），必须顶部编辑模块
 */
class TechModuleFragment : BaseEditSubscribeModuleFragment() {

    override fun getEditMode(): Int {
        return 1
    }

    override fun initData() {
        super.initData()
        createReloadView(object : EditInterceptor {

            override fun interceptServiceChoice(dataDelegate: ReserveDraft, entity: ReserveItem): Boolean {
                // A technicianId of zero or below counts as no technician; for example, 0 shows
                // the toast and no service dialog opens.
                if (entity.technicianId <= 0) {
                    ToastUtil.showToast(R.string.subscribe_tech_item_empty_toast)
                } else {
                    // 选择商品
                    showChoiceServiceDialog(entity, Bundle().apply {
                        // The chosen technician's id goes into the dialog arguments under this
                        // key.
                        putLong("choice_params_service", entity.technicianId)
                    })
                }
                // Returned in both branches, whether the toast or the service dialog was shown.
                return true
            }

            override fun interceptBeginDateClick(dataDelegate: ReserveDraft): Boolean {
                var res = false
                // Same date gate as the service module: any invalid item shows a toast and makes
                // the method return true, otherwise false.
                if (ReserveItemChecker.hasInvalidItem(dataDelegate.getItems())) {
                    ToastUtil.showToast(R.string.subscribe_goods_item_empty_toast)
                    res = true
                }
                return res
            }
        })
        addChangeListener(object : EditChangeListener {


            // 到店时间发生改变
            override fun onBeginDateChanged(dataDelegate: ReserveDraft) {
                delegateOccupyTimeChanged(dataDelegate)

            }

            // （技师）服务项目发生改变（仅考虑更改服务）
            override fun onServiceSelected(dataDelegate: ReserveDraft) {
                // onServiceSelected and onServiceChanged share one handler, so both run the same
                // chain.
                delegateServiceInfoChanged(dataDelegate)
            }


            // 技师为自动分配技师
            override fun onServiceChanged(dataDelegate: ReserveDraft) {
                delegateServiceInfoChanged(dataDelegate)
            }


            // 技师服务项目不发生改变（仅考虑更改技师）
            override fun onTechSelected(dataDelegate: ReserveDraft) {
                // 商品，选择技师回调
                delegateTechInfoChanged(dataDelegate)
            }
        })
    }

    /**
     * 服务数据改变
     */
    private fun delegateServiceInfoChanged(dataDelegate: ReserveDraft) {
        // 1、已选技师改变
        measureActionBarHeight()
                // 2、已选技师改变时检查预约资源
                .flatMap {
                    ZanLog.log(logTag, "serviceInfoHasChanged:ObservableResetOccupyTime----$it")
                    // Only true leads to the resource check; false is re-emitted through
                    // Observable.just so the subscriber still logs the outcome.
                    if (it) {
                        getObservableCheckArriveTime(ReserveItemChecker.toResources(dataDelegate.getItems()))
                    } else {
                        Observable.just(it)
                    }
                }
                .subscribe({
                    ZanLog.log(logTag, "serviceInfoHasChanged:ObservableCheckArriveTime----$it")
                }, {
                    ZanLog.log(logTag, "serviceInfoHasChanged:Error----${it.message}")
                })
    }

    /**
     * 技师信息改变
     */
    private fun delegateTechInfoChanged(dataDelegate: ReserveDraft) {
        // 存在预约项目
        checkReserveItems()
                // 存在预约项目时检查预约资源
                .flatMap {
                    ZanLog.log(logTag, "techInfoHasChanged:ObservableCheckServiceByTech----$it")
                    // checkReserveItems gates the check the same way; for example, false skips
                    // getObservableCheckArriveTime and false itself is logged.
                    if (it) {
                        getObservableCheckArriveTime(ReserveItemChecker.toResources(dataDelegate.getItems()))
                    } else {
                        Observable.just(it)
                    }
                }
                .subscribe({
                    ZanLog.log(logTag, "techInfoHasChanged:ObservableCheckArriveTime----$it")
                }, {
                    ZanLog.log(logTag, "techInfoHasChanged:Error----${it.message}")
                })
    }

    /**
     * 到店时间改变，检查预约资源
     */
    private fun delegateOccupyTimeChanged(dataDelegate: ReserveDraft) {
        // Unlike the service module, a start-date change here goes straight to the resource check
        // without checkBeginTime.
        getObservableCheckArriveTime(ReserveItemChecker.toResources(dataDelegate.getItems()))
                .subscribe({
                    ZanLog.log(logTag, "occupyTimeHasChanged:ObservableCheckArriveTime----$it")
                }, {
                    ZanLog.log(logTag, "occupyTimeHasChanged:Error----${it.message}")
                })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
