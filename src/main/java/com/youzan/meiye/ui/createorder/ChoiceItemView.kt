/*
 * A settings-style row: the constructor inflates a layout holding a title, content text, hint text
 * and arrow image, then fills them from the choiceTitle, choiceContent and showArrow XML
 * attributes. setContentAndHint and setEnabled later change the same children. Every child is
 * reached through findCachedView, which remembers looked-up views by resource id.
 */
package com.youzan.meiye.ui.createorder

import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.youzan.meiye.ui.AppResources
import java.util.HashMap

class ChoiceItemView : RelativeLayout {
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        // Must run before the lookups below, which search the children this inflation attaches to
        // this view.
        LayoutInflater.from(context).inflate(AppResources.LayoutRes.layout_choice_item, this, true)

        // Absent attributes yield null strings, shown as empty text; showArrow defaults to true.
        val array = context.obtainStyledAttributes(attrs, AppResources.StyleableRes.ChoiceItemView)
        val title = array.getString(AppResources.StyleableRes.ChoiceItemView_choiceTitle)
        val content = array.getString(AppResources.StyleableRes.ChoiceItemView_choiceContent)
        val hasArrow = array.getBoolean(AppResources.StyleableRes.ChoiceItemView_showArrow, true)

        val tvTitle = findCachedView(AppResources.IdRes.tv_choice_title) as TextView
        tvTitle.text = if(title != null) title else ""

        val tvContent = findCachedView(AppResources.IdRes.tv_choice_content) as TextView
        tvContent.text = if(content != null) content else ""

        val go = findCachedView(AppResources.IdRes.img_choice_go) as ImageView
        // INVISIBLE keeps the arrow's layout space while hidden.
        go.visibility = if(hasArrow) View.VISIBLE else View.INVISIBLE

        array.recycle()
    }

    /**
     * Searches the hierarchy only on a cache miss; a stored null still counts as a miss, so a
     * missing id is searched again on each call.
     */
    fun findCachedView(resId: Int): View? {
        if(viewCache == null) viewCache = HashMap()

        var cacheView = viewCache!![resId]

        if(cacheView == null) {
            cacheView = findViewById(resId)
            viewCache!![resId] = cacheView
        }
        return cacheView
    }

    /**
     * rightStr defaults to empty, so passing only content clears an earlier hint.
     */
    fun setContentAndHint(content: String, rightStr: String = "") {
        val tvContent = findCachedView(AppResources.IdRes.tv_choice_content) as TextView
        tvContent.text = content
        val tvHint = findCachedView(AppResources.IdRes.tv_choice_hint) as TextView
        tvHint.text = rightStr
    }

    /**
     * Enabling shows the arrow regardless of showArrow and colors content blue; disabling hides
     * the arrow and uses text_sub.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        if(enabled) {
            val go = findCachedView(AppResources.IdRes.img_choice_go) as ImageView
            go.visibility = View.VISIBLE
            val tvContent = findCachedView(AppResources.IdRes.tv_choice_content) as TextView
            tvContent.setTextColor(ContextCompat.getColor(context, AppResources.ColorRes.blue))
        } else {
            val go = findCachedView(AppResources.IdRes.img_choice_go) as ImageView
            go.visibility = View.INVISIBLE
            val tvContent = findCachedView(AppResources.IdRes.tv_choice_content) as TextView
            tvContent.setTextColor(ContextCompat.getColor(context, AppResources.ColorRes.text_sub))
        }
    }

    /**
     * Maps resource ids to found views; created on the first lookup.
     */
    private var viewCache: HashMap<Int, View?>? = null
}
