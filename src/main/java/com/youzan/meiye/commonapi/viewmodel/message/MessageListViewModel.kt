/*
 * Holds one category's message list, fetched a page at a time. setMessageType and refresh start
 * over at page 1 and raise a generation counter, while loadMore moves on a page; all three go
 * through load, which captures the page and the generation when it asks. Answers from an older
 * generation are dropped. A first page goes to items and later pages go to moreItems, and hasMore
 * comes from the paginator's total. A failed later page steps the page back and sends its message
 * to networkErrorLiveData.
 */
package com.youzan.meiye.commonapi.viewmodel.message

import android.app.Activity
import android.arch.lifecycle.MutableLiveData
import com.youzan.meiye.base.network.response.PagedListResponse
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.commonapi.model.message.MessageListEntity
import com.youzan.meiye.commonapi.network.MessageService
import com.youzan.mobile.zannet.exception.NetException
import com.youzan.mobile.zannet.subscriber.SilentSubscriber

/**
 * The messages of one category, a page at a time: the first page replaces the list, later pages
 * are appended, and hasMore tells whether the back end holds more.
 */
class MessageListViewModel(activity: Activity) : BaseViewModel(activity) {

    private val items = MutableLiveData<List<MessageListEntity>>()
    private val moreItems = MutableLiveData<List<MessageListEntity>>()
    private val hasMore = MutableLiveData<Boolean>()
    private var messageType = 0
    private var page = 1
    /**
     * Raised by every refresh. A response whose captured value no longer matches belongs to an
     * earlier list and is ignored.
     */
    private var generation = 0

    fun getItemsLiveData(): MutableLiveData<List<MessageListEntity>> = items

    fun getMoreItemsLiveData(): MutableLiveData<List<MessageListEntity>> = moreItems

    fun getHasMoreLiveData(): MutableLiveData<Boolean> = hasMore

    /** Shows the messages of another category, from its first page. */
    fun setMessageType(type: Int) {
        messageType = type
        refresh()
    }

    fun refresh() {
        generation++
        page = 1
        load()
    }

    fun loadMore() {
        page++
        load()
    }

    private fun load() {
        val requested = page
        val requestGeneration = generation
        subscriptions.add(MessageService.getMessageList(messageType, requested, PAGE_SIZE)
                .subscribe(object : SilentSubscriber<PagedListResponse<MessageListEntity>>() {
                    override fun onNext(t: PagedListResponse<MessageListEntity>?) {
                        if (requestGeneration != generation) return
                        val total = t?.paginator?.totalCount ?: 0
                        // For example, a total of 45 at page 2 gives 45 > 40, so more; at page 3
                        // it gives 45 > 60, so none. A missing paginator counts as 0, which means
                        // no more.
                        hasMore.value = total > PAGE_SIZE * requested
                        if (requested <= 1) items.value = t?.items else moreItems.value = t?.items
                    }

                    override fun onError(e: NetException?) {
                        super.onError(e)
                        if (requestGeneration != generation) return
                        // If page 3 fails, page goes back to 2, so the next loadMore asks for page
                        // 3 again; a failed first page leaves page at 1.
                        if (requested > 1) page = requested - 1
                        networkErrorLiveData.value = e?.message
                    }
                }))
    }

    companion object {
        private const val PAGE_SIZE = 20
    }
}
