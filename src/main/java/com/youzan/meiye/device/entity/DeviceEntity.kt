package com.youzan.meiye.device.entity

import android.os.Parcelable
import com.youzan.cashier.support.core.IPrinter
import kotlinx.android.parcel.Parcelize

/**
 * A kind of device the add screen offers: its name, its connection described ("Bluetooth" or
 * "network"), its picture, the type the add screens build a printer by (10 TSF network printer,
 * 20 Sprt Bluetooth printer, 30 iPRT Bluetooth printer, 50 YMY network printer), whether it is
 * found over Bluetooth, and its paper width. Handed from screen to screen as "EXTRA_DATA".
 */
@Parcelize
data class DeviceEntity(
        val deviceName: String,
        val deviceDesc: String,
        val iconResId: Int,
        val deviceType: Int,
        val isBtDevice: Boolean,
        val pagerType: IPrinter.PagerType
) : Parcelable
