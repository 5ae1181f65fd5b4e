/*
 * Plain holder for a goods sync response: two integer counts and a list of goods services.
 */
package com.youzan.meiye.core.offline.data.goods.model;

import android.support.annotation.Keep;

import com.youzan.meiye.goodsapi.model.service.MeiyeGoodsService;

import java.util.List;

@Keep
public class GoodsSyncResult {
    public int total;
    public int size;
    public List<MeiyeGoodsService> data;
}
