/*
 * Pairs a token string and an OAuthToken with the times each was saved; unset values are null,
 * times zero.
 */
package com.youzan.meiye.accountapi.model

import android.support.annotation.Keep

import com.youzan.mobile.account.model.OAuthToken

@Keep
data class MeiyeToken(
        //美业token
        var meiToken: String? = null,
        //美业获取token的时间
        var meiLastSaveTime: Long = 0,
        //签名信息
        var hzSignInModel: OAuthToken? = null,
        //获取签名的时间
        var hzSignInLastSaveTime: Long = 0

)
