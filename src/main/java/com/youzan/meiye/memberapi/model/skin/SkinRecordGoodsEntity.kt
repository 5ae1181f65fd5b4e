/*
 * Models a goods entry wrapped in goodsVo, with its id, price range bounds and picture URLs; title
 * starts empty while lists start null.
 */
package com.youzan.meiye.memberapi.model.skin

import android.support.annotation.Keep

@Keep
class SkinRecordGoodsEntity {
    var goodsVo: SkinGoodsEntity? = null

    @Keep
    class SkinGoodsEntity {
        var goodsId: Long = 0
        var title: String? = ""
        var priceRangeMin: Long = 0
        var priceRangeMax: Long = 0
        var goodsType =0
        var goodsPictureList: List<SkinGoodsPicture>? = null
    }

    @Keep
    class SkinGoodsPicture {
        var imageUrl: String? = null
    }
}
