/*
 * Bundles a member's total remaining times with the related service goods, as a plain holder that
 * does not implement Parcelable.
 */
package com.youzan.meiye.goodsapi.model.service;

import android.support.annotation.Keep;

@Keep
public class MeiyeGoodsServiceBySubscribe {

    @Keep
    public static class MemberInfoEntity {
        // 总剩余次数
        public int totalRemainTimes;
    }

    //会员拥有可用总次数
    public MemberInfoEntity memberInfo;

    //关联商品信息
    public MeiyeGoodsService serviceGoods;


}
