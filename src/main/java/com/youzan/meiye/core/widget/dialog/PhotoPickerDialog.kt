/*
 * Lets the user build a list of photo URIs, up to maxCount, starting from the FILE_ENTITY
 * argument. The photos show as equal-width tiles in a flow layout, and the list goes to the
 * listener on confirm. initView fills the list and draws it. After that, each change (an
 * image-picker result or a tile's close button) edits the list and then redraws the whole layout
 * from it. This keeps tile order the same as list order, with the add tile last while there is
 * room. Members read state through the open accessors, so a subclass that overrides them changes
 * what is shown and delivered.
 */
package com.youzan.meiye.core.widget.dialog

import android.content.Intent
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.youzan.imagepicker.ImagePicker
import com.youzan.meiye.base.utils.DensityUtil
import com.youzan.meiye.core.R
import com.youzan.meiye.ui.base.BaseDialogFragment
import com.youzan.meiye.ui.bar.CommonTitleLayout
import com.youzan.meiye.ui.flowlayout.FlowLayout
import com.youzan.yzimg.YzImgView
import kotlinx.android.synthetic.main.view_photo_picker.*

open class PhotoPickerDialog : BaseDialogFragment() {

    // Upper bound on photos; the add tile is left out once the list reaches it, and the picker is
    // asked only for the remaining slots.
    private var maxCount = 10
    private var itemWidth = 0

    open fun setMaxCount(value: Int) {
        maxCount = value
    }

    open fun getMaxCount(): Int {
        return maxCount
    }

    // One list shared by the display, picker results, removal and the listener; tile i in the flow
    // layout shows entry i.
    private val photoList = ArrayList<String>()

    open fun getPhotoList(): ArrayList<String> {
        return photoList
    }

    private var listener: OnPickListener? = null

    open fun setListener(value: OnPickListener?) {
        listener = value
    }

    open fun getListener(): OnPickListener? {
        return listener
    }

    override fun getLayoutResId(): Int = R.layout.view_photo_picker

    override fun isCancelableOnTouchOutside(): Boolean {
        return false
    }

    override fun initView() {
        view_photo_picker_title_bar.setTitleLeftListener(object : CommonTitleLayout.TitleLeftListener {
            override fun onLeftClick() {
                dismiss()
            }
        })
        view_photo_picker_title_bar.setTitleRightListener(object : CommonTitleLayout.TitleRightListener {
            override fun onRightClick() {
                confirm()
            }
        })
        // Computed before any tile is built, since every tile uses itemWidth in its layout params.
        itemWidth = computeItemWidth()
        loadPhotosFromArguments()
        rebuildPhotoViews()

        // Asserts the fragment's dialog exists; with both flags false, only the title bar buttons
        // close it.
        dialog!!.setCancelable(false)
        dialog!!.setCanceledOnTouchOutside(false)
    }

    open fun confirm() {
        val currentListener = getListener()
        if (currentListener != null) {
            val pList = getPhotoList()
            // The listener receives the same list object this dialog holds, not a copy.
            currentListener.onPicked(pList)
        }
        dismiss()
    }

    private fun rebuildPhotoViews() {
        val fl = view_photo_picker_fl
        fl.removeAllViews()
        val pList = getPhotoList()
        addPhotoViews(pList)
        addAddButton()
    }

    private fun addAddButton() {
        val pList = getPhotoList()
        // With maxCount 10 and 10 photos no add tile is drawn; with 9 it is appended after the
        // last photo tile.
        if (pList.size < getMaxCount()) {
            val editView = LayoutInflater.from(context).inflate(R.layout.view_photo_picker_edit, null)
            val layoutParams = ViewGroup.MarginLayoutParams(itemWidth, ViewGroup.MarginLayoutParams.WRAP_CONTENT)
            editView.setLayoutParams(layoutParams)
            val contentGroup = editView.findViewById<View>(R.id.normal_content_group)
            val addIv = editView.findViewById<ImageView>(R.id.photo_add_iv)
            contentGroup.visibility = View.GONE
            addIv.visibility = View.VISIBLE
            addIv.setOnClickListener { pickPhoto() }
            editView.setTag("addBtn")
            view_photo_picker_fl.addView(editView)
        }
    }

