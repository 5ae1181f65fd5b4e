/*
 * Drives a prepaid-account payment or a recharge from submission through status polling to a
 * result, and publishes every outcome to LiveData fields the screen observes. Payments run one
 * account at a time: submitPayInputs stores the inputs and submits the first, a two-second timer
 * polls that payment's status, and handleCheckResult records the result and submits the next input
 * still lacking one until all are collected. Recharges use the same submit-then-poll loop for a
 * single recharge number. Every request joins the shared subscriptions, so showError clearing them
 * stops any pending poll or payment, and the progress dialog's timeout ends the flow through
 * showError. The remaining methods load QR codes, pay channels, account lists and the swipe-card
 * status.
 */
package com.youzan.meiye.business.pay.viewmodel

import android.app.Activity
import android.arch.lifecycle.MutableLiveData
import android.text.TextUtils
import com.youzan.meiye.accountapi.MeiyeAccount
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.business.R
import com.youzan.meiye.business.pay.helper.PayProgressHandler
import com.youzan.meiye.commonapi.MeiyeCommon
import com.youzan.meiye.commonapi.model.GetCommonQrCodeResult
import com.youzan.meiye.payapi.PayApi
import com.youzan.meiye.payapi.model.CheckPayResult
import com.youzan.meiye.payapi.model.CheckRechargeResult
import com.youzan.meiye.payapi.model.CostCardAccountEntity
import com.youzan.meiye.payapi.model.GetQrCodeResult
import com.youzan.meiye.payapi.model.PayChannelsEntity
import com.youzan.meiye.payapi.model.PayInputEntity
import com.youzan.meiye.payapi.model.PayResult
import com.youzan.meiye.payapi.model.PrepayAccountEntity
import com.youzan.meiye.payapi.model.RechargeResult
import com.youzan.meiye.payapi.service.PayService
import com.youzan.mobile.zannet.exception.NetException
import com.youzan.mobile.zannet.scheduler.SchedulerTransformer
import com.youzan.mobile.zannet.subscriber.ContextErrorSubscriber
import com.youzan.mobile.zannet.subscriber.ProgressSubscriber
import java.util.HashMap
import java.util.concurrent.TimeUnit
import rx.Observable
import rx.functions.Action1
import rx.functions.Func1

class PrepayPayViewModel(activity: Activity) : BaseViewModel(activity), PayProgressHandler.PayProgressListener {

    /**
     * Receives either a one-element list for an input without accountNo, or every collected result
     * once each account in payInputs has one.
     */
    val payResultsLiveData = MutableLiveData<List<CheckPayResult>>()
    val messageLiveData = MutableLiveData<String>()
    val prepayAccountsLiveData = MutableLiveData<List<PrepayAccountEntity>>()
    val costCardAccountsLiveData = MutableLiveData<List<CostCardAccountEntity>>()
    val payChannelsLiveData = MutableLiveData<PayChannelsEntity>()
    val commonQrCodeLiveData = MutableLiveData<GetCommonQrCodeResult>()
    val payQrErrorLiveData = MutableLiveData<String>()
    val rechargeCheckLiveData = MutableLiveData<CheckRechargeResult>()
    val rechargeErrorLiveData = MutableLiveData<String>()
    val qrCodeLiveData = MutableLiveData<GetQrCodeResult>()
    val netExceptionLiveData = MutableLiveData<NetException>()
    val swipeCardStatusLiveData = MutableLiveData<Int>()
    val paySuccessLiveData = MutableLiveData<Boolean>()

    /**
     * Keyed by accountKey, where an entry means that account already has a completed check result;
     * two inputs sharing an accountKey share one entry, so the second is never submitted.
     */
    private val payResultMap = HashMap<String, CheckPayResult>()
    /**
     * Holds the current submission's inputs in the order they are paid; it is only read by
     * handleCheckResult to find the next unpaid account.
     */
    private val payInputs = mutableListOf<PayInputEntity>()
    /**
     * Created on the first showPayDialog call and reused afterwards, so only the timeout from that
     * first call is passed to the handler.
     */
    private var payDialog: PayProgressHandler? = null

