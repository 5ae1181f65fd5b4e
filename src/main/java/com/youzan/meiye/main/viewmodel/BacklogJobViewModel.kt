/*
 * Fetches the shop's backlog job from MeiyeAccount's shop repository and posts it to jobLiveData.
 * It uses a ProgressSubscriber bound to the activity. A successful response is posted as is, even
 * when it is null. An error posts null, so observers get a value either way.
 */
package com.youzan.meiye.main.viewmodel

import android.app.Activity
import android.arch.lifecycle.MutableLiveData
import com.youzan.meiye.accountapi.model.BacklogJob
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.mobile.zannet.exception.NetException
import com.youzan.mobile.zannet.subscriber.ProgressSubscriber
import com.youzan.meiye.accountapi.MeiyeAccount

class BacklogJobViewModel(
        activity: Activity
) : BaseViewModel(activity) {

    val jobLiveData = MutableLiveData<BacklogJob>()

    fun loadBacklogJob() {
        subscriptions.add(MeiyeAccount.get().shopRepository
                .fetchBacklogJob()
                .subscribe(object : ProgressSubscriber<Any?>(activity) {
                    override fun onNext(t: Any?) {
                        onJobReceived(t as BacklogJob?)
                    }

                    fun onJobReceived(job: BacklogJob?) {
                        jobLiveData.value = job
                    }

                    override fun onError(e: NetException) {
                        // super.onError keeps the ProgressSubscriber's own error handling, which
                        // runs before the null is posted.
                        super.onError(e)
                        jobLiveData.value = null
                    }

                }))
    }
}
