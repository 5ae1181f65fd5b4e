/*
 * Fetches the emergency notices and publishes at most one of them through noticeLiveData. The
 * published notice is the one with the latest release time, or null when the list is null or empty
 * or when that notice has expired. The request's subscription is added to subscriptions from
 * BaseViewModel. An error leaves the live data untouched.
 */
package com.youzan.meiye.main.viewmodel

import android.app.Activity
import android.arch.lifecycle.MutableLiveData
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.commonapi.model.Notice
import com.youzan.meiye.commonapi.network.NoticeService
import com.youzan.mobile.zannet.exception.NetException
import com.youzan.mobile.zannet.subscriber.SilentSubscriber
import java.util.Collections
import java.util.Comparator

class AnnouncementViewModel(
        activity: Activity
) : BaseViewModel(activity) {

    val noticeLiveData = MutableLiveData<Notice>()

    fun loadNotices() {
        subscriptions.add(NoticeService.getEmergencyNotices()
                .subscribe(object : SilentSubscriber<Any?>() {
                    override fun onNext(t: Any?) {
                        onNoticesReceived(t as ArrayList<Notice>?)
                    }

                    override fun onError(e: NetException?) {}

                    fun onNoticesReceived(noticeList: ArrayList<Notice>?) {
                        if (noticeList != null && !noticeList.isEmpty()) {
                            val notice = sortAndPickLatest(noticeList)
                            // Equal stamps count as expired: with svrStamp 500 and expireTime 500
                            // the observer gets null.
                            if (notice.svrStamp >= notice.expireTime) {
                                // is expired
                                noticeLiveData.value = null
                            } else {
                                noticeLiveData.value = notice
                            }
                        } else {
                            noticeLiveData.value = null
                        }
                    }
                }))
    }

    /**
     * Sorts the given list in place, newest releaseTime first, and returns its head. For example,
     * release times 100, 300, 200 become 300, 200, 100, and the notice at 300 is returned. The
     * list must be non-empty or list[0] throws.
     */
    private fun sortAndPickLatest(
            list: ArrayList<Notice>
    ): Notice {
        // newest release first
        Collections.sort(list, Collections.reverseOrder(Comparator<Notice> { first, second ->
            if (first.releaseTime < second.releaseTime) {
                -1
            } else if (first.releaseTime > second.releaseTime) {
                1
            } else {
                0
            }
        }))
        return list[0]
    }
}
