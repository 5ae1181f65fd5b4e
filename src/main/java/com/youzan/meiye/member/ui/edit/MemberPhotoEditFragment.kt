/*
 * Shows a dialog, which can't be cancelled by back or outside touch, for editing the photos of one
 * member file entry, with at most ten photo tiles and an add tile in a flow layout. The
 * companion's show passes the entity as an argument, and initView copies its entries into
 * photoList and renders one tile per entry. Picked images are kept as local "file" URIs. On save,
 * those local entries are uploaded through PhotoUploadViewModel. When its LiveData returns the
 * remote paths, they replace the local values and the listener gets the updated entity. photoList
 * must stay in the same order as the photo tiles, because removal uses the list index as the view
 * index.
 */
package com.youzan.meiye.member.ui.edit

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.text.TextUtils
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.youzan.imagepicker.ImagePicker
import com.youzan.imagepicker.ZanImagePickerActivity
import com.youzan.meiye.base.utils.DensityUtil
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.commonapi.viewmodel.upload.PhotoUploadViewModel
import com.youzan.meiye.member.R
import com.youzan.meiye.memberapi.model.BaseKeyValueEntity
import com.youzan.meiye.memberapi.model.MemberFileListEntity
import com.youzan.meiye.ui.base.BaseDialogFragment
import com.youzan.yzimg.YzImgView
import kotlinx.android.synthetic.main.fragment_member_photo_edit.*
import java.io.File

/**
 * 顾客编辑 - 顾客照片
 */
class MemberPhotoEditFragment : BaseDialogFragment() {


    /**
     * Set by show after the dialog is shown; it is only read on save, after user action, so the
     * later assignment is enough.
     */
    private var listener: OnPhotoChangeListener? = null
    /**
     * Each entry's value is either a remote path or a local "file" URI. The order matches the
     * photo tiles in member_photo_fl, which all come before the add tile.
     */
    private val photoList = ArrayList<BaseKeyValueEntity>()
    private lateinit var fileEntity: MemberFileListEntity

    /**
     * Pixel width of every tile, computed in initView before anything is rendered.
     */
    private var itemWidth = 0
    private lateinit var uploadViewModel: PhotoUploadViewModel

    override fun getLayoutResId(): Int {
        return R.layout.fragment_member_photo_edit
    }

    override fun isCancelableOnTouchOutside(): Boolean = false

    override fun initView() {
        member_photo_edit_title_bar
                .setTitleLeftListener {
                    dismiss()
                }
        member_photo_edit_title_bar
                .setTitleRightListener {
                    // Only entries still holding a local "file" URI need uploading; entries
                    // already holding remote paths are kept as they are.
                    val needUploadImgs =
                            photoList.filter { photoEntity ->
                                photoEntity.value?.startsWith("file") ?: false
                            }
                    if (needUploadImgs.isNotEmpty()) {
                        val filePaths: List<String> = needUploadImgs.mapNotNull {
                            photoEntity ->
                            photoEntity.value
                        }
                        // Nothing else happens here: the uploadPathsLiveData observer in
                        // initViewModel finishes the save once the remote paths arrive.
                        uploadViewModel.uploadPhotos(filePaths)
                    } else {
                        // With nothing to upload, the current list is handed back at once.
                        fileEntity.valueList = photoList
                        listener?.onFilesChanged(fileEntity)
                        dismiss()
                    }
                }
        // The order matters: renderPhotos needs itemWidth, and refreshPhotos needs photoList
        // filled by loadArguments.
        itemWidth = calcItemWidth()
        initViewModel()
        loadArguments()
        refreshPhotos()
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
    }

    private fun initViewModel() {
        uploadViewModel = ViewModelProviders.of(this,
                BaseViewModel.ActivityViewModelFactory(requireActivity()))
                .get(PhotoUploadViewModel::class.java)
        uploadViewModel.uploadPathsLiveData
                .observe(this, Observer { pathPair ->
                    if (pathPair != null) {
                        // pathPair.first holds the local paths that were sent, and second holds
                        // the uploaded paths at the same indexes. Each local entry is found by its
                        // value and gets the remote path in its place.
                        pathPair.first?.forEachIndexed { i, path ->
                            val existPhotoEntity =
                                    photoList.first { photoEntity ->
                                        photoEntity.value.equals(path)
                                    }
                            existPhotoEntity.value = pathPair.second[i]
                        }
                        fileEntity.valueList = photoList
                        listener?.onFilesChanged(fileEntity)
                        // This runs after the loop, so the listener fires and dismiss is
                        // called once after every path has been swapped.
                        dismiss()
                    }
                })
    }

