/*
 * Parcelable data class for a ticket's verify, QR and bar codes, status, order number and type,
 * any of which may be null.
 */
package com.youzan.meiye.orderapi.model.writeoff

import android.os.Parcelable
import android.support.annotation.Keep
import kotlinx.android.parcel.Parcelize

@Parcelize
@Keep
data class VerifyTicketInfoEntity(
	var verifyCode: String?,
	var qrCode: String?,
	var barCode: String?,
	var status: Int?,
	var orderNo: String?,
	var type: Int?
) : Parcelable
