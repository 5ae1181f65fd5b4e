/*
 * Groups member-right goods under one category title; @Parcelize generates the Parcel code, and
 * the goods list defaults to empty, never null.
 */
package com.youzan.meiye.memberapi.model.right

import android.os.Parcelable
import android.support.annotation.Keep

import com.youzan.meiye.memberapi.model.MemberRightItemListEntity

import kotlinx.android.parcel.Parcelize

@Keep
@Parcelize
data class MemberRightCategoryGoodsListEntity(
        var categoryTitle: String? = null,
        var memberRightGoodsVOList: ArrayList<MemberRightItemListEntity> = arrayListOf()
) : Parcelable
