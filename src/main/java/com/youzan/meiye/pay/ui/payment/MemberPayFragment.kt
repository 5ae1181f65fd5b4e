/*
 * Lets a member buyer pay an order's remaining amount from one of their prepaid accounts. initData
 * reads the order from the fragment arguments, checks that the buyer is a member, and asks the
 * presenter to load the buyer's accounts. showPrepayAccounts fills the horizontal list and selects
 * the first account; selectAccount, also reached by tapping an item, writes the capped amount and
 * the account into the shared payInput. The pay button opens a confirmation dialog whose confirm
 * or skip callback submits payInput as a one-item batch. showPayResults then posts a success
 * intent on RxBus, plus a second intent carrying the remainder when the account covered only part
 * of the order.
 */
package com.youzan.meiye.pay.ui.payment

import android.content.DialogInterface
import android.content.Intent
import android.os.Parcelable
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.youzan.meiye.base.event.RxBus
import com.youzan.meiye.base.presenter.IPresenter
import com.youzan.meiye.base.presenter.IView
import com.youzan.meiye.base.utils.AmountUtil
import com.youzan.meiye.business.pay.mvp.PayContract
import com.youzan.meiye.business.pay.prepay.PrepayPresenter
import com.youzan.meiye.core.fragment.MvpBaseFragment
import com.youzan.meiye.orderapi.model.detail.OrderDetailEntity
import com.youzan.meiye.pay.R
import com.youzan.meiye.pay.ui.widget.MemberOrCardItem
import com.youzan.meiye.pay.ui.widget.NumberInputEditView
import com.youzan.meiye.pay.ui.widget.payconfirm.PayConfirmDialog
import com.youzan.meiye.payapi.PayConstants
import com.youzan.meiye.payapi.model.CheckPayResult
import com.youzan.meiye.payapi.model.OrderPayEntity
import com.youzan.meiye.payapi.model.PayInputEntity
import com.youzan.meiye.payapi.model.PrepayAccountEntity
import com.youzan.meiye.ui.text.DialogUtil
import com.youzan.meiye.ui.text.ToastUtil
import com.youzan.titan.TitanAdapter
import com.youzan.titan.TitanRecyclerView
import com.youzan.titan.holder.ViewHolder
import com.youzan.titan.internal.HeaderClickDispatcher

class MemberPayFragment : MvpBaseFragment(), PayContract.View2, PayConfirmDialog.PayConfirmListener, HeaderClickDispatcher.ClickListener {

    /**
     * Set in initData from the "order_detail" argument; most later methods force-unwrap it, so
     * they assume initData got past its member check.
     */
    private var orderDetail: OrderDetailEntity? = null

    //已选中的账户
    private var prepayAccount: PrepayAccountEntity? = null

    //适配器
    private val mAdapter = PrepayAccountAdapter()

    /**
     * The single request object: initData fills the order number and channel, selectAccount fills
     * the amounts and account, onPayConfirmed submits it, and showPayResults reads the amounts
     * back.
     */
    private val payInput = PayInputEntity()

    /**
     * Passed to every updatePrice call; initData sets it to false before any accounts load.
     */
    private var keyboardShown: Boolean = true

    override fun getPresenter(): IPresenter {
            return createPresenter() as IPresenter
        }

    override fun createPresenter(): PayContract.Presenter<IView> {
        return PrepayPresenter()
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_member_pay
    }

    /**
     * The results list is not read; the reported amounts come from payInput, in the same fen units
     * as remainPayPrice.
     */
    override fun showPayResults(checkPayResults: List<CheckPayResult>) {
        val orderPayEntity = OrderPayEntity()
        orderPayEntity.channelType = payInput.bankAccountType
        orderPayEntity.receivePay = payInput.realPayMoney

        val intent = Intent(PayConstants.PAY_SUCCESS)
        intent.putExtra("order_pay_entity", orderPayEntity as Parcelable)
        RxBus.getInstance().post(intent)

        // Example: realPayMoney 8000 and paidInAmount 3000 leave 4999+1 = 5000 still owed, so the
        // combination intent is posted with paid amount 3000; a full payment leaves 0 and posts
        // only the success intent.
        val remainAmount = payInput.realPayMoney - payInput.paidInAmount
        if (remainAmount > 0L) {
            val remainIntent = Intent(PayConstants.PREPAY_COMBINATION_SUCCESS)
            remainIntent.putExtra("prepay_order_remain_amount", remainAmount)
            remainIntent.putExtra("prepay_order_detail_tip", context!!.getString(R.string.prepay_title))
            remainIntent.putExtra("prepay_order_paid_amount", payInput.paidInAmount)
            RxBus.getInstance().post(remainIntent)
        }
    }

