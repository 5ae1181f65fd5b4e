/*
 * Shows a paged list of a member's skin records, filtered by statusFilter, and marks the record
 * matching selectedRecordId. ChoiceSkinRecordListViewModel feeds three LiveData streams:
 * itemsLiveData replaces the adapter's contents, moreItemsLiveData appends to them, and
 * hasMoreLiveData sets whether the adapter can load more. Swipe-to-refresh calls refresh, and the
 * scroll listener calls loadMore while canLoadMore is true. Tapping a row passes its recordId to
 * onRecordSelected and dismisses the dialog. memberId and statusFilter must be set before
 * initView, because the first load reads them there.
 */
package com.youzan.meiye.member.ui.skin

import android.arch.lifecycle.Observer
import android.support.v4.content.ContextCompat
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.youzan.meiye.base.utils.DateUtil
import com.youzan.meiye.member.R
import com.youzan.meiye.member.viewmodel.skin.ChoiceSkinRecordListViewModel
import com.youzan.meiye.memberapi.model.skin.SkinRecordListEntity
import com.youzan.meiye.ui.base.BaseDialogFragment
import com.youzan.meiye.ui.recyclerview.decoration.DividerItemDecoration
import com.youzan.meiye.ui.recyclerview.scroll.LoadMoreScrollListener
import com.youzan.titan.TitanAdapter
import com.youzan.titan.holder.ViewHolder
import com.youzan.titan.internal.HeaderClickDispatcher
import kotlinx.android.synthetic.main.dialog_member_skin_record_list.*

/**
 * 肌肤检测选择列表弹窗
 */
class SkinRecordListDialog : BaseDialogFragment(), SwipeRefreshLayout.OnRefreshListener, LoadMoreScrollListener.OnLoadMoreListener {

    private lateinit var mSkinListViewModel: ChoiceSkinRecordListViewModel

    // RecordAdapter is an inner class so that convert can read selectedRecordId.
    val adapter = RecordAdapter()

    var memberId: Long = 0

    var statusFilter: Int = 0

    // A null value here matches any record whose recordId is also null, and that row shows the
    // icon.
    var selectedRecordId: String? = null

    var onRecordSelected: (recordId: String?) -> Unit = {}

    companion object {
        fun create(memberId: Long, statusFilter: Int, selectedRecordId: String?, block: (String?) -> Unit): SkinRecordListDialog {

            return SkinRecordListDialog().also {
                it.memberId = memberId
                it.statusFilter = statusFilter
                it.onRecordSelected = block
                it.selectedRecordId = selectedRecordId
            }

        }
    }

    // This ends both the base loading state and the swipe spinner, and it runs after full loads
    // and appended pages alike.
    private fun onRefreshComplete() {
        finishLoading()
        swipe_refresh_layout.isRefreshing = false
    }

    override fun getLayoutResId(): Int = R.layout.dialog_member_skin_record_list

    override fun initView() {
        mSkinListViewModel = getViewModel(ChoiceSkinRecordListViewModel::class.java)

        mSkinListViewModel.hasMoreLiveData.observe(this, Observer {
            // A null value counts as no more pages.
            adapter.setHasMore(it == true)
        })

        mSkinListViewModel.itemsLiveData.observe(this, Observer {
            onRefreshComplete()
            // Clearing before adding makes a refresh replace the old rows instead of duplicating
            // them.
            adapter.clear()
            adapter.addData(it)
        })

        mSkinListViewModel.moreItemsLiveData.observe(this, Observer {
            onRefreshComplete()
            adapter.addData(it)
        })

        // If netWorkErrorObserver returns null, no error observer is registered.
        mSkinListViewModel.netWorkErrorObserver()?.observe(this, Observer {
            reload()
        })

        back_btn.onYzClickWithTrigger {
            dismiss()
        }

        swipe_refresh_layout.setOnRefreshListener(this)

        titan_recycler_view.apply {
            addOnScrollListener(LoadMoreScrollListener(this@SkinRecordListDialog))
            layoutManager = LinearLayoutManager(this@SkinRecordListDialog.context)
            addItemDecoration(
                DividerItemDecoration(this@SkinRecordListDialog.context, 0, 0.5,
                    ContextCompat.getColor(this@SkinRecordListDialog.context!!, R.color.member_skin_record_link_text_color_alpha_30)))
            setOnItemClickListener(object : HeaderClickDispatcher.ClickListener {
                override fun onClick(parent: RecyclerView, itemView: View, position: Int, id: Long) {
                    // getItem may return null, and the callback still runs with a null id before
                    // the dialog dismisses.
                    val entity = this@SkinRecordListDialog.adapter.getItem(position)
                    onRecordSelected(entity?.recordId)
                    dismiss()
                }
            })
            // Inside apply, this.adapter is the RecyclerView's property, so the dialog's adapter
            // needs the qualified reference.
            this.adapter = this@SkinRecordListDialog.adapter
        }

        mSkinListViewModel.setDeviceAndRefresh(memberId, statusFilter)

    }

    override fun onErrorClick() {
        super.onErrorClick()
        // Retrying after an error repeats the first load with the same member and filter, not
        // refresh.
        mSkinListViewModel.setDeviceAndRefresh(memberId, statusFilter)
    }

    override fun onRefresh() {
        mSkinListViewModel.refresh()
    }

    override fun onLoadMore() {
        mSkinListViewModel.loadMore()
    }

    // This reads the flag set by the hasMoreLiveData observer.
    override fun canLoadMore(): Boolean = adapter.hasMore()

    override fun getWidthRatio(): Float = 0.3f

    override fun getHeightRatio(): Float = 0.5f

    override fun onDestroyView() {
        super.onDestroyView()
    }

    inner class RecordAdapter : TitanAdapter<SkinRecordListEntity>(R.layout.item_member_skin_record_list_dialog_item, ArrayList()) {
        override fun convert(holder: ViewHolder, position: Int, entity: SkinRecordListEntity?) {
            val timeTextView = holder.getTextView(R.id.record_time)
            val selectedIcon = holder.getView<View>(R.id.selected_icon)
            // createdAt is formatted through its string form, and a null entity passes null to the
            // formatter.
            timeTextView.text = DateUtil.formatTimestampText(entity?.createdAt?.toString(), "yyyy-MM-dd HH:mm:ss")
            // INVISIBLE keeps the icon's space in the layout, so rows stay aligned whether or not
            // they are selected.
            selectedIcon.visibility = if (entity?.recordId == selectedRecordId) View.VISIBLE else View.INVISIBLE
        }

    }
}
