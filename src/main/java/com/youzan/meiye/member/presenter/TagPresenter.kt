/*
 * Loads every member tag for tagId by chaining paged requests of 300. Each page is added to one
 * shared list, and the next page is requested until the server's total is covered. Only then is
 * the whole list passed to the view and loading switched off. refresh is the entry point: it
 * resets the page and the list and starts the chain. attach or attachView should come first so
 * ProgressSubscriber gets a context and the callbacks reach a view. detach cancels the chain
 * through the shared CompositeSubscription.
 */
package com.youzan.meiye.member.presenter

import android.content.Context
import com.youzan.meiye.base.network.response.SimpleListResponse
import com.youzan.meiye.base.presenter.IPresenter
import com.youzan.meiye.base.presenter.IView
import com.youzan.meiye.memberapi.MeiyeMember
import com.youzan.meiye.memberapi.model.TagEntity
import com.youzan.mobile.zannet.exception.NetException
import com.youzan.mobile.zannet.subscriber.ProgressSubscriber
import rx.subscriptions.CompositeSubscription

class TagPresenter(private var tagId: Long) : IPresenter {
    interface TagView : IView {
        fun getContext(): Context?
        fun setLoading(loading: Boolean)
        fun onTagsLoaded(tags: List<TagEntity>)
        fun onLoadError()
        fun refreshTags()
    }

    private val subscriptions = CompositeSubscription()
    private var pageNum = 1
    private val pageSize = 300
    /**
     * The accumulator is shared across the recursive requests and is emptied only by refresh.
     */
    private val tags = ArrayList<TagEntity>()
    private var view: TagView? = null

    override fun attach(view: IView) {
        // The cast throws ClassCastException for any view that is not a TagView.
        attachView(view as TagView)
    }

    private fun requestTags() {
        // Each page's subscription goes into the composite, so detach also cancels whichever page
        // is still in flight.
        subscriptions.add(MeiyeMember.get().memberClient.listMemberTags(tagId, pageNum, pageSize).subscribe(
                object : ProgressSubscriber<SimpleListResponse<TagEntity>>(view?.getContext()) {
                    override fun onNext(response: SimpleListResponse<TagEntity>?) {
                        // A response with a null list ends the chain without calling the view.
                        if (response?.list != null) {
                            tags.addAll(response.list)
                            // This uses the page and size reported by the server. With a total of
                            // 650 and a size of 300: 650 > 300 loads page 2, 650 > 600 loads page
                            // 3, and 650 > 900 is false, so all 650 tags are delivered.
                            if (response.total > response.page * response.size) {
                                pageNum++
                                requestTags()
                            } else {
                                // 所有的tag加载完了
                                view?.onTagsLoaded(tags)
                                view?.setLoading(false)
                            }
                        }
                    }

                    // On error the tags loaded so far stay in the list, and setLoading(false) is
                    // not called here.
                    override fun onError(e: NetException?) {
                        super.onError(e)
                        view?.onLoadError()
                    }
                }
        ))
    }

    fun refresh() {
        // The reset must happen before the request so results start again from page 1 and are not
        // appended to an earlier load.
        pageNum = 1
        tags.clear()
        requestTags()
    }

    fun attachView(view: TagView) {
        this.view = view
    }

    /**
     * Once a CompositeSubscription is unsubscribed, any subscription added to it later is
     * unsubscribed at once. The view reference is kept.
     */
    override fun detach() {
        subscriptions.unsubscribe()
    }
}
