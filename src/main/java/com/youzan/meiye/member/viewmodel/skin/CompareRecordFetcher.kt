/*
 * Turns a page of skin records into a detail request for the first record other than the compared
 * one, or into a single null detail when no such id exists.
 */
package com.youzan.meiye.member.viewmodel.skin

import android.text.TextUtils
import com.youzan.meiye.base.network.response.PagedListResponse
import com.youzan.meiye.memberapi.client.SkinService
import com.youzan.meiye.memberapi.model.skin.SkinRecordDetailEntity
import com.youzan.meiye.memberapi.model.skin.SkinRecordListEntity
import rx.Observable
import rx.functions.Func1

class CompareRecordFetcher(private val compareRecordId: String) : Func1<PagedListResponse<SkinRecordListEntity>, Observable<out SkinRecordDetailEntity>> {
    override fun call(response: PagedListResponse<SkinRecordListEntity>?): Observable<out SkinRecordDetailEntity> {
        // first record on the page that is not the record being compared
        val recordId: String? = response?.items
            ?.find { it?.recordId != compareRecordId }
            ?.recordId

        return (if (TextUtils.isEmpty(recordId)) {
            Observable.just<SkinRecordDetailEntity>(null)
        } else {
            SkinService.fetchRecordDetail(recordId!!)
        })
    }

}
