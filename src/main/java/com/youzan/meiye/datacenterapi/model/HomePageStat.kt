/*
 * Holds home-page statistics as Int counts and Long money amounts, with helpers that format the
 * three amount fields through AmountUtil.toYuanByFen for display.
 */
package com.youzan.meiye.datacenterapi.model

import android.support.annotation.Keep
import com.youzan.meiye.base.utils.AmountUtil

@Keep
data class HomePageStat(
        val arrivePeopleNumber: Int,//到店人数
        val giftTimeNumber: Int,//送次卡消耗
        val incomeAmount: Long, //总收入
        val newMemberNumber: Int,//新增会员
        val orderNumber: Int,//成交单数
        val prepaidCostAmount: Long, //会员消耗
        val rechargeAmount: Long, //会员充值
        val reserveNumber: Int) { //预约数
    fun inComeAmountString(): String = AmountUtil.toYuanByFen(incomeAmount)
    fun rechargeAmountString(): String = AmountUtil.toYuanByFen(rechargeAmount)
    fun prepaidCostString(): String = AmountUtil.toYuanByFen(prepaidCostAmount)
}
