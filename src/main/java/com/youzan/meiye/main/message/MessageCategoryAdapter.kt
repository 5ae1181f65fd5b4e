/*
 * Binds each message category into a list row showing its icon, description, a one-line preview,
 * the first-message time and an unread badge. Only one row is drawn as selected at a time.
 * selectedPosition starts at 0, so the first row is highlighted until setSelectedPosition is
 * called, and that call rebinds every row so the old highlight is cleared.
 */
package com.youzan.meiye.main.message

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.youzan.meiye.base.AppHolder
import com.youzan.meiye.base.utils.DateUtil
import com.youzan.meiye.commonapi.model.message.MessageCategoryListEntity
import com.youzan.meiye.main.R
import com.youzan.titan.TitanAdapter
import com.youzan.titan.holder.ViewHolder
import com.youzan.yzimg.YzImgView

class MessageCategoryAdapter(
) : TitanAdapter<MessageCategoryListEntity>(R.layout.item_message_category_list, arrayListOf()) {

    private var selectedPosition = 0

    override fun convert(helper: ViewHolder?, position: Int, item: MessageCategoryListEntity?) {
        if (item == null || helper == null) {
            return
        }

        val msgItemRoot: ViewGroup = helper.getView(R.id.msg_item_root) as ViewGroup
        val msgTypeLogo: YzImgView = helper.getView(R.id.msg_icon_iv) as YzImgView
        val msgTypeName: TextView = helper.getTextView(R.id.msg_type_name_tv)
        val lastMsgTimeTv: TextView = helper.getTextView(R.id.last_msg_time_tv)
        val lastMsgContentTv: TextView = helper.getTextView(R.id.last_msg_content_tv)
        val unreadMsgCountTv: TextView = helper.getTextView(R.id.unread_msg_count_tv)

        // Set on every bind, true or false, because recycled row views keep the state of their
        // last item.
        msgItemRoot.isSelected = (selectedPosition == position)

        msgTypeLogo.loadUrl(item.msgTypeLogo)
        msgTypeName.text = item.msgTypeDesc
        lastMsgContentTv.text = item.singleLineContent
        // A null time shows the no-data placeholder; the ?: 0L only satisfies the nullable type,
        // since null is handled by the branch before it.
        lastMsgTimeTv.text = if (item.firstMsgTime == null) AppHolder.getInstance().getString(R.string.no_data_flag)
                                    else DateUtil.formatTime(item.firstMsgTime ?: 0L, "yyyy-MM-dd HH:mm")

        // A null count is treated as zero, which hides the badge.
        val unreadCount = item.unreadMsgCount ?: 0

        // Both branches set visibility so a recycled row never keeps a badge from an earlier item.
        if (unreadCount > 0) {
            unreadMsgCountTv.text = formatUnreadCount(unreadCount)
            unreadMsgCountTv.visibility = View.VISIBLE
        } else {
            unreadMsgCountTv.visibility = View.GONE
        }
    }

    private fun formatUnreadCount(unreadCount: Int): String {
        // Caps the badge text: 150 gives "99+", while 99 gives "99".
        return if (unreadCount > 99) "99+" else unreadCount.toString()
    }

    fun setSelectedPosition(selectedPosition: Int) {
        this.selectedPosition = selectedPosition
        notifyDataSetChanged()
    }

}
