/*
 * Shows a white, horizontally padded row with a title, a photo count with an add button, and a
 * strip of thumbnails that open a preview dialog when tapped. init inflates the layout and applies
 * the itemPhotoViewTitle attribute. Callers then use setPhotoCount for the editable state or
 * setShowPhoto for a display-only state. Every setter looks up its child views by id on each call
 * rather than keeping references.
 */
package com.youzan.meiye.core.widget.itemview

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.youzan.meiye.base.utils.DensityUtil
import com.youzan.meiye.base.utils.HtmlUtils
import com.youzan.meiye.core.R
import com.youzan.meiye.core.widget.dialog.ImagePreviewDialog
import com.youzan.yzimg.YzImgView

class ItemPhotoView : RelativeLayout {

    /**
     * The one- and two-argument constructors delegate to the three-argument one and then run init,
     * so inflation and the title attribute happen only on these two paths.
     */
    constructor(context: Context) : this(context, null, 0) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private fun init(context: Context, attrs: AttributeSet?) {
        setBackgroundResource(R.color.white)
        val padding = DensityUtil.dip2px(context, 16.0)
        setPadding(padding, 0, padding, 0)
        // The layout is attached to this view before the attributes are read, so setTitle can find
        // photo_title_tv. An absent or empty title leaves the layout's own text.
        LayoutInflater.from(context).inflate(R.layout.view_layout_item_photo, this, true).apply {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.ItemPhotoView)
            val title = typedArray.getString(R.styleable.ItemPhotoView_itemPhotoViewTitle)
            typedArray.recycle()
            if (!title.isNullOrEmpty()) {
                setTitle(title)
            }
        }
    }

    /**
     * The title is parsed as HTML, so markup in it is rendered rather than shown literally.
     */
    fun setTitle(title: String) {
        (findViewById(R.id.photo_title_tv) as TextView).text = HtmlUtils.fromHtml(title)
    }

    /**
     * The count label is hidden for zero or less, but its text is formatted either way. The add
     * button stays visible below 10, so 9 shows it and 10 hides it.
     */
    fun setPhotoCount(i: Int) {
        if (i > 0) {
            (findViewById(R.id.photo_count_tv) as TextView).visibility = VISIBLE
        } else {
            (findViewById(R.id.photo_count_tv) as TextView).visibility = GONE
        }
        (findViewById(R.id.photo_count_tv) as TextView).text = String.format(resources.getString(R.string.total_num_page_format), i)
        if (i < 10) {
            (findViewById(R.id.add_photo_btn) as TextView).visibility = VISIBLE
        } else {
            (findViewById(R.id.add_photo_btn) as TextView).visibility = GONE
        }
    }

    /**
     * Always hides the add button and the arrow. For a non-empty list, this view's own params
     * become wrap-content LinearLayout params and the title gets a 21dp top margin. The strip is
     * then rebuilt from scratch with one 56dp rounded YzImgView per photo, 8dp apart, in list
     * order. An empty list clears the strip and shows the none text instead.
     */
    fun setShowPhoto(photos: List<String>) {
        (findViewById(R.id.add_photo_btn) as TextView).visibility = GONE
        (findViewById(R.id.iv_arrow) as ImageView).visibility = GONE
        if (photos.isNotEmpty()) {
            layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            val set = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
            set.topMargin = DensityUtil.dip2px(context, 21.0)
            (findViewById(R.id.view_photo_flowlayout) as LinearLayout).visibility = VISIBLE
            (findViewById(R.id.view_photo_flowlayout_none) as TextView).visibility = GONE
            (findViewById(R.id.photo_title_tv) as TextView).layoutParams = set
            (findViewById(R.id.view_photo_flowlayout) as LinearLayout).removeAllViews()
            for (photo in photos) {
                val textView = YzImgView(context)
                val textParams = LinearLayout.LayoutParams(
                        DensityUtil.dip2px(context, 56.0), DensityUtil.dip2px(context, 56.0))
                textParams.rightMargin = DensityUtil.dip2px(context, 8.0)
                textView.layoutParams = textParams
                textView.setCornerRadius(6)
                textView.setOnClickListener(PhotoClickListener(photo, this@ItemPhotoView))
                (findViewById(R.id.view_photo_flowlayout) as LinearLayout).addView(textView)
                // Loading starts after the view joins the strip, and image_default is shown if it
                // fails.
                textView.setFailureId(R.mipmap.image_default).loadUrl(photo)
            }
        } else {
            (findViewById(R.id.view_photo_flowlayout) as LinearLayout).visibility = VISIBLE
            (findViewById(R.id.view_photo_flowlayout) as LinearLayout).removeAllViews()
            (findViewById(R.id.view_photo_flowlayout_none) as TextView).visibility = VISIBLE
        }
    }


    /**
     * The arrow becomes invisible whether enabled is true or false, and unlike GONE it keeps its
     * space in the layout.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        (findViewById(R.id.iv_arrow) as ImageView).visibility = INVISIBLE
    }

    fun setTitleEms(ems: Int) {
        (findViewById(R.id.photo_title_tv) as TextView).setMaxEms(ems)
    }

    fun setTitleMaxLines(maxLines: Int) {
        (findViewById(R.id.photo_title_tv) as TextView).setMaxLines(maxLines)
        (findViewById(R.id.photo_title_tv) as TextView).setEllipsize(TextUtils.TruncateAt.END)
    }

    /**
     * On click, opens ImagePreviewDialog with the owner's context and the stored path, then
     * reports the click to the Sensors Data auto-track helper.
     */
    private class PhotoClickListener(
            private val path: String, private val owner: ItemPhotoView) : View.OnClickListener {
        @SensorsDataInstrumented
        override fun onClick(v: View) {
            ImagePreviewDialog.show(owner.getContext(), path)
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
    }
}
