/*
 * Shows a dialog of all the shop's tags with the member's own tags preselected, and saves the
 * chosen tags for that member. show puts the member id in the arguments and keeps the listener on
 * the instance. initView sets up the flow layout and title bar, then loads tags through
 * AddMemberTagViewModel. The loaded pair rebuilds the member's tag ids and refills the layout.
 * Confirm maps the selected positions to tags and asks the view model to add them; when the add
 * result arrives, the listener gets those tags and the dialog closes.
 */
package com.youzan.meiye.member.ui.edit

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.youzan.meiye.member.R
import com.youzan.meiye.memberapi.model.TagEntity
import com.youzan.meiye.memberapi.viewmodel.tag.AddMemberTagViewModel
import com.youzan.meiye.ui.base.BaseDialogFragment
import com.youzan.meiye.ui.bar.CommonTitleLayout
import com.youzan.meiye.ui.flowlayout.FlowLayout
import com.youzan.meiye.ui.flowlayout.TagAdapter
import com.youzan.meiye.ui.flowlayout.TagFlowLayout

/**
 * Picks a member's tags from all the shop's tags: the member's own tags start selected; confirm
 * saves the selection as the member's tags and hands it to the listener.
 */
class MemberTagPicker : BaseDialogFragment() {

    interface OnTagsSelectedListener {
        fun onTagsSelected(selectedTags: List<TagEntity>)
    }

    private lateinit var viewModel: AddMemberTagViewModel
    private var listener: OnTagsSelectedListener? = null
    private var memberId: Long = 0
    private val memberTagIds = hashSetOf<Long>()
    private var pendingTags: List<TagEntity> = emptyList()

    companion object {
        fun show(activity: FragmentActivity, listener: OnTagsSelectedListener?, yzUid: Long) {
            val picker = MemberTagPicker()
            picker.arguments = Bundle().apply { putLong("YZ_UID", yzUid) }
            picker.listener = listener
            picker.showDialog(activity)
        }
    }

    override fun getLayoutResId(): Int = R.layout.dialog_member_tag_picker

    /**
     * The dialog sits at the end edge, half the screen wide and full height, and a tap outside
     * does not close it.
     */
    override fun getGravity(): Int = Gravity.END

    override fun getWidthRatio(): Float = 0.5f

    override fun getHeightRatio(): Float = 1f

    override fun isCancelableOnTouchOutside(): Boolean = false

    override fun initView() {
        // Without arguments the member id stays 0, and both loading and saving use that id.
        memberId = arguments?.getLong("YZ_UID") ?: 0
        val tagLayout = requireView().findViewById<TagFlowLayout>(R.id.member_tag_picker_flow_layout)
        val adapter = object : TagAdapter<TagEntity>(arrayListOf()) {
            override fun getView(parent: FlowLayout?, position: Int, item: TagEntity?): View {
                val view = LayoutInflater.from(parent?.context)
                        .inflate(R.layout.view_member_tag, parent, false) as TextView
                view.setBackgroundResource(R.drawable.bg_edit_member_tag)
                // Line breaks in a tag name are removed so each tag stays on one line.
                view.text = item?.tagName?.replace("\n", "")
                return view
            }

            override fun isSelected(position: Int, item: TagEntity?): Boolean {
                return item != null && memberTagIds.contains(item.tagId)
            }
        }
        tagLayout.adapter = adapter

        val titleBar = requireView().findViewById<CommonTitleLayout>(R.id.member_tag_picker_title_bar)
        titleBar.setTitleLeftListener(object : CommonTitleLayout.TitleLeftListener {
            override fun onTitleLeftClick() {
                dismissDialog()
            }
        })
        titleBar.setTitleRightListener(object : CommonTitleLayout.TitleRightListener {
            override fun onTitleRightClick() {
                // The selection is stored in pendingTags because the add-result observer ignores
                // its value and hands this stored list to the listener.
                pendingTags = tagLayout.selectedList.map { adapter.getItem(it) }
                viewModel.addTags(memberId, pendingTags)
            }
        })

        // The title bar listeners above use viewModel only when tapped, which happens after this
        // assignment.
        viewModel = getViewModel(AddMemberTagViewModel::class.java)
        viewModel.tagPairs.observe(this, Observer {
            // The member's ids are rebuilt before setData so that isSelected reads the new set
            // when the layout redraws.
            memberTagIds.clear()
            it?.first?.forEach { tag -> memberTagIds.add(tag.tagId) }
            adapter.setData(it?.second)
        })
        viewModel.netWorkErrorObserver().observe(this, Observer { showNetworkError() })
        viewModel.addResult.observe(this, Observer {
            listener?.onTagsSelected(pendingTags)
            dismissDialog()
        })
        viewModel.loadTags(memberId)
    }

    override fun onErrorClick() {
        super.onErrorClick()
        viewModel.loadTags(memberId)
    }
}
