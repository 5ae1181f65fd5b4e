/*
 * Loads one member's image files, filtered by shop and image type, and posts the possibly null
 * list to imgFilesLiveData. On a network failure the progress subscriber's own handling runs
 * first, and then the error message goes to the base class's network error observer. The request
 * is added to the base class's subscriptions.
 */
package com.youzan.meiye.memberapi.viewmodel.info

import android.app.Activity
import android.arch.lifecycle.MutableLiveData
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.memberapi.MeiyeMember
import com.youzan.meiye.memberapi.model.MemberImgFileEntity
import com.youzan.mobile.zannet.exception.NetException
import com.youzan.mobile.zannet.subscriber.ProgressSubscriber

class MemberImgFileViewModel(activity: Activity) : BaseViewModel(activity) {
    val imgFilesLiveData = MutableLiveData<List<MemberImgFileEntity>?>()

    fun loadImgFiles(memberId: Long, shopId: Long, imageType: Int) {
        subscriptions.add(
                MeiyeMember.get().memberApi.listMemberImages(memberId, shopId, imageType)
                        .subscribe(object : ProgressSubscriber<List<MemberImgFileEntity>?>(activity) {
                            override fun onNext(imgFiles: List<MemberImgFileEntity>?) {
                                // Each call replaces the posted list rather than appending to it.
                                imgFilesLiveData.value = imgFiles
                            }

                            override fun onError(e: NetException?) {
                                super.onError(e)
                                netWorkErrorObserver().value = e?.message
                            }
                        })
        )

    }

}
