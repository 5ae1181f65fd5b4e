/*
 * A vertical card that inflates a title-and-content frame and reads its title, help-icon
 * visibility, tip text and an optional bottom layout from XML attributes. Callers fill or clear
 * the content area and can trim children of any inner group. Tapping the title row opens a
 * TipPopup anchored to the help icon, but only when tip text is set, and taps are throttled to one
 * per second. Views are found through a lazily built id cache.
 */
package com.youzan.meiye.income.widget

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.youzan.meiye.core.widget.dialog.TipPopup
import com.youzan.meiye.income.R
import java.util.concurrent.TimeUnit

class DataCenterCardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    /**
     * Created on the first showTipPopup call and reused after that.
     */
    private var tipDialog: TipPopup? = null

    /**
     * Null or empty text makes the title tap do nothing.
     */
    private var tipStr: String? = null

    init {
        orientation = LinearLayout.VERTICAL
        // attachToRoot is true, so the layout's views become children of this card directly.
        LayoutInflater.from(context).inflate(R.layout.layout_data_center_card, this, true)

        // attrs
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.DataCenterCardView)
        val title = typedArray.getString(R.styleable.DataCenterCardView_cardTitle)
        val showTip = typedArray.getBoolean(R.styleable.DataCenterCardView_cardShowTip, false)
        val tip = typedArray.getString(R.styleable.DataCenterCardView_cardTip)
        // -1 means no bottom layout was given.
        val bottomLayoutId = typedArray.getResourceId(R.styleable.DataCenterCardView_cardBottomLayout, -1)
        typedArray.recycle()

        setBackgroundResource(R.drawable.round_corner_white_bg_shadow)
        setTitle(title)
        setTipShow(showTip)
        setTipStr(tip)

        // The stub's layout resource must be set before inflate; the stub is inflated once, here
        // in init.
        if (bottomLayoutId > 0) {
            findViewById<ViewStub>(R.id.bottom_layout_view_stub).apply {
                setLayoutResource(bottomLayoutId)
            }
            findViewById<ViewStub>(R.id.bottom_layout_view_stub).inflate()
        }

        // throttleFirst lets the first tap in each one-second window through and drops the rest.
        com.jakewharton.rxbinding.view.RxView.clicks(findCachedView(R.id.title_layout) as LinearLayout)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe {
                    if (!tipStr.isNullOrEmpty()) {
                        showTip()
                    }
                }

    }

    fun <T : View> findViewByIdTyped(id: Int): T? {
        return findViewById<T>(id)
    }

    /**
     * Removes the children of the group with this id from fromIndex to the end; null or 0 removes
     * them all. Nothing happens if the view is not a ViewGroup or has no more than fromIndex
     * children. With five children and fromIndex 2, three are removed and indices 0 and 1 stay.
     */
    fun trimChildren(id: Int, fromIndex: Int?) {
        val temp = findViewByIdTyped<View>(id)
        if (temp is ViewGroup && temp.childCount > (fromIndex ?: 0)) {
            if (fromIndex != null && fromIndex != 0) {
                temp.removeViews(fromIndex!!, temp.childCount - fromIndex)
            } else {
                temp.removeAllViews()
            }
        }
    }

    /********* C O N T E N T ************/
    fun clearContent() {
        (findCachedView(R.id.content_layout) as LinearLayout).removeAllViews()
    }

    fun addContentView(v: View) {
        (findCachedView(R.id.content_layout) as LinearLayout).addView(v)
    }

    /********* I N T E R F A C E ***************/
    fun setTipStr(tipStr: String?) {
        this.tipStr = tipStr
    }

    fun setTitle(cardTitle: String?) {
        (findCachedView(R.id.title_tv) as TextView)
                .text = cardTitle
    }

    /**
     * GONE also drops the icon from layout. Hiding it does not stop the title tap from opening the
     * popup.
     */
    fun setTipShow(showTip: Boolean) {
        (findCachedView(R.id.img_help) as ImageView)
                .visibility = if (showTip) View.VISIBLE else View.GONE
    }

    fun showTip() {
        val img = findCachedView(R.id.img_help) as ImageView
        showTipPopup(img, tipStr)
    }

    /**
     * The context is cast to Activity, so the card must live in an Activity context. A null
     * message is shown as an empty string.
     */
    fun showTipPopup(attachView: View, s: String?) {
        if (tipDialog == null) {
            tipDialog = TipPopup(context as Activity)
        }
        tipDialog?.setAttachView(attachView)
        tipDialog?.setMessage(s ?: "")
        tipDialog?.show()
    }

    // view cache
    private var viewCache : HashMap<Int, View>? = null

    /**
     * Resolves each id once; an id absent from the layout fails at the final assertion.
     */
    fun findCachedView(id : Int) : View{
        if (viewCache == null){
            viewCache = HashMap<Int, View>()
        }
        var v = viewCache?.get(id)
        if (v == null){
            v = findViewById(id)
            viewCache?.put(id, v)
        }
        return v!!
    }
}
