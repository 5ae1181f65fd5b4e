/*
 * Polls for the result of a skin record after it is submitted. startCheck starts a 60 second
 * countdown and schedules a query two seconds later. Each pending, empty or failed query schedules
 * another, so polling repeats until an error or success result arrives, the countdown ends or the
 * view model is cleared. The countdown and every pending timer or query are stopped together
 * through cancelChecks. Outcomes leave through timeoutLiveData and errorMessageLiveData, or
 * through a toast on an error result.
 */
package com.youzan.meiye.member.viewmodel.skin

import android.app.Activity
import android.arch.lifecycle.MutableLiveData
import android.os.CountDownTimer
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.member.R
import com.youzan.meiye.memberapi.client.SkinService
import com.youzan.meiye.memberapi.model.skin.SkinRecordResultEntity
import com.youzan.meiye.ui.text.ToastUtil
import com.youzan.mobile.zannet.scheduler.SchedulerTransformer
import rx.Observable
import rx.functions.Action1
import java.util.concurrent.TimeUnit

class CheckoutSkinRecordViewModel(activity: Activity) : BaseViewModel(activity) {
    val timeoutLiveData = MutableLiveData<Boolean>()
    private val countdownTimer: CheckTimer
    /**
     * 60 * 1000 = 60000 ms of polling before timeoutLiveData fires.
     */
    private val timeoutMillis: Long = 60 * 1000
    val errorMessageLiveData = MutableLiveData<String>()

    init {
        countdownTimer = CheckTimer(timeoutMillis)
    }

    /**
     * 启动轮徇处理
     *
     */
    fun startCheck(recordId: String) {
        // Clears any earlier polling first, so a repeated start does not run two loops or two
        // countdowns.
        cancelChecks()
        //启动倒计时
        countdownTimer.start()
        //启动会后续定时刷新
        scheduleRecheck(recordId)
    }

    /**
     * 取消所有场景下的轮询处理
     *
     */
    private fun cancelChecks() {
        subscriptions.clear()
        countdownTimer.cancel()
    }

    fun reset() {
        cancelChecks()
        errorMessageLiveData.value = null
    }

    private fun showError(errorMessage: String?) {
        cancelChecks()
        errorMessageLiveData.setValue(errorMessage)
    }


    private fun scheduleRecheck(recordId: String) {
        subscriptions.add(
                Observable.timer(2, TimeUnit.SECONDS)
                        .compose(SchedulerTransformer())
                        .subscribe(
                                Action1 { queryRecord(recordId) },
                                Action1 { queryRecord(recordId) })
        )
    }

    private fun queryRecord(recordId: String) {
        subscriptions.add(
                SkinService
                        .fetchRecordResult(recordId)
                        .subscribe(
                                { result: SkinRecordResultEntity? ->
                                    when {
                                        //未返回结果
                                        null == result -> scheduleRecheck(recordId)
                                        //报错
                                        result.isError -> {
                                            // reset also cancels the countdown, so no timeout
                                            // follows the toast.
                                            reset()
                                            ToastUtil.showToast(R.string.member_add_skin_record_check_error_tip)
                                        }
                                        //成功
                                        result.isSuccess -> showError(result.recordId)
                                        //等待中
                                        else -> scheduleRecheck(recordId)
                                    }
                                },
                                { scheduleRecheck(recordId) })
        )
    }

    override fun onCleared() {
        super.onCleared()
        cancelChecks()
    }

    /**
     * Ticks every 1000 ms, but only onFinish matters: it ends polling and reports the timeout.
     */
    private inner class CheckTimer(millis: Long) : CountDownTimer(millis, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            //不需要倒计时的逻辑
        }

        override fun onFinish() {
            reset()
            timeoutLiveData.value = true
        }
    }
}
