/*
 * Presents the consultant list as a single-choice picker and hands the chosen staff member back to
 * the member edit flow. initViewModel feeds ConsultantListViewModel.listData into the adapter, and
 * initView builds the title bar and starts the first load. A row tap stores the pick in
 * selectedStaff and rebinds every row so only the matching one shows as checked. Confirming writes
 * the pick as a one-element list into the activity-scoped MemberEditInfoChoiceViewModel, which
 * MemberCUBaseFragment observes, and then returns to the previous page.
 */
package com.youzan.meiye.member.ui.edit

import android.arch.lifecycle.Observer
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckedTextView
import com.youzan.meiye.accountapi.model.RoleStaffEntity
import com.youzan.meiye.accountapi.viewmodel.ConsultantListViewModel
import com.youzan.meiye.core.fragment.BaseListFragment
import com.youzan.meiye.member.R
import com.youzan.meiye.member.viewmodel.MemberEditInfoChoiceViewModel
import com.youzan.meiye.ui.bar.CommonTitleLayout
import com.youzan.meiye.ui.text.ToastUtil
import com.youzan.titan.TitanAdapter
import com.youzan.titan.holder.ItemViewHolder
import com.youzan.titan.internal.HeaderClickDispatcher

class ConsultantListFragment : BaseListFragment(), HeaderClickDispatcher.ClickListener {
    private lateinit var mConsultantListViewModel: ConsultantListViewModel
    private lateinit var mEditInfoChoiceViewModel: MemberEditInfoChoiceViewModel
    /**
     * Holds the current pick. It stays null until a row is tapped, and the confirm button checks
     * it.
     */
    private var selectedStaff: RoleStaffEntity? = null

    override fun initView() {
        setTopView(LayoutInflater.from(context).inflate(R.layout.view_member_common_title_top, null))
        view!!.findViewById<CommonTitleLayout>(R.id.member_add_title_layout).setTitleTextView(getString(R.string.member_item_title_consultant))
        view!!.findViewById<CommonTitleLayout>(R.id.member_add_title_layout)
                .setTitleLeftListener(object : CommonTitleLayout.TitleLeftListener {
                    override fun onTitleLeftClick() {
                        navigator.goBack(null)
                    }
                })
        view!!.findViewById<CommonTitleLayout>(R.id.member_add_title_layout)
                .setTitleRightListener(object : CommonTitleLayout.TitleRightListener {
                    override fun onTitleRightClick() {
                        // Confirming with nothing picked only shows a hint and keeps this page
                        // open.
                        if (selectedStaff == null) {
                            ToastUtil.show(R.string.member_add_tips_consultant_select)
                        } else {
                            // The shared view model takes a list, so the single pick is wrapped;
                            // picking one consultant delivers a list of size 1 to
                            // onConsultantsSelected in the edit form.
                            mEditInfoChoiceViewModel.setStaffList(arrayOf(selectedStaff!!).asList())
                            navigator.goBack(null)
                        }
                    }
                })
        setAdapter(createAdapter(), true)
        setRefreshEnabled(false)
        setLoadMoreEnabled(true)
        setOnItemClickListener(this)
        setEmptyView(R.mipmap.base_ic_no_order, R.string.empty_choice_consultant)
        // This calls mConsultantListViewModel, so initViewModel must have run before initView or
        // the lateinit field throws.
        loadData()
    }


    override fun onClick(recyclerView: RecyclerView?, view: View?, position: Int, id: Long) {
        // Positions with no item are ignored. A full rebind is used because the previously checked
        // row must also be cleared.
        if (mTitanAdapter.getItem(position) != null) {
            selectedStaff = mTitanAdapter.getItem(position) as RoleStaffEntity?
            mTitanAdapter.notifyDataSetChanged()
        }
    }

    fun onYzClickRetry() {
    }

    fun onLoadingChanged(loading: Boolean) {
    }

    override fun onRefresh() {
        loadData()
    }

    override fun loadData() {
        mConsultantListViewModel.loadConsultants()
    }


    private fun createAdapter(): TitanAdapter<RoleStaffEntity> {
        return object : TitanAdapter<RoleStaffEntity>(R.layout.item_member_level_picker, arrayListOf<RoleStaffEntity>()) {
            override fun onBindItem(holder: ItemViewHolder, position: Int, entity: RoleStaffEntity?) {
                if (entity != null) {
                    val levelCtv = holder.getView(R.id.level_item_ctv) as CheckedTextView
                    levelCtv.text = entity.realName
                    // Rows are matched by yzUid rather than by instance, so a row stays checked
                    // even when the list arrives as new objects with the same id.
                    levelCtv.isChecked = selectedStaff?.yzUid == entity.yzUid
                }

            }
        }
    }

    override fun initViewModel() {
        // Both view models are scoped to the activity, which lets the edit form see the value set
        // here after this page closes.
        mConsultantListViewModel = obtainViewModel(ConsultantListViewModel::class.java, requireActivity())
        mEditInfoChoiceViewModel = obtainViewModel(MemberEditInfoChoiceViewModel::class.java, requireActivity())
        mConsultantListViewModel.listData.observe(this, Observer { personList ->
            if (personList == null) {
                showEmptyState()
            } else {
                setItems(personList)
            }
        })
        mConsultantListViewModel.netWorkErrorObserver().observe(this, Observer { showEmptyState() })
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

}
