/*
 * Holds one named value in a BusinessDataEntity items list, parcelable via @Parcelize, with its
 * fields declared by IBusinessDataBase.
 */
package com.youzan.meiye.datacenterapi.model.business

import android.os.Parcelable
import android.support.annotation.Keep

import kotlinx.android.parcel.Parcelize

@Keep
@Parcelize
data class BusinessDataItemEntity(
        override var key: String?,
        override var name: String?,
        override var type: Int?,
        override var value: String?,
        override var desc: String?
) : IBusinessDataBase, Parcelable {

    /**
     * This name-and-value shortcut always sets type to 3 and leaves key and desc null.
     */
    constructor(name: String?, value: String?) : this(
            key = null, name = name, type = 3, value = value, desc = null)

    override fun getStringValueByType(): String = super.getStringValueByType()

}
