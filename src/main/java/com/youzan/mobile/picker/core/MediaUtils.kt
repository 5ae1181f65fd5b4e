/*
 * Reads image, video and audio rows from the MediaStore external tables into MediaEntity objects,
 * and classifies MIME types. loadMedias picks the tables from MediaOption.mediaType and query
 * reads each one. The merged list is then sorted once by modification date, so rows from different
 * tables interleave.
 */
package com.youzan.mobile.picker.core

import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import java.io.File

/**
 * Media types by MIME type, and the device's medias read from the MediaStore.
 */
object MediaUtils {
    private const val TYPE_ALL = 0
    private const val TYPE_IMAGE = 1
    private const val TYPE_VIDEO = 2
    private const val TYPE_AUDIO = 3

    @JvmStatic
    fun imageType() = TYPE_IMAGE

    @JvmStatic
    fun audioType() = TYPE_AUDIO

    /** 1 for images, 2 for videos, 3 for audio, 0 for anything else: "video/mp4" gives 2. */
    @JvmStatic
    fun getMediaType(mimeType: String?): Int = when {
        mimeType == null -> 0
        mimeType.startsWith("image") -> TYPE_IMAGE
        mimeType.startsWith("video") -> TYPE_VIDEO
        mimeType.startsWith("audio") -> TYPE_AUDIO
        else -> 0
    }

    @JvmStatic
    fun isGif(mimeType: String?) = "image/gif".equals(mimeType, ignoreCase = true)

    /**
     * The medias of the option's type, newest first; rows whose file is gone or empty are skipped.
     */
    @JvmStatic
    fun loadMedias(context: Context, option: MediaOption): List<MediaEntity> {
        val all = ArrayList<Pair<Long, MediaEntity>>()
        val type = option.mediaType
        if (type == TYPE_ALL || type == TYPE_IMAGE) {
            all += query(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false)
        }
        if (type == TYPE_ALL || type == TYPE_VIDEO) {
            all += query(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true)
        }
        // Audio is read only when requested on its own; TYPE_ALL covers images and videos but not
        // audio.
        if (type == TYPE_AUDIO) {
            all += query(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, true)
        }
        // Sorts by the date read from each row: a video dated 200 and a picture dated 300 put the
        // picture first. Rows without a date column get 0 and sink to the end.
        return all.sortedByDescending { it.first }.map { it.second }
    }

    private fun query(context: Context, uri: Uri, timed: Boolean): List<Pair<Long, MediaEntity>> {
        val result = ArrayList<Pair<Long, MediaEntity>>()
        val cursor = context.contentResolver.query(uri, null, null, null,
                MediaStore.MediaColumns.DATE_MODIFIED + " desc") ?: return result
        cursor.use {
            // getColumnIndex returns -1 for a column the table lacks, and the checks below turn
            // that into 0 or a fallback.
            val data = it.getColumnIndex(MediaStore.MediaColumns.DATA)
            val mime = it.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE)
            val width = it.getColumnIndex(MediaStore.MediaColumns.WIDTH)
            val height = it.getColumnIndex(MediaStore.MediaColumns.HEIGHT)
            val size = it.getColumnIndex(MediaStore.MediaColumns.SIZE)
            val date = it.getColumnIndex(MediaStore.MediaColumns.DATE_MODIFIED)
            val duration = it.getColumnIndex(MediaStore.Video.VideoColumns.DURATION)
            while (it.moveToNext()) {
                val file = it.getString(data) ?: continue
                // Also skips files that no longer exist, since File.length() is 0 for those.
                if (File(file).length() == 0L) {
                    continue
                }
                // timed is false for images, so pictures always get a duration of 0 even if the
                // table has a duration column; without a size column the file's length on disk is
                // used.
                val entity = MediaEntity(
                        path = file,
                        filePath = file,
                        mimeType = it.getString(mime) ?: "",
                        width = if (width >= 0) it.getInt(width) else 0,
                        height = if (height >= 0) it.getInt(height) else 0,
                        duration = if (timed && duration >= 0) it.getInt(duration) else 0,
                        size = if (size >= 0) it.getLong(size) else File(file).length())
                result += Pair(if (date >= 0) it.getLong(date) else 0L, entity)
            }
        }
        return result
    }
}
