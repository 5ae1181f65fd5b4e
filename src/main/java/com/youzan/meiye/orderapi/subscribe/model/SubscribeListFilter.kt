/*
 * Holds the criteria for a list query: department, keyword, tech id, search type and a start and
 * end time range.
 */
package com.youzan.meiye.orderapi.subscribe.model

import android.support.annotation.Keep

@Keep
class SubscribeListFilter {

    var deptId: Long = 0
    var keyword: String? = null
    var techId: Long = 0
    /**
     * SearchType marks the field for the SEARCH_TYPE_* constants, but SOURCE retention drops it at
     * run time, so nothing is checked.
     */
    @SearchType
    var searchType: Int = 0
    var arriveAtStart: Long = 0 //按预约时间搜索时的开始时间
    var arriveAtEnd: Long = 0 //按预约时间搜索时的结束时间

    companion object {

        const val SEARCH_TYPE_FOR_PAD = 0
        const val SEARCH_TYPE_TECH_ID = 9

        @Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.FIELD)
        @Retention(AnnotationRetention.SOURCE)
        annotation class SearchType

    }

}