    /**
     * Null or empty input shows the empty-account error and stops; otherwise only the first input
     * is submitted here, and the rest are chained from handleCheckResult.
     */
    fun submitPayInputs(payInputs: List<PayInputEntity>?) {
        if (payInputs.isNullOrEmpty()) {
            val msg = activity.getString(R.string.prepay_account_pay_error_empty_account)
            showError(msg)
            return
        }
        // The parameter shadows the field, so this. refers to the stored list; clearing the
        // results first keeps accounts from an earlier submission from counting as already paid.
        this.payResultMap.clear()
        this.payInputs.clear()
        this.payInputs.addAll(payInputs)
        submitPayment(this.payInputs[0])
    }

    /**
     * Builds the pay URL from the order number, the store's kdtId, its deptId sent as sessionId,
     * and the object number, then flatMaps that URL into the common QR code request.
     */
    fun requestPayQrCode(payQrCodeUrl: String, orderNo: String, cacheObjectNo: Long) {
        val objectNo = cacheObjectNo.toString()
        val id = MeiyeAccount.get().store.getKdtId().toString()
        val sessionId = MeiyeAccount.get().store.getDeptId().toString()
        subscriptions.add(PayService.buildPayUrl(payQrCodeUrl, orderNo, id, sessionId, objectNo)
                .flatMap(QrCodeFetcher())
                .subscribe(object : ProgressSubscriber<GetCommonQrCodeResult>(activity, true) {
                    override fun onNext(qrCodeResult: GetCommonQrCodeResult) {
                        commonQrCodeLiveData.setValue(qrCodeResult)
                    }

                    override fun onError(e: NetException) {
                        super.onError(e)
                        payQrErrorLiveData.setValue(e.message!!)
                    }
                }))
    }

    /**
     * A non-empty cardAlias selects the card QR endpoint, otherwise the code is fetched by openId;
     * on failure the NetException itself is published before the default handling runs.
     */
    fun queryPayQrCode(orderNo: String, openId: String?, cardAlias: String?) {
        val queryObservable = if (TextUtils.isEmpty(cardAlias)) {
            PayApi.getQrCode(orderNo, openId)
        } else {
            PayApi.getCardQrCode(orderNo, cardAlias)
        }
        subscriptions.add(queryObservable
                .subscribe(object : ProgressSubscriber<GetQrCodeResult>(activity, true) {
                    override fun onNext(qrCodeResult: GetQrCodeResult) {
                        qrCodeLiveData.setValue(qrCodeResult)
                    }

                    override fun onError(e: NetException) {
                        netExceptionLiveData.setValue(e)
                        super.onError(e)
                    }
                }))
    }

    /**
     * A non-empty cardAlias selects the card recharge endpoint; a response without rechargeNo is
     * treated as a failure, otherwise the dialog shows with the server's timeout and polling
     * starts.
     */
    fun submitRecharge(payInputEntity: PayInputEntity) {
        val rechargeObservable = if (TextUtils.isEmpty(payInputEntity.cardAlias)) {
            PayApi.recharge(payInputEntity)
        } else {
            PayApi.rechargeByCard(payInputEntity)
        }
        subscriptions.add(rechargeObservable
                .subscribe(object : ProgressSubscriber<RechargeResult?>(activity, false) {
                    override fun onNext(result: RechargeResult?) {
                        if (result == null || TextUtils.isEmpty(result.rechargeNo)) {
                            rechargeErrorLiveData.setValue(activity.getString(R.string.no_data_net_error))
                            return
                        }
                        showPayDialog(result.timeout)
                        scheduleRechargeCheck(result.rechargeNo)
                    }

                    override fun onError(e: NetException) {
                        super.onError(e)
                        rechargeErrorLiveData.setValue(e.message!!)
                    }
                }))

    }

    fun queryPayChannels(orderNo: String) {
        subscriptions.add(PayService.getPayChannels(orderNo)
                .subscribe(object : ProgressSubscriber<PayChannelsEntity?>(activity) {
                    override fun onNext(entity: PayChannelsEntity?) {
                        payChannelsLiveData.setValue(entity)
                    }

                    override fun onError(e: NetException?) {
                        super.onError(e)
                        networkErrorLiveData.setValue(e?.message)
                    }
                }))
    }

