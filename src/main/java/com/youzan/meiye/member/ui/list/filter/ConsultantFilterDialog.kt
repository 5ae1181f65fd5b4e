/*
 * Shows a right-side picker of consultants, loaded through ConsultantListViewModel, with an "All"
 * row on top and the currently chosen consultant checked; tapping a row hands that entity to the
 * listener and closes the dialog. show() stores the current id in the arguments and attaches the
 * listener. initView wires the views, subscribes to the view model and starts the first load.
 * Pull-to-refresh and the error-view retry go through the same onErrorClick path. Each non-null
 * list emission rebuilds the adapter contents.
 */
package com.youzan.meiye.member.ui.list.filter

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.support.v4.content.ContextCompat
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.widget.CheckedTextView
import com.youzan.meiye.accountapi.model.RoleStaffEntity
import com.youzan.meiye.accountapi.viewmodel.ConsultantListViewModel
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.member.R
import com.youzan.meiye.ui.base.BaseDialogFragment
import com.youzan.meiye.ui.recyclerview.decoration.DividerItemDecoration
import com.youzan.titan.TitanAdapter
import com.youzan.titan.holder.ViewHolder
import com.youzan.titan.internal.HeaderClickDispatcher
import kotlinx.android.synthetic.main.dialog_member_filter_pick_base.*

/**
 * Side dialog that lets the user pick a consultant to filter members by.
 */
class ConsultantFilterDialog : BaseDialogFragment(), SwipeRefreshLayout.OnRefreshListener, HeaderClickDispatcher.ClickListener {
    override fun getLayoutResId(): Int {
        return R.layout.dialog_member_filter_pick_base
    }

    // Together with the overrides below, this makes a panel pinned to the end edge, half the
    // screen wide and full height, that a touch outside does not close.
    override fun getGravity(): Int = Gravity.END

    override fun isCancelableOnTouchOutside(): Boolean = false

    override fun getWidthRatio(): Float = 0.5f

    override fun getHeightRatio(): Float = 1.0f

    override fun isBackgroundCleared(): Boolean = true

    private var consultantId: Long? = null
    private var pickListener: ConsultantPickListener? = null
    private lateinit var mConsultantListViewModel: ConsultantListViewModel
    private lateinit var mAdapter: TitanAdapter<RoleStaffEntity>

    override fun initView() {

        // Must run before onErrorClick at the end of initView, because it assigns the lateinit
        // mConsultantListViewModel that onErrorClick uses.
        observeViewModel()

        member_filter_title_bar.run {
            setTitleTextView(getString(R.string.member_filter_pick_consultant_title))
            setTitleLeftListener {
                dismiss()
            }
        }
        swipe_refresh_layout.setOnRefreshListener(this)

        mAdapter = createAdapter()
        titan_recycler_view.adapter = mAdapter
        titan_recycler_view.addItemDecoration(
                DividerItemDecoration(context, 0,
                        1,
                        ContextCompat.getColor(requireContext(), R.color.line_list_split_color)))
        titan_recycler_view.setHasMore(false)
        titan_recycler_view.setHasFixedSize(true)
        titan_recycler_view.setOnItemClickListener(this)

        // Without arguments this stays null, and a missing key gives -1; show() always writes the
        // key, passing -1 when no consultant is selected.
        consultantId = arguments?.getLong("MEMBER_FILTER_CONSULTANT_ID", -1)

        // The first load goes through the same path as the retry button and pull-to-refresh.
        onErrorClick()
    }

    override fun onRefresh() {
        onErrorClick()
    }

    override fun onClick(recyclerView: RecyclerView?, view: View?, position: Int, id: Long) {
        // Position 0 is the synthetic "All" row, so the listener can receive that entity rather
        // than a real staff member.
        pickListener?.onConsultantSelected(mAdapter.getItem(position))
        dismiss()
    }

    override fun onErrorClick() {
        mConsultantListViewModel.loadConsultants()
    }

    private fun createAdapter(): TitanAdapter<RoleStaffEntity> {
        return object : TitanAdapter<RoleStaffEntity>(R.layout.item_member_level_picker, mutableListOf()) {
            override fun bindItem(holder: ViewHolder, position: Int, entity: RoleStaffEntity?) {
                entity?.let {
                    val item = holder.getView<CheckedTextView>(R.id.level_item_ctv)
                    item.text = it.realName
                    // Only the row whose yzUid equals the stored id is checked; with no stored id,
                    // no row is.
                    item.isChecked = consultantId != null && (consultantId == it.yzUid)
                }
            }
        }
    }

    private fun observeViewModel() {
        // The view model is obtained through a factory built from the host activity, not from the
        // dialog alone.
        mConsultantListViewModel = ViewModelProviders.of(this, BaseViewModel.ActivityViewModelFactory(requireActivity()))[ConsultantListViewModel::class.java]
        mConsultantListViewModel.run {
            listData.observe(this@ConsultantFilterDialog, Observer {
                // A null list is treated the same as a network failure.
                if (it == null) {
                    showNetworkError()
                } else {
                    // "All" entry always sits on top of the consultant list
                    mAdapter.clear()
                    mAdapter.add(RoleStaffEntity(getString(R.string.all), -1), 0)
                    mAdapter.addAll(it)
                    mAdapter.notifyDataSetChanged()
                    hideErrorView()
                }
                // Runs on both branches, so the refresh spinner stops whether loading succeeded or
                // not.
                swipe_refresh_layout.isRefreshing = false
            })
            netWorkErrorObserver().observe(this@ConsultantFilterDialog, Observer {
                showNetworkError()
                swipe_refresh_layout.isRefreshing = false
            })
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun show(activity: FragmentActivity, consultantId: Long?, listener: ConsultantPickListener?) {
            val dialog = ConsultantFilterDialog()
            val bundle = Bundle()
            // putLong needs a primitive, so a null id is stored as -1L.
            bundle.putLong("MEMBER_FILTER_CONSULTANT_ID", consultantId ?: -1L)
            dialog.arguments = bundle
            dialog.showDialog(activity)
            // The listener lives only in a field, not in the arguments, so a dialog the system
            // recreates has no listener, and picks made in it are dropped.
            dialog.pickListener = listener
        }
    }

    // The entity is nullable because the adapter lookup it comes from may return null.
    interface ConsultantPickListener {
        fun onConsultantSelected(entity: RoleStaffEntity?)
    }
}
