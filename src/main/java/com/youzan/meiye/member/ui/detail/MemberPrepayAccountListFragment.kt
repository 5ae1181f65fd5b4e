/*
 * Shows a member's prepaid accounts as a paged list backed by MemberPrepayAccountViewModel, which
 * is obtained at activity scope through the activity view model factory. initViewModel connects
 * the view model's LiveData to the list: a full item set replaces the rows, a further page appends
 * to them, the has-more flag controls paging, and a network error shows the error state. initView
 * installs the adapter and header, then calls loadData, which reads the member id from the page
 * bundle. The result of a permission check is kept in bizPermGranted and decides, on each row
 * bind, whether the recharge button is shown. That check runs again whenever the account's
 * permission keys change.
 */
package com.youzan.meiye.member.ui.detail

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import com.youzan.meiye.accountapi.MeiyeAccount
import com.youzan.meiye.accountapi.permission.PermissionManager
import com.youzan.meiye.base.router.Router
import com.youzan.meiye.base.utils.AmountUtil
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.business.pay.viewmodel.MemberPrepayAccountViewModel
import com.youzan.meiye.core.fragment.BaseListFragment
import com.youzan.meiye.core.router.Modules
import com.youzan.meiye.member.R
import com.youzan.meiye.payapi.model.PrepayAccountEntity
import com.youzan.meiye.ui.bar.CommonTitleLayout
import com.youzan.meiye.ui.text.DialogUtil
import com.youzan.meiye.ui.text.ToastUtil
import com.youzan.titan.TitanAdapter
import com.youzan.titan.holder.ViewHolder

/**
 * Description：储值账户列表
 */
class MemberPrepayAccountListFragment : BaseListFragment() {

    private lateinit var viewModel: MemberPrepayAccountViewModel
    /**
     * Read on every row bind and changed only by refreshViewByBizPerm.
     */
    private var bizPermGranted = false //是否有业务权限

    override fun initViewModel() {
        viewModel = ViewModelProviders.of(this, BaseViewModel.ActivityViewModelFactory(requireActivity()))
                .get(MemberPrepayAccountViewModel::class.java)

        viewModel.netWorkErrorObserver().observe(this, Observer {
            showNetworkError()
        })
        viewModel.itemsLiveData.observe(this, Observer {
            setItems(it)
        })
        viewModel.moreItemsLiveData.observe(this, Observer {
            appendItems(it)
        })
        // A null has-more value is treated as having no further pages.
        viewModel.hasMoreLiveData.observe(this, Observer {
            setHasMore(it ?: false)
        })

        // Permission keys can change after the page is built, so each emission runs the check
        // again and rebinds the rows.
        MeiyeAccount.get().store.getPermKeysLiveData().observe(this, Observer {
            refreshViewByBizPerm()
        })
    }

    /**
     * Stores the outcome of the permission check in bizPermGranted, then rebinds every row so each
     * recharge button picks up the new visibility.
     */
    private fun refreshViewByBizPerm() {
        //检查是否有业务权限
        PermissionManager.checkPerm("", {
            bizPermGranted = true
        }, {
            bizPermGranted = false
        })
        mTitanAdapter?.refreshAll()
    }

    override fun initView() {
        setAdapter(createAccountAdapter(), true)
        val headerView = layoutInflater.inflate(R.layout.view_member_prepay_account_list_header, null)
        addHeaderView(headerView)
        // The padding is set on the RecyclerView itself, so the header and the rows are inset
        // alike.
        getRecyclerView().setPadding(resources.getDimensionPixelSize(R.dimen.dp_16), 0, resources.getDimensionPixelSize(R.dimen.dp_16), 0)

        view!!.findViewById<CommonTitleLayout>(R.id.account_list_title_layout).setTitleBackListener(object : CommonTitleLayout.OnTitleBackListener {
            override fun onTitleBack() {
                getNavigator().back(null)
            }
        })

        loadData()

        refreshViewByBizPerm()
    }

