/*
 * Shows the member levels as a single-choice filter list in a dialog pinned to the right edge,
 * half the screen wide and full height, with an "all" row always placed first. initView builds the
 * views, reads the preselected id from the arguments, then asks MemberLevelListViewModel to load.
 * The levels LiveData observer rebuilds the adapter and stops the refresh spinner. A tap hands the
 * tapped entity to the listener and closes the dialog. An id of -1 means no specific level, which
 * is also the id given to the "all" row.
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
import com.youzan.meiye.memberapi.model.MemberLevelNewEntity
import com.youzan.meiye.memberapi.viewmodel.info.MemberLevelListViewModel
import com.youzan.meiye.ui.base.BaseDialogFragment
import com.youzan.meiye.ui.bar.CommonTitleLayout
import com.youzan.meiye.ui.recyclerview.decoration.DividerItemDecoration
import com.youzan.titan.TitanAdapter
import com.youzan.titan.holder.ViewHolder
import com.youzan.titan.internal.ItemClickSupport
import kotlinx.android.synthetic.main.dialog_member_filter_pick_base.*

class MemberLevelFilterDialog : BaseDialogFragment(), SwipeRefreshLayout.OnRefreshListener, ItemClickSupport.OnItemClickListener {

    private lateinit var mMemberLevelListViewModel: MemberLevelListViewModel
    // Set from the arguments in initView; bindView compares each row's levelId against it to
    // decide the check mark.
    private var selectedLevelId: Long? = null

    // Set by show after the dialog is shown; while it is null, a tap only dismisses.
    private var listener: OnLevelSelectedListener? = null

    companion object {
        fun show(activity: FragmentActivity, levelId: Long?, listener: OnLevelSelectedListener?) {
            MemberLevelFilterDialog().apply {
                arguments = Bundle().apply {
                    // A null levelId is stored as -1, so it later matches the "all" row's id and
                    // that row appears checked.
                    putLong("MEMBER_FILTER_LEVEL_ID", levelId ?: -1)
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
        // Must run before onErrorClick below, because loading goes through the lateinit view model
        // assigned here.
        setupViewModel()

        member_filter_title_bar.setTitleTextView(getString(R.string.member_filter_pick_level_title))
        member_filter_title_bar.setTitleLeftListener(object : CommonTitleLayout.TitleLeftListener {
            override fun onTitleLeftClick() {
                this@MemberLevelFilterDialog.dismiss()
            }
        })
        swipe_refresh_layout.setOnRefreshListener(this)
        mAdapter = this.createAdapter()
        titan_recycler_view.adapter = mAdapter
        titan_recycler_view.addItemDecoration(DividerItemDecoration(context, 0, 1, ContextCompat.getColor(requireContext(), R.color.line_list_split_color)))
        // The levels arrive as one complete list, so the list never offers load-more paging.
        titan_recycler_view.setHasMore(false)
        titan_recycler_view.setHasFixedSize(true)
        titan_recycler_view.setOnItemClickListener(this)

        // Dialogs opened through show always have arguments, so this yields the passed id or -1;
        // only a dialog built another way leaves it null, and then no row is checked.
        selectedLevelId = if (arguments != null) {
            arguments?.getLong("MEMBER_FILTER_LEVEL_ID", -1)
        } else {
            null
        }
        onErrorClick()
    }

    override fun onRefresh() {
        onErrorClick()
    }

    override fun onItemClick(recyclerView: RecyclerView?, view: View?, position: Int, id: Long) {
        // Position 0 is the synthetic "all" entity with id -1, so picking it passes an entity
        // rather than null.
        listener?.onLevelSelected(mAdapter.getItem(position))
        this.dismiss()
    }

    override fun onErrorClick() {
        // Used for the first load, pull-to-refresh and the error view's retry alike; every load
        // reloads the whole level list.
        mMemberLevelListViewModel.loadLevels()
    }

    private lateinit var mAdapter: TitanAdapter<MemberLevelNewEntity>

    private fun createAdapter(): TitanAdapter<MemberLevelNewEntity> {
        return object : TitanAdapter<MemberLevelNewEntity>(R.layout.item_member_level_picker, ArrayList()) {
            override fun bindView(holder: ViewHolder, position: Int, entity: MemberLevelNewEntity?) {
                entity?.let {
                    val item = holder.findView<CheckedTextView>(R.id.level_item_ctv)
                    item.text = it.levelName
                    // Example: with selectedLevelId = 5, only the row whose levelId is 5 is
                    // checked; with -1, only the "all" row is.
                    item.isChecked = selectedLevelId?.let { selectedId -> selectedId == it.levelId } ?: false
                }
            }
        }
    }

    private fun setupViewModel() {
        mMemberLevelListViewModel = ViewModelProviders.of(this, ActivityViewModelFactory(requireActivity()))
                .get(MemberLevelListViewModel::class.java)
        mMemberLevelListViewModel.levelsLiveData
                .observe(this, Observer {
                    // A null list is treated as a failed load and shows the network error.
                    // Otherwise the adapter is emptied, "all" is inserted at index 0, and the
                    // loaded levels follow it.
                    it?.let {
                        mAdapter.clearItems()
                        mAdapter.addItem(MemberLevelNewEntity(getString(R.string.all), -1), 0)
                        mAdapter.addItems(it)
                        mAdapter.notifyDataSetChanged()
                        hideErrorView()
                    } ?: showNetworkError()
                    // Runs on both branches, so the pull-to-refresh spinner always stops once a
                    // result arrives.
                    swipe_refresh_layout.isRefreshing = false
                })
        mMemberLevelListViewModel.netWorkErrorObserver()
                .observe(this, Observer {
                    showNetworkError()
                    swipe_refresh_layout.isRefreshing = false
                })
    }

    interface OnLevelSelectedListener {
        fun onLevelSelected(entity: MemberLevelNewEntity?)
    }
}
