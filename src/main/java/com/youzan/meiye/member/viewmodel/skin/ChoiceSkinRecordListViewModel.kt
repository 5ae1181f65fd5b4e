/*
 * Backs a paged list of skin records for one device and type, and separately loads the detail of a
 * record to compare against. setDeviceAndRefresh stores the device filters that createSubscription
 * reads for each page of 20. loadCompareDetail always reads the first page and hands it to
 * CompareRecordFetcher. That fetcher turns the page into a single detail request or a null result.
 */
package com.youzan.meiye.member.viewmodel.skin

import android.app.Activity
import android.arch.lifecycle.MutableLiveData
import com.youzan.meiye.base.network.response.PagedListResponse
import com.youzan.meiye.base.viewmodel.BaseListViewModel
import com.youzan.meiye.memberapi.client.SkinService
import com.youzan.meiye.memberapi.model.skin.SkinRecordDetailEntity
import com.youzan.meiye.memberapi.model.skin.SkinRecordListEntity
import com.youzan.mobile.zannet.exception.NetException
import com.youzan.mobile.zannet.subscriber.ProgressSubscriber
import rx.Subscription

class ChoiceSkinRecordListViewModel(activity: Activity) : BaseListViewModel<SkinRecordListEntity>(activity) {
    private var deviceId: Long = 0
    private var deviceType: Int? = null
    val compareDetailLiveData = MutableLiveData<SkinRecordDetailEntity>()

    override val pageSize: Int
        get() = 20

    /**
     * 设置仪器和仪器类型，并且刷新页面数据
     */
    fun setDeviceAndRefresh(deviceId: Long, deviceType: Int?) {
        this.deviceId = deviceId
        this.deviceType = deviceType
        // The fields are assigned before refresh so that a request built from them uses the new
        // device.
        refresh()
    }

    override fun createSubscription(): Subscription {
        return SkinService
            .fetchRecordList(deviceId, deviceType, page, pageSize, listOf(0))
            .subscribe(object : ProgressSubscriber<PagedListResponse<SkinRecordListEntity>>(activity) {
                public override fun onNext(t: PagedListResponse<SkinRecordListEntity>?) {
                    handleResponse(t)
                }

                fun handleResponse(response: PagedListResponse<SkinRecordListEntity>?) {
                    val items = response?.items
                    val paginator = response?.paginator
                    // A missing response or paginator counts as zero total records, and items may
                    // then be null, so handleResult still runs on an empty result.
                    val totalCount = if ((response == null || paginator == null)) 0 else paginator.totalCount
                    handleResult(items, totalCount)
                }

                public override fun onError(e: NetException?) {
                    super.onError(e)
                    // A null message becomes an empty string.
                    netWorkErrorObserver().setValue(e?.message ?: "")
                }
            })
    }

    fun loadCompareDetail(deviceId: Long, deviceType: Int, compareRecordId: String) {
        subscriptions.add(
            SkinService
                .fetchRecordList(deviceId, deviceType, 1, pageSize, listOf(0))
                .flatMap(CompareRecordFetcher(compareRecordId))
                .subscribe(
                    object : ProgressSubscriber<SkinRecordDetailEntity>(activity) {
                        public override fun onNext(t: SkinRecordDetailEntity?) {
                            onLoaded(t)
                        }

                        fun onLoaded(entity: SkinRecordDetailEntity?) {
                            compareDetailLiveData.setValue(entity)
                        }

                        public override fun onError(e: NetException?) {
                            super.onError(e)
                            //接口报错返回null
                            compareDetailLiveData.setValue(null)
                        }
                    }
                )
        )
    }
}
