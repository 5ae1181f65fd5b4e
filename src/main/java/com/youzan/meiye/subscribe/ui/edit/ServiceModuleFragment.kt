/*
 * Edit module for reservations organised around service items, reporting edit mode 2 to its base
 * class. At setup it installs an interceptor that gates technician and start-date choices on the
 * items being complete. It also adds a change listener that re-checks the draft when the start
 * date, service or technician changes. Those re-checks are Rx chains built from base-class calls,
 * and their results and errors are only logged.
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
 * 预约无技师，必须顶部显示编辑模块
 */
class ServiceModuleFragment : BaseEditSubscribeModuleFragment() {

    override fun getEditMode(): Int {
        return 2
    }

    override fun initData() {
        super.initData()
        createReloadView(object : EditInterceptor {

            override fun interceptTechChoice(dataDelegate: ReserveDraft, entity: ReserveItem): Boolean {
                // 存在商品选择
                if (ReserveItemChecker.isIncomplete(entity)) {
                    ToastUtil.showToast(R.string.subscribe_goods_item_empty_toast)
                } else {
                    // 选择技师
                    showChoiceTechDialog(entity, Bundle().apply {
                        putParcelable(
                                "choice_tech_params", ChoiceTechFilter().apply {
                            goodsId = entity.goodsId
                            skuId = entity.skuId
                            occupyTime = dataDelegate.getOccupyTime()
                        })
                    })
                }
                // Returned in both branches, whether the toast or the technician dialog was shown.
                return true
            }

            override fun interceptBeginDateClick(dataDelegate: ReserveDraft): Boolean {
                var res = false
                // Any invalid item in the draft blocks the date click with a toast and a true
                // result; with no invalid items false is returned.
                if (ReserveItemChecker.hasInvalidItem(dataDelegate.getItems())) {
                    ToastUtil.showToast(R.string.subscribe_goods_item_empty_toast)
                    res = true
                }
                return res
            }
        })
        addChangeListener(object : EditChangeListener {

            // Start-date and technician changes share the shorter chain, while service changes
            // take the longer chain in delegateOccupyTimeChanged.
            override fun onBeginDateChanged(dataDelegate: ReserveDraft) {
                delegateOccupyTimeOrTechChanged(dataDelegate)
            }

            override fun onServiceSelected(dataDelegate: ReserveDraft) {
                delegateOccupyTimeChanged(dataDelegate)
            }

            override fun onServiceChanged(dataDelegate: ReserveDraft) {
                delegateOccupyTimeChanged(dataDelegate)
            }

            override fun onTechSelected(dataDelegate: ReserveDraft) {
                // 商品，选择技师回调
                delegateOccupyTimeOrTechChanged(dataDelegate)
            }
        })
    }

    /**
     * 服务项目到店时间和技师主动改变事件（针对性检查数据）
     */
    private fun delegateOccupyTimeOrTechChanged(dataDelegate: ReserveDraft) {
        // Items are converted to resources first; subscribe starts the check, and its result is
        // only logged.
        getObservableCheckArriveTime(ReserveItemChecker.toResources(dataDelegate.getItems()))
                .subscribe({
                    ZanLog.log(logTag, "occupyTimeOrTechHasChanged:ObservableCheckArriveTime----$it")
                }, {
                    ZanLog.log(logTag, "occupyTimeOrTechHasChanged:Error----${it.message}")
                })
    }


    /**
     * 到店服务时数据修正（进行多级关联数据修正）
     */
    private fun delegateOccupyTimeChanged(dataDelegate: ReserveDraft) {
        // 检测到店时间是否过期
        checkBeginTime(0L)
                // 自动匹配满足到店时间的技师
                .flatMap {
                    // The value logged here comes from checkBeginTime(0L); it is dropped and the
                    // chain continues with the Boolean from measureActionBarHeight.
                    ZanLog.log(logTag, "occupyTimeHasChanged:ObservableCheckTechWithAutoMatch----$it")
                    measureActionBarHeight()
                }
                // 技师改变时检查预约资源
                .flatMap {
                    ZanLog.log(logTag, "occupyTimeHasChanged:ObservableResetOccupyTime----$it")
                    // Only a true result from the previous step triggers the resource check; false
                    // is passed on through Observable.just so the chain still completes and logs
                    // it.
                    if (it) {
                        getObservableCheckArriveTime(ReserveItemChecker.toResources(dataDelegate.getItems()))
                    } else {
                        Observable.just(it)
                    }
                }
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
