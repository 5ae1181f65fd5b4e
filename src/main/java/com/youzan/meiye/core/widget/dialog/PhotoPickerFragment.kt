/*
 * Photo picker that uploads the picked local images before handing the list back. On confirm,
 * entries starting with "file" go to an upload view model; an observer of its results swaps each
 * local path for its uploaded URL, then calls the pick listener and dismisses. With no local
 * entries the list is returned at once, so the listener is called once per confirm on either path.
 */
package com.youzan.meiye.core.widget.dialog

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.text.TextUtils
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.commonapi.viewmodel.upload.PhotoUploadViewModel

class PhotoPickerFragment : PhotoPickerDialog() {


    private lateinit var mUploadViewModel: PhotoUploadViewModel

    companion object Launcher {
        fun launch(activity: android.support.v4.app.FragmentActivity, paths: java.util.ArrayList<String>, listener: PhotoPickerDialog.OnPickListener, maxCount:Int) {
            val arg = Bundle()
            arg.putStringArrayList("FILE_ENTITY", paths)
            val fragment = PhotoPickerFragment().apply { arguments = arg }
            fragment.setListener(listener)
            fragment.setMaxCount(maxCount)
            fragment.showDialog(activity);
        }
    }

    override fun initView() {
        super.initView()
        // Sets up the view model and observer once the base view is built, before confirm() can
        // use it.
        rebuildPhotoViews()
    }

    private fun rebuildPhotoViews() {
        mUploadViewModel = ViewModelProviders.of(this, BaseViewModel.ActivityViewModelFactory(requireActivity())).
                get(PhotoUploadViewModel::class.java)
        mUploadViewModel.uploadUrlsLiveData.observe(this, object : Observer<Pair<Array<String>, Array<String>>> {
            // first holds uploaded local paths and second the URLs at the same indices: if first
            // is [p] and second is [u], every entry equal to p becomes u. A null value passes the
            // list on unchanged.
            override fun onChanged(value: Pair<Array<String>, Array<String>>?) {
                // 用上传后的地址替换本地路径
                value?.first?.forEachIndexed { batchIndex, url ->
                    getPhotoList().forEachIndexed { index, s ->
                        if (TextUtils.equals(s, url)) {
                            getPhotoList()[index] = value.second[batchIndex]
                        }
                    }
                }
                getListener()?.onPicked(getPhotoList())
                dismiss()
            }
        })
    }


    override fun confirm() {
        // 本地图片需要先上传
        getPhotoList().filter {
            // Null entries fail this test and are never uploaded.
            it?.startsWith("file") == true
        }.apply {
            if (isNotEmpty()) {
                // The listener and dismiss() run later, when the observer receives the upload
                // result.
                mUploadViewModel.uploadPhotosWithResponses(this)
            } else {
                getListener()?.onPicked(getPhotoList())
                dismiss()
            }
        }

    }

}
