/*
 * Shows the member sources as a paged, single-choice filter list in a right-aligned, half-width,
 * full-height dialog, with an "all" row (id -1) at the top. Refreshing and retrying both go
 * through MemberSrcListViewModel.refresh, whose first page arrives on itemsLiveData and replaces
 * the list. Load-more calls loadMore, whose pages arrive on moreItemsLiveData and are appended.
 * hasMoreLiveData decides whether the list keeps asking for further pages. A tap passes the tapped
 * entity to the listener and closes the dialog.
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
import com.youzan.meiye.base.viewmodel.BaseViewModel.ActivityViewModelFactory
import com.youzan.meiye.member.R
import com.youzan.meiye.memberapi.model.MemberSrcListEntity
import com.youzan.meiye.memberapi.viewmodel.info.MemberSrcListViewModel
import com.youzan.meiye.ui.base.BaseDialogFragment
import com.youzan.meiye.ui.bar.CommonTitleLayout
import com.youzan.meiye.ui.recyclerview.decoration.DividerItemDecoration
import com.youzan.titan.TitanAdapter
import com.youzan.titan.TitanRecyclerView
import com.youzan.titan.holder.ViewHolder
import com.youzan.titan.internal.ItemClickSupport
import kotlinx.android.synthetic.main.dialog_member_filter_pick_base.*

class MemberSourceFilterDialog : BaseDialogFragment(), SwipeRefreshLayout.OnRefreshListener, TitanRecyclerView.OnLoadMoreListener, ItemClickSupport.OnItemClickListener {

    private lateinit var mMemberSrcListViewModel: MemberSrcListViewModel
    // Compared against each row's srcId in bindView; -1 marks the "all" row.
    private var selectedSourceId: Long? = null

    // Assigned by show after the dialog is shown; while it is null, a tap only dismisses.
    private var listener: OnSourceSelectedListener? = null

    companion object {
        fun show(activity: FragmentActivity, sourceId: Long?, listener: OnSourceSelectedListener?) {
            MemberSourceFilterDialog().apply {
                arguments = Bundle().apply {
                    // A null sourceId becomes -1, so the "all" row shows as checked.
                    putLong("MEMBER_FILTER_SOURCE_ID", sourceId ?: -1)
                }
                show(activity)
                this.listener = listener
            }
        }
    }

    override fun getLayoutResId(): Int = R.layout.dialog_member_filter_pick_base

    override fun getGravity(): Int = Gravity.END

    override fun isCancelableOnTouchOutside(): Boolean {
        return false
    }

    override fun getWidthRatio(): Float {
        return 0.5f
    }

    override fun getHeightRatio(): Float {
        return 1f
    }

    override fun isBackgroundCleared(): Boolean {
        return true
    }

    override fun initView() {
        // Must come before onErrorClick below, since refresh uses the lateinit view model assigned
        // here.
        setupViewModel()

        member_filter_title_bar.setTitleTextView(getString(R.string.member_filter_pick_source_title))

        member_filter_title_bar.setTitleLeftListener(object : CommonTitleLayout.TitleLeftListener {
            override fun onTitleLeftClick() {
                this@MemberSourceFilterDialog.dismiss()
            }
        })

        swipe_refresh_layout.setOnRefreshListener(this)
        mAdapter = this.createAdapter()
        titan_recycler_view.adapter = mAdapter
        titan_recycler_view.addItemDecoration(DividerItemDecoration(context, 0, 1, ContextCompat.getColor(requireContext(), R.color.line_list_split_color)))
        titan_recycler_view.setHasFixedSize(true)
        titan_recycler_view.setOnItemClickListener(this)
        // Paging is left to the list: when it reaches the end while hasMore is true it calls
        // onLoadMore.
        titan_recycler_view.setOnLoadMoreListener(this)

        // Dialogs opened through show always carry arguments, so this gives the passed id or -1;
        // with no arguments it is null and nothing is checked.
        selectedSourceId = if (arguments != null) {
            arguments?.getLong("MEMBER_FILTER_SOURCE_ID", -1)
        } else {
            null
        }
        onErrorClick()
    }

    override fun onLoadMore() {
        mMemberSrcListViewModel.loadMore()
    }

    override fun onRefresh() {
        mMemberSrcListViewModel.refresh()
    }

    override fun onItemClick(recyclerView: RecyclerView?, view: View?, position: Int, id: Long) {
        // Index 0 holds the synthetic "all" entity, so picking it passes an entity with srcId -1.
        listener?.onSourceSelected(mAdapter.getItem(position))
        this.dismiss()
    }

    override fun onErrorClick() {
        // A retry after an error restarts from the first page rather than repeating the failed
        // page.
        onRefresh()
    }

    private lateinit var mAdapter: TitanAdapter<MemberSrcListEntity>

    private fun createAdapter(): TitanAdapter<MemberSrcListEntity> {
        return object : TitanAdapter<MemberSrcListEntity>(R.layout.item_member_level_picker, ArrayList()) {
            override fun bindView(holder: ViewHolder, position: Int, entity: MemberSrcListEntity?) {
                entity?.let {
                    val item = holder.findView<CheckedTextView>(R.id.level_item_ctv)
                    item.text = it.srcName
                    item.isChecked = selectedSourceId?.let { selectedId -> selectedId == it.srcId } ?: false
                }
            }
        }
    }

    private fun setupViewModel() {
        mMemberSrcListViewModel = ViewModelProviders.of(this, ActivityViewModelFactory(requireActivity()))
                .get(MemberSrcListViewModel::class.java)
        // Refresh results go to resetItems, which clears the list; load-more pages go to
        // applyItems, which appends.
        mMemberSrcListViewModel.itemsLiveData.observe(this, Observer {
            resetItems(it)
        })
        mMemberSrcListViewModel.moreItemsLiveData.observe(this, Observer {
            applyItems(it)
        })
        mMemberSrcListViewModel.hasMoreLiveData.observe(this, Observer {
            // A null value is read as "more available", so the list keeps requesting pages until
            // the view model reports false.
            titan_recycler_view.setHasMore(it ?: true)
        })
        // Any failure, whether on refresh or load-more, shows the error view and stops the spinner
        // while leaving the rows already loaded in place.
        mMemberSrcListViewModel.netWorkErrorObserver().observe(this, Observer {
            showNetworkError()
            swipe_refresh_layout.isRefreshing = false
        })
    }

    private fun applyItems(items: List<MemberSrcListEntity>?) {
        // Appends after the existing rows; for example, after a first page of 20 sources the list
        // holds 21 rows, and a 20-row second page brings it to 41.
        mAdapter.addItems(items)
        mAdapter.notifyDataSetChanged()
        hideErrorView()
        swipe_refresh_layout.isRefreshing = false
    }

    private fun resetItems(items: List<MemberSrcListEntity>?) {
        mAdapter.clearItems()
        // Inserting "all" before the refreshed page keeps it at index 0, ahead of every page
        // appended later.
        mAdapter.addItem(MemberSrcListEntity(getString(R.string.all), -1), 0)
        applyItems(items)
    }

    interface OnSourceSelectedListener {
        fun onSourceSelected(entity: MemberSrcListEntity?)
    }
}