    private fun refreshPhotos() {
        // Clearing every child, the add tile included, lets the rebuild render each entry once and
        // then add a single add tile.
        member_photo_fl.removeAllViews()
        renderPhotos(photoList)
        updateAddButton()
    }

    private fun setListener(listener: OnPhotoChangeListener) {
        this.listener = listener
    }

    /**
     * 最多放置10张图片，所以数量小于等于9的时候就要展示添加按钮
     */
    private fun updateAddButton() {
        // At ten photos no add tile is shown. hasAddButton stops a second tile being added when
        // this runs after a removal, where the views were not cleared.
        if (photoList.size < 10 && !hasAddButton()) {
            val addPhotoList = ArrayList<BaseKeyValueEntity>()
            addPhotoList.add(
                    BaseKeyValueEntity(ADD_BUTTON, null, null)
            )
            renderPhotos(addPhotoList)
        }
    }

    private fun hasAddButton(): Boolean {
        val flowLayout = member_photo_fl
        // The add tile is only known by its view tag, so the children are scanned for it.
        for (i in 0 until flowLayout.childCount) {
            val tag = flowLayout.getChildAt(i).tag
            if (tag == ADD_BUTTON) {
                return true
            }
        }
        return false
    }

    private fun renderPhotos(list: ArrayList<BaseKeyValueEntity>) {
        for (entity in list) {
            val photoITem = LayoutInflater.from(context)
                    .inflate(R.layout.item_member_photo_edit, null)
            photoITem.layoutParams = ViewGroup.MarginLayoutParams(
                    itemWidth,
                    ViewGroup.MarginLayoutParams.WRAP_CONTENT
            )
            val normalContentGroup = photoITem.findViewById<View>(R.id.normal_content_group)
            val photoAddIV = photoITem.findViewById<ImageView>(R.id.photo_add_iv)
            val photoiv = photoITem.findViewById<YzImgView>(R.id.photo_iv)
            val closeIV = photoITem.findViewById<ImageView>(R.id.close_iv)
            // The placeholder made in updateAddButton has key ADD_BUTTON and a null value; entries
            // from addPhoto have an empty key.
            if (entity.key == ADD_BUTTON && entity.value == null) {
                normalContentGroup.visibility = View.GONE
                photoAddIV.visibility = View.VISIBLE
                photoAddIV.setOnClickListener {
                    openPicker()
                }
                // This tag is what hasAddButton looks for.
                photoITem.tag = ADD_BUTTON
            } else {
                normalContentGroup.visibility = View.VISIBLE
                photoAddIV.visibility = View.GONE
                photoiv.loadUrl(entity.value)
                // Each close button removes exactly the entity its tile was rendered for.
                closeIV.setOnClickListener(PhotoDeleteListener(entity, this@MemberPhotoEditFragment))
            }
            member_photo_fl
                    .addView(photoITem)
        }
    }

    private fun loadArguments() {
        // With no argument, fileEntity stays unset and the list stays empty;
        // saving would then fail on the lateinit field.
        val entity = arguments?.getParcelable<MemberFileListEntity>("MEMBER_FILE_ENTITY")
        photoList.clear()
        if (entity == null) return
        fileEntity = entity
        if (entity.valueList == null) return
        photoList.addAll(entity.valueList)
    }

    private fun openPicker() {
        Log.d(getSimpleName(), "before pick photo ===>${photoList.size}")
        // Limits the pick to the free slots: with 7 photos, up to 3 more can be chosen, so the
        // total stays within ten.
        ImagePicker.activity(this@MemberPhotoEditFragment)
                .selectCount(10 - photoList.size) // not zero
                .showCamera(true)
                .singleType(true)
                .theme(0)
                .startForActImg(REQUEST_CODE_CHOOSE_PIC)
    }

