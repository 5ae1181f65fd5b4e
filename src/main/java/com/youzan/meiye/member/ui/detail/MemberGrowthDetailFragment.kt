/*
 * Pages through a member's growth records in a list with a header. Data comes from
 * MemberGrowthListViewModel: loadData gives it the uid from the "YZ_UID" argument, and the
 * observers set in initViewModel feed its LiveData into the list, replacing items on a fresh load,
 * appending on load more and toggling the load-more footer. Refresh and load-more gestures go
 * straight to the view model. mMemberGrowthListViewModel is lateinit, so initViewModel has to run
 * before loadData.
 */
package com.youzan.meiye.member.ui.detail

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.support.v4.content.res.ResourcesCompat
import android.widget.TextView
import com.youzan.meiye.base.utils.DateUtil
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.core.fragment.BaseListFragment
import com.youzan.meiye.member.R
import com.youzan.meiye.member.viewmodel.growth.MemberGrowthListViewModel
import com.youzan.meiye.memberapi.model.MemberGrowthListEntity
import com.youzan.meiye.ui.bar.CommonTitleLayout
import com.youzan.titan.TitanAdapter
import com.youzan.titan.holder.ViewHolder

class MemberGrowthDetailFragment : BaseListFragment() {

    private lateinit var mMemberGrowthListViewModel: MemberGrowthListViewModel

    override fun initViews() {
        // The adapter is set before the header is added and before the first loadData, so results
        // from the view model always have a list to land in.
        setAdapter(createAdapter(), true)
        addHeaderView(layoutInflater.inflate(R.layout.view_member_growth_detail_header, null))
        getRecyclerView().setPadding(resources.getDimensionPixelSize(R.dimen.dp_16), 0, resources.getDimensionPixelSize(R.dimen.dp_16), 0)
        requireView().findViewById<CommonTitleLayout>(R.id.member_growth_title_layout).run {
            setTitleBackListener(object : CommonTitleLayout.OnTitleBackListener {

                override fun onTitleBack() {
                    getPageContainer().finish(null)
                }
            })
        }
        // Loads once at view setup; setUserVisibleHint can call loadData again whenever the page
        // becomes visible.
        loadData()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            loadData()
        }
    }

    private fun createAdapter(): TitanAdapter<MemberGrowthListEntity> {
        return object : TitanAdapter<MemberGrowthListEntity>(R.layout.item_member_growth_detail, arrayListOf()) {
            override fun bindItem(holder: ViewHolder, position: Int, entity: MemberGrowthListEntity?) {
                // A null entity leaves the row's views untouched.
                entity?.let {
                    val growthTv = holder.getTextView(R.id.member_growth_tv)
                    val growthReasonTv = holder.getTextView(R.id.member_growth_reason_tv)
                    val growthDateTv = holder.getTextView(R.id.member_growth_date_tv)

                    growthTv.text = it.getLogValueWithPrefix()
                    // Plus entries take the tip color and all other entries the price color, so
                    // gains and deductions read differently.
                    growthTv.setTextColor(ResourcesCompat.getColor(resources, if (it.isPlus()) R.color.text_tip_color else R.color.text_price_color, null))
                    growthReasonTv.text = it.ruleTypeName
                    growthDateTv.text = DateUtil.formatTimeOrEmpty(it.createdAt, "yyyy-MM-dd HH:mm:ss")
                }
            }
        }
    }

    fun onLoadingChanged(isLoading: Boolean) {
    }

    override fun initViewModel() {
        // The provider is scoped to this fragment, with a factory built from the host activity.
        mMemberGrowthListViewModel = ViewModelProviders.of(this, BaseViewModel.ActivityViewModelFactory(requireActivity())).get(MemberGrowthListViewModel::class.java)
        mMemberGrowthListViewModel.netWorkErrorObserver().observe(this, Observer {
            this.showNetworkError()
        })
        mMemberGrowthListViewModel.itemsLiveData.observe(this, Observer {
            setItems(it)
        })
        mMemberGrowthListViewModel.moreItemsLiveData.observe(this, Observer {
            appendItems(it)
        })
        mMemberGrowthListViewModel.hasMoreLiveData.observe(this, Observer {
            // A null has-more value is treated as no more pages.
            setHasMore(it ?: false)
        })
    }

    override fun loadData() {
        // Defaults to -1 so that a missing argument fails the uid > 0 check, closing the page with
        // an error toast.
        val uid = requireArgs().getLong("YZ_UID", -1)
        if (uid > 0) {
            mMemberGrowthListViewModel.setGrowthId(uid)
        } else {
            com.youzan.meiye.ui.text.ToastUtil.show(R.string.params_error)
            getPageContainer().finish(null)
        }
    }

    override fun onLoadMore() {
        mMemberGrowthListViewModel.loadMore()
    }

    override fun onRefresh() {
        mMemberGrowthListViewModel.refresh()
    }
}