    /**
     * The account list, null included, is published exactly as the service returns it for this
     * object number and accountNos filter.
     */
    fun queryPrepayAccounts(objectNo: Long, accountNos: List<String>?) {
        subscriptions.add(PayService.getPrepayAccountsByNos(objectNo, accountNos)
                .subscribe(object : ProgressSubscriber<List<PrepayAccountEntity>?>(activity) {
                    override fun onNext(result: List<PrepayAccountEntity>?) {
                        prepayAccountsLiveData.setValue(result)
                    }

                    override fun onError(e: NetException?) {
                        super.onError(e)
                        netWorkErrorObserver().setValue(e?.message)
                    }
                }))
    }

    fun queryCostCards(orderNo: String) {
        subscriptions.add(PayService.getCostCardAccounts(orderNo)
                .subscribe(object : ProgressSubscriber<List<CostCardAccountEntity>?>(activity) {
                    override fun onNext(result: List<CostCardAccountEntity>?) {
                        costCardAccountsLiveData.setValue(result)
                    }

                    override fun onError(e: NetException?) {
                        super.onError(e)
                        netWorkErrorObserver().setValue(e?.message)
                    }
                }))
    }

    /**
     * A cached swipeCardStatus of 2 is published without a request; any other value is fetched
     * from queryPayList and written back to the stored department, e.g. cached 0, server returns
     * 2, stored, so the next call skips the request.
     */
    fun checkSwipeCardStatus() {
        val info = MeiyeAccount.get().store.getDepartmentNonNull()
        if (info.deptConfigCache.swipeCardStatus == 2) {
            swipeCardStatusLiveData.setValue(info.deptConfigCache.swipeCardStatus)
            return
        }

        subscriptions.add(PayService.queryPayList()
                .subscribe(object : ProgressSubscriber<Int?>(activity) {
                    override fun onNext(result: Int?) {
                        val localInfo = MeiyeAccount.get().store.getDepartmentNonNull()
                        localInfo.deptConfigCache.swipeCardStatus = result!!
                        MeiyeAccount.get().store.setDepartment(localInfo)
                        swipeCardStatusLiveData.setValue(result)
                    }

                    override fun onError(e: NetException?) {
                        super.onError(e)
                        networkErrorLiveData.setValue(e?.message)
                    }
                }))
    }

    /**
     * Any emitted value counts as paid; errors go only to the subscriber's default handling, and
     * paySuccessLiveData is never set to false here.
     */
    fun verifyOrderPaid(orderNo: String) {
        subscriptions.add(PayService.getPayOrderInfo(orderNo)
                .subscribe(object : ContextErrorSubscriber<Any>(activity) {
                    override fun onNext(result: Any) {
                        paySuccessLiveData.setValue(true)
                    }
                }))
    }

    /**
     * Sends one account's payment; a missing payNo goes through showError, which also clears
     * subscriptions and so drops the rest of the queue, while a valid payNo shows the dialog and
     * starts polling for this input.
     */
    private fun submitPayment(payInput: PayInputEntity) {
        subscriptions.add(PayService.pay(payInput)
                .subscribe(object : ProgressSubscriber<PayResult?>(activity, false) {
                    override fun onNext(result: PayResult?) {
                        if (result == null || TextUtils.isEmpty(result.payNo)) {
                            showError(activity.getString(R.string.no_data_net_error))
                            return
                        }
                        showPayDialog(result.timeout)
                        scheduleCheckPayStatus(payInput, result.payNo)
                    }

                    override fun onError(e: NetException?) {
                        super.onError(e)
                        showError(e?.message ?: "")
                    }
                }))
    }

    /**
     * The error is sent to both the pay and the recharge observers so either screen can react.
     * Clearing subscriptions also cuts off pending polls and payments before the dialog is
     * hidden.
     */
    private fun showError(msg: String) {
        messageLiveData.setValue(msg)
        rechargeErrorLiveData.setValue(msg)
        subscriptions.clear()
        hideDialog()
    }

    /**
     * An input without accountNo is a standalone payment and its result is published alone.
     * Otherwise, for inputs A, B and C, A completing submits B, B completing submits C, and C
     * completing publishes all three, in HashMap iteration order rather than input order.
     */
    private fun handleCheckResult(entity: PayInputEntity, result: CheckPayResult) {
        if (TextUtils.isEmpty(entity.accountNo)) {
            val listPayResult = listOf(result)
            payResultsLiveData.setValue(listPayResult)
            return
        }
        payResultMap[entity.accountKey] = result
        for (payInput in payInputs) {
            if (payResultMap[payInput.accountKey] == null) {
                // 继续支付下一个尚无结果的账户
                submitPayment(payInput)
                return
            }
        }
        payResultsLiveData.setValue(payResultMap.values.toList())
    }

