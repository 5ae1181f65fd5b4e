/*
 * A picker row whose title defaults to seller text, with the left action text hidden. The right
 * text shows the given content in the sub colour, or the stored hint in the theme colour when the
 * content is empty. setTitleAndHint replaces the title and the hint. A new hint only shows on the
 * next setContentText call, so that call should follow it.
 */
package com.youzan.meiye.kaidan.ui.widget.common

import android.content.Context
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.youzan.meiye.kaidan.R
import java.util.HashMap

class KaiDanPickSellerItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    private val viewCache = HashMap<Int, View>()

    /**
     * The default select hint is set in init, and setTitleAndHint replaces it.
     */
    private var hint: String? = null;

    init {
        LayoutInflater.from(context).inflate(R.layout.kaidan_simple_picker_item, this, true)
        (findCachedView(R.id.title_tv) as TextView).text = context.getString(R.string.order_goods_txt_seller)
        findCachedView(R.id.left_action_tv).visibility = View.GONE
        // Storing the default here means setContentText has a hint even if setTitleAndHint is
        // never called.
        hint = context.getString(R.string.create_order_select_default_hint)
    }

    fun setTitleAndHint(title: String, hint: String) {
        (findCachedView(R.id.title_tv) as TextView).text = title
        this.hint = hint
    }

    fun setContentText(model: CharSequence?) {
        // Both null and empty text fall to the hint branch.
        if (!TextUtils.isEmpty(model)) {
            (findCachedView(R.id.right_tv) as TextView).text = model
            (findCachedView(R.id.right_tv) as TextView).setTextColor(ContextCompat.getColor(context, R.color.text_sub))
        } else {
            (findCachedView(R.id.right_tv) as TextView).text = hint ?: context.getString(R.string.create_order_select_default_hint)
            (findCachedView(R.id.right_tv) as TextView).setTextColor(ContextCompat.getColor(context, R.color.theme_main_color))
        }
    }

    fun setBottomLineVisible(isVis: Boolean) {
        findCachedView(R.id.view_bottom_line).visibility = if (isVis) View.VISIBLE else View.GONE
    }
    open fun findCachedView(id: Int): View{
        return viewCache.getOrPut(id){ findViewById(id) }
    }
}
