/*
 * Holds private paging state for tags: a tag LiveData, a current tag id starting at -1, a page
 * counter starting at 1, a page size of 300 and an accumulating tag list.
 */
package com.youzan.meiye.memberapi.viewmodel.tag

import android.app.Activity
import android.arch.lifecycle.MutableLiveData
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.memberapi.model.TagEntity

class MemberAllTagViewModel(activity: Activity) : BaseViewModel(activity) {
    private val tags: MutableLiveData<List<TagEntity>> = MutableLiveData()
    private var currentTagId: Long = -1
    private var pageNumber = 1
    private val pageSize = 300
    private val allTags = arrayListOf<TagEntity>()

}
