/*
 * Pages through a list of media full screen, opening on the one at a given index. start() copies
 * the list into a companion field and sends only the index in the intent. onCreate reads that
 * field once and builds a pager whose adapter makes a page view for each position as it is needed.
 * A video page gets a ZanVideoView playing the file path with its cancel icon hidden. Any other
 * media gets an ImageView loaded by the configured image loader.
 */
package com.youzan.mobile.picker

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.view.PagerAdapter
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.youzan.mobile.picker.core.MediaEntity
import com.youzan.mobile.picker.core.MediaUtils
import com.youzan.mobile.picker.util.DisplayUtils
import com.youzan.mobile.picker.widget.PreviewViewPager
import com.youzan.mobile.picker.widget.ZanVideoView

/**
 * Full-screen pages of the medias, from the one tapped: pictures are shown, videos can be played.
 */
class PicturePreviewActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.zan_picker_activity_preview)
        // Captured once, so a later start() that replaces shownMedias does not change the pages of
        // an activity already open.
        val medias = shownMedias
        val pager = findViewById<PreviewViewPager>(R.id.zan_picker_pager)
        pager.adapter = object : PagerAdapter() {
            override fun getCount() = medias.size

            // instantiateItem returns the page view itself as the key object, so identity is the
            // whole test.
            override fun isViewFromObject(view: View, page: Any) = view === page

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val media = medias[position]
                // getMediaType returns 2 for videos here; every other value, pictures included,
                // falls through to the image branch.
                val page: View = if (MediaUtils.getMediaType(media.mimeType) == 2) {
                    ZanVideoView(this@PicturePreviewActivity).apply {
                        setIvCancelGone(View.GONE)
                        setUrl(media.filePath)
                    }
                } else {
                    ImageView(this@PicturePreviewActivity).apply {
                        // Asks the loader for a square as wide as the screen, for example 1080 x
                        // 1080 on a 1080-pixel-wide device.
                        val size = DisplayUtils.getScreenWidth(context)
                        PictureMedia.config().imageLoader.loadImage(context, this, media.path, size, size, 0)
                    }
                }
                container.addView(page)
                return page
            }

            override fun destroyItem(container: ViewGroup, position: Int, page: Any) {
                // Removing the view is all the cleanup a page gets; nothing else holds it.
                container.removeView(page as View)
            }
        }
        // Set after the adapter is attached so the pager has pages to select; an intent without
        // the extra opens on the first media.
        pager.currentItem = intent.getIntExtra(EXTRA_INDEX, 0)
    }

    companion object {
        private const val EXTRA_INDEX = "zan_picker_index"

        /** The medias to show, kept here: a device's thousands of them, parcelled into the intent, pass the binder's limit. */
        private var shownMedias: List<MediaEntity> = emptyList()

        fun start(activity: Activity, medias: List<MediaEntity>, index: Int) {
            // A copy, so later changes to the caller's list do not alter the pages shown.
            shownMedias = ArrayList(medias)
            activity.startActivity(Intent(activity, PicturePreviewActivity::class.java)
                    .putExtra(EXTRA_INDEX, index))
        }
    }
}
