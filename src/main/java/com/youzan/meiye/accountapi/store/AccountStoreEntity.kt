/*
 * Holds an account's stored state as one mutable record: optional account, shop and department
 * info, plus a per-department record of roles, position, real name and permission keys. The
 * per-department record is non-nullable and starts as an empty instance.
 */
package com.youzan.meiye.accountapi.store

import android.support.annotation.Keep
import com.youzan.meiye.accountapi.model.AccountInfo
import com.youzan.meiye.accountapi.model.DepartmentInfo
import com.youzan.meiye.accountapi.model.ShopInfo
import java.util.ArrayList

/**
 * Keep stops shrinking tools from removing or renaming this class, so its field names stay as
 * declared.
 */
@Keep
data class AccountStoreEntity
constructor(var accountBaseInfo: AccountInfo? = null,
            var shopInfo: ShopInfo? = null,
            var deptInfo: DepartmentInfo? = null,
            var accountInfoByDept: AccountInfoByDept = AccountInfoByDept())
{

    // Every field is optional except positionId, which defaults to 0, so an unset position reads
    // as 0.
    @Keep
    data class AccountInfoByDept(var roleIds: ArrayList<Int>? = null,
                                 var roleNames: ArrayList<String>? = null,
                                 var positionName: String? = null,
                                 var positionAlias: String? = null,
                                 var positionId: Int = 0,
                                 var realName: String? = null,
                                 var permKeys: List<String>? = null)


}
