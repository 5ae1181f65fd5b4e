/*
 * Holds share details in LiveData: the title and image are exposed for observing, while the id and
 * type are read only through getters. Every setter uses postValue, so a getter called right after
 * a set returns the old value until the main thread handles the post.
 */
package com.youzan.meiye.kaidan.viewmodel.haoka

import android.app.Activity
import android.arch.lifecycle.MutableLiveData

import com.youzan.meiye.base.viewmodel.BaseViewModel

class HaoKaShareViewModel(activity: Activity) : BaseViewModel(activity) {

    private val shareTitle = MutableLiveData<String>()
    private val shareId = MutableLiveData<Long>()
    private val shareType = MutableLiveData<Int>()
    private val shareImage = MutableLiveData<String>()

    val shareTitleLiveData: MutableLiveData<String>
        get() = this.shareTitle
    fun getShareTitle(): String? {
        return this.shareTitle.value
    }

    fun setShareTitle(title: String?) {
        this.shareTitle.postValue(title)
    }

    fun setShareId(id: Long?) {
        this.shareId.postValue(id)
    }

    fun getShareId(): Long? {
        return this.shareId.value
    }



    fun getShareType(): Int {
        // Falls back to 0 when no type has been posted yet.
        return this.shareType.value ?: 0
    }

    val shareImageLiveData: MutableLiveData<String>
        get() = this.shareImage

    fun updateShareImage(image: String?, type: Int) {
        // The type is posted before the image, so observers of the image already see the matching
        // type through getShareType.
        this.shareType.postValue(type)
        this.shareImage.postValue(image)
    }

    fun getShareImage(): String? {
        return this.shareImage.value
    }

}
