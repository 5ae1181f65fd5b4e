/*
 * Runs a one-shot delayed callback on the Android main thread, keeping the pending timer's
 * subscription in one shared companion field so that cancel can stop it before it fires.
 */
package com.youzan.meiye.subscribe.presenter.panel

import com.youzan.mobile.zanlog.ZanLog
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import java.util.concurrent.TimeUnit

 class PanelTimerTask {

     companion object {
         /**
          * Shared by every caller, so it holds only the subscription from the latest schedule
          * call.
          */
         private var subscription: Subscription? = null
         fun schedule(delay: Long, callback: TimerCallback?) {
             // Delay counts in minutes: a delay of 5 emits once after five minutes, then
             // completes.
             subscription = Observable.timer(delay, TimeUnit.MINUTES)
                     .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object :Action1<Long?>{
                        override fun call(count: Long?) {
                            callback?.onTimeout()
                        }

                    })
         }

         fun cancel() {
             ZanLog.d("PanelTimerTaskUtil", "cancel" + " ---- isUnsubscribed ---- " + subscription?.isUnsubscribed())
             // Comparing with false skips both a null subscription (nothing scheduled yet) and one
             // already unsubscribed.
             if (subscription?.isUnsubscribed == false)
                 subscription!!.unsubscribe()
         }
     }

     interface TimerCallback {
         fun onTimeout()
     }
 }