    // 两秒后查询支付状态
    private fun scheduleCheckPayStatus(payInput: PayInputEntity, payNo: String) {
        // Each round adds a new timer subscription, so clearing subscriptions also stops a poll
        // that is still waiting.
        subscriptions.add(Observable.timer(2, TimeUnit.SECONDS)
                .compose(SchedulerTransformer<Long>())
                .subscribe(Action1<Long> { queryPayStatus(payInput, payNo) }))
    }

    /**
     * A complete status hands off to handleCheckResult; a fail status ends the whole run through
     * showError; a null or pending result, and any network error, schedule another check two
     * seconds later, so polling stops only on a final status, a cleared subscription set or a
     * dialog timeout.
     */
    private fun queryPayStatus(payInput: PayInputEntity, payNo: String) {
        subscriptions.add(PayService.checkPayResult(payNo)
                .subscribe(object : ContextErrorSubscriber<CheckPayResult?>(activity) {
                    override fun onNext(result: CheckPayResult?) {
                        if (result != null && result.isStatusComplete) {
                            hideDialog()
                            handleCheckResult(payInput, result)
                        } else if (result != null && result.isStatusFail) {
                            hideDialog()
                            showError(activity.getString(R.string.pay_fail_default_msg))
                        } else {
                            //继续重试
                            scheduleCheckPayStatus(payInput, payNo)
                        }
                    }

                    override fun onError(e: NetException) {
                        super.onError(e)
                        // 出错后继续重试
                        scheduleCheckPayStatus(payInput, payNo)
                    }
                }))
    }

    // 两秒后查询充值状态
    private fun scheduleRechargeCheck(rechargeNo: String) {
        subscriptions.add(Observable.
                timer(2, TimeUnit.SECONDS)
                .compose(SchedulerTransformer<Long>())
                .subscribe(Action1<Long> { queryRechargeStatus(rechargeNo) }))
    }

    /**
     * Mirrors queryPayStatus, but a fail status only posts the failure message and hides the
     * dialog, without clearing subscriptions.
     */
    private fun queryRechargeStatus(rechargeNo: String) {
        subscriptions.add(PayApi.checkRecharge(rechargeNo)
                .subscribe(object : ContextErrorSubscriber<CheckRechargeResult?>(activity) {
                    override fun onNext(result: CheckRechargeResult?) {
                        if (result != null && result.isStatusComplete) {
                            hideDialog()
                            rechargeCheckLiveData.setValue(result)
                        } else if (result != null && result.isStatusFail) {
                            hideDialog()
                            rechargeErrorLiveData.setValue(activity.getString(R.string.pay_fail_default_msg))
                        } else {
                            //继续重试
                            scheduleRechargeCheck(rechargeNo)
                        }
                    }

                    override fun onError(e: NetException) {
                        super.onError(e)
                        // 出错后继续重试
                        scheduleRechargeCheck(rechargeNo)
                    }
                }))
    }

    /**
     * Warnings from the progress dialog trigger no action.
     */
    override fun onWarning() {}

    /**
     * The timeout message goes through showError, whose subscription clear also stops any poll
     * still pending.
     */
    override fun onTimeout() {
        showError(activity.getString(R.string.pay_timeout_default_msg))
    }

    /**
     * Touches on the dialog area are ignored.
     */
    override fun onAreaTouched() {

    }

    private fun showPayDialog(timeout: Int) {
        if (payDialog == null) {
            payDialog = PayProgressHandler(activity, timeout)
            payDialog?.setListener(this)
        }
        payDialog?.requestShow()
    }

    private fun hideDialog() {
        payDialog?.requestDismiss()
    }

    /**
     * Used in flatMap to turn the pay URL emitted by buildPayUrl into the common service's QR code
     * request for that URL.
     */
    private class QrCodeFetcher : Func1<String, Observable<GetCommonQrCodeResult>> {

        override fun call(qrFrom: String): Observable<GetCommonQrCodeResult> {
            return fetchCommonQrCode(qrFrom)
        }

        private fun fetchCommonQrCode(qrFrom: String): Observable<GetCommonQrCodeResult> {
            return MeiyeCommon.get().commonService.getQrCode(qrFrom)
        }
    }

}
