/*
 * Loads the technician title setting and publishes the entity to techTitleLiveData. When the
 * entity has a non-empty title, the title is first written into the stored department. That store
 * update is a read-modify-write: the department is fetched, its deptConfigCache.techTitle is
 * replaced, and the same object is saved back through setDepartment.
 */
package com.youzan.meiye.main.viewmodel

import android.app.Activity
import android.arch.lifecycle.MutableLiveData
import android.text.TextUtils
import com.youzan.meiye.accountapi.MeiyeAccount
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.commonapi.model.technician.TechTitleEntity
import com.youzan.meiye.commonapi.network.TechTitleService
import com.youzan.mobile.zannet.subscriber.SilentSubscriber

class GetTechTitleViewModel(
        activity: Activity
) : BaseViewModel(activity) {

    private val techTitleLiveData: MutableLiveData<TechTitleEntity> = MutableLiveData()

    fun loadTechTitle() {
        subscriptions.add(
                TechTitleService.getTechTitles()
                        .subscribe(object : SilentSubscriber<Any?>() {
                            override fun onNext(t: Any?) {
                                onTechTitleReceived(t as TechTitleEntity?)
                            }

                            fun onTechTitleReceived(entity: TechTitleEntity?) {
                                // Hands the entity to SilentSubscriber's own onNext before the
                                // store or the live data is touched.
                                super.onNext(entity)
                                // A null entity or an empty title skips the store write, but the
                                // entity still reaches techTitleLiveData below.
                                if (entity != null && !TextUtils.isEmpty(entity.title))
                                    MeiyeAccount.get().store
                                            .getDepartmentNonNull()
                                            .apply {
                                                // getDepartmentNonNull gives the stored department, edited
                                                // and then written back whole.
                                                deptConfigCache.techTitle = entity.title
                                            }
                                            .apply {
                                                MeiyeAccount.get().store.setDepartment(this)
                                            }

                                techTitleLiveData.value = entity
                            }

                        })
        )
    }
}
