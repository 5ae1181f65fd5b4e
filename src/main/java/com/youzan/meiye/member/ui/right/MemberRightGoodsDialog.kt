/*
 * Shows a dialog that lists a set of goods passed in by the caller and reports the one the user
 * picks. show() places the list in the arguments as a parcelable array list and attaches the
 * listener. initView dismisses with an error toast if the list is missing; otherwise it fills the
 * shared right-choice layout with item names. A tap on an item's use button calls the listener and
 * closes the dialog.
 */
package com.youzan.meiye.member.ui.right

import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.View
import com.youzan.meiye.member.R
import com.youzan.meiye.memberapi.model.goods.MemberRightGoodsListEntity
import com.youzan.meiye.ui.base.BaseDialogFragment
import com.youzan.meiye.ui.bar.CommonTitleLayout
import com.youzan.meiye.ui.recyclerview.decoration.DividerItemDecoration
import com.youzan.meiye.ui.text.ToastUtil
import com.youzan.titan.TitanAdapter
import com.youzan.titan.holder.ViewHolder
import kotlinx.android.synthetic.main.dialog_member_right_choose_base.*

class MemberRightGoodsDialog : BaseDialogFragment() {
    // Set only once the argument list is known to be non-null.
    private lateinit var goodsList: List<MemberRightGoodsListEntity>
    private var listener: OnGoodsChosenListener? = null

    override fun getLayoutResId(): Int {
        return R.layout.dialog_member_right_choose_base
    }

    override fun isCancelableOnTouchOutside(): Boolean {
        return true
    }

    override fun initView() {
        setOutCancel(false)
        right_choose_title_bar.setTitleLeftListener(object : CommonTitleLayout.TitleLeftListener {
            override fun onTitleLeftClick() {
                dismissDialog()
            }
        })
        // This is null when show() was given a null list or when arguments are absent.
        val entities = arguments?.getParcelableArrayList<MemberRightGoodsListEntity>("MEMBER_RIGHT_GOODS_LIST_ENTITY")
        if (entities == null) {
            ToastUtil.show(R.string.params_error)
            dismissDialog()
            return
        }

        goodsList = entities
        val adapter = createAdapter()
        right_trv.setAdapter(adapter)
        right_trv.addItemDecoration(DividerItemDecoration(requireContext(),
            0, 1,
            ContextCompat.getColor(requireContext(), com.youzan.meiye.core.R.color.line_list_split_color)))
        right_trv.setHasMore(false)
        right_trv.setHasFixedSize(true)
        // Clears the adapter's starting list before adding the goods, then asks the list to
        // redraw.
        adapter.clearData()
        adapter.addData(goodsList)
        adapter.notifyDataSetChanged()
    }

    private fun createAdapter(): TitanAdapter<MemberRightGoodsListEntity> {
        return object : TitanAdapter<MemberRightGoodsListEntity>(R.layout.item_member_right_choose,
                ArrayList<MemberRightGoodsListEntity>()) {
            override fun onBindItem(holder: ViewHolder, position: Int, item: MemberRightGoodsListEntity?) {
                if (item != null) {
                    val rightNameTv = holder.getTextView(R.id.right_name_tv)
                    val rightValueTv = holder.getTextView(R.id.right_value_tv)
                    val useRightBtn = holder.getTextView(R.id.use_right_btn)
                    // The layout is shared with right choices; goods have no value to show, so
                    // that field is hidden.
                    rightValueTv.visibility = View.GONE
                    // An empty or null name shows the no-data placeholder instead of a blank row.
                    rightNameTv.text = if (TextUtils.isEmpty(item.itemName)) getString(R.string.no_data_flag) else item.itemName
                    useRightBtn.setOnClickListener {
                        listener?.onGoodsChosen(item)
                        dismissDialog()
                    }
                }
            }
        }
    }

    companion object {
        fun show(activity: FragmentActivity, list: List<MemberRightGoodsListEntity>?, listener: OnGoodsChosenListener) {
            val bundle = Bundle()
            // The list must be an ArrayList or null, or this cast throws; a null list reaches
            // initView as a missing argument.
            bundle.putParcelableArrayList("MEMBER_RIGHT_GOODS_LIST_ENTITY", list as ArrayList<MemberRightGoodsListEntity>?)
            val dialog = MemberRightGoodsDialog().apply { arguments = bundle }
            dialog.showDialog(activity)
            // Assigned after showing; the click handlers read it only when a button is tapped.
            dialog.listener = listener
        }
    }

    interface OnGoodsChosenListener {
        fun onGoodsChosen(item: MemberRightGoodsListEntity)
    }
}
