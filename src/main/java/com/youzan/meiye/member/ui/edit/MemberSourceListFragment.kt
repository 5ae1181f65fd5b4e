/*
 * Shows a pickable list of member sources and hands the chosen one back to the editing flow. The
 * source list comes from MemberSrcListViewModel: a refresh request goes out, and the results come
 * back through LiveData observers into the list adapter. Tapping a row stores it in selectedSource
 * and redraws the list so only that row is checked. The right title button writes the choice into
 * MemberEditInfoChoiceViewModel and navigates back. Both view models are obtained with the parent
 * activity, so that state is kept by the activity rather than by this fragment.
 */
package com.youzan.meiye.member.ui.edit

import android.arch.lifecycle.Observer
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckedTextView
import com.youzan.meiye.core.fragment.BaseListFragment
import com.youzan.meiye.member.R
import com.youzan.meiye.member.viewmodel.MemberEditInfoChoiceViewModel
import com.youzan.meiye.memberapi.model.MemberSrcListEntity
import com.youzan.meiye.memberapi.viewmodel.info.MemberSrcListViewModel
import com.youzan.meiye.ui.bar.CommonTitleLayout
import com.youzan.meiye.ui.text.ToastUtil
import com.youzan.titan.TitanAdapter
import com.youzan.titan.holder.ViewHolder
import com.youzan.titan.internal.HeaderClickDispatcher

class MemberSourceListFragment : BaseListFragment(), HeaderClickDispatcher.ClickListener {

    private lateinit var mMemberSrcListViewModel: MemberSrcListViewModel
    private lateinit var mEditInfoChoiceViewModel: MemberEditInfoChoiceViewModel
    /**
     * Stays null until a row is tapped, and the confirm button refuses to leave while it is null.
     */
    private var selectedSource: MemberSrcListEntity? = null

    override fun initView() {
        setTopView(LayoutInflater.from(context).inflate(R.layout.view_member_common_title_top, null))
        requireView().findViewById<CommonTitleLayout>(R.id.member_add_title_layout)
                .setTitleTextView(getString(R.string.member_custom_source))
        requireView().findViewById<CommonTitleLayout>(R.id.member_add_title_layout)
                .setTitleLeftListener(object : CommonTitleLayout.TitleLeftListener {
                    override fun onTitleLeftClick() {
                        navigator().back(null)
                    }
                })
        requireView().findViewById<CommonTitleLayout>(R.id.member_add_title_layout)
                .setTitleRightListener(object : CommonTitleLayout.TitleRightListener {
                    override fun onTitleRightClick() {
                        // With nothing picked, only a toast is shown and the screen stays open.
                        if (selectedSource == null) {
                            ToastUtil.show(R.string.member_add_tips_src_select)
                        } else {
                            // The choice goes into a view model tied to the activity, so it
                            // survives this fragment being popped.
                            mEditInfoChoiceViewModel.setSrc(selectedSource!!)
                            navigator().back(null)
                        }
                    }
                })

        setAdapter(createAdapter(), true)
        // Paging starts off; hasMoreLiveData may switch it back on later.
        setHasMore(false)
        setRefreshEnabled(true)
        setOnItemClickListener(this)
        // startLoad calls onRefresh, which uses mMemberSrcListViewModel, so initViewModel must
        // already have run or the lateinit access throws.
        startLoad()
    }

    override fun onClick(parent: RecyclerView?, view: View?, position: Int, id: Long) {
        // Positions with no backing item are ignored, so the selection is left as it was.
        if (mTitanAdapter.getItem(position) != null) {
            selectedSource = mTitanAdapter.getItem(position) as MemberSrcListEntity
            // Every row is rebound so the previously checked row loses its check.
            mTitanAdapter.notifyDataChanged()
        }
    }

    private fun createAdapter(): TitanAdapter<MemberSrcListEntity> {
        return object : TitanAdapter<MemberSrcListEntity>(R.layout.item_member_level_picker,
                ArrayList<MemberSrcListEntity>()) {
            override fun bindItem(holder: ViewHolder, position: Int, item: MemberSrcListEntity?) {
                item?.let {
                    val ctv = holder.getView(R.id.level_item_ctv) as CheckedTextView
                    ctv.text = it.srcName
                    // Only the currently selected source is shown as checked
                    val isSelected = selectedSource?.srcId == it.srcId
                    ctv.isChecked = isSelected
                }
            }
        }
    }

    fun startLoad() {
        onRefresh()
    }

    fun onLoadStateChanged(loading: Boolean) {
    }

    override fun initViewModel() {
        val parentActivity = requireActivity()
        mMemberSrcListViewModel = obtainViewModel(MemberSrcListViewModel::class.java, parentActivity)
        mEditInfoChoiceViewModel = obtainViewModel(MemberEditInfoChoiceViewModel::class.java, parentActivity)

        mMemberSrcListViewModel.itemsLiveData.observe(this, Observer {
            setItems(it)
        })
        mMemberSrcListViewModel.moreItemsLiveData.observe(this, Observer {
            appendItems(it)
        })
        mMemberSrcListViewModel.hasMoreLiveData.observe(this, Observer {
            // A null emission is treated as "more available", so null becomes setHasMore(true).
            setHasMore(it ?: true)
        })
        // Every network-error emission shows the error state, whatever value it carries.
        mMemberSrcListViewModel.netWorkErrorObserver().observe(this, Observer {
            showNetworkError()
        })
    }

    override fun onLoadMore() {
        mMemberSrcListViewModel.loadMore()
    }

    override fun onRefresh() {
        mMemberSrcListViewModel.refresh()
    }
}