    /**
     * The positive button's listener finishes the host activity, so any presenter error ends this
     * payment screen.
     */
    override fun showError(msg: String) {
        DialogUtil.showAlertDialog(activity!!, null, msg, this.getString(R.string.positive), null,
                DialogInterface.OnClickListener { dialogInterface, i ->
                    val activity = this@MemberPayFragment.activity
                    activity?.finish()
                }, null, false)
    }

    /**
     * Reuses the empty layout as a network-error view; initData makes tapping it reload the
     * accounts.
     */
    override fun showEmpty() {
        view!!.findViewById<RelativeLayout>(R.id.empty_layout).visibility = View.VISIBLE
        view!!.findViewById<ImageView>(R.id.empty_img).setImageResource(R.mipmap.base_error_net)
        view!!.findViewById<TextView>(R.id.empty_text).text = getString(R.string.meiye_ui_net_error)
    }

    /**
     * With a null or empty list the pay button is disabled and the input is reset to 0; otherwise
     * the list is replaced and the first account is preselected.
     */
    override fun showPrepayAccounts(prepayAccounts: List<PrepayAccountEntity>?) {
        val payPrice: Long
        if (prepayAccounts == null || prepayAccounts.isEmpty()) {
            payPrice = 0
            //控件置灰
            view!!.findViewById<TextView>(R.id.pay_btn).isEnabled = false
        } else {
            mAdapter.clear()
            mAdapter.setLoadMoreEnabled(false)
            mAdapter.setData(prepayAccounts)
            mAdapter.notifyDataSetChanged()
            view!!.findViewById<RelativeLayout>(R.id.empty_layout).visibility = View.GONE
            selectAccount(prepayAccounts[0])
            // The prefilled amount is the smaller of the first balance and the amount still owed,
            // e.g. balance 5000 and remaining 8000 give 5000 fen, shown as 50 yuan.
            payPrice = Math.min(prepayAccounts[0].totalBalance, orderDetail?.remainPayPrice!!)
            // selectAccount ignores an account with no balance, so nothing is selected and paying
            // stays disabled.
            if (prepayAccounts[0].totalBalance <= 0) {
                view!!.findViewById<TextView>(R.id.pay_btn).isEnabled = false
            }
        }
        view!!.findViewById<NumberInputEditView>(R.id.member_pay_input_num)
                .updatePrice(AmountUtil.toYuanByFen(payPrice), orderDetail?.remainPayPrice!!, keyboardShown)
    }

    /**
     * Item taps on the horizontal account list are routed to onClick below.
     */
    override fun initView() {
        view!!.findViewById<RelativeLayout>(R.id.empty_layout).visibility = View.GONE
        view!!.findViewById<TitanRecyclerView>(R.id.account_recycler_view).layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        view!!.findViewById<TitanRecyclerView>(R.id.account_recycler_view).setHasFixedSize(true)
        view!!.findViewById<TitanRecyclerView>(R.id.account_recycler_view).setOnItemClickListener(this)
        view!!.findViewById<TitanRecyclerView>(R.id.account_recycler_view).adapter = mAdapter
    }

