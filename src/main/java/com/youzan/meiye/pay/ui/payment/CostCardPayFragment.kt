/*
 * Shows a member order's cost-card accounts, builds one pay input per unpaid card with a positive
 * trade amount, and submits them together after the pay confirmation dialog. initData reads the
 * order from the arguments and loads accounts through the presenter. showCostCards fills the list,
 * checks balances, builds payInputs and sets paidAmount. Once the user confirms, submitBatch sends
 * payInputs, and showPayResults posts RxBus events built from paidAmount, so these fields must
 * come from the latest showCostCards call.
 */
package com.youzan.meiye.pay.ui.payment

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import com.youzan.meiye.base.event.RxBus
import com.youzan.meiye.base.presenter.IView
import com.youzan.meiye.base.utils.AmountUtil
import com.youzan.meiye.business.pay.mvp.PayContract
import com.youzan.meiye.business.pay.prepay.PrepayPresenter
import com.youzan.meiye.core.fragment.MvpBaseFragment
import com.youzan.meiye.orderapi.model.detail.OrderDetailEntity
import com.youzan.meiye.pay.R
import com.youzan.meiye.pay.ui.widget.MemberOrCardItem
import com.youzan.meiye.pay.ui.widget.payconfirm.PayConfirmDialog
import com.youzan.meiye.payapi.PayConstants
import com.youzan.meiye.payapi.model.CheckPayResult
import com.youzan.meiye.payapi.model.CostCardAccountEntity
import com.youzan.meiye.payapi.model.OrderPayEntity
import com.youzan.meiye.payapi.model.PayInputEntity
import com.youzan.meiye.ui.text.DialogUtil
import com.youzan.titan.TitanAdapter
import com.youzan.titan.holder.ViewHolder
import android.support.v7.widget.LinearLayoutManager
import kotlinx.android.synthetic.main.fragment_member_pay.*

class CostCardPayFragment : MvpBaseFragment(), PayContract.View2, PayConfirmDialog.PayConfirmListener {

    // Inner adapter: each bound account is shown as checked.
    private val accountAdapter = CostCardAccountAdapter()
    private var orderDetail: OrderDetailEntity? = null
    // Rebuilt on each showCostCards call and sent as one batch in onPayConfirmed.
    private val payInputs = mutableListOf<PayInputEntity>()
    // Sum of tradeAmount over unpaid cards, reported as the received amount in showPayResults.
    private var paidAmount: Long = 0

    override fun initView() {

        account_recycler_view.layoutManager = LinearLayoutManager(
                context, LinearLayoutManager.HORIZONTAL, false)
        account_recycler_view.setHasFixedSize(true)
        account_recycler_view.adapter = accountAdapter
    }

    override fun initData() {
        // The order must be read before the listeners below, which use orderDetail with !!; the
        // early return for a non-member leaves the pay button without a listener.
        orderDetail = arguments?.getParcelable("order_detail")
        // only a member order can be paid with cost cards
        if (orderDetail?.buyer?.isMember != true) {
            showError(getString(R.string.intent_error))
            return
        }

        pay_btn.setOnClickListener {
            PayConfirmDialog.show(requireActivity(), orderDetail!!.orderNo,
                    orderDetail!!.buyer.yzUid, 120, this)
        }

        // Tapping the empty or error layout reloads the accounts, for example after onPayFailed
        // has shown the network error.
        empty_layout.setOnClickListener {
            loadAccounts()
        }

        member_pay_input_num.setKeyboardPosition(2)
        loadAccounts()
    }

    override fun onPayConfirmed() {
        (getPresenter() as PayContract.Presenter<IView>?)?.submitBatch(payInputs)
    }

    override fun onCancel() {
    }

    override fun onVerifySkipped() {
        // A skipped verification submits the same batch as a confirmed one.
        onPayConfirmed()
    }

    override fun createPresenter(): PayContract.Presenter<IView> {
        return PrepayPresenter()
    }

    override fun showPayResults(checkPayResults: List<CheckPayResult>) {
        super<PayContract.View2>.showPayResults(checkPayResults)


        val pay = OrderPayEntity()
        pay.channelType = 120
        pay.receivePay = paidAmount

        var intent = Intent(PayConstants.PAY_SUCCESS)
        intent.putExtra("order_pay_entity", pay)
        RxBus.getInstance().post(intent)

        // A missing order counts as 0, so the result is negative and no combination event is sent.
        // Example: remainPayPrice 10000 and paidAmount 3000 give 7000, which is posted as the
        // amount still owed.
        val remainAmount = (orderDetail?.remainPayPrice ?: 0L) - paidAmount
        if (remainAmount > 0) {
            intent = Intent(PayConstants.PREPAY_COMBINATION_SUCCESS)
            intent.putExtra("prepay_order_remain_amount", remainAmount)
            intent.putExtra("prepay_order_paid_amount", paidAmount)
            intent.putExtra("prepay_order_detail_tip", context!!.getString(R.string.member_detail_balance_title))
            RxBus.getInstance().post(intent)
        }
    }

