/*
 * A dialog pinned to the right edge, half the screen wide and full height, for picking member
 * tags. The current selection arrives as a parcelable list in the arguments. ManageTagViewModel's
 * tags LiveData feeds the adapter, and the adapter marks a tag selected when mSelectedTagList
 * holds its tagId. Tag clicks add to or remove from that same list. The right title button hands
 * the list to the listener and dismisses, while the left button dismisses without reporting.
 * mAdapter and mSelectedTagList are both read by the tags observer and by isSelected, so they are
 * assigned in initView before the first load.
 */
package com.youzan.meiye.member.ui.list.filter.view

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.youzan.meiye.member.R
import com.youzan.meiye.memberapi.model.TagEntity
import com.youzan.meiye.memberapi.viewmodel.tag.ManageTagViewModel
import com.youzan.meiye.ui.base.BaseDialogFragment
import com.youzan.meiye.ui.bar.CommonTitleLayout
import com.youzan.meiye.ui.flowlayout.FlowLayout
import com.youzan.meiye.ui.flowlayout.TagAdapter
import com.youzan.meiye.ui.flowlayout.TagFlowLayout
import kotlinx.android.synthetic.main.dialog_member_filter_tag.*

internal class MemberFilterTagDialog : BaseDialogFragment() {

    private lateinit var mManageTagViewModel: ManageTagViewModel

    // One list is shared by the click handler, isSelected and the confirm button.
    private lateinit var mSelectedTagList: ArrayList<TagEntity>
    private lateinit var mAdapter: TagAdapter<TagEntity>

    private var listener: OnTagsSelectedListener? = null

    override fun getLayoutResId() = R.layout.dialog_member_filter_tag

    override fun getGravity(): Int {
        return Gravity.END
    }

    override fun isCancelableOnTouchOutside(): Boolean {
        return false
    }

    override fun getWidthRatio(): Float {
        return 0.5f
    }

    override fun getHeightRatio(): Float {
        return 1.0f
    }

    override fun isBackgroundCleared(): Boolean {
        return true
    }

    override fun initView() {
        initViewModel()
        member_filter_tag_title_bar
                .setTitleLeftListener(object : CommonTitleLayout.TitleLeftListener{
                    override fun onTitleLeftClick() {
                        dismissDialog()
                    }
                })
        member_filter_tag_title_bar
                .setTitleRightListener(object : CommonTitleLayout.TitleRightListener{
                    override fun onTitleRightClick() {
                        listener?.onTagsSelected(mSelectedTagList)
                        dismissDialog()
                    }
                })

        this.mAdapter = createAdapter()

        val arguments = getArguments()
        // If the arguments or the key are missing, the list starts empty and no tag is
        // preselected.
        mSelectedTagList = arguments?.getParcelableArrayList("MEMBER_FILTER_TAG_LIST") ?: ArrayList()

        member_tag_flow_layout.setMaxSelectCount(20);
        member_tag_flow_layout.setOnTagClickListener(object : TagFlowLayout.OnTagClickListener{
            override fun onTagClick(view: View?, position: Int, isSelect: Boolean): Boolean {
                if (isSelect) {
                    // The adapter's item is appended here without any check for duplicates.
                    mSelectedTagList.add(mAdapter.getItem(position))
                } else {
                    // Removal matches by tagId, not by object, so an entry restored from the
                    // arguments counts as the same tag as the adapter's item. Only the first match
                    // is removed.
                    var index = -1
                    for ((i, tag) in mSelectedTagList.withIndex()) {
                        if (tag.tagId == mAdapter.getItem(position).tagId) {
                            index = i
                            break
                        }
                    }
                    if (index >= 0) {
                        mSelectedTagList.removeAt(index)
                    }
                }
                return true
            }
        })

        member_tag_flow_layout.adapter = mAdapter
        // The first load goes through the same method as the error retry.
        onErrorClick()
    }

    override fun onErrorClick() {
        mManageTagViewModel.loadTags()
    }

    companion object Launcher {
        /**
         * The bundle key must match the one read in initView. Passing null selectedTags is stored
         * as null and read back as an empty list.
         */
        fun show(activity: FragmentActivity,
                 selectedTags: ArrayList<TagEntity>?,
                 listener: OnTagsSelectedListener?) {
            val fragment = MemberFilterTagDialog()

            val bundle = Bundle()
            bundle.putParcelableArrayList("MEMBER_FILTER_TAG_LIST", selectedTags)
            fragment.arguments = bundle
            fragment.showDialog(activity)
            fragment.listener = listener
        }
    }

    private fun createAdapter(): TagAdapter<TagEntity> {
        // The adapter starts with an empty list, and the tags observer fills it later.
        return object : TagAdapter<TagEntity>(mutableListOf()) {

            override fun getView(parent: FlowLayout?, position: Int, item: TagEntity?): View {
                val textView = LayoutInflater.from(parent?.context)
                        .inflate(R.layout.view_member_tag, parent, false) as TextView
                textView.setBackgroundResource(R.drawable.bg_edit_member_tag)

                // Newlines are stripped so a name renders on one line, for example "VIP\nGold"
                // becomes "VIPGold". A null item gives a null text.
                textView.text = item?.tagName?.replace("\n", "")
                return textView
            }

            /**
             * This is a linear scan by tagId, and a null item never counts as selected.
             */
            override fun isSelected(position: Int, item: TagEntity?): Boolean {
                var index = -1
                for ((i, tag) in mSelectedTagList.withIndex()) {
                    if (item != null && tag.tagId == item.tagId) {
                        index = i
                        break
                    }
                }
                return index >= 0
            }
        }
    }

    private fun initViewModel() {
        mManageTagViewModel = getViewModel(ManageTagViewModel::class.java)
        // Each tags emission replaces the adapter data and then refreshes the empty state.
        mManageTagViewModel.tags.observe(this, Observer<List<TagEntity>> {
            mAdapter.setData(it)
            updateContentState()
        })

        // Any network error message shows the network error view. The message text itself is not
        // used.
        mManageTagViewModel.netWorkErrorObserver().observe(this, Observer<String> {
            showNetworkError()
        })
    }

    private fun updateContentState() {
        // An empty tag list shows the empty-tag tip in the error area instead of the flow layout.
        if (mAdapter.count > 0) {
            hideErrorView()
        } else {
            showErrorTip(getString(R.string.member_tag_empty_simple_tip))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // The listener receives the dialog's own mSelectedTagList when the user confirms.
    internal interface OnTagsSelectedListener {
        fun onTagsSelected(tags: List<TagEntity>?)
    }

}
