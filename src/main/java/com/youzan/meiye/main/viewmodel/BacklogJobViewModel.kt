package com.youzan.meiye.main.viewmodel

import android.app.Activity
import android.arch.lifecycle.m
import com.youzan.meiye.accountapi.model.BacklogJob
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.mobile.zannet.exception.NetException
import com.youzan.mobile.zannet.subscriber.ProgressSubscriber
import com.youzan.meiye.accountapi.MeiyeAccount

class BacklogJobViewModel(
        activity: Activity
) : BaseViewModel(activity) {

    val jobLiveData = m<BacklogJob>()

    fun loadBacklogJob() {
        subscriptions.a(MeiyeAccount.get().shopApi
                .fetchBacklogJob()
                .b(object : ProgressSubscriber(activity) {
                    override fun onNext(t: Any?) {
                        onJobReceived(t as BacklogJob?)
                    }

                    // Any payload, including null, is forwarded as is.
                    fun onJobReceived(job: BacklogJob?) {
                        jobLiveData.b(job)
                    }

                    // super shows the error; posting null afterwards lets observers leave the
                    // loading state.
                    override fun onError(e: NetException) {
                        super.onError(e)
                        jobLiveData.b(null)
                    }

                }))
    }
}