    /**
     * Reloads the account list each time the fragment becomes visible to the user, in addition to
     * the load in initView.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            loadData()
        }
    }

    /**
     * Rows are bound with a nullable account: a missing name or number falls back to the no-data
     * string, and missing balances go through the null branch of formatBalance.
     */
    private fun createAccountAdapter(): TitanAdapter<PrepayAccountEntity> {
        return object : TitanAdapter<PrepayAccountEntity>(R.layout.item_member_prepay_account_layout, ArrayList()) {
            override fun bindItem(holder: ViewHolder, position: Int, account: PrepayAccountEntity?) {
                val accountNameTv = holder.getTextView(R.id.account_name)
                val accountNoTv = holder.getTextView(R.id.account_no)
                val totalBalanceTv = holder.getTextView(R.id.account_total)
                val capitalTv = holder.getTextView(R.id.account_captail)
                val presentTv = holder.getTextView(R.id.account_gift)
                val rechargeTv = holder.getTextView(R.id.account_recharge)
                val detailTv = holder.getTextView(R.id.account_detail)

                accountNameTv.text = account?.accountName ?: getString(R.string.no_data_flag)
                accountNoTv.text = account?.accountNo ?: getString(R.string.no_data_flag)
                totalBalanceTv.text = formatBalance(account?.totalBalance)
                capitalTv.text = formatBalance(account?.capitalBalance)
                presentTv.text = formatBalance(account?.presentBalance)
                // An account with isCanRecharge goes straight to recharge. A null account, or one
                // that cannot recharge, first gets a confirmation dialog. Its positive button
                // still opens recharge and its negative button only dismisses the dialog.
                rechargeTv.setOnClickListener {
                    if (account != null && account.isCanRecharge) {
                        // The account is put into the shared page bundle, and a new Bundle built
                        // from it is handed to the route, so later reads of the page bundle see
                        // the last clicked account.
                        getPageBundle().putParcelable("RECHARGE_ACCOUNT", account)
                        Router.open(Modules.Home.CASHIERDESK.RECHARGE_URL, Bundle(getPageBundle()))
                    } else {
                        //账户不允许充值时给个提示
                        DialogUtil.showDialog(requireContext(), null, getString(R.string.recharge_account_recharge_enable_false),
                                getString(R.string.positive), getString(R.string.cancel), DialogInterface.OnClickListener { _, _ ->
                            getPageBundle().putParcelable("RECHARGE_ACCOUNT", account)
                            Router.open(Modules.Home.CASHIERDESK.RECHARGE_URL, Bundle(getPageBundle()))
                        }, DialogInterface.OnClickListener { _, _ -> }, true)
                    }
                }
                if (bizPermGranted) {
                    rechargeTv.visibility = View.VISIBLE
                } else {
                    rechargeTv.visibility = View.GONE
                }
                // Uses the same key, so MemberBalanceDetailFragment receives the account under
                // RECHARGE_ACCOUNT along with the rest of the page bundle.
                detailTv.setOnClickListener {
                    getPageBundle().putParcelable("RECHARGE_ACCOUNT", account)
                    getNavigator().push(MemberBalanceDetailFragment::class.java, Bundle(getPageBundle()))
                }
            }
        }
    }

    /**
     * A null amount becomes the no-data string. Otherwise AmountUtil formats it, with the unit
     * unless withUnit is false.
     */
    private fun formatBalance(price: Long?, withUnit: Boolean = true): String {
        return when {
            price == null -> getString(R.string.no_data_flag)
            withUnit -> AmountUtil.toYuanByFenWithUnit(price)
            else -> AmountUtil.toYuanByFen(price)
        }
    }

    fun onLoadFinished(show: Boolean) {
    }

    /**
     * YZ_UID defaults to -1. A missing id, or any id of 0 or below, shows a parameter error toast
     * and leaves the page instead of loading.
     */
    override fun loadData() {
        val memberUid = getPageBundle().getLong("YZ_UID", -1)
        if (memberUid > 0) {
            viewModel.loadForMember(memberUid)
        } else {
            //异常情况：跳转此列表的流程里没传入会员id YZ_UID
            ToastUtil.show(R.string.params_error)
            getNavigator().back(null)
        }
    }

    /**
     * Paging and pull-to-refresh are handed to the view model, whose LiveData then feeds the
     * observers set up in initViewModel.
     */
    override fun onLoadMore() {
        viewModel.loadMore()
    }

    override fun onRefresh() {
        viewModel.refresh()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
