/*
 * Holds one business data entry and its nested item entries, parcelable via @Parcelize; key, name,
 * type, value and desc implement IBusinessDataBase.
 */
package com.youzan.meiye.datacenterapi.model.business

import android.os.Parcelable
import android.support.annotation.Keep

import kotlinx.android.parcel.Parcelize

@Keep
@Parcelize
data class BusinessDataEntity(
        override var key: String?,
        override var name: String?,
        override var type: Int?,
        override var value: String?,
        override var desc: String?,
        var deptId: Long?,
        var items: List<BusinessDataItemEntity>?
) : IBusinessDataBase, Parcelable {

    /**
     * Builds an entry from key, name and items only, leaving type, value, desc and deptId null.
     */
    constructor(key: String?, name: String?, items: List<BusinessDataItemEntity>?) : this(
            key = key, name = name, type = null, value = null, desc = null, deptId = null, items = items)

    override fun getStringValueByType(): String = super.getStringValueByType()
}
