/*
 * Lets a user type, or receive from the scanner, a ticket code, look it up, see the linked order
 * and confirm it, then passes the order number to the pay route. A query click sends the code to
 * VerifyTicketViewModel. Its ticket result either shows an input error or asks
 * OrderDetailViewModel to load the order, which renderOrderDetail draws. While an order is shown,
 * the result card's tag holds its order number, and the verify button reads it from there.
 * observeViewModels must run before any click or intent handling, because handleIntent can start a
 * query at once.
 */
package com.youzan.meiye.kaidan.verify_ticket

import android.arch.lifecycle.Observer
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.ScrollView
import android.widget.TextView
import com.youzan.meiye.accountapi.MeiyeAccount
import com.youzan.meiye.base.activity.YZBaseActivity
import com.youzan.meiye.base.utils.AppUtils
import com.youzan.meiye.base.utils.KeyboardUtils
import com.youzan.meiye.core.widget.itemview.ItemTwoSideTextView
import com.youzan.meiye.kaidan.R
import com.youzan.meiye.orderapi.model.detail.OrderDetailEntity
import com.youzan.meiye.orderapi.viewmodel.OrderDetailViewModel
import com.youzan.meiye.orderapi.viewmodel.VerifyTicketViewModel
import com.youzan.meiye.ui.bar.CommonTitleLayout
import com.youzan.meiye.ui.inputwidget.edittext.ClearableEditText
import com.youzan.mobile.sdk.analytics.AnalyticsFacade
import com.youzan.router.Router
import com.youzan.router.annotation.Nav
import com.youzan.yzimg.YzImgView

@Nav("//kaidan/verify_ticket")
class VerifyTicketActivity : YZBaseActivity() {

    companion object {
        const val EXTRA_SCANNER_RESULT = "EXTRA_SCANNER_RESULT"
        const val EXTRA_FORCE_INPUT = "EXTRA_FORCE_INPUT"
    }

    private lateinit var mVerifyTicketViewModel: VerifyTicketViewModel
    private lateinit var mOrderDetailViewModel: OrderDetailViewModel

    override fun getLayoutId(): Int = R.layout.activity_verify_ticket

    override fun initView() {

    }

    /**
     * Creates both view models and binds their LiveData to this activity. initData calls it first
     * because the lateinit fields stay unset until then.
     */
    private fun observeViewModels() {
        mOrderDetailViewModel = getViewModel(OrderDetailViewModel::class.java)
        mVerifyTicketViewModel = getViewModel(VerifyTicketViewModel::class.java)

        mVerifyTicketViewModel.ticketInfoLiveData.observe(this, Observer {
            it?.apply {
                // Status 1 goes on to load the order, passing an empty string when orderNo is
                // null. Statuses 2 and 3 each show their own input error, and any other value
                // shows a generic one.
                when (status) {
                    1 -> mOrderDetailViewModel.loadOrder(orderNo
                            ?: "")
                    2 -> setInputError(getString(R.string.verify_ticket_invalid))
                    3 -> setInputError(getString(R.string.verify_ticket_used))
                    else -> setInputError(getString(R.string.verify_ticket_unknown_status))
                }
            }
        })

        mVerifyTicketViewModel.verifyResultLiveData.observe(this, Observer {
            it?.apply {
                // The result is a pair. When second is true, first is sent as order_no to the pay
                // route; when it is false nothing changes here.
                if (second) {
                    AnalyticsFacade.getInstance().trackViewClick(
                            findViewById<TextView>(R.id.query_btn),
                            "p_pay_source",
                            "type",
                            "scan_verify"
                    )
                    val bundle = Bundle()
                    bundle.putString("order_no", first)
                    Router.RouterBuilder(this@VerifyTicketActivity)
                            .withBundle(bundle)
                            .build()
                            .navigate("//pay/pay")
                    // This screen closes once the pay route has been started.
                    finish()
                }
            }

        })

        // A null order clears the card, so one renderer handles both loading and resetting.
        mOrderDetailViewModel.orderLiveData.observe(this, Observer {
            renderOrderDetail(it)
        })

    }


