/*
 * Starts the picker screen, reads back its answer and provides the default thumbnail loader. start
 * builds an intent that carries the MediaOption under EXTRA_OPTION and launches
 * PictureMediaActivity for a result. That activity puts the chosen MediaEntity list under
 * EXTRA_RESULT, which obtainResult reads back. The single Config holds the ImageLoader; it starts
 * as SampledImageLoader and callers can replace it through config().
 */
package com.youzan.mobile.picker

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.ThumbnailUtils
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.support.v4.app.Fragment
import android.widget.ImageView
import com.youzan.mobile.picker.core.MediaEntity
import com.youzan.mobile.picker.core.MediaOption
import java.util.concurrent.Executors

/**
 * Entry of the media picker: opens PictureMediaActivity with a MediaOption and reads back the
 * chosen medias (RESULT_OK, obtainResult); config() holds how thumbnails are loaded.
 */
object PictureMedia {
    /**
     * PictureMediaActivity.onCreate reads the option under this key, and it writes its answer
     * under EXTRA_RESULT.
     */
    const val EXTRA_OPTION = "zan_picker_option"
    const val EXTRA_RESULT = "zan_picker_result"

    interface ImageLoader {
        fun loadImage(context: Context, imageView: ImageView, path: String, width: Int, height: Int, placeholder: Int)
    }

    class Config {
        var imageLoader: ImageLoader = SampledImageLoader
    }

    /**
     * One Config exists for the whole process. Setting imageLoader on it changes what every later
     * config() call returns.
     */
    private val config = Config()

    @JvmStatic
    fun config(): Config = config

    @JvmStatic
    fun start(activity: Activity, option: MediaOption, requestCode: Int) {
        activity.startActivityForResult(intent(activity, option), requestCode)
    }

    @JvmStatic
    fun start(fragment: Fragment, option: MediaOption, requestCode: Int) {
        // requireContext throws if the fragment is not attached. The result is delivered to the
        // fragment's onActivityResult.
        fragment.startActivityForResult(intent(fragment.requireContext(), option), requestCode)
    }

    /**
     * A null intent, as when the user backs out, or an intent without the extra gives an empty
     * list.
     */
    @JvmStatic
    fun obtainResult(data: Intent?): List<MediaEntity> =
            data?.getParcelableArrayListExtra<MediaEntity>(EXTRA_RESULT) ?: emptyList()

    private fun intent(context: Context, option: MediaOption) =
            Intent(context, PictureMediaActivity::class.java).putExtra(EXTRA_OPTION, option)

    /**
     * Decodes a thumbnail about the asked size off the main thread (a video gives its first
     * frame); a view reused for another path meanwhile keeps the newer one.
     */
    private object SampledImageLoader : ImageLoader {
        // Two worker threads decode at most two bitmaps at once; further requests wait in the
        // queue.
        private val executor = Executors.newFixedThreadPool(2)
        private val main = Handler(Looper.getMainLooper())

        override fun loadImage(context: Context, imageView: ImageView, path: String, width: Int, height: Int, placeholder: Int) {
            // The tag holds the latest path asked for this view. The main-thread check compares
            // against it, so a late bitmap for an older path is dropped.
            imageView.tag = path
            imageView.setImageResource(placeholder)
            val resolver = context.applicationContext.contentResolver
            executor.execute {
                val bitmap = try {
                    decode(resolver, path, width, height)
                } catch (e: Exception) {
                    null
                }
                main.post {
                    if (bitmap != null && imageView.tag == path) {
                        imageView.setImageBitmap(bitmap)
                    }
                }
            }
        }

        private fun decode(resolver: android.content.ContentResolver, path: String, width: Int, height: Int): Bitmap? {
            val uri = Uri.parse(path)
            // A path with no scheme or a file scheme is read from disk, and anything else, such as
            // a content uri, goes through the resolver. The stream is opened twice: once for the
            // size and once for the pixels.
            val open = { if (uri.scheme == null || uri.scheme == "file") java.io.FileInputStream(uri.path) else resolver.openInputStream(uri) }
            // inJustDecodeBounds fills outWidth and outHeight without allocating pixels.
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            open()?.use { BitmapFactory.decodeStream(it, null, bounds) }
            // A stream BitmapFactory cannot read as an image leaves outWidth at -1 or 0. A local
            // file is then treated as a video and its mini thumbnail is returned, while any other
            // uri gives null.
            if (bounds.outWidth <= 0) {
                val file = if (uri.scheme == null || uri.scheme == "file") uri.path else null
                return file?.let { ThumbnailUtils.createVideoThumbnail(it, MediaStore.Images.Thumbnails.MINI_KIND) }
            }
            var sample = 1
            // Doubles the sample while one more halving still covers the asked size. A 4000x3000
            // image asked at 200x200 goes 1, 2, 4, 8 and stops there, because 16 would give
            // 250x187, under 200 in height.
            while (bounds.outWidth / (sample * 2) >= width && bounds.outHeight / (sample * 2) >= height) {
                sample *= 2
            }
            val options = BitmapFactory.Options().apply { inSampleSize = sample }
            return open()?.use { BitmapFactory.decodeStream(it, null, options) }
        }
    }
}