    private fun addPhotoViews(pList: ArrayList<String>) {
        for (p in pList) {
            val editView = LayoutInflater.from(context).inflate(R.layout.view_photo_picker_edit, null)
            val layoutParams = ViewGroup.MarginLayoutParams(itemWidth, ViewGroup.MarginLayoutParams.WRAP_CONTENT)
            editView.setLayoutParams(layoutParams)
            val contentGroup = editView.findViewById<View>(R.id.normal_content_group)
            val addIv = editView.findViewById<ImageView>(R.id.photo_add_iv)
            val photoIv = editView.findViewById<YzImgView>(R.id.photo_iv)
            val closeIv = editView.findViewById<ImageView>(R.id.close_iv)
            contentGroup.visibility = View.VISIBLE
            addIv.visibility = View.GONE
            photoIv.loadUrl(p)
            closeIv.setOnClickListener(PhotoRemoveListener(p, this))
            view_photo_picker_fl.addView(editView)
        }
    }

    private fun loadPhotosFromArguments() {
        getPhotoList().clear()
        val arrayList = getPhotoList()
        // The argument list must be present, or the !! throws; clearing first keeps a repeated
        // call from duplicating entries.
        arrayList.addAll(arguments?.getStringArrayList("FILE_ENTITY")!!)
    }

    private fun pickPhoto() {
        Log.d(getSimpleName(), "before pick photo ===>" + getPhotoList().size)
        // Request code 1024 is the one onActivityResult matches; with maxCount 10 and 3 photos the
        // picker allows 7 more.
        ImagePicker.with(this)
                .setMaxCount(getMaxCount() - getPhotoList().size)
                .setMultiSelect(true)
                .setShowCamera(true)
                .setSelectMode(0)
                .start(1024)
    }

    // Five items share the dialog width minus a 35dp margin
    private fun computeItemWidth(): Int {
        val dm = DisplayMetrics()
        if (activity != null) {
            val wm = activity?.windowManager
            if (wm != null) {
                val defaultDisplay = wm.defaultDisplay
                if (defaultDisplay != null) {
                    defaultDisplay.getMetrics(dm)
                }
            }
        }
        // For example, if the screen width times the ratio is 1000 px and 35dp converts to 100 px,
        // each tile is (1000 - 100) / 5 = 180 px, truncated by toInt.
        val width = (dm.widthPixels * getWidthRatio() - DensityUtil.dp2px(context, 35.0)) / 5
        return width.toInt()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            1024 -> {
                // 3011 is the result code the image picker returns with a selection
                if (resultCode == 3011) {
                    val photoList = if (data != null) data.getStringArrayListExtra("selected_pic_uris") else null
                    val photo = if (data != null) data.getStringExtra("selected_pic_uri") else null
                    if (photoList != null || photo != null) {
                        Log.d(getSimpleName(), "before pick photo ===>" + getPhotoList().size)
                        // A non-empty list takes priority; the single URI is used only when the
                        // list is null or empty, and entries already in the list are not filtered
                        // out.
                        if (photoList != null && !photoList.isEmpty()) {
                            for (filePath in photoList) {
                                addPhoto(filePath)
                            }
                        } else if (photo != null && !photo.isEmpty()) {
                            addPhoto(photo)
                        }
                        // Redraws everything so the new tiles come before the add tile, which is
                        // dropped once the list reaches maxCount.
                        rebuildPhotoViews()
                        Log.d(getSimpleName(), "after pick photo ===>" + getPhotoList().size)
                    }
                }
            }
        }
    }

    private fun addPhoto(filePath: String) {
        val url = toFileUri(filePath)
        val photoList = getPhotoList()
        photoList.add(url)
    }

    private fun toFileUri(filePath: String): String {
        return if (!filePath.startsWith("file")) {
            "file://$filePath"
        } else {
            filePath
        }
    }

    private fun removePhoto(url: String) {
        val fl = view_photo_picker_fl
        // The view index equals the list index because tiles are drawn in list order.
        val indexOf = getPhotoList().indexOf(url)
        fl.removeViewAt(indexOf)
        // Only the first entry equal to the URL is removed, matching the single view dropped.
        val iterator = getPhotoList().iterator()
        while (iterator.hasNext()) {
            if (iterator.next() == url) {
                iterator.remove()
                break
            }
        }
        rebuildPhotoViews()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Holds the URI value rather than a position, so the click removes the entry found by equality
    // at that moment.
    class PhotoRemoveListener(private val photo: String, private val dialog: PhotoPickerDialog) : View.OnClickListener {
        override fun onClick(v: View) {
            dialog.removePhoto(photo)
        }
    }

    interface OnPickListener {
        fun onPicked(photos: ArrayList<String>)
    }

    companion object
}
