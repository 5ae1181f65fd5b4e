/*
 * Nullable uid and account pair; both fields default to null.
 */
package com.youzan.meiye.accountapi.model

import android.support.annotation.Keep

@Keep
data class AccountInfo(
        var yzUid: String? = null,
        var account: String? = null
)
