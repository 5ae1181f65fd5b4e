/*
 * Shows a dialog with a title and either one text message or a scrolling list of suggestion title
 * and content pairs. The two factory methods set the mode, title and data on a new instance before
 * any view exists. initView then reads that stored state to show either the text view or the
 * recycler view, and it attaches the adapter only in list mode. The width ratio of 0.5 and
 * wrap-content height are reported to the base dialog, and the back button dismisses it.
 */
package com.youzan.meiye.member.ui.skin

import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.youzan.meiye.member.R
import com.youzan.meiye.memberapi.model.skin.SkinRecordDetailEntity
import com.youzan.meiye.ui.base.BaseDialogFragment
import com.youzan.titan.TitanAdapter
import com.youzan.titan.TitanRecyclerView
import com.youzan.titan.holder.ViewHolder

class SkinRecordTipsDialog: BaseDialogFragment() {

    /**
     * False means plain-text mode and true means list mode. Only the factories or setListMode
     * change it, and initView reads it once.
     */
    private var listMode = false
    private var title: String? = null
    private var content: String? = null
    /**
     * Created along with the dialog so the list factory can fill it before the view is inflated.
     * initView attaches it to the recycler later.
     */
    private val adapter = SuggestionAdapter()

    companion object {

        fun newInstance(title: String, list: List<SkinRecordDetailEntity.SuggestionItemEntity>?): SkinRecordTipsDialog {
            val dialog = SkinRecordTipsDialog()
            dialog.setListMode(true)
            dialog.setTitle(title)
            // The suggestions go straight into the adapter now and appear once initView binds the
            // adapter to the recycler.
            dialog.getAdapter().setData(list)
            return dialog
        }

        fun newInstance(title: String, content: String): SkinRecordTipsDialog {
            val dialog = SkinRecordTipsDialog()
            dialog.setListMode(false)
            dialog.setTitle(title)
            dialog.setContent(content)
            return dialog
        }
    }

    fun setListMode(listMode: Boolean) {
        this.listMode = listMode
    }

    fun setTitle(title: String?) {
        this.title = title
    }

    fun setContent(content: String?) {
        this.content = content
    }

    fun getAdapter(): SuggestionAdapter {
        return adapter
    }

    override fun getLayoutResId(): Int {
        return R.layout.dialog_member_skin_record_tips
    }

    /**
     * This needs the inflated view, because every view!! throws if the view is null. A null title
     * or content shows as empty text. Content is still written in list mode, but its view is then
     * hidden.
     */
    override fun initView() {
        view!!.findViewById<TextView>(R.id.tv_title).text = title ?: ""
        view!!.findViewById<TextView>(R.id.tv_msg_content).text = content ?: ""
        // Exactly one of the message text and the recycler is visible, so a dialog built with the
        // text factory never shows the list.
        if (listMode) {
            view!!.findViewById<TextView>(R.id.tv_msg_content).visibility = View.GONE
            val recycler = view!!.findViewById<TitanRecyclerView>(R.id.titan_recycler_view)
            recycler.visibility = View.VISIBLE
            recycler.layoutManager = LinearLayoutManager(context)
            recycler.adapter = adapter
        } else {
            view!!.findViewById<TextView>(R.id.tv_msg_content).visibility = View.VISIBLE
            view!!.findViewById<TitanRecyclerView>(R.id.titan_recycler_view).visibility = View.GONE
        }
        view!!.findViewById<ImageView>(R.id.back_btn).onYzClickWithTrigger {
            dismiss()
        }
    }

    override fun getWidthRatio(): Float {
        return 0.5f
    }

    override fun isHeightWrapContent(): Boolean {
        return true
    }

    /**
     * Binds one suggestion per row. A null entity, or a null title or content, shows as an empty
     * string, not the text "null".
     */
    inner class SuggestionAdapter : TitanAdapter<SkinRecordDetailEntity.SuggestionItemEntity>(R.layout.item_member_skin_record_tips, arrayListOf()) {
        override fun convert(holder: ViewHolder, position: Int, entity: SkinRecordDetailEntity.SuggestionItemEntity?) {
            val tv1 = holder.getTextView(R.id.tips_title)
            val tv2 = holder.getTextView(R.id.tips_content)
            tv1.text = entity?.title ?: ""
            tv2.text = entity?.content ?: ""
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
