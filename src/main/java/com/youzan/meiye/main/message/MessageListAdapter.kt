/*
 * Binds each message into a list row showing its title, one-line content, creation time and an
 * unread dot; the context comes from the app-wide holder rather than the row view.
 */
package com.youzan.meiye.main.message

import android.view.View
import android.widget.TextView
import com.youzan.meiye.base.AppHolder
import com.youzan.meiye.base.utils.DateUtil
import com.youzan.meiye.commonapi.model.message.MessageListEntity
import com.youzan.meiye.main.R
import com.youzan.titan.TitanAdapter
import com.youzan.titan.holder.ViewHolder

class MessageListAdapter : TitanAdapter<MessageListEntity>(R.layout.item_message_list, arrayListOf()) {

    override fun convert(helper: ViewHolder?, position: Int, item: MessageListEntity?) {
        if (item == null || helper == null) {
            return
        }

        val context = AppHolder.getInstance().context

        val msgTitleTv: TextView = helper.getTextView(R.id.msg_title_tv)
        val unreadDot: TextView = helper.getTextView(R.id.un_read_dot)
        val msgTimeTv: TextView = helper.getTextView(R.id.msg_time_tv)
        val msgContentTv: TextView = helper.getTextView(R.id.msg_content_tv)

        msgTitleTv.text = item.title
        msgContentTv.text = item.singleLineContent
        // A null creation time shows the no-data placeholder instead of a formatted date.
        msgTimeTv.text = if (item.createdAt == null) context.getString(R.string.no_data_flag)
                else DateUtil.formatTime(item.createdAt ?: 0L, "yyyy-MM-dd HH:mm")

        // Only hasRead == 1 hides the dot; 0, null or any other value leaves it visible.
        unreadDot.visibility =
                if (item.hasRead == 1) View.GONE else View.VISIBLE
    }

}
