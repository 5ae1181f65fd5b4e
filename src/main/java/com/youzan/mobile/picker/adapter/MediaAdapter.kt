/*
 * Drives a RecyclerView grid of media for picking, with an optional camera tile at position 0, and
 * keeps the user's picks in selectedMedias alongside per-type counters and a maxReached flag.
 * Callers feed data through setMedias and setSelectedMedias. onBindViewHolder draws each cell from
 * its item and the current selection, and wires taps either to toggleSelection or to the
 * listener's preview callback. toggleSelection applies the total, per-type, mixed-type, duration
 * and size limits, updates counts and numbering, then redraws and reports the new list through
 * OnPickChangedListener. The check text's selected flag holds each cell's selection state, so a
 * cell must be bound before it can be toggled.
 */
package com.youzan.mobile.picker.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.graphics.PorterDuff
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.youzan.mobile.picker.PictureMedia
import com.youzan.mobile.picker.R
import com.youzan.mobile.picker.util.AnimationLoader
import com.youzan.mobile.picker.util.DisplayUtils
import com.youzan.mobile.picker.util.DurationFormatter
import com.youzan.mobile.picker.util.TextDrawableHelper
import com.youzan.mobile.picker.core.MediaEntity
import com.youzan.mobile.picker.core.MediaOption
import com.youzan.mobile.picker.core.MediaUtils
import com.youzan.mobile.picker.widget.SquareRelativeLayout

