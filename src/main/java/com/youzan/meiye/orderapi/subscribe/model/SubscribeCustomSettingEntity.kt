/*
 * Wraps a list of custom fields so the whole set can travel in a Parcel. The list is written as a
 * typed list and read back through SubscribeCustomField's CREATOR.
 */
package com.youzan.meiye.orderapi.subscribe.model

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep

import java.util.ArrayList

@Keep
class SubscribeCustomSettingEntity() : Parcelable {

    var customFields: ArrayList<SubscribeCustomField>? = null

    constructor(parcel: Parcel) : this() {
        // If writeTypedList was given null, createTypedArrayList returns null, so customFields can
        // still be null after the round trip.
        customFields = parcel.createTypedArrayList(SubscribeCustomField)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(customFields)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SubscribeCustomSettingEntity> {
        override fun createFromParcel(parcel: Parcel): SubscribeCustomSettingEntity {
            return SubscribeCustomSettingEntity(parcel)
        }

        override fun newArray(size: Int): Array<SubscribeCustomSettingEntity?> {
            return arrayOfNulls(size)
        }
    }

}
