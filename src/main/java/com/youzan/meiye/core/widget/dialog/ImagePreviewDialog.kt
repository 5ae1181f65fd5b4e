/*
 * Shows the first of a list of image URLs in a dialog that is centered, half the screen tall and
 * full width, on a transparent background. The companion show() wraps one URL in a list for
 * showImages(), which builds the image view, shows the dialog and then sizes its window; tapping
 * the image or outside dismisses it.
 */
package com.youzan.meiye.core.widget.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import com.youzan.meiye.base.utils.DensityUtil
import com.youzan.meiye.core.R
import com.youzan.yzimg.YzImgView

/**
 * 查看大图的弹框，图片居中，背景透明
 */
class ImagePreviewDialog(context: Context) : Dialog(context) {


    /**
     * Half the screen height in pixels, truncated: a 1920 px tall screen gives 960, used for both
     * the image view and the window.
     */
    private val maxHeight = (DensityUtil.getScreenHeight(context) * 0.5).toInt()


    fun showImages(urls: List<String>) {
        val imageView = YzImgView(context)
        imageView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        imageView.layoutParams.height = maxHeight
        // Only the first URL is loaded; an empty list throws IndexOutOfBoundsException here.
        imageView.loadUrl(urls[0])
        setContentView(imageView)
        setCanceledOnTouchOutside(true)
        show()
        imageView.setOnClickListener { dismiss() }
        val win = window
        val layoutParams = win.attributes
        layoutParams.height = maxHeight
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams.gravity = Gravity.CENTER
        window.attributes = layoutParams
        window.setBackgroundDrawableResource(R.color.transparent)
    }


    companion object {

        fun show(context: Context, url: String) {
            ImagePreviewDialog(context).showImages(listOf(url))
        }
    }

}
