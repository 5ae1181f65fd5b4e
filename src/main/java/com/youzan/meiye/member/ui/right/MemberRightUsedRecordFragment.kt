/*
 * Shows the paged usage records of one member right and opens the order detail of a tapped record.
 * loadData reads the right and member id from the ENTITY and YZ_UID arguments and passes them to
 * MemberRightUsedRecordViewModel.setQuery. The view model's items, more-items, has-more and
 * network-error LiveData then drive the list through observers registered in initViewModel.
 * Pull-to-refresh and load-more are forwarded to the view model. Record taps are gated by
 * hasPermission, which is recalculated whenever the account's permission keys emit.
 */
package com.youzan.meiye.member.ui.right

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import com.youzan.meiye.accountapi.permission.PermissionManager
import com.youzan.meiye.accountapi.MeiyeAccount
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.core.FragmentClassProvider
import com.youzan.meiye.core.activity.AlphaMasterActivity
import com.youzan.meiye.core.fragment.BaseListFragment
import com.youzan.meiye.member.R
import com.youzan.meiye.member.adapter.MemberRightUsedRecordAdapter
import com.youzan.meiye.member.viewmodel.MemberRightUsedRecordViewModel
import com.youzan.meiye.memberapi.model.MemberRightListEntity
import com.youzan.meiye.memberapi.model.MemberRightUsedRecordEntity
import com.youzan.meiye.ui.bar.CommonTitleLayout
import com.youzan.meiye.ui.text.ToastUtil

/**
 * 权益已使用记录界面
 */
class MemberRightUsedRecordFragment : BaseListFragment(), MemberRightUsedRecordAdapter.OnRecordClickListener {
    /**
     * loadData, onLoadMore and onRefresh all read this field, so initViewModel must run before
     * them. Otherwise Kotlin throws UninitializedPropertyAccessException.
     */
    private lateinit var mRightViewModel: MemberRightUsedRecordViewModel
    private var adapter: MemberRightUsedRecordAdapter? = null
    /**
     * Starts false, so taps are refused with a toast until the permission-key observer has fired
     * at least once.
     */
    private var hasPermission: Boolean = false

    override fun initViews() {
        // The adapter starts with an empty list. Rows arrive later through setItems and
        // appendItems from the view model observers.
        setupAdapter()
        val headerView = layoutInflater.inflate(R.layout.view_member_right_used_record_header, null)
        addHeaderView(headerView)
        // Adds 16dp horizontal padding and no vertical padding to the header.
        headerView.setPadding(resources.getDimensionPixelSize(R.dimen.dp_16), 0, resources.getDimensionPixelSize(R.dimen.dp_16), 0)
        // view!! throws if this runs before the fragment's view exists.
        val commonTitleLayout = view!!.findViewById<CommonTitleLayout>(R.id.member_right_used_record_title_bar)
        commonTitleLayout.setTitleBackListener(object : CommonTitleLayout.OnTitleBackListener {
            override fun onBack() {
                navigator.pop(null)
            }
        })
        loadData()
    }

    private fun setupAdapter() {
        adapter = MemberRightUsedRecordAdapter(ArrayList())
        adapter?.setOnRecordClickListener(this)
        setAdapter(adapter, true)
    }

    /**
     * The record may be null. Then a null orderNo is put into the bundle.
     */
    override fun onRecordClick(model: MemberRightUsedRecordEntity?) {
        if (!hasPermission) {
            ToastUtil.showToast(R.string.member_detail_tip_no_permission_order)
            return
        }

        // If the provider returns no order detail class, the tap does nothing.
        val cls: Class<*>? = FragmentClassProvider.getOrderDetailContainerFragment()
        if (cls != null) {
            val bundle = Bundle()
            bundle.putString("orderNo", model?.orderNo)
            bundle.putInt("come_from", 100)
            AlphaMasterActivity.launch(activity, cls.canonicalName, bundle)
        }
    }

    fun onStateChanged(enabled: Boolean) {
    }

    /**
     * Each time the page becomes visible to the user, visibility is refreshed and the query is
     * sent again.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            refreshViewVisibility()
            loadData()
        }
    }

    /**
     * Both arguments are required. A missing YZ_UID defaults to 0, which fails the userId > 0
     * test, so a toast is shown and the page is popped. A missing ENTITY gives the same result.
     */
    override fun loadData() {
        val userId = getSafeArguments().getLong("YZ_UID", 0)
        val entity: MemberRightListEntity? = getSafeArguments().getParcelable("ENTITY")
        if (entity != null && userId > 0) {
            mRightViewModel.setQuery(userId, entity.rightId, entity.rightType, entity.subRightsType, entity.sourceId, entity.sourceType)
        } else {
            ToastUtil.showToast(R.string.params_error)
            navigator.pop(null)
        }
    }

    override fun initViewModel() {
        // The view model is keyed to this fragment, but its factory is built from the hosting
        // activity.
        mRightViewModel = ViewModelProviders.of(this, BaseViewModel.ActivityViewModelFactory(requireActivity())).get(MemberRightUsedRecordViewModel::class.java)
        mRightViewModel.itemsLiveData.observe(this, object : Observer<List<MemberRightUsedRecordEntity>?> {
            override fun onChanged(items: List<MemberRightUsedRecordEntity>?) {
                // A first page or refresh replaces the list. The next observer appends pages from
                // loadMore.
                this@MemberRightUsedRecordFragment.setItems(items)
            }
        })
        mRightViewModel.moreItemsLiveData.observe(this, object : Observer<List<MemberRightUsedRecordEntity>?> {
            override fun onChanged(items: List<MemberRightUsedRecordEntity>?) {
                this@MemberRightUsedRecordFragment.appendItems(items)
            }
        })
        mRightViewModel.hasMoreLiveData.observe(this, object : Observer<Boolean?> {
            override fun onChanged(hasMore: Boolean?) {
                // A null has-more value is treated as false, which stops further load-more.
                this@MemberRightUsedRecordFragment.setHasMore(hasMore ?: false)
            }
        })
        mRightViewModel.netWorkErrorObserver().observe(this, object : Observer<String?> {
            // The error text is ignored; any emission shows the generic network error view.
            override fun onChanged(error: String?) {
                showNetworkError()
            }
        })
        // Observed for the lifetime of this fragment, so a change in permission keys updates
        // hasPermission without reloading.
        MeiyeAccount.get().store.getPermKeysLiveData().observe(this, object : Observer<List<String>?> {
            override fun onChanged(t: List<String>?) {
                checkPermission()
            }
        })
    }

    private fun checkPermission() {
        hasPermission = PermissionManager.checkPerm("")
    }

    /**
     * Paging state is kept in the view model. This fragment only forwards the request.
     */
    override fun onLoadMore() {
        mRightViewModel.loadMore()
    }

    override fun onRefresh() {
        mRightViewModel.refresh()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