    override fun initData() {
        observeViewModels()
        findViewById<CommonTitleLayout>(R.id.verify_ticket_title_bar)
                .setTitleLeftListener(object : CommonTitleLayout.TitleLeftListener {
                    override fun onLeftClick() {
                        finish()
                    }

                })
        findViewById<TextView>(R.id.change_scanner_btn).onYzClickWithTrigger {
            navigateTo(ScanForVerifyTicketActivity::class.java, null)
        }
        findViewById<TextView>(R.id.query_btn).onYzClickWithTrigger {
            // Each query first clears the previous card and error, which also disables verify.
            // This keeps an order from a stale code from being verified under a new one.
            renderOrderDetail(null)
            setInputError(null)
            val ticketCode = findViewById<ClearableEditText>(R.id.verify_ticket_code_et).text?.toString() ?: ""
            // Blank or whitespace-only input is rejected here, but the untrimmed text is sent. For
            // example, " A1 " is sent with its spaces.
            if (TextUtils.isEmpty(ticketCode.trim())) {
                setInputError(getString(R.string.verify_ticket_code_null_tips))
            } else {
                mVerifyTicketViewModel.verifyTicket(MeiyeAccount.get().store.getDeptId(), ticketCode, null)
            }
        }
        findViewById<TextView>(R.id.verify_btn).onYzClickWithTrigger {
            // The tag is set only while an order is shown and is cleared along with it, so a null
            // tag means there is nothing to verify. The cast expects the stored value to be a
            // String.
            val orderNo = findViewById<ScrollView>(R.id.result_card_layout).tag
            orderNo?.let { mVerifyTicketViewModel.verifyOrder(it as String) }
        }
        findViewById<ClearableEditText>(R.id.verify_ticket_code_et).addTextChangedListener(object : TextWatcher {
            // Only an emptied field resets the error and the card. Editing a code without emptying
            // it leaves the old card and its enabled verify button in place.
            override fun afterTextChanged(s: Editable?) {
                if (TextUtils.isEmpty(findViewById<ClearableEditText>(R.id.verify_ticket_code_et).text)) {
                    setInputError(null)
                    renderOrderDetail(null)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }


        })
        // The scanner switch starts visible, but only if a camera is available.
        updateScannerButton(true)
        handleIntent(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    /**
     * Runs on first creation and again from onNewIntent, so a scan result sent to an existing
     * instance refills the field and queries again.
     */
    private fun handleIntent(intent: Intent) {
        //非强制输入且支持scanner的情况下，直接打开scanner，同时关闭当前页面
        if (!intent.getBooleanExtra(EXTRA_FORCE_INPUT, false) && AppUtils.isCameraAvailable()) {
            navigateTo(ScanForVerifyTicketActivity::class.java, null)
            finish()
        }
        val ticketCode = intent.getStringExtra(EXTRA_SCANNER_RESULT)
        // With no code, the keyboard is shown on the field after a 200 ms delay posted to the
        // view.
        if (TextUtils.isEmpty(ticketCode)) {
            findViewById<ClearableEditText>(R.id.verify_ticket_code_et).postDelayed({
                KeyboardUtils.showKeyboard(findViewById<ClearableEditText>(R.id.verify_ticket_code_et))
            }, 200)
            return
        }

        findViewById<ClearableEditText>(R.id.verify_ticket_code_et).setText(ticketCode)
        // The cursor is placed at the end of the inserted code.
        findViewById<ClearableEditText>(R.id.verify_ticket_code_et).setSelection(ticketCode.length)
        // The simulated click reuses the same validation and request path as a manual query.
        findViewById<TextView>(R.id.query_btn).performClick()
    }


    /**
     * An empty or null message restores the normal background. The tips view becomes INVISIBLE
     * rather than GONE, so it keeps its space and the layout does not shift.
     */
    private fun setInputError(errorMsg: String?) {
        val tipsTv = findViewById<TextView>(R.id.input_error_tips_tv)
        //有错误信息需要显示错误UI，否则还原UI
        if (TextUtils.isEmpty(errorMsg)) {
            findViewById<ClearableEditText>(R.id.verify_ticket_code_et)
                    .setBackgroundResource(R.drawable.left_half_corner_edit_bg)
            tipsTv.visibility = View.INVISIBLE
        } else {
            findViewById<ClearableEditText>(R.id.verify_ticket_code_et)
                    .setBackgroundResource(R.drawable.left_half_corner_edit_error_bg)
            tipsTv.visibility = View.VISIBLE
            tipsTv.text = errorMsg
        }
    }

    /**
     * Null hides the card, clears its tag, lets the scanner button show again and disables verify.
     * A non-null entity does the opposite and fills the card.
     */
    private fun renderOrderDetail(orderDetailEntity: OrderDetailEntity?) {
        if (orderDetailEntity == null) {
            findViewById<ScrollView>(R.id.result_card_layout).apply {
                visibility = View.GONE
                tag = null
            }
            updateScannerButton(true)
            findViewById<TextView>(R.id.verify_btn).isEnabled = false
            return
        }

        findViewById<ScrollView>(R.id.result_card_layout).apply {
            visibility = View.VISIBLE
            tag = orderDetailEntity.orderNo
        }
        updateScannerButton(false)

        // Only the first order item is shown. A null or empty list leaves item null, so the image
        // and texts are given null.
        val item = orderDetailEntity.orderItems?.let { if (it.isEmpty()) null else it[0] }
        findViewById<YzImgView>(R.id.service_iv).loadUrl(item?.imageUrl)
        findViewById<TextView>(R.id.service_name_tv).text = item?.itemName
        findViewById<TextView>(R.id.sku_tv).text = item?.skuStr
        findViewById<ItemTwoSideTextView>(R.id.user_info_item).setInfo(orderDetailEntity.extInfo?.guestName)
        findViewById<ItemTwoSideTextView>(R.id.phone_info_item).setInfo(orderDetailEntity.extInfo?.guestMobile)
        findViewById<TextView>(R.id.user_remark_tv).text = orderDetailEntity.buyerMemo

        findViewById<TextView>(R.id.verify_btn).isEnabled = true

        // The keyboard is hidden after 200 ms, once an order has been shown.
        findViewById<ClearableEditText>(R.id.verify_ticket_code_et).postDelayed({
            KeyboardUtils.hideKeyboard(findViewById<ClearableEditText>(R.id.verify_ticket_code_et))
        }, 200)
    }

    private fun updateScannerButton(shouldBeVisible: Boolean) {
        findViewById<TextView>(R.id.change_scanner_btn).apply {
            // VISIBLE only when both the request and camera availability are true; otherwise GONE.
            // For example, with no camera the button stays hidden even at start.
            if (shouldBeVisible && AppUtils.isCameraAvailable()) {
                visibility = View.VISIBLE
            } else {
                visibility = View.GONE
            }
        }
    }
}
