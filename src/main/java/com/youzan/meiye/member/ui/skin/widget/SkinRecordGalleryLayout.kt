/*
 * Shows a swipeable pager of full images above a horizontal thumbnail strip, both fed from one URL
 * list. setImageUrls copies the URLs, refills the thumb adapter and builds one page view per URL,
 * then installs a fresh pager adapter and selects index 0. Swipes reach onPageSelected, which
 * moves the thumb highlight, and thumb taps reach onClick, which moves the pager. Taps on a page
 * call the registered listener with the current index. Page i and thumb i hold the same URL, and
 * both directions of syncing rely on that.
 */
package com.youzan.meiye.member.ui.skin.widget

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.youzan.meiye.core.adapter.SelectableAdapter
import com.youzan.meiye.member.R
import com.youzan.meiye.ui.recyclerview.decoration.DividerItemDecoration
import com.youzan.titan.TitanRecyclerView
import com.youzan.titan.internal.HeaderClickDispatcher
import com.youzan.yzimg.YzImgView
import kotlinx.android.synthetic.main.item_skin_record_gallery_img.view.*
import kotlinx.android.synthetic.main.view_skin_record_gallery_layout.view.*

class SkinRecordGalleryLayout @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), ViewPager.OnPageChangeListener, HeaderClickDispatcher.ClickListener {

    private val thumbAdapter: ThumbAdapter = ThumbAdapter()

    // Owned copy of the URLs; its order defines both page and thumb indices.
    private val imageUrls: MutableList<String> = mutableListOf()

    // Pool searched by getImageView; an entry is only taken while it has no parent.
    private val recycledViews: MutableList<View> = mutableListOf()

    // Defaults to a no-op so dispatchImageClick can call it before any listener is set.
    private var onImageClickListener: (index: Int, urls: List<String>) -> Unit = { _, _ -> }

    init {
        orientation = LinearLayout.VERTICAL
        LayoutInflater.from(context).inflate(R.layout.view_skin_record_gallery_layout, this, true)
        // The layout itself receives pager callbacks, so onPageSelected fires for swipes as well
        // as for page changes made by setCurrentItem.
        gallery_image.addOnPageChangeListener(this)
        gallery_thumb.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        gallery_thumb.addItemDecoration(DividerItemDecoration(context, 1, R.drawable.member_skin_data_tag_divider))
        gallery_thumb.adapter = thumbAdapter
        // Thumb taps come back through onClick with the tapped adapter position.
        gallery_thumb.setOnItemClickListener(this)
    }

    fun setImageUrls(imgList: List<String>?) {
        imageUrls.clear()
        // A null argument yields an empty gallery; toList copies, so later changes to the caller's
        // list do not reach this view.
        imageUrls.addAll(imgList?.toList() ?: emptyList())
        thumbAdapter.clearItems()
        // Thumbs get the same list in the same order, which lets a thumb position be used directly
        // as a page index.
        thumbAdapter.setItems(imageUrls)
        setImageAdapter(imageUrls)
    }

    fun setOnImageClickListener(listener: (index: Int, urls: List<String>) -> Unit) {
        onImageClickListener = listener
    }

    // Reuses a cached view that is detached from any parent, otherwise inflates a new one
    private fun getImageView(): View {
        // A View may have only one parent, so a cached view still attached somewhere is skipped.
        val view = recycledViews.firstOrNull { it.parent == null }
        if (view != null) {
            // Removing it from the pool keeps the same view from being handed out twice.
            recycledViews.remove(view)
            return view
        }
        // Inflated without a root and left unattached; ImagePagerAdapter adds it to the pager
        // later.
        return LayoutInflater.from(context).inflate(R.layout.item_skin_record_gallery_img, null, false)
    }

    private fun loadImage(view: View, s: String) {
        view.image_view.loadUrl(s)
    }

    private fun setImageAdapter(imgList: List<String>) {
        val size = imgList.size
        val list = ArrayList<View>()
        for (i in 0 until size) {
            val imageView = getImageView()
            // The URL rides in the tag and is read back in createPageView; no image is loaded
            // here.
            imageView.tag = imgList[i]
            list.add(imageView)
        }
        // Each call replaces the adapter, dropping the previous pages.
        gallery_image.adapter = ImagePagerAdapter(list)
        // With no URLs nothing is selected; otherwise the thumb selection is set directly as well
        // as moving the pager.
        if (list.size > 0) {
            thumbAdapter.selectedIndex = 0
            gallery_image.setCurrentItem(0, true)
        }
    }

    private fun dispatchImageClick() {
        val listener = onImageClickListener
        // With three URLs and the second page showing, the listener gets 1 and all three URLs.
        val position = gallery_image.currentItem
        val list = ArrayList<String>()
        // The listener gets a copy, so it cannot change imageUrls.
        list.addAll(imageUrls)
        listener(position, list)
    }

    override fun onClick(recyclerView: RecyclerView?, view: View?, position: Int, id: Long) {
        // The resulting page change updates the thumb highlight through onPageSelected.
        gallery_image.setCurrentItem(position, true)
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
        thumbAdapter.selectAndRefresh(gallery_thumb, position)
    }

    // The page views themselves are the pager's key objects, so isViewFromObject is a plain
    // equality check between them.
    inner class ImagePagerAdapter(viewList: List<View>) : PagerAdapter() {

        private val views: List<View> = viewList

        override fun instantiateItem(group: ViewGroup, position: Int): Any {
            return createPageView(group, position)
        }

        override fun getCount(): Int {
            return views.size
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view == obj
        }

        fun createPageView(container: ViewGroup, position: Int): View {
            val view = views[position]
            val parent = view.parent
            // addView fails for a child that already has a parent, so any earlier parent is
            // detached first.
            if (parent is ViewGroup) {
                parent.removeView(view)
            }
            container.addView(view)
            // Set again on every instantiation, replacing the earlier listener.
            view.setOnClickListener {
                dispatchImageClick()
            }
            // The image is requested again each time the pager recreates the page.
            loadImage(view, view.tag.toString())
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, viewObject: Any) {
            // Removes by position; this is the same view createPageView returned for that
            // position.
            container.removeView(views[position])
        }
    }

    inner class ThumbAdapter : SelectableAdapter<String>(R.layout.item_skin_record_gallery_thumb_img, arrayListOf()) {
        override fun onBackgroundApplied(view: View?, position: Int) {
            val url = getItem(position)
            // The thumb item layout's root must be a YzImgView, or this cast throws.
            val imageView = view as YzImgView
            imageView.loadUrl(url)
            imageView.setBackgroundResource(R.drawable.member_skin_record_image_thumb_bg)
            // Only the thumb at selectedIndex is marked selected; every other rebound thumb is
            // cleared.
            imageView.isSelected = position == selectedIndex
        }
    }
}
