/*
 * Parcelable holder for an account type and an amount, both mutable.
 */
package com.youzan.meiye.orderapi.model.item

import android.os.Parcelable
import android.support.annotation.Keep
import kotlinx.android.parcel.Parcelize

@Parcelize
@Keep
class ConsumeAccountEntity(var accountType: Int, var amount: Long) : Parcelable
