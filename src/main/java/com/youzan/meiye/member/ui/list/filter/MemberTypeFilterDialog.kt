/*
 * Shows a dialog anchored to the end edge, half the screen wide and full height, that lists three
 * fixed member types (all, member, potential) with the current one checked. The picked type id
 * goes to the listener, then the dialog closes. show puts the incoming id into the arguments, and
 * initView reads it back into selectedTypeId, which each row's bind compares with the row's
 * typeId. The initial load, pull-to-refresh and error retry all run onErrorClick, which rebuilds
 * the same hard-coded list.
 */
package com.youzan.meiye.member.ui.list.filter

import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.support.v4.content.ContextCompat
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.widget.CheckedTextView

import com.youzan.meiye.member.R
import com.youzan.meiye.ui.base.BaseDialogFragment
import com.youzan.meiye.ui.bar.CommonTitleLayout
import com.youzan.meiye.ui.recyclerview.decoration.DividerItemDecoration
import com.youzan.titan.TitanAdapter
import com.youzan.titan.holder.ViewHolder
import com.youzan.titan.internal.HeaderClickDispatcher
import kotlinx.android.synthetic.main.dialog_member_filter_pick_base.*

/**
 *
 * 会员类型筛选弹框
 */
class MemberTypeFilterDialog : BaseDialogFragment(),
    SwipeRefreshLayout.OnRefreshListener,
    HeaderClickDispatcher.ClickListener {

    companion object {

        fun show(activity: FragmentActivity, typeId: Int?, listener: OnTypeSelectedListener?) {
            val dialog = MemberTypeFilterDialog()
            val bundle = Bundle()
            // A null typeId is stored as -1, the id of the "all" entry, so passing no type checks
            // the "all" row.
            bundle.putInt("MEMBER_FILTER_TYPE_ID", typeId ?: -1)
            dialog.arguments = bundle
            dialog.showDialog(activity)
            // The listener is kept only in this instance field, not in the arguments bundle.
            dialog.listener = listener
        }
    }

    /**
     * 会员类型回到
     */
    private var listener: OnTypeSelectedListener? = null

    private lateinit var mAdapter: TitanAdapter<MemberTypeEntity>

    // -1 stands for the "all" entry; 1 and 0 match the member and potential entries built in
    // onErrorClick.
    private var selectedTypeId: Int = -1

    override fun getLayoutResId(): Int {
        return R.layout.dialog_member_filter_pick_base
    }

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
        return 1f
    }

    override fun isBackgroundCleared(): Boolean {
        return true
    }

    override fun initView() {
        member_filter_title_bar.setTitleTextView(getString(R.string.member_filter_pick_type_title))
        member_filter_title_bar.setTitleLeftListener(object : CommonTitleLayout.TitleLeftListener {
            override fun onTitleLeftClick() {
                dismiss()
            }
        })
        swipe_refresh_layout.setOnRefreshListener(this)
        mAdapter = createAdapter()
        titan_recycler_view.setAdapter(mAdapter)
        titan_recycler_view.addItemDecoration(
            DividerItemDecoration(
                context,
                0,
                1,
                ContextCompat.getColor(requireContext(), R.color.line_list_split_color)
            )
        )
        // The list is fixed at three entries, so no load-more footer is needed.
        titan_recycler_view.setHasMore(false)
        titan_recycler_view.setHasFixedSize(true)
        titan_recycler_view.setOnItemClickListener(this)
        // Falls back to -1 both when the key is absent and when arguments is null.
        selectedTypeId = arguments?.getInt("MEMBER_FILTER_TYPE_ID", -1) ?: -1
        // The first fill reuses the retry routine so all three paths build the list the same way.
        onErrorClick()
    }

    override fun onRefresh() {
        onErrorClick()
    }

    override fun onClick(recyclerView: RecyclerView?, itemView: View?, position: Int, id: Long) {
        val type = mAdapter.getItem(position)
        // The listener gets the row's typeId, for example 0 when the potential row is tapped.
        listener?.onTypeSelected(type.typeId)
        dismiss()
    }

    override fun onErrorClick() {
        // The list is cleared first so a refresh replaces the three entries instead of adding them
        // again and showing six.
        mAdapter.clearData()
        mAdapter.addData(
            listOf(
                MemberTypeEntity(-1, getString(R.string.member_filter_pick_type_all)),
                MemberTypeEntity(1, getString(R.string.member_filter_pick_type_member)),
                MemberTypeEntity(0, getString(R.string.member_filter_pick_type_potential))
            )
        )
        mAdapter.notifyDataSetChanged()
    }

    private fun createAdapter(): TitanAdapter<MemberTypeEntity> {
        return object : TitanAdapter<MemberTypeEntity>(R.layout.item_member_level_picker, ArrayList()) {
            override fun bindItem(holder: ViewHolder, position: Int, item: MemberTypeEntity?) {
                item?.run {
                    val itemView = holder.getView(R.id.level_item_ctv) as CheckedTextView
                    itemView.text = typeName
                    // The ids -1, 1 and 0 are distinct, so at most one row is checked. For
                    // example, selectedTypeId 1 checks only the member row.
                    itemView.isChecked = selectedTypeId == typeId
                }
            }
        }
    }

    data class MemberTypeEntity(
        val typeId: Int,
        val typeName: String
    )

    interface OnTypeSelectedListener {
        fun onTypeSelected(typeId: Int)
    }
}