    override fun initData() {
        // Clears the selection and keyboard flag before a fresh load.
        prepayAccount = null
        keyboardShown = false

        orderDetail = if (arguments != null) arguments!!.getParcelable("order_detail") else null
        // A missing order or a non-member buyer only shows a toast; no listeners are attached and
        // no accounts are loaded.
        if (orderDetail == null || orderDetail?.buyer == null || !orderDetail!!.buyer.isMember) {
            ToastUtil.showToast(R.string.intent_error)
            return
        }

        payInput.orderNo = orderDetail?.orderNo
        // Same channel value that the pay button passes to PayConfirmDialog.
        payInput.bankAccountType = 120
        // The dialog reports back through onPayConfirmed, onVerifySkipped or onCancel on this
        // fragment.
        view!!.findViewById<TextView>(R.id.pay_btn).setOnClickListener(View.OnClickListener {
            PayConfirmDialog.show(requireActivity(), orderDetail!!.orderNo, orderDetail!!.buyer.yzUid, 120, this@MemberPayFragment)
        })

        view!!.findViewById<RelativeLayout>(R.id.empty_layout).setOnClickListener(View.OnClickListener {
            (currentPresenter() as PayContract.Presenter<IView>?)?.loadPrepayAccounts(orderDetail?.buyer?.yzUid!!, null)
        })

        val presenter = currentPresenter() as PayContract.Presenter<IView>?
        presenter?.loadPrepayAccounts(orderDetail?.buyer?.yzUid!!, null)
        view!!.findViewById<NumberInputEditView>(R.id.member_pay_input_num).setKeyboardPosition(2)
    }

    /**
     * Accounts with a zero or negative balance are ignored, keeping the earlier selection. The
     * amount is written into the input view, then read back and converted to fen. It is capped
     * again at remainPayPrice, so with balance 3000 and remaining 8000 paidInAmount becomes 3000
     * while realPayMoney stays 8000.
     */
    private fun selectAccount(account: PrepayAccountEntity) {
        if (account.totalBalance > 0) {
            val accountBalance = Math.min(account.totalBalance, orderDetail!!.remainPayPrice)
            view!!.findViewById<NumberInputEditView>(R.id.member_pay_input_num).updatePrice(AmountUtil.toYuanByFen(accountBalance), orderDetail?.remainPayPrice!!, keyboardShown)
            val paidInAmount = Math.min(orderDetail?.remainPayPrice ?: 0, AmountUtil.yuanToCents(view!!.findViewById<NumberInputEditView>(R.id.member_pay_input_num).price))
            this.prepayAccount = account
            payInput.realPayMoney = orderDetail?.remainPayPrice ?: 0
            payInput.paidInAmount = paidInAmount
            payInput.accountNo = prepayAccount?.accountNo
            // Redraws the list so convert checks the newly selected account.
            mAdapter.notifyDataSetChanged()
        }
    }

    fun setLoading(isLoading: Boolean) {
    }

    override fun onCancel() {
    }

    /**
     * Submits only once an account has been selected, since accountNo is filled only by
     * selectAccount.
     */
    override fun onPayConfirmed() {
        if (!TextUtils.isEmpty(payInput.accountNo)) {
            val list = ArrayList<PayInputEntity>().apply {
                add(payInput)
            }
            (currentPresenter() as PayContract.Presenter<IView>?)?.submitBatch(list)
        }
    }

    /**
     * Skipping verification takes the same submit path as confirming.
     */
    override fun onVerifySkipped() {
        onPayConfirmed()
    }

    override fun onClick(parent: RecyclerView?, view: View?, position: Int, id: Long) {
        val prepayAccountEntity = mAdapter.getItem(position)
        selectAccount(prepayAccountEntity)
    }


    /**
     * Inner class so convert can compare each item with the fragment's current prepayAccount.
     */
    inner class PrepayAccountAdapter : TitanAdapter<PrepayAccountEntity>(R.layout.item_fixed_prepay_account_layout_content, ArrayList<PrepayAccountEntity>()) {


        override fun convert(holder: ViewHolder, position: Int, item: PrepayAccountEntity?) {
            val memberOrCardItem = holder.getView(R.id.account_layout_content) as MemberOrCardItem
            memberOrCardItem.setMemberValue(item!!)
            memberOrCardItem.setCheck(prepayAccount?.accountNo == item.accountNo)
            // A zero-balance account has its selection reset even if it matched the current
            // account number.
            if (item.totalBalance <= 0) {
                memberOrCardItem.resetSelection()
            }
        }

    }

}
