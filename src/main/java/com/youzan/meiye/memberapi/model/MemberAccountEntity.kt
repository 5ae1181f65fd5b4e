package com.youzan.meiye.memberapi.model

import android.support.annotation.Keep

/**
 * Holds a member account's number and name, both null until set.
 */
@Keep
class MemberAccountEntity {
    var accountNo: String? = null//账户编号
    var accountName: String? = null//账户名称
}
