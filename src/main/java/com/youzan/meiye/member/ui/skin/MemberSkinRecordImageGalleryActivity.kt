/*
 * Shows a full-screen, swipeable pager of zoomable photos whose URLs and start position come from
 * intent extras. initData builds one YzPhotoView per URL up front and stores each URL in a view
 * tag. The inner adapter hands those same views to the FixedViewPager and loads each image when
 * its page is instantiated. An absent or empty URL list closes the screen instead.
 */
package com.youzan.meiye.member.ui.skin

import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.youzan.meiye.base.activity.BaseActivity
import com.youzan.meiye.member.R
import com.youzan.meiye.ui.gallery.FixedViewPager
import com.youzan.meiye.ui.text.ToastUtil
import com.youzan.router.annotation.Nav
import com.youzan.yzimg.DisplayOptions
import com.youzan.yzimg.YzPhotoView

@Nav("//scrm/member/skin_record_image_gallery")
class MemberSkinRecordImageGalleryActivity : BaseActivity() {

    /**
     * Prebuilt page views, one per URL in list order; the adapter indexes this list by page
     * position.
     */
    private val photoViews = arrayListOf<View>()
    private val adapter = ImageGalleryAdapter()
    /**
     * View tag key under which each photo view keeps its own URL until the adapter loads it.
     */
    private val urlTagId = R.id.skin_record_image_url_tag
    private var imageUrls: List<String>? = null

    override fun initBeforeLayout() {
    }

    override fun getLayoutId() = R.layout.activity_member_skin_record_image_gallery

    override fun initView() {
        findViewById<FixedViewPager>(R.id.viewpager).adapter = adapter
        findViewById<ImageView>(R.id.close_btn).setOnClickListener { finish() }
    }

    override fun initData() {
        val startIndex = intent.getIntExtra("image_gallery_selected_index", 0)
        imageUrls = intent.getStringArrayListExtra("image_gallery_url_List")
        // A null list counts as zero images and takes the error branch.
        val imageCount = (imageUrls?.size ?: 0)
        if (imageCount > 0) {
            val options = DisplayOptions().apply {
                zoomEnabled = true
                maxScale = 5
                doubleTapScale = 5
            }
            // Cleared so that running initData again does not append duplicate pages.
            photoViews.clear()
            imageUrls?.forEach {
                photoViews.add(YzPhotoView(this@MemberSkinRecordImageGalleryActivity, options).apply {
                    this.setTag(urlTagId, it)
                })
            }
            adapter.notifyDataSetChanged()
            findViewById<FixedViewPager>(R.id.viewpager).apply {
                // Clamps the start index into range: with 5 images a requested 9 opens page 4, and
                // zero or a negative value opens page 0.
                setCurrentItem(if (startIndex > 0) startIndex.coerceAtMost(imageCount - 1) else 0)
            }
        } else {
            ToastUtil.showToast(R.string.params_error)
            finish()
        }
    }

    inner class ImageGalleryAdapter : PagerAdapter() {

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            return createPhotoView(container, position)
        }

        /**
         * Reuses the prebuilt view for the position instead of creating one, and calls loadUrl
         * again whenever a destroyed page is instantiated anew.
         */
        fun createPhotoView(container: ViewGroup, position: Int): View {
            val setPhotoView = (photoViews[position] as YzPhotoView).apply {
                val imageUrl = getTag(urlTagId)?.toString()
                loadUrl(imageUrl)
            }
            container.addView(setPhotoView)
            return setPhotoView
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(photoViews[position])
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            // instantiateItem returns the page view itself as the key object, so a page matches
            // only its own view.
            return view == obj
        }

        override fun getCount(): Int {
            return photoViews.size
        }

    }

}
