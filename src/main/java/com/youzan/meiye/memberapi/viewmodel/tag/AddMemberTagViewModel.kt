/*
 * Loads a member's tags together with the full tag list, and saves a new tag set for that member,
 * publishing results through LiveData. loadTags zips two requests, so tagPairs gets one pair only
 * after both have responded: the member's tags first, then all tags. A NetException from either
 * request is also posted to netWorkErrorObserver. addTags sends only the ids of the chosen tags
 * and posts the server's reply to addResult. Each subscription is added to the subscriptions held
 * by BaseViewModel.
 */
package com.youzan.meiye.memberapi.viewmodel.tag

import android.app.Activity
import android.arch.lifecycle.MutableLiveData
import com.youzan.meiye.base.network.response.SimpleListResponse
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.memberapi.MemberApi
import com.youzan.meiye.memberapi.model.TagEntity
import com.youzan.mobile.zannet.exception.NetException
import com.youzan.mobile.zannet.subscriber.ProgressSubscriber
import rx.functions.Func2
import rx.Observable

class AddMemberTagViewModel(activity: Activity) : BaseViewModel(activity) {

    /**
     * The first element holds the member's tags and the second holds all tags; either can be null
     * when its response carries no list.
     */
    val tagPairs: MutableLiveData<Pair<List<TagEntity>?, List<TagEntity>?>> = MutableLiveData()

    val addResult: MutableLiveData<Any> = MutableLiveData()

    fun loadTags(memberId: Long) {
        subscriptions.add(Observable.zip(fetchMemberTags(memberId), fetchAllTags(), TagListZipper)
                .subscribe(object : ProgressSubscriber<Pair<List<TagEntity>?, List<TagEntity>?>>(activity) {
                    override fun onNext(t: Pair<List<TagEntity>?, List<TagEntity>?>) {
                        tagPairs.setValue(t)
                    }

                    override fun onError(e: NetException?) {
                        super.onError(e)
                        netWorkErrorObserver().setValue(e?.message)
                    }
                }))
    }

    private fun fetchMemberTags(memberId: Long): Observable<SimpleListResponse<TagEntity>> {
        // Asks for page 1 with a page size of 1000, so at most the first 1000 of the member's tags
        // come back.
        return MemberApi.getInstance().memberClient.listMemberTags(memberId, 1, 1000)
    }

    private fun fetchAllTags(): Observable<SimpleListResponse<TagEntity>> {
        return MemberApi.getInstance().tagClient.listAllTags()
    }

    fun addTags(memberId: Long, tags: List<TagEntity>?) {
        // A null tags argument yields an empty id list, which is still sent as the member's tag
        // set.
        val tagIds = arrayListOf<Long>()
        tags?.forEach {
            tagIds.add(it.tagId)
        }
        subscriptions.add(MemberApi.getInstance().memberClient
                .updateMemberTags(memberId, tagIds)
                .subscribe(object : ProgressSubscriber<Any>(activity) {
                    override fun onNext(t: Any?) {
                        addResult.setValue(t)
                    }
                }))
    }

    // Combines the member's tags and the full tag list into one pair.
    private object TagListZipper : Func2<SimpleListResponse<TagEntity>,
            SimpleListResponse<TagEntity>, Pair<List<TagEntity>?, List<TagEntity>?>> {
        /**
         * A null response gives a null entry in the pair rather than an exception.
         */
        override fun call(t1: SimpleListResponse<TagEntity>?, t2: SimpleListResponse<TagEntity>?): Pair<List<TagEntity>?, List<TagEntity>?> {
            return Pair<List<TagEntity>?, List<TagEntity>?>(t1?.list, t2?.list)
        }

    }
}
