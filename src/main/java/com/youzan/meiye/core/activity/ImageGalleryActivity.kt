/*
 * Shows a swipeable gallery of image URLs passed in the intent. BaseGalleryActivity calls these
 * hooks: initData copies the EXTRA_DATA list into imageUrlList and notifies the base, or shows a
 * toast and closes when the list is missing or empty. The count and URL hooks read that list, and
 * the starting page comes from EXTRA_POSITION. startWithTransition launches the activity with a
 * scale-up animation from a view.
 */
package com.youzan.meiye.core.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.support.v4.app.ActivityCompat
import android.support.v4.app.ActivityOptionsCompat
import android.view.View
import android.widget.ImageView
import com.youzan.meiye.core.R
import com.youzan.meiye.ui.gallery.BaseGalleryActivity
import com.youzan.meiye.ui.text.ToastUtil

class ImageGalleryActivity : BaseGalleryActivity() {

    /**
     * Filled only in initData; positions from the base index into this list.
     */
    private var imageUrlList = mutableListOf<String>()

    override fun getTopLayoutId(): Int {
        return R.layout.layout_img_gallery_activity_top
    }

    override fun initTopView() {
        findViewById<ImageView>(R.id.back_btn).setOnClickListener {
            closeGallery()
        }
    }

    override fun getImageCount(): Int {
        return imageUrlList.size
    }

    override fun getImageUrl(position: Int): String {
        return imageUrlList[position]
    }

    override fun initData() {
        val urlList = intent.getStringArrayListExtra("EXTRA_DATA")
        if (urlList == null || urlList.isEmpty()) {
            ToastUtil.show(R.string.params_error)
            closeGallery()
        } else {
            // Clearing first keeps a repeated initData call from duplicating entries.
            imageUrlList.clear()
            imageUrlList.addAll(urlList)
            notifyDataLoaded()
        }
    }

    override fun getInitialPosition(): Int {
        // Defaults to 0; the value is not checked against the list size.
        return intent.getIntExtra("EXTRA_POSITION", 0)
    }

    companion object {
        fun startWithTransition(context: Context, view: View, intent: Intent) {
            intent.setClass(context, ImageGalleryActivity::class.java)
            // The animation starts at the view's center with a 0x0 size; for a 200x100 view, it
            // starts at (100, 50) relative to the view.
            val options = ActivityOptionsCompat.makeScaleUpAnimation(
                    view,
                    view.width / 2,
                    view.height / 2,
                    0,
                    0)

            try {
                ActivityCompat.startActivity(context, intent, options.toBundle())
            } catch (e: IllegalArgumentException) {
                // fall back to a plain start with a custom enter animation
                e.printStackTrace()
                // On the fallback path, context is cast to Activity so that enter_anim can be
                // applied.
                context.startActivity(intent)
                (context as Activity).overridePendingTransition(R.anim.enter_anim, 0)
            }
        }
    }
}