internal class MediaAdapter(
    private val context: Context,
    config: MediaOption
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Every item shown in the grid, in display order; with the camera tile, adapter position p
     * shows medias[p - 1].
     */
    private val medias = ArrayList<MediaEntity>()

    /**
     * Current picks in pick order; membership is decided by filePath, and each entry's num is its
     * 1-based place in this list.
     */
    private val selectedMedias = ArrayList<MediaEntity>()

    private var listener: OnPickChangedListener? = null

    /**
     * Loaded on first use, only when updateCheckState is asked to animate.
     */
    private val animationLazy by lazy {
        AnimationLoader.loadAnimation(context, R.anim.zanim_window_in)
    }

    private val showCamera = config.showCamera
    private val maxSelectNum = config.maxSelectNum
    private val clickToPreview = config.clickToPreview
    private val showIndex = config.showIndex
    private val showSelectBadge = config.showSelectBadge
    private val showSizeLimit = config.showSizeLimit
    private val showFullscreenPreview = config.showFullscreenPreview
    private val mediaType = config.mediaType
    private val maxDuration = config.maxDuration
    private val maxSize = config.maxSize
    private val enableSort = config.enableSort
    private val ignoreLimits = config.ignoreLimits
    private val gridColumns = config.gridColumns
    private val onlyOneType = config.onlyOneType
    private val maxImageCount = config.maxImageCount
    private val maxVideoCount = config.maxVideoCount

    /**
     * 是否选择超过最大值
     */
    private var maxReached = false

    /**
     * 图片类型的数量
     */
    private var imageCount = 0

    /**
     * 视频类型的数量
     */
    private var videoCount = 0


    /**
     * Replaces the whole list and redraws every cell; the selection is left as it is.
     */
    fun setMedias(medias: List<MediaEntity>) {
        this.medias.clear()
        this.medias.addAll(medias)
        notifyDataSetChanged()
    }

    /**
     * Returns the adapter's own list, so later setMedias calls change what the caller holds.
     */
    fun getMedias(): List<MediaEntity> {
        return medias
    }

    /**
     * Replaces the selection, recounts type codes 1 and 2 from zero, renumbers, recomputes
     * maxReached and reports the list to the listener; only renumbered cells are redrawn, and only
     * when showIndex is set.
     */
    fun setSelectedMedias(selectedMedias: List<MediaEntity>) {
        this.selectedMedias.clear()

        /**
         * 初始化的时候，统计已经选中的图片视频数量
         */
        imageCount = 0
        videoCount = 0

        this.selectedMedias.addAll(selectedMedias)

        selectedMedias.forEach {
            if (MediaUtils.getMediaType(it.mimeType) == 1) {
                imageCount++
            } else if (MediaUtils.getMediaType(it.mimeType) == 2) {
                videoCount++
            }
        }
        updateIndexes()
        // A maxSelectNum of 0 means no total cap: with 0, maxReached stays false; with 9 and nine
        // entries it becomes true.
        maxReached = this.selectedMedias.size >= maxSelectNum && maxSelectNum != 0

        listener?.onSelectionChanged(this.selectedMedias)
    }

    fun getSelectedMedias(): List<MediaEntity> {
        return selectedMedias
    }

    /**
     * With showCamera, position 0 is the camera tile and every other position is a media cell.
     */
    override fun getItemViewType(position: Int): Int {
        return if (showCamera && position == 0) {
            TYPE_CAMERA
        } else {
            TYPE_PICTURE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == TYPE_CAMERA) {
            CameraViewHolder(
                    LayoutInflater.from(parent.context)
                            .inflate(R.layout.zan_picker_item_camera, parent, false)
            )
        } else {
            MediaViewHolder(
                    LayoutInflater.from(parent.context)
                            .inflate(R.layout.zan_picker_item_grid_media, parent, false)
            )
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val type = getItemViewType(position)
        if (type == TYPE_CAMERA) {
            holder as CameraViewHolder
            holder.cameraLayout.setOnClickListener {
                listener?.onCameraClick()
            }
        } else {
            holder as MediaViewHolder

            // Step past the camera tile: with showCamera, position 5 shows medias[4].
            val media = if (showCamera) {
                medias[position - 1]
            } else {
                medias[position]
            }
            // Recorded so updateIndexes can later refresh this cell by position.
            media.itemPosition = holder.adapterPosition
            val path = media.path

            val mimeType = media.mimeType

            // set selection number
            if (showIndex) {
                updateCheckNumber(holder, media)
            }

            // Update picture state
            val selected = containsMedia(media)
            // Setting checkText.isSelected here is what toggleSelection later reads as the cell's
            // current state.
            updateCheckState(holder, selected, false)

            val mimeTypeCode = MediaUtils.getMediaType(mimeType)

            // set gif icon
            val isGif = MediaUtils.isGif(mimeType)
            holder.gifBadge.visibility = if (isGif) View.VISIBLE else View.GONE

            // In audio mode every cell shows the duration with an audio icon; otherwise the
            // duration row appears only for type code 2.
            if (mediaType == MediaUtils.audioType()) {
                holder.durationText.visibility = View.VISIBLE
                val mediaDrawable = ContextCompat.getDrawable(context, R.drawable.zanim_audio)!!
                TextDrawableHelper.setDrawable(holder.durationText, mediaDrawable, 0)
            } else {
                val mediaDrawable = ContextCompat.getDrawable(context, R.drawable.zanim_ic_video_icon)!!
                TextDrawableHelper.setDrawable(holder.durationText, mediaDrawable, 0)
                holder.durationText.visibility = if (mimeTypeCode == 2) View.VISIBLE else View.GONE
            }

            val w = media.width
            val h = media.height
            // Badges very tall images: 100×600 shows the badge, 100×500 does not.
            holder.longChartText.visibility = if (h > w * 5) View.VISIBLE else View.GONE

            // Display video duration
            val durationMs = media.duration
            holder.durationText.text = DurationFormatter.format(durationMs)

            // Load media preview
            if (mediaType == MediaUtils.audioType()) {
                holder.picture.setImageResource(R.drawable.zanim_audio_placeholder)
            } else {
                holder.picture.setImageResource(R.drawable.zanim_video_placeholder)
                // Square thumbnail one grid column wide, e.g. a 1080 px screen with 4 columns
                // gives 270 px.
                val size = DisplayUtils.getScreenWidth(context) / gridColumns
                PictureMedia.config().imageLoader.loadImage(context, holder.picture, path, size, size, 0)
            }

            // Toggle selection from the check box
            if (clickToPreview) {
                holder.checkLayout.setOnClickListener {
                    toggleSelection(holder, media)
                }
            }

            // Click item
            holder.itemView.setOnClickListener {
                // With clickToPreview, tapping the cell asks the listener for a preview, passing
                // the index into medias, while selection goes through the check box; otherwise the
                // tap itself toggles selection.
                if (clickToPreview) {
                    val index = if (showCamera) {
                        position - 1
                    } else {
                        position
                    }
                    listener!!.onItemClick(media, index)
                } else {
                    toggleSelection(holder, media)
                }
            }
        }
    }

    /**
     * One extra slot for the camera tile.
     */
    override fun getItemCount(): Int {
        return if (showCamera) {
            medias.size + 1
        } else {
            medias.size
        }
    }

    /**
     * Matches by filePath, not identity; the loop returns false as soon as the compared selected
     * entry or the given item has an empty filePath, even if a later entry would match.
     */
    fun containsMedia(image: MediaEntity): Boolean {
        for (it in selectedMedias) {
            if (TextUtils.isEmpty(it.filePath) || TextUtils.isEmpty(image.filePath)) {
                return false
            }

            if (it.filePath == image.filePath) {
                return true
            }
        }
        return false
    }

    /**
     * Clears the badge; if a selected entry has the same filePath, copies its num onto the
     * displayed item and shows it, and copies the displayed item's position onto that entry.
     */
    private fun updateCheckNumber(holder: MediaViewHolder, image: MediaEntity) {
        holder.checkText.text = ""

        selectedMedias.forEach {
            if (it.filePath == image.filePath) {
                image.num = it.num
                it.position = image.position
                holder.checkText.text = image.num.toString()
            }
        }
    }

    @SuppressLint("StringFormatMatches")
    private fun toggleSelection(holder: MediaViewHolder, media: MediaEntity) {
        val checked = holder.checkText.isSelected
        if (checked) {
            val selectedMedia = selectedMedias.firstOrNull {
                it.filePath == media.filePath
            }
            if (selectedMedia != null) {
                selectedMedias.remove(selectedMedia)
                if (MediaUtils.getMediaType(selectedMedia.mimeType) == 1) {
                    imageCount--
                } else if (MediaUtils.getMediaType(selectedMedia.mimeType) == 2) {
                    videoCount--
                }

                updateIndexes()
            }
        } else {
            if (maxReached) {
                val format = context.getString(
                    R.string.zanim_message_max_number,
                    maxSelectNum
                )
                val message = String.format(format)

                AlertDialog.Builder(context)
                    .setMessage(message)
                    .setPositiveButton(R.string.zanim_i_know, MaxNumberDialogListener)
                    .show()
                return
            } else {
                // With onlyOneType, the new item's type code must equal that of the first selected
                // item.
                if (onlyOneType && selectedMedias.size > 0) {
                    if (MediaUtils.getMediaType(selectedMedias[0].mimeType) !=
                            MediaUtils.getMediaType(media.mimeType)) {
                        val message = "不能同时选择图片或者视频"

                        showToast(message)
                        return
                    }
                }

                // Allows one extra second: with maxDuration 15, a duration above 16000 is refused;
                // maxSize is shown in MB by dividing twice by 1024.
                if (!ignoreLimits && (media.duration > (maxDuration + 1) * 1000 || media.size > maxSize)) {
                    val message = "小视频时长不能超过${maxDuration}秒或者大小不能超过${maxSize / 1024 / 1024}MB"
                    showToast(message)
                    return
                }

                // A cap of 0 turns this check off; with maxImageCount 3 and three images selected,
                // a fourth image is refused.
                if (MediaUtils.getMediaType(media.mimeType) == 1 && maxImageCount > 0 && imageCount > 0 && imageCount >= maxImageCount) {
                    val message = "图片最多可以选择${maxImageCount}张"
                    showToast(message)
                    return
                }

                if (MediaUtils.getMediaType(media.mimeType) == 2 && maxVideoCount > 0 && videoCount > 0 && videoCount >= maxVideoCount) {
                    val message = "视频最多可以选择${maxVideoCount}个"
                    showToast(message)
                    return
                }

                if (MediaUtils.getMediaType(media.mimeType) == 1) {
                    imageCount++
                } else if (MediaUtils.getMediaType(media.mimeType) == 2) {
                    videoCount++
                }

                selectedMedias.add(media)
                // The new item is numbered by its place at the end of the list, e.g. the third
                // pick gets num 3.
                media.num = selectedMedias.size
            }
        }

        // Recomputed after both adding and removing, with the same rule as in setSelectedMedias.
        maxReached = selectedMedias.size >= maxSelectNum && maxSelectNum != 0

        // Unselected cells change tint with maxReached, so every cell is redrawn when the cap is
        // reached or just left: with maxSelectNum 9, reaching 9 dims the rest and dropping back to
        // 8 restores them (adding the 8th also redraws). Other changes restyle only this cell.
        if (maxReached || selectedMedias.size == maxSelectNum - 1) {
            notifyDataSetChanged()
        } else {
            updateCheckState(holder, !checked, false)
        }

        listener?.onSelectionChanged(selectedMedias)
    }

    private fun showToast(message: String) {
        AlertDialog.Builder(context)
            .setMessage(message)
            .setPositiveButton(R.string.zanim_i_know, KnowDialogListener)
            .show()
    }

    /**
     * Renumbers the selection 1, 2, 3… in list order and refreshes each entry's cell by the
     * itemPosition recorded during binding; does nothing without showIndex.
     */
    private fun updateIndexes() {
        if (showIndex) {
            val size = selectedMedias.size
            for (index in 0 until size) {
                val entity = selectedMedias[index]
                entity.num = index + 1
                notifyItemChanged(entity.itemPosition)
            }
        }
    }

    /**
     * Selected cells get a dark overlay; unselected ones get a light white overlay once the cap is
     * reached, otherwise a light dark one.
     */
    private fun updateCheckState(holder: MediaViewHolder, selected: Boolean, scaleAnim: Boolean) {
        holder.checkText.isSelected = selected

        if (selected) {
            if (scaleAnim) {
                holder.checkText.startAnimation(animationLazy)
            }
            holder.picture.setColorFilter(
                ContextCompat.getColor(context, R.color.zanim_color_black_80),
                PorterDuff.Mode.SRC_ATOP
            )
        } else {
            if (maxReached) {
                holder.picture.setColorFilter(
                    ContextCompat.getColor(context, R.color.zanim_transparent_white),
                    PorterDuff.Mode.SRC_ATOP
                )
            } else {
                holder.picture.setColorFilter(
                    ContextCompat.getColor(context, R.color.zanim_color_black_20),
                    PorterDuff.Mode.SRC_ATOP
                )
            }
        }
    }

    fun setOnPickChangedListener(onPickChangedListener: OnPickChangedListener) {
        this.listener = onPickChangedListener
    }

    inner class CameraViewHolder(headerView: View) : RecyclerView.ViewHolder(headerView) {
        val cameraLayout = headerView.findViewById<SquareRelativeLayout>(R.id.srl_camera)
    }

    inner class MediaViewHolder(contentView: View) : RecyclerView.ViewHolder(contentView) {

        val gifBadge = contentView.findViewById<TextView>(R.id.tv_isGif)
        val picture = contentView.findViewById<ImageView>(R.id.iv_picture)
        val checkLayout = contentView.findViewById<LinearLayout>(R.id.ll_check)
        val checkText = contentView.findViewById<TextView>(R.id.tv_check)

        val longChartText = contentView.findViewById<TextView>(R.id.tv_long_chart)
        val durationText = contentView.findViewById<TextView>(R.id.tvDuration)
    }

    /**
     * Host callbacks: camera tile taps, preview requests with the index into medias, and every
     * selection change with the adapter's own list.
     */
    interface OnPickChangedListener {

        fun onCameraClick()

        fun onItemClick(media: MediaEntity, index: Int)

        fun onSelectionChanged(selectedMedia: List<MediaEntity>)
    }

    /**
     * Both dialog listeners only dismiss the dialog.
     */
    private object MaxNumberDialogListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }

    private object KnowDialogListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }

    /**
     * View types returned by getItemViewType and checked in onCreateViewHolder and
     * onBindViewHolder.
     */
    companion object {
        private const val TYPE_CAMERA = 1
        private const val TYPE_PICTURE = 2
    }
}
