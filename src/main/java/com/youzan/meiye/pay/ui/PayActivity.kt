/*
 * Hosts the payment flow for one order. It checks the "order_no" extra, places
 * PayFragmentContainer in pay_container with the same extras, and sets up the title bar. An
 * OrderDetailViewModel supplies order details to showOrderDetail, which decides whether the left
 * title button may lead back to the screen that created the order. A bus subscription hides that
 * button once a pay-success intent arrives, and the subscription is released in onDestroy. Key
 * events pass through ScannerHandler first; the handler is initialised before the layout.
 */
package com.youzan.meiye.pay.ui

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import com.youzan.meiye.base.activity.BaseActivity
import com.youzan.meiye.base.event.RxBus
import com.youzan.meiye.base.router.Router
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.core.router.Modules
import com.youzan.meiye.orderapi.model.detail.OrderDetailEntity
import com.youzan.meiye.orderapi.viewmodel.OrderDetailViewModel
import com.youzan.meiye.pay.R
import com.youzan.meiye.payapi.PayConstants
import com.youzan.meiye.ui.bar.CommonTitleLayout
import com.youzan.meiye.ui.text.ToastUtil
import com.youzan.router.annotation.Nav
import com.youzan.scanner.barcodereader.ScannerHandler
import kotlinx.android.synthetic.main.activity_pay.*
import rx.functions.Action1
import rx.subscriptions.CompositeSubscription

/**
 * Route path under which the router opens this activity.
 */
@Nav("//pay/pay")
class PayActivity : BaseActivity() {
    /**
     * Set in initView; its order LiveData drives showOrderDetail.
     */
    private var viewModel: OrderDetailViewModel? = null
    /**
     * Holds the RxBus subscription so that onDestroy can release it.
     */
    private val subscriptions = CompositeSubscription()
    override fun getLayoutId(): Int {
        return R.layout.activity_pay
    }

    override fun initView() {
        // The observer is bound to this activity's lifecycle, so order updates arrive only while
        // it is active and stop once it is destroyed.
        viewModel = ViewModelProviders.of(this, BaseViewModel.ActivityViewModelFactory(this)).get(OrderDetailViewModel::class.java)
        viewModel?.orderLiveData?.observe(this, Observer {
            this@PayActivity.showOrderDetail(it)
        })
    }

    override fun initData() {
        val orderNo: String? =  intent?.extras?.getString("order_no")
        // A missing or empty order number shows an error and finishes the activity; the
        // right-button listener and the bus subscription are set up only when the number is
        // present.
        if (TextUtils.isEmpty(orderNo)) {
            ToastUtil.show(R.string.intent_error)
            finish()
        } else {
            pay_title.setTitleRightListener(object :CommonTitleLayout.TitleRightListener{
                override fun onRightClick() {
                    this@PayActivity.finish()
                }

            })
            // Every bus event is cast to Intent, and only an intent whose action equals
            // PayConstants.PAY_SUCCESS hides the left title button.
            subscriptions.add(RxBus.getInstance().observeIntents().subscribe (object : Action1<Any> {
                override fun call(obj: Any) {
                    handleIntent(obj as Intent)
                }
                private fun handleIntent(intent: Intent?){
                    if (intent != null && intent.action != null) {
                        if (intent.action == PayConstants.PAY_SUCCESS) {
                            pay_title.hideLeftButton()
                        }
                    }
                }
            })
            )
        }
        val container = R.id.pay_container
        // The fragment container receives the activity's extras unchanged, including "order_no".
        navigator.replace(PayFragmentContainer::class.java, container, intent.extras)
    }

    fun showOrderDetail(entity: OrderDetailEntity?) {
        if (entity != null) {
            // The left button starts hidden and is shown again only for the order kinds checked
            // below.
            pay_title.hideLeftButton()
            // && binds tighter than ||, so the condition reads as (supports combined pay and is a
            // combination order) or is a repay order. For example, a repay order returns here
            // whatever its combined-pay flags are, and the button stays hidden.
            if (entity.isSupportCombinedPay() && entity.isCombinationPayOrder() || entity.isRepayOrder()) {
                return
            }
            // Goods orders route to the order-taking desk, new or recharged cards to the card
            // desk, recharge rules to the recharge desk, and member-right orders to the
            // combination-card desk.
            if (entity.isGoodsOrder() || entity.isRechargeCard() || entity.isCreateCardOrder() || entity.isRechargeRule() || entity.isMemberRightOrder()) {
                pay_title.showLeftButton()
                pay_title!!.setTitleLeftListener(object : CommonTitleLayout.TitleLeftListener {
                    override fun onLeftClick() {
                        // The kinds are checked in this order, so an entity that matches several
                        // goes to the first matching route. Each route receives the order number
                        // under "order_no".
                        if (entity.isGoodsOrder()) {
                            Router.open(Modules.Home.CASHIERDESK.KAIDAN_URL, Bundle().apply {
                                putString("order_no", entity.orderNo)})
                        } else if (entity.isRechargeCard() || entity.isCreateCardOrder()) {
                            Router.open(Modules.Home.CASHIERDESK.BANKA_URL, Bundle().apply {
                                putString("order_no", entity.orderNo)})
                        } else if (entity.isRechargeRule()) {
                            Router.open(Modules.Home.CASHIERDESK.RECHARGE_URL, Bundle().apply {
                                putString("order_no", entity.orderNo)
                            }
                            )
                        } else if (entity.isMemberRightOrder()) {
                            Router.open(Modules.Home.CASHIERDESK.COMBINATION_CARD_URL, Bundle().apply {
                                putString("order_no", entity.orderNo)
                            })
                        }
                        // The activity finishes after the click whether or not a route was opened.
                        this@PayActivity.finish()
                    }
                })
            }
        }
    }

    override fun initBeforeLayout() {
        // Set up before the layout is inflated so the handler exists before any key event arrives.
        ScannerHandler.instance.init(this)
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        // When the scanner handler takes the event, false is returned and normal dispatch is
        // skipped.
        if (ScannerHandler.handleKeyEvent(event)) {
            return false
        }
        return super.dispatchKeyEvent(event)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The key is passed to the scanner handler and then handled as usual.
        ScannerHandler.postKeyEvent(keyCode, event)
        return super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        // Releasing the subscription stops bus events from reaching the title bar once the
        // activity is destroyed.
        subscriptions.unsubscribe()
        super.onDestroy()
    }
}
