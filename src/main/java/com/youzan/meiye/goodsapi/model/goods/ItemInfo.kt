package com.youzan.meiye.goodsapi.model.goods

import android.os.Parcelable
import android.support.annotation.Keep
import kotlinx.android.parcel.Parcelize

/**
 * The goods side of an ItemWithRightVO: the item, its SKUs, spec tree, pictures, price and
 * status, as the prepaid-card goods list sends it.
 */
@Keep
@Parcelize
data class ItemInfo(val id: Long,
                    val itemId: Long,
                    val itemIdAlias: String?,
                    val title: String?,
                    val itemType: Int,
                    val snapshotId: String?,
                    val itemPictureList: List<ItemPicture>?,
                    val priceInfo: PriceInfo?,
                    val skuInfoList: List<ItemSkuInfo>?,
                    val specTreeList: List<ItemSpecTree>?,
                    val statusInfo: ItemStatusInfo?) : Parcelable

/**
 * One SKU of an item: its id, prices and the spec name/value pairs that name it.
 */
@Keep
@Parcelize
data class ItemSkuInfo(val skuId: Long,
                       val price: Long,
                       val costPrice: Long,
                       val nameList: List<ItemSkuName>?) : Parcelable

/**
 * One spec of a SKU: kname is the spec ("颜色"), vname its value ("红").
 */
@Keep
@Parcelize
data class ItemSkuName(val kid: Long,
                       val kname: String?,
                       val vid: Long,
                       val vname: String?) : Parcelable

/**
 * One spec of the item with the values it offers.
 */
@Keep
@Parcelize
data class ItemSpecTree(val kid: Long,
                        val kname: String?,
                        val values: List<ItemSkuName>?) : Parcelable

@Keep
@Parcelize
data class ItemStatusInfo(val isDelete: Boolean,
                          val isOnShelve: Boolean) : Parcelable