    override fun showError(msg: String) {
        super<PayContract.View2>.showError(msg)

        // The only button finishes the host activity, so an error ends this payment screen.
        DialogUtil.showAlert(activity!!, null,
                msg,
                getString(R.string.positive), null,
                DialogInterface.OnClickListener { _, _ ->
                    activity?.finish()
                }, null, false)
    }

    override fun showCostCards(costCards: List<CostCardAccountEntity>?) {
        accountAdapter.clearData()
        accountAdapter.setHasMore(false)
        accountAdapter.setData(costCards)
        accountAdapter.notifyDataSetChanged()

        // Cleared before the loop so a reload never keeps inputs from an earlier account list.
        payInputs.clear()

        // Sums tradeAmount of the cards not yet paid, the ones this batch pays: the order's
        // remainPayPrice already leaves out a card paid before.
        paidAmount = 0

        var allNeedPaidMoney = 0L
        costCards?.forEach {
            if (!it.isPaid()) {
                paidAmount += it.tradeAmount
                // The first card that fails the balance check stops the loop with a blocking alert
                // whose button closes the activity; cards after it get no pay input.
                if (!isAccountSufficient(it)) {
                    DialogUtil.showAlert(activity!!, getString(R.string.tip),
                            getString(R.string.prepay_account_pay_error_noenought),
                            getString(R.string.positive), null,
                            DialogInterface.OnClickListener { _, _ -> activity?.finish() }, null, false)
                    return
                }

                val payInputEntity = PayInputEntity()
                payInputEntity.orderNo = orderDetail?.orderNo
                payInputEntity.bankAccountType = 120
                payInputEntity.consumeAccountType = it.consumeAccountType
                payInputEntity.accountNo = it.accountNo
                payInputEntity.paidInAmount = it.tradeAmount
                // Example: unpaid cards with tradeAmount 3000 and 0 give paidAmount 3000 and one
                // pay input; the 0 card is left out of the batch.
                if (payInputEntity.paidInAmount > 0){
                    payInputs.add(payInputEntity)
                }
                allNeedPaidMoney += it.tradeAmount
            }
        }
        member_pay_input_num.updatePrice(AmountUtil.toYuanByFen(allNeedPaidMoney), orderDetail?.remainPayPrice!!,false)
        // With no positive unpaid card the batch would be empty, so the pay button is disabled.
        pay_btn.isEnabled = payInputs.size > 0
        empty_layout.visibility = View.GONE
    }

    private fun isAccountSufficient(costCardAccountEntity: CostCardAccountEntity): Boolean {
        // Picks the balance matching the card's consume type: 1 checks capitalBalance, 2 checks
        // presentBalance, any other checks totalBalance. Example: type 2, presentBalance 500,
        // tradeAmount 800 gives false.
        return when (costCardAccountEntity.consumeAccountType) {
            1 -> costCardAccountEntity.capitalBalance >= costCardAccountEntity.tradeAmount
            2 -> costCardAccountEntity.presentBalance >= costCardAccountEntity.tradeAmount
            else -> costCardAccountEntity.totalBalance >= costCardAccountEntity.tradeAmount
        }
    }

    override fun onPayFailed() {
        empty_layout.visibility = View.VISIBLE
        empty_img.setImageResource(R.mipmap.base_error_net)
        empty_text.text = getString(R.string.meiye_ui_net_error)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_member_pay
    }

    // Does nothing when no order or order number is set.
    private fun loadAccounts() {
        orderDetail?.orderNo?.let {
            (getPresenter() as PayContract.Presenter<IView>?)?.printReceipt(it)
        }
    }

   inner class CostCardAccountAdapter : TitanAdapter<CostCardAccountEntity>(R.layout.item_fixed_prepay_account_layout_content, mutableListOf()) {

        override fun bindItem(holder: ViewHolder, i: Int, t: CostCardAccountEntity?) {

            t?.let {
                val itemView = holder.getView(R.id.account_layout_content) as MemberOrCardItem
                itemView.setCostCardValue(t)
                itemView.setCheck(true)

                // A card with zero or negative total balance has its selection reset after being
                // marked checked.
                if (it.totalBalance <= 0) {
                    itemView.resetSelection()
                }
            }

        }

    }

    fun setLoading(isLoading: Boolean) {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