    private fun removePhoto(photoEntity: BaseKeyValueEntity) {
        // Because photo tiles come first and in list order, the entry's list index is also its
        // view index. This must run before the list changes.
        member_photo_fl
                .removeViewAt(photoList.indexOf(photoEntity))
        // Every entry equal to photoEntity is removed, not only the first one.
        val iterator = photoList.iterator()
        while (iterator.hasNext()) {
            val item = iterator.next()
            if (item == photoEntity) {
                Log.d(getSimpleName(), "remove photo ===>${photoEntity.value}")
                iterator.remove()
            }
        }
        updateAddButton()
    }

    private fun calcItemWidth(): Int {
        val dm = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.getMetrics(dm)
        // The screen width is scaled by getWidthRatio, 35dp is subtracted, and the rest is split
        // into five columns. For example, 1080 px at ratio 1.0 and density 3 gives (1080 − 105) /
        // 5 = 195 px.
        val screenWidth = dm.widthPixels * getWidthRatio()
        return ((screenWidth - DensityUtil.dp2px(context, 35.toDouble())) / 5).toInt()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The picker reports success with result code RESULT_PICKED, not RESULT_OK. A multi-pick list takes
        // priority over the single-pick URI.
        if (requestCode == REQUEST_CODE_CHOOSE_PIC
                && resultCode == ZanImagePickerActivity.RESULT_PICKED) {
            val mSelected = data?.getStringArrayListExtra("selected_pic_uris")
            val selectedUri = data?.getStringExtra("selected_pic_uri")
            // If neither extra is present, the list and the tiles are left as they are.
            if (mSelected == null && selectedUri == null) return
            Log.d(getSimpleName(), "before pick photo ===>${photoList.size}")
            if (mSelected != null && mSelected.isNotEmpty()) {
                mSelected.forEach {
                    addPhoto(it)
                }
            } else if (selectedUri != null && selectedUri.isNotEmpty()) {
                addPhoto(selectedUri)
            }
            // Rebuilds all tiles, so new photos appear before the add tile, and the add tile is
            // dropped once the total reaches ten.
            refreshPhotos()
            Log.d(getSimpleName(), "after pick photo ===>${photoList.size}")
        }
    }

    private fun addPhoto(path: String) {
        // Storing a "file" URI is what marks this entry for upload in the save handler.
        val localPath = toFileUri(path)
        photoList.add(
                BaseKeyValueEntity("", localPath, getFileName(localPath))
        )
    }

    private fun toFileUri(uri: String): String {
        return if (!uri.startsWith("file")) {
            "file://$uri"
        } else uri
    }

    private fun getFileName(uri: String): String {
        // The encoded string is used as the path. The name is returned only if a file exists
        // there; otherwise the result is empty.
        val path = Uri.encode(uri)
        if (!TextUtils.isEmpty(path)) {
            val file = File(path)
            return if (file.exists()) file.name else ""
        }
        return ""
    }


    /**
     * Called with the same MemberFileListEntity, its valueList replaced by the edited photos.
     */
    interface OnPhotoChangeListener {
        /**
         * 文件列表发生变化时回调
         */
        fun onFilesChanged(file: MemberFileListEntity)
    }

    /**
     * 照片编辑删除操作
     */
    private class PhotoDeleteListener(private val entity: BaseKeyValueEntity,
                                      private val fragment: MemberPhotoEditFragment)
        : View.OnClickListener {

        /**
         * Removes the tile and the entry first, then reports the click to analytics.
         */
        override fun onClick(v: View) {
            fragment.removePhoto(entity)
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object MemberPhotoEditCompanion {
        /**
         * Key of the placeholder entry, and the tag of the add tile.
         */
        private const val ADD_BUTTON = "addBtn"
        /**
         * Matched in onActivityResult to recognise the picker's result.
         */
        private const val REQUEST_CODE_CHOOSE_PIC = 1024

        fun show(activity: FragmentActivity, entity: MemberFileListEntity, listener: OnPhotoChangeListener) {
            val bundle = Bundle()
            bundle.putParcelable("MEMBER_FILE_ENTITY", entity)
            MemberPhotoEditFragment()
                    .apply {
                        arguments = bundle
                    }
                    .apply {
                        showDialog(activity)
                    }
                    .apply {
                        setListener(listener)
                    }
        }
    }
}
